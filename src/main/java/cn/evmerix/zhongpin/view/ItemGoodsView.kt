/*
 * Draws a bidding goods card inflated from view_item_goods. It has setters for the image, title,
 * price, points per bid, required and remaining bid counts, progress and limit tag. Each setter
 * writes one child and treats null as an empty title or 0.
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

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import kotlinx.android.synthetic.main.view_item_goods.view.*

/**
 * 竞拍商品Item布局
 */
class ItemGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_goods, this)
    }

    /**
     * 设置商品的图片
     */
    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadTinyImage(context, url, goodsImgView, R.drawable.default_square_image, 1.0)
    }

    fun setShoppingCartBtnClickListener(listener: View.OnClickListener) {
        shoppingCartBtnView.setOnClickListener(listener)
    }

    /**
     * 设置商品标题
     */
    fun setGoodsTitle(title: String?) {
        goodsTitleView.text = title?:""
    }

    // This overloads View.setTag(Object) rather than overriding it. A call with an Int resolves
    // here and sets tipsView's text, not the view's tag.
    fun setTag(num:Int?) {
        tipsView.text = "${num?:0}积分/人次"
    }

    /**
     * 设置商品价格
     */
    fun setPrice(price: Double?) {
        priceView.text = "价值:￥${MoneyHelper.format(price?:0.0)}"
    }

    /**
     * 设置所需人满次数
     */
    fun setNeedPepoleNum(num: Int?) {
        needPeopleNumView.text = "总需:${num?:0}人次"
    }

    /**
     * 设置剩余出价次数
     */
    fun setOverPlusNum(num: Int?) {
        val string = SpannableString("剩余:${num?:0}人次")
        // Index 3 skips "剩余:", so the span covers the number and the trailing "人次". For 12, it
        // colours "12人次", indices 3 to 7.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FF5000")), 3, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        overplusNumView.text = string
    }

    /**
     * 设置当前拍卖进度
     */
    fun setCurrentProgress(current: Int?, max: Int?) {
        // Max is set first so that progress is clamped to the new max rather than the old one. A
        // null max gives 0 and forces progress to 0.
        goodsProgressView.max = max?:0
        goodsProgressView.progress = current?:0
    }

    fun setLimitGoods(score: Int?) {
        // Uses the same "积分/人次" format as setTag, but writes it to limitTag instead of tipsView.
        limitTag.text = "${score?:0}积分/人次"
    }
}
