/*
 * A RelativeLayout card for one latest-announcement item. showStyle switches between winner
 * details and a countdown or waiting panel. The other setters fill in the goods title, image,
 * participant count, time and countdown. The winner and lucky-code lines use a ClickableSpan only
 * to color the value after the four-character label orange, with no underline.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.time

/**
 * 最新揭晓 item
 */
class ItemLatestAnnouncementView : RelativeLayout {

    /**
     * The shorter constructors below delegate here, so inflation happens exactly once for every
     * way of creating the view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private fun initView() {

        View.inflate(context, R.layout.view_item_latest_announcement, this)

    }

    enum class TYPE {
        COUNTDOWN,      // 倒计时
        NORMAL,         // 普通
        WAIT            // 待揭晓
    }
    /** 切换显示类型 */
    fun showStyle(type: TYPE) {

        when (type) {
            TYPE.NORMAL -> {      // 正常揭晓

                findViewById<View>(R.id.layout_winner_info).visibility = View.VISIBLE
                findViewById<View>(R.id.layout_count_down).visibility = View.GONE

            }
            TYPE.COUNTDOWN -> {     // 倒数揭晓

                findViewById<View>(R.id.layout_winner_info).visibility = View.GONE
                findViewById<View>(R.id.layout_count_down).visibility = View.VISIBLE

                findViewById<TextView>(R.id.annoucementView).visibility = View.VISIBLE
                findViewById<View>(R.id.view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.countDownView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipsView).visibility = View.GONE
            }
            TYPE.WAIT -> {

                findViewById<View>(R.id.layout_winner_info).visibility = View.GONE
                findViewById<View>(R.id.layout_count_down).visibility = View.VISIBLE

                findViewById<TextView>(R.id.annoucementView).visibility = View.GONE
                findViewById<View>(R.id.view).visibility = View.GONE
                findViewById<TextView>(R.id.countDownView).visibility = View.GONE
                findViewById<TextView>(R.id.tipsView).visibility = View.VISIBLE
            }
        }

    }

    fun setWinner(winner: String?) {

        // This is true when winner is null (null != false) or empty, so both cases show the fixed
        // unknown-winner text.
        if (winner?.isEmpty() != false) {
            findViewById<TextView>(R.id.winnerView).text = "获得者：信息不明"
        } else {
            val sp = SpannableString("获得者：$winner")
            // The span runs from index 4 to the end, which covers just the name after the
            // four-character "获得者：". For the winner "abc", the text has length 7 and the span
            // covers 4 to 7.
            sp.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Colors only the spanned part orange and turns off the underline a
                    // ClickableSpan draws by default.
                    ds.color = ContextCompat.getColor(context,R.color.main_orange)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                }
            },4,sp.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.winnerView).text = sp
        }
    }

    fun setCode(code: String?) {

        val sp = SpannableString("幸运码：$code")
        // Same styling as in setWinner: "幸运码：" is also four characters, so only the code is
        // colored.
        sp.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context,R.color.main_orange)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

            }
        },4,sp.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.codeView).text = sp
    }

    fun setParticipateNum(num: Int?) {

        findViewById<TextView>(R.id.participateNumView).text = "本次参与：${num ?: 0}人次"
    }

    fun setAnnounceementTime(time: Long?) {
        // A null time is passed to the formatter as 0.
        findViewById<TextView>(R.id.timeView).text = "揭晓时间：" + DateUtils.formatDateTime4Zhongpin(time ?: 0)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadHalfScreenImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    fun setCountDownTime(time: Long?) {

        // Null and negative values both become 0 before they reach time(), so a countdown past its
        // end is shown from 0.
        var longTime = time ?: 0
        if(longTime<0){
            longTime = 0
        }

        // this.time refers to the imported extension function, not a member of this view.
        findViewById<TextView>(R.id.countDownView).text = this.time(longTime)
    }
}
