/*
 * Binds each IntegralOrderBean purchase record in a load-more list to a freshly built
 * ItemBuyRecordView. Binding calls setData and then setListener for the same position, and both
 * read the record from the adapter's entities list. setData chooses the finished or in-progress
 * style from the draw status and fills in the image, title, counts, time and progress. setListener
 * sends a tap on the row to the goods detail screen and a tap on the number button to a web page
 * for this draw and the logged-in user.
 */
package cn.evmerix.zhongpin.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity
import cn.evmerix.zhongpin.view.ItemBuyRecordView

class BuyRecordAdapter(val context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<IntegralOrderBean>(context, recyclerView) {

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemBuyRecordView(context))
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onMyCreateViewHolder only ever returns this ViewHolder; any other
        // holder type would throw ClassCastException.
        holder as BuyRecordAdapter.ViewHolder
        holder.setData(position)
        holder.setListener(position)
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ItemBuyRecordView = itemView as ItemBuyRecordView

        fun setData(position: Int) {
            val bean = entities[position]
            // A waited or closed draw shows its winner; any other status is still in progress
            if (bean.draw?.status == "waited" || bean.draw?.status == "closed") {
                // Falls back to an empty nickname when the draw, winner, info or nickname is null.
                item.setWinner(bean.draw?.winner?.info?.nickname ?: "")
                item.showStype(ItemBuyRecordView.Type.ED)
            } else {
                item.showStype(ItemBuyRecordView.Type.ING)
                // Rows are recycled, so the winner text is cleared here; otherwise a reused row
                // would still show an earlier record's winner.
                item.setWinner("")
            }
            item.setGoodsImg(bean.draw?.item?.image?.url)
            // Index 3 and name "X" give "(第3期)X"; a null in either place is printed as "null" by
            // the string template.
            item.setGoodsTitle("(第${bean.draw?.index}期)${bean.draw?.item?.name}")
            item.setBuyNum(bean.users_count)
            item.setTime(bean.created_at)
            item.setProgress(bean.draw?.users_count, bean.draw?.need_count)
        }

        fun setListener(position: Int) {
            val bean = entities[position]
            item.setOnClickListener {
                // The bean is captured at bind time, so the click opens that draw's item, passing
                // both the item id and the draw id.
                GoodsDetailActivity.start(mContext, bean.draw.item.id, bean.draw.id)
            }

            item.setLookNumBtn {
                // The page URL is built from the draw id and the current account's user id, both
                // passed as strings.
                WebViewActivity.start(context, "拼购号码", "", ProtocolUrl.spellPurchaseNumber("${bean.draw.id}", "${AccountRepository.getUser().id}"))
            }
        }
    }
}
