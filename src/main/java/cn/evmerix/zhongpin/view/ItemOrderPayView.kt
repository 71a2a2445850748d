/*
 * Shows the payment summary for one product: on construction it inflates view_item_order_pay into
 * itself, then setters fill the image, title, quantity, unit price, delivery fee and total. Each
 * setter finds its child by id on every call and treats null as an empty title, "x0", or a zero
 * amount passed to MoneyHelper.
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

class ItemOrderPayView @JvmOverloads constructor
(
        context: Context,
        attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {
    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_order_pay, this)
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0);
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }


    fun setGoodsNum(num: Int?) {
        findViewById<TextView>(R.id.numView).text = "x" + (num ?: 0)
    }

    fun setGoodsPrice(price: Double?) {
        findViewById<TextView>(R.id.priceView).text = "￥" + MoneyHelper.format(price ?: 0.00)
    }

    fun setExpressPrice(price: Double?) {
        // The fee uses the same "￥" prefix and zero fallback as the other amounts, but writes to
        // its own expressFeeView.
        findViewById<TextView>(R.id.expressFeeView).text = "￥" + MoneyHelper.format(price ?: 0.00)
    }


    /**
     * 商品总价
     */
    fun setGoodTotalPrice(price: Double?) {
        findViewById<TextView>(R.id.totalPriceView).text = "￥" + MoneyHelper.format(price ?: 0.00)
    }
}
