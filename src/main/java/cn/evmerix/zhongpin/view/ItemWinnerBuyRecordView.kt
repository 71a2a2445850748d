/*
 * Shows one purchase record of a prize round. The init block inflates view_winner_buy_record
 * straight into this layout, and the setters write labelled text into its views and load the goods
 * image. setDefaultTxt fills the winner and code views with in-progress text, and setWinner and
 * setCode later overwrite those same two views.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 中奖用户购买记录
 */

class ItemWinnerBuyRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_winner_buy_record, this)
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url,
                findViewById<ImageView>(R.id.goodsImgView),
                R.drawable.default_square_image, 1.0)
    }

    fun setItsNumClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.lookItsNumView).setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.timeView).text = title ?: ""
    }

    fun setParticipate(num: Int?) {
        findViewById<TextView>(R.id.winnerView).text = "本次参与：" + (num ?: 0) + "人次"
    }

    fun setDefaultTxt() {
        findViewById<TextView>(R.id.winnerIdView).text = "获得者：进行中"
        findViewById<TextView>(R.id.codeView).text = "幸运码：进行中"
    }

    fun setWinner(winner: String?) {
        findViewById<TextView>(R.id.winnerIdView).text = "获得者：" + (winner ?: "")
    }

    fun setCode(code: String?) {
        findViewById<TextView>(R.id.codeView).text = "幸运码：" + (code ?: "")
    }

    fun setParticiTime(time: Long?, style: Int) {
        // A style of 1 gives the participation label and any other value gives the reveal label; a
        // null time is formatted as 0.
        findViewById<TextView>(R.id.participateView).text = (if (style == 1) "参与时间" else "揭晓时间") + '：' + DateUtils.formatDataTime(time ?: 0)
    }

    fun setParticiTime(time: String?, style: Int) {
        findViewById<TextView>(R.id.participateView).text =
                (if (style == 1) "参与时间" else "揭晓时间") + '：'+(if (time==null) ""
                else convertTimeFormat(time))
    }

    /**
     * Throws ParseException when the text does not match the pattern. Of the six fraction digits
     * only the first three (milliseconds) are read. setParticiTime(String) passes that exception
     * on to its caller.
     */
    @Throws(ParseException::class)
    fun convertTimeFormat(sourceTime: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        // take(23) keeps exactly the length of the pattern text, so extra fraction digits or
        // trailing text are cut before parsing; parse and format both use the default zone, so the
        // clock time is kept.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(sdf.parse(sourceTime.take(23)))
    }
}
