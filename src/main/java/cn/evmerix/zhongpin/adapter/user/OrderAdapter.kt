/*
 * Shows OrderBean entries as ItemOrderView rows in a load-more list and passes the user's actions
 * on to an outside listener. Binding runs the base class's binding, then setData and setListener
 * with the same entity. setData maps the order's status string to a row style and a bottom label.
 * setListener maps that same status to a listener callback for each control, and a tap on the row
 * or on the detail button opens the order detail by serial number.
 */
package cn.evmerix.zhongpin.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.order.OrderBean
import cn.evmerix.zhongpin.helper.MoneyHelper
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity
import cn.evmerix.zhongpin.view.ItemOrderView

class OrderAdapter constructor(val context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<OrderBean>(context, recyclerView) {

    /**
     * While this is null, the status buttons do nothing, but the detail navigation still works
     * because it does not use the listener.
     */
    var mListener: OnOrderItemClickedListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemOrderView(context))
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onMyBindView(holder, position)
        holder as ViewHolder
        holder.setData(entities[position], position)
        holder.setListener(entities[position], position)
    }

    private fun getTimeLastOne(time: Long, position: Int): Boolean {
        (0..entities.size)
                .filter { entities[it].created_at == time }
                .forEach { return it == position }
        return position == 0
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ItemOrderView = itemView as ItemOrderView

        fun setData(order: OrderBean, position: Int) {
            // A status outside these five branches matches nothing, so the style and bottom label
            // stay as the recycled view last showed them.
            when (order.status) {
                "paying" -> {
                    item.showStyle(ItemOrderView.Type.WAIT_PAY)
                    // The amount due is the order price run through MoneyHelper.format and placed
                    // after the "应付：" prefix.
                    item.setBottomOrderStatus("应付：${MoneyHelper.format(order.price)}")
                }
                "confirmed" -> {
                    item.showStyle(ItemOrderView.Type.FINISHED)
                    item.setBottomOrderStatus("交易完成")
                }
                "canceled" -> {
                    item.showStyle(ItemOrderView.Type.CANCELED)
                    item.setBottomOrderStatus("已取消")
                }
                "payed" -> {
                    item.showStyle(ItemOrderView.Type.WAIT_SENT)
                    item.setBottomOrderStatus("待发货")
                }
                "shipped" -> {
                    item.showStyle(ItemOrderView.Type.WAIT_GET)
                    item.setBottomOrderStatus("待收货")
                }
            }
            item.setGoods(order.trade_items)
            item.setTime(order.created_at, true)
            item.setOrderID(order.sn)
        }

        fun setListener(order: OrderBean, position: Int) {
            // With the top control, a paying order can be cancelled and a confirmed or canceled
            // order can be deleted; payed and shipped orders get no action.
            item.setTopControlViewClickListener {
                when (order.status) {
                    "paying" -> mListener?.onCancelClicked(order)
                    "confirmed" -> mListener?.onDeleteClicked(order)
                    "canceled" -> mListener?.onDeleteClicked(order)
                    else -> {

                    }
                }
            }

            // With the bottom button, paying leads to pay, shipped to confirming receipt,
            // confirmed to contacting service and canceled to buying again; payed orders get no
            // action.
            item.setBottomBtnClickListener {
                when (order.status) {
                    "paying" -> mListener?.onPayClicked(order)
                    "shipped" -> mListener?.onReceivedClicked(order)
                    "confirmed" -> mListener?.onContactServiceClicked(order)
                    "canceled" -> mListener?.onReBuyClicked(order)
                    else -> {

                    }
                }
            }

            // The whole row and the detail button both open the same detail screen, keyed by the
            // order's serial number.
            item.setOnClickListener {
                OrderDetailActivity.start(mContext, order.sn)
            }

            item.setBtnViewDetail {
                OrderDetailActivity.start(mContext, order.sn)
            }
        }
    }

    /**
     * The host screen implements this; each callback receives the order that was bound when the
     * listeners were set.
     */
    interface OnOrderItemClickedListener {
        fun onCancelClicked(o: OrderBean)
        fun onReBuyClicked(o: OrderBean)
        fun onDeleteClicked(o: OrderBean)
        fun onPayClicked(o: OrderBean)
        fun onReceivedClicked(o: OrderBean)
        fun onContactServiceClicked(o: OrderBean)
    }
}
