/*
 * Shows keyword strings in rows inflated from item_keyword; tapping a row calls
 * SearchResultActivity.start with that row's keyword. Assigning data redraws all rows, and each
 * bind sets the row's text and its click handler for that position.
 */
package cn.evmerix.zhongpin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.ui.SearchResultActivity

class HotKeywordAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<String>? = null
        set(data) {
            // Any assignment redraws; null data means getItemCount returns 0 and nothing is bound.
            field = data
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_keyword, null, false)
        return ViewHolder(view)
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
        var textView: TextView

        init {
            textView = view.findViewById(R.id.keyword)
        }

        fun setData(position: Int) {
            textView.text = data!![position]
        }

        fun setListener(position: Int) {
            // The keyword is read from data when the tap happens, at the position saved at bind
            // time, so data must still be non-null and hold that index then.
            itemView.setOnClickListener { SearchResultActivity.start(mContext, data!![position]) }
        }
    }
}
