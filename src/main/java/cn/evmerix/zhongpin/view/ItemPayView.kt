/*
 * Fills one goods line of a payment list; construction inflates view_item_pay, and every setter
 * looks up its children by id on each call. setItemModel chooses between the points layout
 * (scoreTitle and integralStatus shown, priceView gone) and the price layout. setIntegralStatus
 * and setCount then restyle and fill integralStatus. setPrice, setConfirmPrice and setScore all
 * write to the same priceView, so the last one called decides its text. Null numbers are shown as
 * zero.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.R

class ItemPayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * These are the values for setItemModel. Only INTEGRAL is compared there, so MONEY,
     * CONFIRM_RECIVE and any other number all give the price layout.
     */
    companion object {
        //只显示积分
        val INTEGRAL = 1
        //只显示金额
        val MONEY = 2
        val CONFIRM_RECIVE = 3
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_pay, this)
    }

    fun setGoodsImg(url: String) {
        ImageLoaderHelper.loadSmallImage(context, url, findViewById<ImageView>(R.id.goodsImgView), R.drawable.default_square_image, 1.0)
    }

    fun setGoodsTitle(title: String?) {
        findViewById<TextView>(R.id.goodsTitleView).text = title ?: ""
    }


    fun setPrice(money: Double?) {
        findViewById<TextView>(R.id.priceView).text = "需支付：￥" + MoneyHelper.format(money ?: 0.0)
    }
    fun setConfirmPrice(money: Double?) {
        findViewById<TextView>(R.id.priceView).text = "￥" + MoneyHelper.format(money ?: 0.0)
    }

    fun setScore(integral: Int?) {
        findViewById<TextView>(R.id.priceView).text = "共需积分：￥" + (integral ?: 0)
    }

    fun setNumber(number: Int?) {
        findViewById<TextView>(R.id.numView).text = "X" + (number ?: 0)
    }

    /**
     * true gives both views black5 text and the integral_overdue background. false gives
     * scoreTitle price_red, gives integralStatus main_orange text and sets the
     * integral_not_overdue background. The text itself comes from setCount.
     */
    fun setIntegralStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.scoreTitle).setTextColor(ContextCompat.getColor(context, R.color.black5))
            findViewById<TextView>(R.id.integralStatus).setTextColor(ContextCompat.getColor(context, R.color.black5))
            findViewById<TextView>(R.id.integralStatus).setBackground(ContextCompat.getDrawable(context, R.drawable.integral_overdue))
        } else {
            findViewById<TextView>(R.id.scoreTitle).setTextColor(ContextCompat.getColor(context, R.color.price_red))
            findViewById<TextView>(R.id.integralStatus).setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            findViewById<TextView>(R.id.integralStatus).setBackground(ContextCompat.getDrawable(context, R.drawable.integral_not_overdue))
        }
    }

    /**
     * Writes into the same integralStatus view that setIntegralStatus colours; for example, 3
     * gives 仅剩3次.
     */
    fun setCount(count: Int?) {
        findViewById<TextView>(R.id.integralStatus).text = "仅剩" + (count ?: 0) + "次"
    }

    fun setItemModel(status: Int) {
        if (status == INTEGRAL) {
            findViewById<TextView>(R.id.scoreTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.integralStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.priceView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.scoreTitle).visibility = View.GONE
            findViewById<TextView>(R.id.integralStatus).visibility = View.GONE
            findViewById<TextView>(R.id.priceView).visibility = View.VISIBLE
        }
    }

    /**
     * No method here makes numView visible again, so once this has been called a reused view keeps
     * the quantity hidden. setNumber only changes numView's text.
     */
    fun setIntegral(integrals: Int?) {
        findViewById<TextView>(R.id.integral).visibility = View.VISIBLE
        findViewById<TextView>(R.id.numView).visibility = View.GONE
        findViewById<TextView>(R.id.integral).text = "${integrals ?: 0}积分"
    }
}
