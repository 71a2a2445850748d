/*
 * A RelativeLayout row for one goods line in the order details. Its layout is inflated at
 * construction, and the setters fill the image, title, quantity, price and order number by looking
 * up children by id, using fallbacks for null input.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

/**
 * 订单模块 -> 订单详情
 */
class ItemOrderDetailGoodsView : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun initView() {

        View.inflate(context, R.layout.view_item_order_detail_goods, this)
    }

    fun setGoodsImg(url: String) {
        // The url goes to the loader unchanged, with default_square_image as the placeholder.
        ImageLoaderHelper.loadTinyImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setGoodsNum(num: Int?) {

        // A null quantity shows as "x0".
        findViewById<TextView>(R.id.priceView).text = "x${num ?: 0}"
    }

    fun setGoodsPrice(price: Double?) {

        // A null price is formatted as 0.0.
        findViewById<TextView>(R.id.priceView).text = "￥${MoneyHelper.format(price ?: 0.0)}"
    }

    fun setOrderNo(sn: String?) {

        // A null order number shows "不明" instead of empty text.
        findViewById<TextView>(R.id.orderNum).text = "订单号：${sn ?: "不明"}"
    }
}
