/*
 * Shows an order notice card: init adds the view_item_order_message layout as a child, and setters
 * fill in the time, product title, value, image and order fields. The two setTime overloads write
 * to the same timeView: a Long goes through DateUtils.formatDataTime4CN with null read as 0, while
 * a String is shown unchanged. The two setOrderPrice overloads also share orderPriceView. The
 * Double one formats with MoneyHelper after a "￥" sign, and the Int one appends the raw number
 * after a space.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.helper.MoneyHelper

class ItemOrderMessageView @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(mContext, attrs, defStyle) {
    init {
        init()
    }

    fun init() {
        // Passing this as the parent with attachToRoot false lets the XML root's layout params be
        // built for this view. addView then attaches that root as a single child.
        addView(LayoutInflater.from(mContext).inflate(R.layout.view_item_order_message, this, false))
    }

    fun setTime(time: Long?) {
        findViewById<TextView>(R.id.timeView).text = DateUtils.formatDataTime4CN(time ?: 0)
    }
    fun setTime(time: String?) {
        findViewById<TextView>(R.id.timeView).text = time
    }
    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title
    }
    fun setPrice(price: Double?) {
        // The value is formatted by MoneyHelper after a "价值￥" prefix, and a null price is
        // formatted as 0.00.
        findViewById<TextView>(R.id.goodsPriceView).text = "价值￥" + MoneyHelper.format(price ?: 0.00)
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0);
    }


    fun setOrderTime(time: Long?) {
        // Time must be non-null here, because the !! throws before any text is set. Unlike
        // setTime, it uses formatDataTimeSecond.
        findViewById<TextView>(R.id.orderTimeView).text = "订单时间：" + DateUtils.formatDataTimeSecond(time!!)
    }
    fun setOrderId(orderId: String?) {
        findViewById<TextView>(R.id.orderIdView).text = "订单号：" + orderId
    }

    fun setOrderType(type: String?) {
        findViewById<TextView>(R.id.orderTypeView).text = "订单类型：" + type
    }

    fun setOrderPrice(name: String, price: Double?) {
        findViewById<TextView>(R.id.orderPriceView).text =  name + "￥" + MoneyHelper.format(price ?: 0.00)
    }

    fun setOrderPrice(name: String, price: Int?) {
        // The Int is not passed through MoneyHelper and gets no currency sign, only a space after
        // the name.
        findViewById<TextView>(R.id.orderPriceView).text = name + " " + price
    }

}
