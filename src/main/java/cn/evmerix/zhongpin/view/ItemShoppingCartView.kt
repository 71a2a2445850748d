/*
 * Shows a shopping-cart row with a selection checkbox, an ItemAddView quantity stepper and a price
 * or points line. It inflates view_item_shopping_cart at construction and looks children up by id
 * on every call. showStyle sets which of priceView and integralView is shown, and setPrice reads
 * that visibility to choose its target, so showStyle has to run first. setPrice, setIntegral,
 * setMoney and setIntegralTips all write integralView, so the last of them decides its text.
 * getCheckBox and getCountTextView hand the child views to callers to use directly.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

/**
 * 拼购页面购物车的Item
 */
class ItemShoppingCartView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {


    enum class Type {
        INTEGRAL,//积分
        MONEY//现金
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_shopping_cart, this)
    }

    /**
     * Both types leave integralView visible; only INTEGRAL also shows priceView.
     */
    fun showStyle(type: Type) {
        when (type) {
            Type.INTEGRAL -> {
                findViewById<TextView>(R.id.priceView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.integralView).visibility = View.VISIBLE
            }
            Type.MONEY -> {
                findViewById<TextView>(R.id.priceView).visibility = View.GONE
                findViewById<TextView>(R.id.integralView).visibility = View.VISIBLE
            }
        }
    }

    fun setChecked(status: Boolean) {
        findViewById<CheckBox>(R.id.shoppingCartCheckBox).isChecked = status
    }

    fun getCheckBox(): CheckBox {
        return findViewById<CheckBox>(R.id.shoppingCartCheckBox)
    }

    /**
     * INVISIBLE rather than GONE keeps the checkbox's space, so the row does not shift when it is
     * hidden.
     */
    fun setcheckedShowStatus(status: Boolean) {
        findViewById<CheckBox>(R.id.shoppingCartCheckBox).visibility = if (status) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun setOnNumChangneListener(listener: ItemAddView.OnNumChangeListener) {
        this.findViewById<ItemAddView>(R.id.countView).setOnNumChangeListener(listener)

    }

    fun setMaxNumber(number: Int?) {
        findViewById<ItemAddView>(R.id.countView).maxNum = number ?: 0
    }

    /**
     * A null number becomes 0. currentNum is assigned before setCurrentNumber() is called on the
     * count view.
     */
    fun setCurrentNumber(number: Int?) {
        findViewById<ItemAddView>(R.id.countView).currentNum = number ?: 0
        findViewById<ItemAddView>(R.id.countView).setCurrentNumber()
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadSmallImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }

    fun setTipsText(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tipsText).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tipsText).visibility = View.GONE
        }
    }

    fun getCountTextView(): TextView {
        return this.findViewById<ItemAddView>(R.id.countView).getCurrentTextView()
    }

    /**
     * When priceView is visible, the amount goes there after 价值：￥ and is formatted by MoneyHelper.
     * After showStyle(MONEY) the same amount goes into integralView with only the ￥ prefix.
     */
    fun setPrice(money: Double?) {

        if (findViewById<TextView>(R.id.priceView).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.priceView).text = "价值：￥" + MoneyHelper.format(money ?: 0.0)
        } else {
            findViewById<TextView>(R.id.integralView).text = "￥" + MoneyHelper.format(money ?: 0.0)

        }
    }

    /**
     * A null tips changes nothing, so a reused row keeps its earlier tip state. A value of 2 shows
     * 该积分拼购为限购商品（2次/人）, and 0 or less hides both tipsView and tipsText.
     */
    fun setTips(tips: Int?) {
        if (tips != null) {
            if (tips > 0) {
                findViewById<TextView>(R.id.tipsView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipsView).text =
                        String.format("该积分拼购为限购商品（%s次/人）", tips)
                setTipsText(true)
            } else {
                findViewById<TextView>(R.id.tipsView).visibility = View.GONE
                setTipsText(false)
            }
        }
    }

    /**
     * Both branches use INVISIBLE, so the over label and the stepper keep their space and swap in
     * place.
     */
    fun setOverStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.over).visibility = View.VISIBLE
            findViewById<ItemAddView>(R.id.countView).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.over).visibility = View.INVISIBLE
            findViewById<ItemAddView>(R.id.countView).visibility = View.VISIBLE
        }
    }


    /**
     * A null number leaves the text as 共需积分 with a trailing space.
     */
    fun setIntegral(number: Int?) {
        findViewById<TextView>(R.id.integralView).text = "共需积分 " + (number ?: "")
    }

    fun setMoney(number: Double?) {
        findViewById<TextView>(R.id.integralView).text = "￥ " + MoneyHelper.format(number ?: 0.0)
    }

    /**
     * The default text applies only when the argument is omitted; an explicit null gives empty
     * text.
     */
    fun setIntegralTips(integralString: String? = "拼购已经结束") {
        findViewById<TextView>(R.id.integralView).text = integralString ?: ""
    }

}
