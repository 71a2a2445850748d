/*
 * Shows a paged list of integral orders, choosing which order list to fetch from the type string
 * in its arguments. onViewCreated creates a repository and sets up the list, swipe layout and
 * empty view, then reads the type and requests the first page. loadMore asks for later pages
 * through the same type switch, and results go to callbacks owned by the base load-more fragment.
 * The repository lives from onViewCreated to onDestroyView, so a recreated view gets a fresh one.
 */
package cn.evmerix.zhongpin.ui.user.item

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
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.BuyRecordAdapter

/**
 * The base is typed with Any, so the base callbacks are cast to
 * DataListCallBack<IntegralOrderBean> before each request; generic erasure means that cast is not
 * checked at runtime.
 */
class BuyRecordFragment : BaseListLoadMoreFragment<Any>() {
    /**
     * Holds BEGINNING, WAITING or null; any other value makes firstLoad and loadMore send nothing.
     */
    var type: String? = null
    private var mOrderRepository: OrderRepository? = null
    lateinit var mAdapter: BuyRecordAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_buy_record, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mOrderRepository = OrderRepository()
        initRecyclerView()
        load()

    }

    private fun load() {
        // Read before firstLoad because firstLoad branches on it.
        type = arguments?.getString(TYPE)
        firstLoad()

    }

    private fun initRecyclerView() {
        // Uses view!!, so this must run after onCreateView has returned the view, as it does when
        // called from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter = BuyRecordAdapter(activity!!, view!!.findViewById(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).size(1).color(ContextCompat.getColor(activity!!, R.color.divide_line)).build())
        setLoadMoreAdapter(mAdapter)
        setRefreshLayout(view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
        baseEmptyView.setEmptyView(R.drawable.ic_default_order, "竟然什么也没有...")
    }

    override fun firstLoad() {
        super.firstLoad()
        // Shows the refresh spinner before the request starts.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        if (type == BEGINNING) {
            if (mOrderRepository != null) {
                // BEGINNING maps to getIntegralOrderIngList and WAITING to
                // getIntegralOrderIngPublicList, each called with the base class's current
                // pageNumber and pageLength.
                mOrderRepository!!.getIntegralOrderIngList(pageNumber, pageLength, firstLoadCallback as DataListCallBack<IntegralOrderBean>)
            }
        } else if (type == WAITING) {
            if (mOrderRepository != null) {
                mOrderRepository!!.getIntegralOrderIngPublicList(pageNumber, pageLength, firstLoadCallback as DataListCallBack<IntegralOrderBean>)
            }
        }
    }

    override fun loadMore() {
        super.loadMore()
        if (type == BEGINNING) {
            if (mOrderRepository != null) {
                // Uses the same type mapping as firstLoad, but results go to the load-more
                // callback so they are handled as a further page.
                mOrderRepository!!.getIntegralOrderIngList(pageNumber, pageLength, loadMoreCallback as DataListCallBack<IntegralOrderBean>)
            }
        } else if (type == WAITING) {
            if (mOrderRepository != null) {
                mOrderRepository!!.getIntegralOrderIngPublicList(pageNumber, pageLength, loadMoreCallback as DataListCallBack<IntegralOrderBean>)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the repository created in onViewCreated.
        mOrderRepository?.onDestroy()
    }

    companion object {
        /**
         * The key under which BuyRecordActivity's pager adapter writes the type.
         */
        const val TYPE = "type"
        /**
         * Compared with == against type, so the argument must match these strings exactly.
         */
        const val BEGINNING = "beginning"
        const val WAITING = "waiting"
    }

}
