/*
 * Shows lower-level account records in ItemAccountTableView rows. Entities are held as Any and
 * cast to LowerLevelRecordBean during binding. Only the first invitee_info entry fills a row,
 * giving its name, creation time and amount. Row clicks are not wired to anything.
 */
package cn.evmerix.zhongpin.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.user.LowerLevelRecordBean
import cn.evmerix.zhongpin.view.ItemAccountTableView

class AccountTableAdapter(val context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<Any>(context, recyclerView) {
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemAccountTableView(context))
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onMyBindView(holder, position)
        (holder as ViewHolder).setData(position)
        holder.setListener(position)
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ItemAccountTableView = itemView as ItemAccountTableView

        fun setData(position: Int) {
            // Any entity that is not a LowerLevelRecordBean makes this cast throw.
            val bean = entities[position] as LowerLevelRecordBean
            val inviteeInfo = bean.invitee_info
            // When invitee_info is null or empty, the row's views are not written at all.
            if (inviteeInfo != null && inviteeInfo.isNotEmpty()) {
                inviteeInfo[0].apply {
                    item.setName(displayName)
                    // created_at counts seconds, so a value of 1500 becomes 1500000 ms.
                    item.setTime(created_at.toLong() * 1000)
                    // A missing total is shown as "￥0", and a present one as "￥" followed by its
                    // price.
                    if (total != null) item.setMoney(String.format("￥%s", total.price))
                    else item.setMoney(String.format("￥%s", 0))
                }
            }
        }

        fun setListener(position: Int) {
        }
    }
}
