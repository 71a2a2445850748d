/*
 * Shows a paged list of integral goods orders filtered by delivery status, with the status chosen
 * by the position argument set in newInstance. onCreateView reads that position and subscribes to
 * EventBus. onViewCreated sets up the list and loads the first page; onResume and every
 * ConfirmReciveEvent reload it, and loadMore fetches later pages. firstLoad and loadMore map the
 * position to the same status string and pass the base class's page fields and callbacks to one
 * repository held for the fragment's life. The EventBus subscription ends in onDestroyView.
 */
package cn.evmerix.zhongpin.ui.user.item.integralOrder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreFragment
import cn.evmerix.data.data.bean.order.IntegralOrderBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.BuyGoodsRecordAdapter
import cn.evmerix.zhongpin.event.ConfirmReciveEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: 积分商品订单
 */
class BuyGoodsRecordFragment : BaseListLoadMoreFragment<IntegralOrderBean>() {
    /**
     * Defaults to WAITED_GET: with no arguments it stays 0, and Bundle.getInt also returns 0 when
     * the key is missing.
     */
    private var position: Int = 0
    lateinit var mAdapter: BuyGoodsRecordAdapter
    private val orderRepository = OrderRepository()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val contentView = setContentView(inflater.inflate(R.layout.fragment_buy_goods_record, container, false))
        val bundle = arguments
        if (bundle != null) {
            position = bundle.getInt("position")
        }
        // Registered once per view and unregistered in onDestroyView, so a recreated view
        // registers again without being subscribed twice.
        EventBus.getDefault().register(this)
        return contentView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        firstLoad()
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter = BuyGoodsRecordAdapter(activity!!, view!!.findViewById(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // A 12dp divider in the background colour reads as a gap between rows; the value is
        // converted to whole pixels for the builder.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).size(CommonUtil.convertDpToPixel(12F, activity!!).toInt()).color(ContextCompat.getColor(activity!!, R.color.common_background)).build())
        setLoadMoreAdapter(mAdapter)
        setRefreshLayout(view!!.findViewById(R.id.swipeRefreshLayout))
        baseEmptyView.setEmptyView(R.drawable.ic_default_order, "竟然什么也没有...")
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page each time the fragment resumes, so the list reflects changes made
        // on other screens.
        firstLoad()
    }

    override fun firstLoad() {
        super.firstLoad()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        // Position 0 requests "receive", 1 requests "payed" and 2 requests "shipped"; any other
        // position sends no request, although the spinner was switched on above.
        when (position) {
            WAITED_GET -> {//待收货
                orderRepository.getIntegralOrderList("receive", pageNumber, pageLength, getFirstLoadCallback() as DataListCallBack<IntegralOrderBean>)
            }
            WAITED_SEND -> {//待发货
                orderRepository.getIntegralOrderList("payed", pageNumber, pageLength, getFirstLoadCallback() as DataListCallBack<IntegralOrderBean>)
            }
            SENDED -> {//已完成
                orderRepository.getIntegralOrderList("shipped", pageNumber, pageLength, getFirstLoadCallback() as DataListCallBack<IntegralOrderBean>)
            }
        }

    }

    override fun loadMore() {
        super.loadMore()
        // Uses the same position-to-status mapping as firstLoad, routed to the load-more callback.
        when (position) {
            WAITED_GET -> {//待收货
                orderRepository.getIntegralOrderList("receive", pageNumber, pageLength, getLoadMoreCallback() as DataListCallBack<IntegralOrderBean>)
            }
            WAITED_SEND -> {//待发货
                orderRepository.getIntegralOrderList("payed", pageNumber, pageLength, getLoadMoreCallback() as DataListCallBack<IntegralOrderBean>)
            }
            SENDED -> {//已完成
                orderRepository.getIntegralOrderList("shipped", pageNumber, pageLength, getLoadMoreCallback() as DataListCallBack<IntegralOrderBean>)
            }
        }

    }

    /**
     * MAIN mode runs the reload on the main thread whichever thread posted the event, which
     * matters because firstLoad touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: ConfirmReciveEvent) {
        firstLoad()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val WAITED_GET = 0//待收货
        const val WAITED_SEND = 1//待发货
        const val SENDED = 2//已完成

        /**
         * @param position 订单类型
         */
        fun newInstance(position: Int): BuyGoodsRecordFragment {
            // Stores position under the key that onCreateView reads, so newInstance(SENDED) gives
            // a list of "shipped" orders.
            val bundle = Bundle()
            bundle.putInt("position", position)
            val fragment = BuyGoodsRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
