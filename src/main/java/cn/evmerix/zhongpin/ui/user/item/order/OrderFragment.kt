/*
 * Shows one page of a paged order list for a single status, using the load-more and
 * pull-to-refresh support of BaseListLoadMoreFragment. The status index comes from the fragment
 * arguments and is sent with each getOrderList request, together with the base class's pageNumber
 * and pageLength. Loading starts either when the view is first created or when the page becomes
 * visible in the pager. Order items report clicks through OrderAdapter's listener. Cancel, delete
 * and confirm-receipt each ask for confirmation first, then call the repository, and on success
 * reload from the first page.
 */
package cn.evmerix.zhongpin.ui.user.item.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreFragment
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.order.CreateOrderBean
import cn.evmerix.data.data.bean.order.OrderBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog
import cn.evmerix.utilslibrary.dialog.utils.CommonUtil
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.OrderAdapter
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity
import cn.evmerix.zhongpin.ui.order.submit.WebConfirmPayActivity
import kotlinx.android.synthetic.main.fragment_order.*

class OrderFragment : BaseListLoadMoreFragment<OrderBean>() {

    companion object {
        /**
         * The status index is stored in the arguments, not only in a field, so it survives the
         * fragment being re-created by the system.
         */
        fun newInstance(position: Int): OrderFragment {
            val data = Bundle()
            data.putInt("position", position)
            val fragment = OrderFragment()

            fragment.arguments = data

            return fragment
        }
    }

    lateinit var mAdapter: OrderAdapter
    val mRepository = OrderRepository()
    // Status index sent to the repository; it is reset from the arguments before each load starts.
    var position: Int = 0
    // Guards the onViewCreated load so it runs only the first time this instance creates its view,
    // not when the pager re-creates the view later.
    var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_order, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        position = arguments!!.getInt("position")
        //初始化
        initRecyclerView()

        if (isFirstLoad) {
            isFirstLoad = false
            firstLoad()
        }

        // The empty-state image and text are set after loading has been requested, so they are in
        // place before the list can come back empty.
        baseEmptyView.setEmptyView(R.drawable.ic_default_order, "既然什么也没有...")
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter = OrderAdapter(activity!!, recyclerView)
        recyclerView.adapter = mAdapter
        // The adapter and the refresh layout go to the base class, which drives paging and
        // pull-to-refresh through firstLoad and loadMore.
        setLoadMoreAdapter(mAdapter)
        setRefreshLayout(swipeRefreshLayout)

        // A transparent 12dp divider works only as spacing between order cards.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(getActivity())
                .size(CommonUtil.convertDpToPixel(12f, getActivity()).toInt())
                .color(ContextCompat.getColor(activity!!, R.color.transparent))
                .build())

        mAdapter.mListener = object : OrderAdapter.OnOrderItemClickedListener {
            override fun onPayClicked(o: OrderBean) {
                // Copies the amount, serial number, time, item price, shipping fee and gift points
                // from the order into a CreateOrderBean, so payment reuses the same confirm-pay
                // screen as a newly created order.
                val bean = CreateOrderBean()
                bean.price = o.price
                bean.sn = o.sn
                bean.created_at = o.created_at
                bean.item_price = o.item_price
                bean.shipping_fee = o.shipping_fee
                bean.gift_points = o.gift_points
                WebConfirmPayActivity.start(activity!!, bean)
            }

            override fun onContactServiceClicked(o: OrderBean) {

            }

            override fun onReBuyClicked(o: OrderBean) {
                // Re-buys by the order's serial number; the second argument is passed as an empty
                // string.
                OrderMoneyPaySubmitActivity.startReBuyGoods(activity, o.sn, "")
            }

            override fun onDeleteClicked(bean: OrderBean) {
                NiceAlertDialog().setTitle("提示")
                        .setContent("确定删除订单吗？")
                        .setLeftButton("放弃") { dialog ->
                            dialog.dismiss()
                        }
                        .setRightButton("删除") { dialog ->
                            deleteOrder(bean.sn)
                            // The delete request is sent before the dialog closes, and the list
                            // refreshes from the request's callback, not here.
                            dialog.dismiss()
                        }
                        .show(childFragmentManager)
            }

            override fun onCancelClicked(bean: OrderBean) {
                NiceAlertDialog().setTitle("提示")
                        .setContent("确定取消订单吗？")
                        .setLeftButton("放弃") { dialog ->
                            dialog.dismiss()
                        }
                        .setRightButton("取消") { dialog ->
                            cancelOrder(bean.sn)
                            dialog.dismiss()
                        }
                        .show(childFragmentManager)
            }

            override fun onReceivedClicked(bean: OrderBean) {
                NiceAlertDialog().setTitle("提示")
                        .setContent("确定收货吗？")
                        .setLeftButton("放弃") { dialog ->
                            dialog.dismiss()
                        }
                        .setRightButton("确认") { dialog ->
                            confirm(bean.sn)
                            dialog.dismiss()
                        }
                        .show(this@OrderFragment)
            }
        }
    }

    // The pager calls this when the tab becomes current, so switching to a tab reloads its first
    // page. It can run before the view exists, and that is why firstLoad checks the refresh layout
    // for null.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            position = arguments!!.getInt("position")
            firstLoad()
        }
    }

    override fun firstLoad() {
        super.firstLoad()
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = true
        }
        // The base class's shared callback is cast to the order type. Its results replace the list
        // with the first page, starting from the base class's reset pageNumber.
        mRepository.getOrderList(pageNumber, pageLength, position, firstLoadCallback as DataListCallBack<OrderBean>)
    }

    override fun loadMore() {
        super.loadMore()
        // Requests the next page for the same status; the base class's callback appends the
        // results.
        mRepository.getOrderList(pageNumber, pageLength, position, loadMoreCallback as DataListCallBack<OrderBean>)
    }

    /**
     * 确认收货
     */
    fun confirm(sn: String) {
        // On success the whole list is reloaded from page one, so the confirmed order moves out of
        // this status. Errors show the server's info message only when an error body is present.
        mRepository.confirmOrder(sn, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean) {
                firstLoad()
            }

            override fun onError(response: ApiErrorBean?) {
                response?.run { this@OrderFragment.toast(info) }
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 取消订单
     */
    fun cancelOrder(sn: String) {
        // Same flow as confirm, but a success message appears before the reload.
        mRepository.cancelOrder(sn, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean) {
                this@OrderFragment.toast("订单已取消")
                firstLoad()
            }

            override fun onError(response: ApiErrorBean?) {
                response?.run { this@OrderFragment.toast(info) }
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 删除订单
     */
    fun deleteOrder(sn: String) {
        // A successful delete shows a message and reloads the first page so the removed order
        // disappears.
        mRepository.deleteOrder(sn, object :DataCallBack<CommonSuccessBean>{
            override fun onSuccess(data: CommonSuccessBean) {
                this@OrderFragment.toast("订单已删除")
                firstLoad()
            }

            override fun onError(response: ApiErrorBean?) {
                response?.run { this@OrderFragment.toast(info) }
            }

            override fun onComplete() {

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The repository is released with the view; the field itself is created once per fragment
        // instance.
        mRepository.onDestroy()
    }

}
