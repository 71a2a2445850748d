/*
 * Shows one order as a card. showStyle switches the top control and the bottom button between five
 * states, other setters fill in the price, time, order number and status, and setGoods fills up to
 * three product rows. showStyle never touches click listeners, so listeners set earlier stay in
 * place across state changes. Several setters share views: setPayPrice and setBottomOrderStatus
 * both write bottomLeftView, so the later call wins. setTopControlViewClickListener forces the top
 * control visible, so calling it after showStyle can undo a hidden state.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.base.util.DateUtils
import cn.evmerix.data.data.bean.order.TradeItemsBean
import cn.evmerix.zhongpin.R

class ItemOrderView @JvmOverloads constructor
(
        context: Context,
        attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {
    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_order, this)
    }

    // The five states handled by showStyle. Each branch rewrites the text and background of both
    // topControlView and orderBtnView, so no state keeps another state's look.
    enum class Type {
        WAIT_PAY, WAIT_SENT, WAIT_GET, FINISHED, CANCELED
    }

    fun showStyle(type: Type) {
        // Reset first. WAIT_SENT hides the button (GONE), so without this a later state would
        // keep it hidden.
        findViewById<TextView>(R.id.orderBtnView).visibility = View.VISIBLE;
        when (type) {
            Type.WAIT_PAY -> {
                findViewById<TextView>(R.id.topControlView).visibility = View.VISIBLE;
                // Clearing the background removes the delete icon that FINISHED or CANCELED may
                // have set earlier.
                findViewById<TextView>(R.id.topControlView).background = null;
                findViewById<TextView>(R.id.topControlView).text = "取消订单"

                findViewById<TextView>(R.id.orderBtnView).text = "去付款"
                findViewById<TextView>(R.id.orderBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_orange_30);
                findViewById<TextView>(R.id.orderBtnView).setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            }
            Type.WAIT_SENT -> {
                // WAIT_SENT is the only state that hides both controls.
                findViewById<TextView>(R.id.topControlView).visibility = View.GONE;
                findViewById<TextView>(R.id.topControlView).background = null;
                findViewById<TextView>(R.id.topControlView).text = ""

                findViewById<TextView>(R.id.orderBtnView).visibility = View.GONE;
                findViewById<TextView>(R.id.orderBtnView).text = ""
                findViewById<TextView>(R.id.orderBtnView).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.orderBtnView).setTextColor(ContextCompat.getColor(context, R.color.main_orange))

            }
            Type.WAIT_GET -> {
                // The top control is hidden, but the bottom button stays visible from the reset
                // and shows "确认收货".
                findViewById<TextView>(R.id.topControlView).visibility = View.GONE;
                findViewById<TextView>(R.id.topControlView).background = null;
                findViewById<TextView>(R.id.topControlView).text = ""

                findViewById<TextView>(R.id.orderBtnView).text = "确认收货"
                findViewById<TextView>(R.id.orderBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_orange_30);
                findViewById<TextView>(R.id.orderBtnView).setTextColor(ContextCompat.getColor(context, R.color.main_orange))
            }
            Type.FINISHED -> {
                findViewById<TextView>(R.id.topControlView).visibility = View.VISIBLE;
                findViewById<TextView>(R.id.topControlView).text = ""
                // Here the icon is drawn as the background and the text is empty, so the control
                // shows only the delete icon.
                findViewById<TextView>(R.id.topControlView).background = ContextCompat.getDrawable(context, R.drawable.ic_delete_gray);

                // The button stays VISIBLE from the reset but has no text on a white background.
                // It still receives clicks from any listener set with setBottomBtnClickListener.
                findViewById<TextView>(R.id.orderBtnView).text = ""
                findViewById<TextView>(R.id.orderBtnView).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.orderBtnView).setTextColor(ContextCompat.getColor(context, R.color.black1))
            }
            Type.CANCELED -> {
                findViewById<TextView>(R.id.topControlView).visibility = View.VISIBLE;
                findViewById<TextView>(R.id.topControlView).text = ""
                findViewById<TextView>(R.id.topControlView).background = ContextCompat.getDrawable(context, R.drawable.ic_delete_gray);

                findViewById<TextView>(R.id.orderBtnView).text = "再次购买"
                findViewById<TextView>(R.id.orderBtnView).background = ContextCompat.getDrawable(context, R.drawable.btn_stroke_gray_30);
                findViewById<TextView>(R.id.orderBtnView).setTextColor(ContextCompat.getColor(context, R.color.black1))
            }
        }
    }


    fun setPayPrice(money: Double?) {
        // A null amount is formatted as 0.00. This text replaces any status written by
        // setBottomOrderStatus, and that method replaces this text in turn.
        findViewById<TextView>(R.id.bottomLeftView).text = "应付：" + MoneyHelper.format(money ?: 0.00)
    }

    fun setTime(time: Long?, visible: Boolean) {
        // The value is multiplied by 1000 before formatting, so 5 reaches the formatter as 5000,
        // and a null time becomes 0.
        findViewById<TextView>(R.id.timeView).text = DateUtils.formatDataTimeSecond((time ?: 0) * 1000)
        // GONE also removes the view from layout. The text is still updated, so showing it later
        // displays the latest time.
        findViewById<TextView>(R.id.timeView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTopControlViewClickListener(listener: View.OnClickListener) {
        // This overrides the GONE set by showStyle for WAIT_SENT and WAIT_GET, so the call order
        // decides whether the control is visible.
        findViewById<TextView>(R.id.topControlView).visibility = View.VISIBLE;
        findViewById<TextView>(R.id.topControlView).setOnClickListener(listener)

    }

    fun setBtnViewDetail(listener: View.OnClickListener) {
        // The detail button is never hidden by this class. Once made visible here, it stays
        // visible.
        findViewById<TextView>(R.id.btnViewDetail).visibility = View.VISIBLE;
        findViewById<TextView>(R.id.btnViewDetail).setOnClickListener(listener)
    }

    fun setBottomBtnClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.orderBtnView).setOnClickListener(listener)
    }

    fun setOrderID(orderId: String?) {
        // The Elvis fallback is the Int 0, so a null id shows as "订单号：0".
        findViewById<TextView>(R.id.orderIdView).text = "订单号：" + (orderId ?: 0)
    }

    fun setBottomOrderStatus(status: String?) {
        findViewById<TextView>(R.id.bottomLeftView).text = status ?: ""
    }


    // A null list returns early, leaving the rows, their visibility and the tips text as they
    // were.
    fun setGoods(goods: List<TradeItemsBean>?) {
        if (goods == null) {
            return
        }
        // The layout has three product rows. Sizes 1 to 3 show that many rows and hide the rest
        // along with the tips. Larger lists fill all three rows with the first three items and
        // count the rest in tipsView.
        when (goods.size) {
            1 -> {
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2).visibility = View.GONE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3).visibility = View.GONE
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1), goods[0])
                findViewById<TextView>(R.id.tipsView).visibility = View.GONE
            }
            2 -> {
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3).visibility = View.GONE
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1), goods[0])
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2), goods[1])
                findViewById<TextView>(R.id.tipsView).visibility = View.GONE
            }
            3 -> {
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3).visibility = View.VISIBLE
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1), goods[0])
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2), goods[1])
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3), goods[2])
                findViewById<TextView>(R.id.tipsView).visibility = View.GONE
            }
            else -> {
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2).visibility = View.VISIBLE
                findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3).visibility = View.VISIBLE
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView1), goods[0])
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView2), goods[1])
                setItemGoods(findViewById<ItemOrderGoodsView>(R.id.ItemOrderGoodsView3), goods[2])
                findViewById<TextView>(R.id.tipsView).visibility = View.VISIBLE
                // For example, 5 goods show items 0 to 2 and the text "还有（2）件商品".
                findViewById<TextView>(R.id.tipsView).text = "还有（" + (goods.size - 3) + "）件商品"
            }
        }
    }

    // Copies one TradeItemsBean into a row. The row's own setters handle null defaults for the
    // quantity, price and title.
    private fun setItemGoods(item: ItemOrderGoodsView, goods: TradeItemsBean) {
        item.setGoodsImg(goods.image)
        item.setGoodsNum(goods.buy_num)
        item.setGoodsPrice(goods.price)
        item.setGoodsTitle(goods.name)
    }
}
