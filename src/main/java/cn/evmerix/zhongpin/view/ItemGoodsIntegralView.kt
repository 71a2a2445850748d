/*
 * Shows one goods card on the points-exchange page, inflated from view_item_goods_integral when
 * init calls initView. Each setter fills a single child, turning a null title into an empty string
 * and null numbers into 0. For example, 8 points reads "可获8积分".
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import kotlinx.android.synthetic.main.view_item_goods_integral.view.*

/**
 * 积分兑换页面使用的商品模块
 */
class ItemGoodsIntegralView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    fun initView() {
        View.inflate(context, R.layout.view_item_goods_integral, this)
    }

    /**
     * 设置商品图片
     */
    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url, goodsImgView, R.drawable.default_square_image, 1.0)
    }


    /**
     * 设置商品标题
     */
    fun setGoodsTitle(title:String?) {
        goodsTitleView.text = title?:""
    }

    /**
     * 设置价格
     */
    fun setPrice(price: Double?) {
        // A null price becomes 0.0 before it is passed to MoneyHelper.format.
        priceView.text = "价值：￥${MoneyHelper.format(price?:0.0)}"
    }

    /**
     * 设置可获积分
     */
    fun setIntegral(integral: Int?) {
        integralTipsView.text = "可获${integral?:0}积分"
    }
}
