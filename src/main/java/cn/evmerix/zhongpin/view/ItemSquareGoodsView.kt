/*
 * Shows one goods tile in square mode in one of four states: winner (winnerIdView with drawnView),
 * price, system tip or countdown. Each state method sets the visibility of all five of those
 * views, so the result of a switch does not depend on the previous state. setCountDownTime only
 * changes text, so setCountDownTimeStyle is what makes the countdown visible.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.time
import cn.evmerix.zhongpin.R

/**
 * 专场拼购页面广场模式的Item
 */
class ItemSquareGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {


    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_square_goods, this)
    }

    /**
     * Unlike the other item views, the url may be null here; it is passed to the loader unchanged.
     */
    fun setGoodsImg(url: String?) {
        ImageLoaderHelper.loadSmallImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    /**
     * A null winner leaves the winner view shown with empty text.
     */
    fun setWinner(winner: String?) {
        findViewById<TextView>(R.id.winnerIdView).visibility = VISIBLE
        findViewById<TextView>(R.id.drawnView).visibility = VISIBLE

        findViewById<TextView>(R.id.winnerIdView).text = winner ?: ""
        findViewById<TextView>(R.id.tipView).visibility = GONE
        findViewById<TextView>(R.id.priceView).visibility = GONE
        findViewById<TextView>(R.id.countDownView).visibility = GONE
    }

    /**
     * Like the other modes, this hides the views of the other modes, the countdown among them.
     */
    fun setPrice(price: Double?) {
        findViewById<TextView>(R.id.priceView).text = "￥" + MoneyHelper.format(price ?: 0.0)
        findViewById<TextView>(R.id.priceView).visibility = VISIBLE
        findViewById<TextView>(R.id.tipView).visibility = GONE
        findViewById<TextView>(R.id.drawnView).visibility = GONE
        findViewById<TextView>(R.id.winnerIdView).visibility = GONE
        findViewById<TextView>(R.id.countDownView).visibility = GONE
    }

    fun setSystemTips() {
        findViewById<TextView>(R.id.tipView).visibility = VISIBLE
        findViewById<TextView>(R.id.priceView).visibility = GONE
        findViewById<TextView>(R.id.drawnView).visibility = GONE
        findViewById<TextView>(R.id.winnerIdView).visibility = GONE
        findViewById<TextView>(R.id.countDownView).visibility = GONE

    }


    fun setCountDownTimeStyle() {
        findViewById<TextView>(R.id.tipView).visibility = GONE
        findViewById<TextView>(R.id.priceView).visibility = GONE
        findViewById<TextView>(R.id.drawnView).visibility = GONE
        findViewById<TextView>(R.id.winnerIdView).visibility = GONE
        findViewById<TextView>(R.id.countDownView).visibility = VISIBLE
    }


    /**
     * Null and negative values both become 0 before the imported time function formats them, so
     * -500 is shown as time(0). The text is set even while countDownView is hidden.
     */
    fun setCountDownTime(time: Long?) {
        var timeStamp = time ?: 0
        if (timeStamp < 0) {
            timeStamp = 0
        }
        findViewById<TextView>(R.id.countDownView).text = time(timeStamp)
    }


}
