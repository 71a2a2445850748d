/*
 * A RelativeLayout card for one exchange order. Its layout is inflated once in the constructor,
 * and every setter looks up a child by id each time it is called. showStyle picks, by order state,
 * which of the two buttons show and what they say and look like, and the caller attaches actions
 * through the two listener setters. The setTime overloads all write the same time text view, from
 * either an epoch value or a "yyyy-MM-dd HH:mm:ss" string, under a fixed or a caller-given label.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 功能：兑换订单列表 item 布局
 */
class ItemIntegralOrderView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here with null attrs and style 0, so every path inflates
     * the layout before any setter can find its children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    /**
     * The left and right buttons are TextViews, so the listeners go on plain text views styled as
     * buttons.
     */
    fun setLeftBtnClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.leftBtnView).setOnClickListener(listener)
    }

    fun setRightBtnClickListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.rightBtnView).setOnClickListener(listener)
    }

    private fun initView() {
        // Inflating with this as root adds the layout's views as children of this card; the
        // setters below depend on those ids being present.
        View.inflate(context, R.layout.view_item_integarl_order, this)

    }

    enum class Type {
        WAIT_GET,           // 待领取
        WAIT_SEND,          // 配送中
        WAIT_SHOW,          // 待晒
        HAVEN_SHOWED        // 已晒
    }

    /**
     * Each branch sets only some properties of the two buttons, and whatever a branch leaves alone
     * keeps the value from the previous call. For example, WAIT_SEND does not set the left
     * button's text, so it still shows "查看订单" if WAIT_SHOW ran before.
     */
    fun showStyle(type: Type) {

        when (type) {
            Type.WAIT_GET -> {               // 待领取

                findViewById<TextView>(R.id.leftBtnView).visibility = View.GONE

                findViewById<TextView>(R.id.rightBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rightBtnView).text = "领取"
                findViewById<TextView>(R.id.rightBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_orange_30)
                findViewById<TextView>(R.id.rightBtnView).setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            }
            Type.WAIT_SEND -> {          // 配送中

                findViewById<TextView>(R.id.leftBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rightBtnView).visibility = View.GONE
            }
            // Each branch makes VISIBLE again the buttons it shows, because WAIT_GET hides the left
            // button and WAIT_SEND the right one.
            Type.WAIT_SHOW -> {          // 待晒

                findViewById<TextView>(R.id.leftBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.leftBtnView).text = "查看订单"

                findViewById<TextView>(R.id.rightBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rightBtnView).text = "晒单"
                findViewById<TextView>(R.id.rightBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_orange_30)
                findViewById<TextView>(R.id.rightBtnView).setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            }
            // Unlike WAIT_GET and WAIT_SHOW, the right button gets a gray stroke and black3 text
            // here.
            Type.HAVEN_SHOWED -> {      // 已晒

                findViewById<TextView>(R.id.leftBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.leftBtnView).text = "查看订单"

                findViewById<TextView>(R.id.rightBtnView).text = "我已晒单"
                findViewById<TextView>(R.id.rightBtnView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rightBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_gray_30)
                findViewById<TextView>(R.id.rightBtnView).setTextColor(ContextCompat.getColor(context, R.color.black3))
            }
        }
    }


    fun setGoodsImg(url: String?) {
        // A null url is passed to the loader as an empty string, with default_banner_image as the
        // placeholder.
        ImageLoaderHelper.loadTinyImage(context, url ?: "", findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_banner_image, 1.0)
    }

    fun setGoodsTitle(title: String?) {

        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setPrice(price: Double?) {

        findViewById<TextView>(R.id.priceView).text = "价值：${MoneyHelper.format(price ?: 0.0)}"
    }

    fun setTime(time: Long?) {

        // A null time is passed to the formatter as 0.
        findViewById<TextView>(R.id.timeView).text = "获得时间：${DateUtils.formatDataTime2(time ?: 0)}"
    }

    fun setTime(time: String?) {

        // The calendar's current time is replaced by the parsed date before it is read, and it is
        // never read when time is null.
        val calendar =  Calendar.getInstance()
        // time must start with this pattern, or SimpleDateFormat.parse throws ParseException; a
        // fraction after the seconds is not read, as the time is shown to the second. A null time
        // shows the label alone. Parsing uses the device's default locale and time zone.
        if (time != null) calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)
        val longTimeStr = if (time == null) "" else DateUtils.formatDataTimeSecond(calendar.timeInMillis)

        findViewById<TextView>(R.id.timeView).text = String.format("获得时间：%s", longTimeStr)
    }

    /**
     * Works like setTime(Long?) but with a label supplied by the caller in place of "获得时间".
     */
    fun setTime(name: String?, time: Long?) {

        findViewById<TextView>(R.id.timeView).text = "${name}：${DateUtils.formatDataTime2(time ?: 0)}"
    }

    fun setTime(name: String?, time: String?) {

        val calendar =  Calendar.getInstance()
        // Same rules as the single-argument setTime.
        if (time != null) calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)
        val longTimeStr = if (time == null) "" else DateUtils.formatDataTimeSecond(calendar.timeInMillis)

        // The caller's name becomes the label before the full-width colon.
        findViewById<TextView>(R.id.timeView).text = String.format("%s：%s", name, longTimeStr)
    }

    fun setOrderNo(no: String?) {
        // Writes a different text view from the time setters, so order info and time show side by
        // side.
        findViewById<TextView>(R.id.orderNo).text = String.format("订单信息：%s", no)
    }
}
