/*
 * Lists IntegralOrderBean records in ItemIntegralOrderView rows. setData picks the row style and
 * time label from the draw status, and for closed draws also from the trade status. It then fills
 * the goods image, title and price from the draw's item. setListener wires three click targets.
 * The row opens goods detail, the left button opens order detail by trade sn, and the right button
 * branches on the same statuses that setData uses. The row, the left button and the closed-draw
 * checks use the bean captured at bind time.
 */
package cn.evmerix.zhongpin.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.zhongpin.adapter.index.SharePrizeDetailActivity
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity
import cn.evmerix.zhongpin.ui.order.submit.ReceiveConfirmationActivity
import cn.evmerix.zhongpin.ui.user.SendSharePrizeActivity
import cn.evmerix.zhongpin.view.ItemIntegralOrderView

class BuyGoodsRecordAdapter(val context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<IntegralOrderBean>(context, recyclerView) {
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemIntegralOrderView(context))
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onMyBindView(holder, position)
        (holder as ViewHolder).setData(position)
        holder.setListener(position)
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ItemIntegralOrderView = itemView as ItemIntegralOrderView

        fun setData(position: Int) {
            val bean = entities[position]
            val draw = bean.draw
            // A null draw or any status other than "waited" or "closed" falls to the else branch.
            when (draw?.status) {
                "waited" -> {
                    item.showStyle(ItemIntegralOrderView.Type.WAIT_GET)
                    // This branch passes created_at unscaled, unlike the closed branch below,
                    // which multiplies waited_at by 1000.
                    item.setTime(bean.created_at)
                }
                "closed" -> {
                    // waited_at must be non-null here or the !! throws. It is scaled from seconds
                    // to milliseconds.
                    item.setTime(bean.draw?.waited_at!! * 1000)
                    // A trade status other than payed, shipped or confirmed sets no style in this
                    // call.
                    when (entities[position].trade_item?.trade?.status) {
                        "payed" -> item.showStyle(ItemIntegralOrderView.Type.WAIT_SEND)
                        "shipped" ->
                            if (!bean.trade_item?.is_evaluation!!) {
                                // A shipped trade that is not yet evaluated shows WAIT_SHOW, and
                                // an evaluated one shows HAVEN_SHOWED. Both carry the ship time
                                // and the order sn.
                                item.showStyle(ItemIntegralOrderView.Type.WAIT_SHOW)
                                item.setTime("发货时间", bean.created_at)
                                item.setOrderNo(bean.trade_item?.trade?.sn)
                            } else {
                                item.showStyle(ItemIntegralOrderView.Type.HAVEN_SHOWED)
                                item.setTime("发货时间", bean.created_at)
                                item.setOrderNo(bean.trade_item?.trade?.sn)
                            }
                        "confirmed" -> {
                            item.showStyle(ItemIntegralOrderView.Type.HAVEN_SHOWED)
                            item.setTime("发货时间", bean.created_at)
                            item.setOrderNo(bean?.trade_item?.trade?.sn)
                        }
                    }

                }
                else -> {
                    item.showStyle(ItemIntegralOrderView.Type.HAVEN_SHOWED)
                    item.setTime("发货时间", bean.created_at)
                }
            }
            // These three lines run for every status. They read through the nullable draw, so a
            // missing draw or item yields null image, price and name.
            item.setGoodsImg(draw?.item?.image?.url)
            item.setGoodsTitle("(第${draw?.index}期)${draw?.item?.name}")
            item.setPrice(draw?.item?.price)
        }

        fun setListener(position: Int) {
            // This bean is captured when the row is bound.
            val bean = entities[position]
            // A record without its draw or the draw's goods opens nothing.
            item.setOnClickListener { if (bean.draw?.item != null) GoodsDetailActivity.start(context, bean.draw.item.id, bean.draw.id) }
            // The trade sn is passed as-is, so it is null when the record has no trade.
            item.setLeftBtnClickListener { OrderDetailActivity.start(mContext, bean.trade_item?.trade?.sn) }
            item.setRightBtnClickListener {
                // The right button mirrors the status branches. "waited" opens receive
                // confirmation for the draw. A closed trade that is confirmed or already shared
                // ("我已晒单") opens its first comment, and any other closed trade opens the share
                // prize screen with the whole bean. A closed draw without its trade, a missing draw
                // and other draw statuses do nothing.
                when (entities[position].draw?.status) {
                    "waited" -> ReceiveConfirmationActivity.start(mContext, bean.draw?.id!!)
                    "closed" -> {
                        when {
                            bean.trade_item?.trade == null -> {}
                            // Within this branch, trade_item and its trade are non-null because of
                            // the case above.
                            bean.trade_item.trade.status == "confirmed" || bean.trade_item.is_evaluation -> {
                                if (bean.trade_item.comments != null) {
                                    if (bean.trade_item.comments.size > 0) {
                                        // The first comment's id must be non-null, or the !!
                                        // throws.
                                        SharePrizeDetailActivity.start(mContext, bean.trade_item.comments[0]?.getId()!!)
                                    }
                                }
                            }
                            else -> SendSharePrizeActivity.start(mContext, bean)
                        }
                    }
                }
            }
        }
    }
}
