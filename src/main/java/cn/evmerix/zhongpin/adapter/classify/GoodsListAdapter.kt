/*
 * Fills a load-more RecyclerView with GoodsBean rows, each drawn by an ItemClassifyGoodsView.
 * Binding writes the goods image and a title made from the draw index and the goods name. When the
 * bean has a promotion draw, it also shows the draw's needed, remaining and joined counts. Tapping
 * a row opens GoodsDetailActivity for that goods id. The row's cart button passes its bean to
 * whatever listener was registered through setAddShoppingCarListener.
 */
package cn.evmerix.zhongpin.adapter.classify

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.goods.GoodsBean
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity
import cn.evmerix.zhongpin.view.ItemClassifyGoodsView

class GoodsListAdapter(context: Context, recyclerView: RecyclerView) : RecyclerLoadMoreBaseAdapter<GoodsBean>(context, recyclerView) {
    /**
     * Stays null until a listener is registered, and cart taps do nothing while it is null.
     */
    var mAddListener: AddShoppingCarListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ItemClassifyGoodsView(mContext!!)
        return ViewHolder(view)
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).setData(entities[position])
        // The click looks up entities[position] when the tap happens, not when the row is bound.
        holder.setListener(position)
        holder.setAddShoppingCar(position, entities[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val goodsView: ItemClassifyGoodsView = itemView as ItemClassifyGoodsView

        fun setData(goodsListBean: GoodsBean?) {
            goodsView.setGoodsImg(goodsListBean?.image?.url)
            // A draw with index 3 and a goods named "X" give the title "(第3期)X".
            goodsView.setGoodsTitle("(第${goodsListBean?.promotion_draw?.index}期)${goodsListBean?.name}")
            goodsListBean?.promotion_draw?.apply {
                goodsView.setNeedPepoleNum(need_count)
                // The remaining count is needed minus joined, so 100 needed with 37 joined shows
                // 63.
                goodsView.setOverPlusNum(need_count - users_count)
                goodsView.setCurrentProgress(users_count, need_count)
            }
        }

        fun setListener(position: Int) {
            itemView.setOnClickListener { GoodsDetailActivity.start(mContext!!, entities[position].id) }
        }

        fun setAddShoppingCar(position: Int, goodsListBean: GoodsBean) {
            // The bean is captured at bind time, so the listener gets the goods shown in this row.
            goodsView.setShoppingCartBtnClickListener { mAddListener?.addCar(goodsListBean) }
        }
    }

    fun setAddShoppingCarListener(addShoppingCarListener: AddShoppingCarListener) {
        mAddListener = addShoppingCarListener
    }

    interface AddShoppingCarListener {
        fun addCar(goodsListBean: GoodsBean)
    }
}
