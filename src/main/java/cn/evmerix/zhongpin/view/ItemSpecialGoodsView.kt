/*
 * Shows a horizontally scrolling list of special goods. Construction inflates
 * view_item_special_goods and then sets up its RecyclerView with an ItemSquareGoodsAdapter.
 * setData hands each new list to that adapter.
 */
package cn.evmerix.zhongpin.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.data.bean.index.SpecialGoodsBean
import cn.evmerix.view.divideritemdecoration.VerticalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.ItemSquareGoodsAdapter

class ItemSpecialGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {


    /**
     * Assigned in initRecyclerView during init, so it is set before setData can be called.
     */
    private lateinit var mAdapter: ItemSquareGoodsAdapter

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_item_special_goods, this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mAdapter = ItemSquareGoodsAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The divider is 12dp converted to pixels and truncated to Int. It is drawn with alpha 0,
        // so it adds only transparent space.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(VerticalDividerItemDecoration
                .Builder(context)
                .size(CommonUtil.convertDpToPixel(12F, context).toInt())
                .color(Color.argb(0, 0, 0, 0))
                .build())
    }

    fun setData(data: List<SpecialGoodsBean>) {
        mAdapter.setData(data)
    }
}
