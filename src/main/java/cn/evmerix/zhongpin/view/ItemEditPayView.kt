/*
 * Shows one goods line on the payment confirmation and similar screens, inflated from
 * item_edit_pay_view. Several setters switch between alternative children. setEdNumber and
 * setNumber choose between the counter and the plain "x" quantity text. setItemModel chooses
 * between the points block and priceView. setPrice, setConfirmPrice and setScore all write
 * priceView, so the last call wins.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R
import kotlinx.android.synthetic.main.item_edit_pay_view.view.*

/**
 * 确认付款页面使用的商品显示，带加减按钮模块
 */
class ItemEditPayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.item_edit_pay_view, this)
    }

    /**
     * 设置商品图片
     */
    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadSmallImage(context, url, goodsImgView, R.drawable.default_square_image, 1.0)
    }

    /**
     * 设置商品标题
     */
    fun setGoodsTitle(title: String?) {
        goodsTitleView.text = title?:""
    }

    /**
     * 设置商品价格
     */
    fun setPrice(money : Double?) {
        priceView.text = "需支付：￥${MoneyHelper.format(money?:0.0)}"
    }

    /**
     * 设置商品价格,确认收货等界面使用
     */
    fun setConfirmPrice(money : Double?) {
        priceView.text = "￥${MoneyHelper.format(money?:0.0)}"
    }

    fun setScore(integral: Int?) {
        // Writes the same priceView as the money setters. However, setItemModel(INTEGRAL) hides
        // priceView, so this text is seen only in the other layouts.
        priceView.text = "共需积分：￥${integral?:0}"
    }


    /**
     * 设置购买数量
     */
    fun setEdNumber(number: Int?) {
        // The number must be non-null because of the !!. It is stored in the counter before
        // setCurrentNumber is called on it.
        countView.currentNum = number!!
        countView.setCurrentNumber()
        countView.visibility = View.VISIBLE
        numView.visibility = View.GONE
    }

    /**
     * 设置购买数量
     */
    fun setNumber(number: Int?) {
        // A null number is printed as "x0". This shows numView but leaves the integral view as
        // setIntegral set it.
        numView.text = "x${number ?: 0}"
        countView.visibility = View.GONE
        numView.visibility = View.VISIBLE
        countView.setCurrentNumber()
    }

    /**
     * 获取加减按钮
     */
    fun getAddView(): ItemAddView {
        // Returns the counter child itself, so callers work on the live view.
        return countView
    }


    // True selects black5 text and the integral_overdue background. False selects price_red and
    // main_orange text with integral_not_overdue.
    fun setIntegralStatus(status: Boolean) {
        if (status) {
            scoreTitle.setTextColor(ContextCompat.getColor(context, R.color.black5))
            integralStatus.setTextColor(ContextCompat.getColor(context, R.color.black5))
            integralStatus.background = ContextCompat.getDrawable(context,R.drawable.integral_overdue)
        } else {
            scoreTitle.setTextColor(ContextCompat.getColor(context, R.color.price_red))
            integralStatus.setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            integralStatus.background = ContextCompat.getDrawable(context,R.drawable.integral_not_overdue)
        }
    }

    fun setCount(count: Int?) {
        // Writes into integralStatus, the same view that setIntegralStatus styles. A count of 3
        // gives "仅剩3次".
        integralStatus.text = "仅剩${count ?: 0}次"
    }

    companion object {
        val INTEGRAL = 1
        val MONEY = 2
        val CONFIRM_RECIVE = 3
    }

    // Only INTEGRAL is compared. MONEY, CONFIRM_RECIVE and any other value take the else branch.
    fun setItemModel(status : Int) {

       if (status == INTEGRAL){
           scoreTitle.visibility = View.VISIBLE
           integralStatus.visibility = View.VISIBLE
           priceView.visibility = View.GONE
       }else {
           scoreTitle.visibility = View.GONE
           integralStatus.visibility = View.GONE
           priceView.visibility = View.VISIBLE
       }
    }

    // Hides numView, so calling this after setNumber hides the quantity text again. A value of 50
    // gives "50积分".
    fun setIntegral(integrals: Int?) {
        integral.visibility = View.VISIBLE
        numView.visibility = View.GONE
        integral.text = "${integrals?: 0}积分"
    }
}
