/*
 * Shows one tab of a user's record list in a vertical RecyclerView, with swipe-to-refresh and
 * load-more paging supplied by BaseListLoadMoreFragment. The tab position and user id arrive in
 * the arguments bundle built by newInstance. onViewCreated reads the position, sets up the list
 * and adapter, then starts the first page. firstLoad and loadMore both choose the query type and
 * adapter status from the position, then pass the base class's callbacks to OrderRepository. The
 * repository's onDestroy is called when the view is destroyed.
 */
package cn.evmerix.zhongpin.ui.user.winner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreFragment
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.utilslibrary.dialog.utils.CommonUtil
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.WinnerBuyRecordAdapter

/**
 * 项目:ZhongPin
 * 包名:cn.evmerix.zhongpin.ui.user.winner
 * 文件名:WinnerBuyRecordFragment
 * 描述:中奖者购买记录
 */
class WinnerBuyRecordFragment : BaseListLoadMoreFragment<Any>()
{
    private val mRepository = OrderRepository()
    private lateinit var mAdapter: WinnerBuyRecordAdapter
    /**
     * Tab index from the arguments: 0 selects the query with an empty type and adapter status 1,
     * and 1 selects the "win" query and status 2.
     */
    private var position = 0

    /**
     * Replaces the adapter's whole list with each result and clears the refresh indicator on
     * completion; firstLoad and loadMore pass the base class's callbacks rather than this one.
     */
    val callBack = object : DataListCallBack<IntegralOrderBean>()
    {
        override fun onSuccess(data: MutableList<IntegralOrderBean>?, isHasNext: Boolean)
        {
            mAdapter.entities = data
            mAdapter.notifyDataSetChanged()
        }

        override fun onError(response: ApiErrorBean?)
        {
        }

        override fun onComplete()
        {
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)

        return setContentView(inflater.inflate(R.layout.fragment_winner_buy_record, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Read before firstLoad runs because firstLoad branches on it; arguments!! requires the
        // fragment to be built with a bundle, such as the one from newInstance.
        position = arguments!!.getInt("position")

        // Must come before firstLoad, which writes to the lateinit mAdapter and uses the refresh
        // layout wired here.
        initRecyclerView()
        firstLoad()
    }

    private fun initRecyclerView()
    {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter = WinnerBuyRecordAdapter(activity!!, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Adds a transparent 12dp divider, converted to pixels for the current screen, so items
        // are separated by empty space rather than a visible line.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).size(CommonUtil.convertDpToPixel(12f, activity).toInt()).color(ContextCompat.getColor(activity!!, R.color.transparent)).build())
        setLoadMoreAdapter(mAdapter)

        setRefreshLayout(view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
        mAdapter.enableLoadMore()

        // A pull gesture starts again from the first page by calling firstLoad.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { firstLoad() }
    }

    override fun firstLoad()
    {
        super.firstLoad()

        // Shows the spinner as soon as any first load starts, including one not started by a pull.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        val id = arguments!!.getInt("id")
        mAdapter.userId = id

        // 按 Tab 位置决定查询类型与列表状态
        when (position)
        {
            // Example: position 1 sets status 2 and requests with type "win"; a position other
            // than 0 or 1 matches neither branch and sends no request.
            0 ->
            {
                mAdapter.status = 1
                // The base class's callback is cast to the element type the repository call
                // expects; pageNumber and pageLength are not declared here and come from the base
                // class.
                mRepository.getWinnerDetailRecordList("", id, pageNumber, pageLength, firstLoadCallback as DataListCallBack<IntegralOrderBean>)
            }
            1 ->
            {
                mAdapter.status = 2
                mRepository.getWinnerDetailRecordList("win", id, pageNumber, pageLength, firstLoadCallback as DataListCallBack<IntegralOrderBean>)
            }
        }
    }

    override fun loadMore()
    {
        super.loadMore()
        // Repeats firstLoad's selection with loadMoreCallback, so the adapter's userId and status
        // are set again before every further page.
        val id = arguments!!.getInt("id")
        mAdapter.userId = id

        when (position)
        {
            0 ->
            {
                mAdapter.status = 1
                mRepository.getWinnerDetailRecordList("", id, pageNumber, pageLength, loadMoreCallback as DataListCallBack<IntegralOrderBean>)
            }
            1 ->
            {
                mAdapter.status = 2
                mRepository.getWinnerDetailRecordList("win", id, pageNumber, pageLength, loadMoreCallback as DataListCallBack<IntegralOrderBean>)
            }
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        mRepository.onDestroy()
    }

    companion object
    {
        // Builds the fragment with the "position" and "id" keys that onViewCreated, firstLoad and
        // loadMore read back.
        fun newInstance(position: Int, id: Int) =
                WinnerBuyRecordFragment().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                        putInt("id", id)
                    }
                }
    }
}
