/*
 * Fills an auction card for the category channel. In init, view_item_classify_goods is inflated
 * into this RelativeLayout, so the synthetic view properties resolve against it. Each setter
 * writes one child and turns null into an empty title or 0.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import kotlinx.android.synthetic.main.view_item_classify_goods.view.*

/**
 * desction:分类频道下的竞拍卡片
 */
class ItemClassifyGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_classify_goods, this)
    }

    fun setGoodsImg(url: String?) {
        ImageLoaderHelper.loadTinyImage(context, url, goodsImgView, R.drawable.default_square_image, 1.0)
    }

    fun setShoppingCartBtnClickListener(listener: View.OnClickListener) {
        shoppingCartBtnView.setOnClickListener(listener)
    }

    fun setGoodsTitle(title: String?) {
        goodsTitleView.text = title ?: ""
    }

    /**
     * 设置所需人满次数
     */
    fun setNeedPepoleNum(num: Int?) {
        needPeopleNumView.text = "总需:${num ?: 0}"
    }

    /**
     * 设置剩余出价次数
     */
    fun setOverPlusNum(num: Int?) {
        val string = SpannableString("剩余:${num ?: 0}")
        // Index 3 is the length of the prefix "剩余:", so only the number is coloured. For 12 the
        // text "剩余:12" has length 5, and the span covers "12".
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF5000")), 3, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        overplusNumView.text = string
    }

    /**
     * 设置当前拍卖进度
     */
    fun setCurrentProgress(current: Int?, max: Int?) {
        // Max is set before progress because ProgressBar clamps progress to the current max. A
        // null max becomes 0, and then any progress is clamped to 0.
        goodsProgressView.max = max ?: 0
        goodsProgressView.progress = current ?: 0
    }
}
