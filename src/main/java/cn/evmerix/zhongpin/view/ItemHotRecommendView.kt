/*
 * A RelativeLayout card for one hot-recommended goods item. Construction inflates its layout as
 * children, and each public setter then finds a child by id to set the image, title, price or
 * progress, or to attach a button listener. After construction the setters can be called in any
 * order, and a null argument falls back to empty text or zero.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

/**
 * 热门推荐 item 布局
 */
class ItemHotRecommendView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors end here, so the layout is inflated once whether the view is built
     * from code or from XML.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_hot_recommend, this)
    }

    /** 参与按钮点击动作 */
    fun setParticipateBtnClickListener(listener: OnClickListener) {
        findViewById<Button>(R.id.participateBtnView).setOnClickListener(listener)
    }

    /** 购物车按钮点击动作 */
    fun setShoppingCartBtnClickListener(listener: OnClickListener) {
        findViewById<ImageButton>(R.id.shoppingCartBtnView).setOnClickListener(listener)
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadHalfScreenImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image2, 1.0)
    }

    fun setGoodsTitle(title: String?) {

        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setGoodsPrice(money: Double?) {

        // A null price is formatted as 0.00, so the label always shows.
        findViewById<TextView>(R.id.priceView).text = "价格：￥ ${MoneyHelper.format(money ?: 0.00)}"
    }

    fun setCurrentProgress(current: Int?, maxNum:Int?) {

        // Max is set before progress because ProgressBar clamps progress to its current max. With
        // an old max of 100, a new max of 500 and current 300, setting progress first would leave
        // it at 100.
        findViewById<ProgressBar>(R.id.progressSeekBarView).max = maxNum ?: 0
        findViewById<ProgressBar>(R.id.progressSeekBarView).progress = current ?: 0

    }
}
