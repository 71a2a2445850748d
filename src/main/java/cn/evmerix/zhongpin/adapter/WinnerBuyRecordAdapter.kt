/*
 * Shows a paged list of IntegralOrderBean records on top of RecyclerLoadMoreBaseAdapter:
 * ItemWinnerBuyRecordView rows, plus a footer row at index entities.size. status decides which
 * timestamp each row shows. Tapping a row opens GoodsDetailActivity for its draw, and the number
 * button opens a WebViewActivity page. The footer text comes from the base class flags
 * isEnableLoadMore, isLoading and isLoadEnd, and from Constants.isShowAll.
 */
package cn.evmerix.zhongpin.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.Constants
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity
import cn.evmerix.zhongpin.view.ItemWinnerBuyRecordView

class WinnerBuyRecordAdapter(val context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<IntegralOrderBean>(context, recyclerView) {
    /**
     * Starts as PARTICITING; any value other than WINNING makes rows show created_at.
     */
    var status: Int = PARTICITING
    var userId: Int = 0

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemWinnerBuyRecordView(context))
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        super.onMyBindView(holder, position)
        val viewHolder = holder as ViewHolder
        viewHolder.setData(position)
        viewHolder.setListener(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position equal to entities.size is the footer slot, whose holder must be the base
        // class's LoadingViewHolder; every other position goes to onMyBindView.
        if (position == entities.size) {
            Log.e("Robin", "position = $position onResponse: ${Constants.isShowAll}")
            val loadingViewHolder = holder as LoadingViewHolder
            if (isEnableLoadMore) {
                // The two flags are checked in turn, so if both are set, the load-end text is
                // written last and wins.
                if (isLoading) {
                    loadingViewHolder.textView.text = "正在加载…"
                    loadingViewHolder.textView.visibility = View.VISIBLE
                }
                if (isLoadEnd) {
                    loadingViewHolder.textView.visibility = View.VISIBLE
                    // An isShowAll of 0 shows the recent-records text; any other value shows the
                    // no-more text.
                    loadingViewHolder.textView.text = if (Constants.isShowAll == 0) "仅显示最近10条记录" else "没有更多了"
                }
            } else {
                // With load-more disabled the footer is hidden, whatever the other flags say.
                loadingViewHolder.textView.visibility = View.GONE
            }
        } else {
            onMyBindView(holder, position)
        }
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ItemWinnerBuyRecordView

        init {
            this.item = itemView as ItemWinnerBuyRecordView
        }

        fun setData(position: Int) {
            val itemsBean = entities[position]
            // Only records with a draw fill the row; otherwise no setter is called.
            if (itemsBean.draw != null) {
                item.setTitle("(第" + itemsBean.draw.index + "期)" + itemsBean.draw.item.name)
                // Falls back to an empty URL when the draw, item, image or url is null.
                item.setGoodsImg(itemsBean.draw?.item?.image?.url ?: "")
                item.setParticipate(itemsBean.users_count)
                // Without a winner, setDefaultTxt fills the code and winner fields instead.
                if (itemsBean.draw.winner != null) {
                    item.setCode(itemsBean.draw.winner.lucky_num)
                    item.setWinner(itemsBean.draw.winner.info.nickname)
                } else {
                    item.setDefaultTxt()
                }
                if (status == WINNING) {
                    // In WINNING the draw's waited_at is multiplied by 1000 (1000 becomes 1000000)
                    // before it is passed. Other states pass created_at unscaled. status goes
                    // along in both cases.
                    item.setParticiTime(itemsBean.draw.waited_at * 1000, status)
                } else {
                    item.setParticiTime(itemsBean.created_at, status)
                }
            }
        }

        fun setListener(position: Int) {

            item.setItsNumClickListener {
                // Opens the number page for this record's draw id and the record's own user_id. A
                // record without a draw opens nothing, here and on a row tap.
                if (entities[position].draw != null) WebViewActivity.start(context, "拼购号码",
                        "", ProtocolUrl.lookNumber(entities[position].draw.id.toString(),
                        entities[position].user_id.toString()))
            }

            item.setOnClickListener {
                // Uses the inherited mContext and passes the draw's item id and draw id.
                if (entities[position].draw != null) GoodsDetailActivity.start(mContext, entities[position].draw.item.id, entities[position].draw.id)
            }
        }
    }

    companion object {
        /**
         * Values for status: WINNING switches the shown time to the draw's waited_at.
         */
        const val PARTICITING = 1
        const val WINNING = 2
    }

}
