/*
 * Heads the share-order list with one order's title, value, order number, ship time and picture,
 * each written by its own setter into views from item_share_order_top_view.
 */
package cn.evmerix.zhongpin.view.itemShareOrderTopView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.base.util.DateUtils
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.helper.MoneyHelper

/**
 * 晒单列表头部
 */

class ItemShareOrderTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        initView()
    }
    private fun initView() {
        inflate(context, R.layout.item_share_order_top_view, this)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setPrice(price: Double?) {
        // The price must be non-null, because !! throws NullPointerException before any text is
        // set; MoneyHelper.format supplies the number shown after 价值￥.
        findViewById<TextView>(R.id.money).text = "价值￥" + MoneyHelper.format(price!!)
    }

    fun setOrderNo(no: String?) {
        findViewById<TextView>(R.id.orderNo).text = "订单信息：" + no
    }

    fun setTime(time: Long?) {
        // The time must be non-null, because !! throws NullPointerException otherwise; there is no
        // fallback to 0.
        findViewById<TextView>(R.id.tv_time).text = "发货时间：" + DateUtils.formatDataTime(time!!)
    }

    fun setImg(url: String) {
        ImageLoaderHelper.loadAvatar(context, url, findViewById<ImageView>(R.id.img),
                R.drawable.default_square_image)
    }
}
