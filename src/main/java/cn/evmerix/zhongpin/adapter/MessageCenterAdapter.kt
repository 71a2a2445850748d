/*
 * Renders MessageCenterBean entries as ItemMessageCenterView rows showing an icon resource, title,
 * summary and time, and reports row taps by position to an optional onItemClickListener. Assigning
 * data triggers a full redraw, and null data shows no rows.
 */
package cn.evmerix.zhongpin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.zhongpin.bean.MessageCenterBean
import cn.evmerix.zhongpin.view.ItemMessageCenterView

class MessageCenterAdapter (private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and replaceable at any time; the tap handler reads it when clicked, so a listener set
     * after binding still receives taps.
     */
    var onItemClickListener: OnItemClickListener? = null

    var data: List<MessageCenterBean>? = null
        set(data) {
            field = data
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemMessageCenterView(mContext))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.setData(position)
        holder.setListener(position)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemMessageCenterView: ItemMessageCenterView = view as ItemMessageCenterView

        fun setData(position: Int) {

            // Needs data to be non-null; this is only reached when getItemCount is above zero.
            val bean = data!![position]
            itemMessageCenterView.setIcon(bean.resId)
            itemMessageCenterView.setMessageTitle(bean.title)
            itemMessageCenterView.setSummary(bean.summary)
            itemMessageCenterView.setTime(bean.time)
        }

        fun setListener(position: Int) {
            itemView.setOnClickListener {
                // With no listener set, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener!!.onClick(position)
                }
            }

        }
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
