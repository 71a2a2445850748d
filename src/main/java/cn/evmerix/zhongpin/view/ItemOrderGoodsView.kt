/*
 * Shows one ordered product as a RelativeLayout row: on construction it inflates
 * view_item_order_goods into itself, and the setters then write the image, title, quantity and
 * price into its child views. Each setter looks up its child by id on every call. A null title
 * shows as empty text, a null quantity as "x0", and a null price as a formatted zero.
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

class ItemOrderGoodsView @JvmOverloads constructor
(
        context: Context,
        attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {
    init {
        initView()
    }

    fun initView() {
        // Because this view is passed as the root, the layout's children are attached straight
        // into this RelativeLayout.
        View.inflate(context, R.layout.view_item_order_goods, this)
    }


    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0);
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }


    fun setGoodsNum(num: Int?) {

        // The count is appended after an "x" prefix, so 3 shows as "x3" and null shows as "x0".
        findViewById<TextView>(R.id.numView).text = "x" + (num ?: 0)
    }

    fun setGoodsPrice(price: Double?) {
        findViewById<TextView>(R.id.priceView).text = "￥" + MoneyHelper.format(price ?: 0.00)
    }
}
