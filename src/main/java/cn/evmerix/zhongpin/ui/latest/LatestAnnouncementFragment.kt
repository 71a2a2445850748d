/*
 * Shows recently announced goods in a two-column grid and keeps that list in step with the server.
 * Every reload goes through initData, which asks GoodsRepository for the first 100 entries and, in
 * the callback, swaps the adapter's list, toggles the empty area and stops the refresh spinner.
 * Reloads come from view creation, pull-to-refresh, a tap on the empty area and the adapter's own
 * refresh listener. A pause flag set from outside holds all of them back until
 * resumeAnnouncementRequest.
 */
package cn.evmerix.zhongpin.ui.latest

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.LatestAnnouncementAdapter
import cn.evmerix.zhongpin.setRefreshLayoutStyle
import cn.evmerix.zhongpin.toast

class LatestAnnouncementFragment : BaseHeadFragment() {

    lateinit var mAdapter: LatestAnnouncementAdapter

    /**
     * Set by pauseAnnouncementRequest, cleared by resumeAnnouncementRequest, and read only at the
     * top of initData.
     */
    private var mPauseAnnouncementRequest = false

    var mRepository: GoodsRepository = GoodsRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_lastest_announcement, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolBar()
        initRecyclerView()

        // The empty area doubles as a retry button, because initData makes it visible after a
        // failed or null load.
        requireView().findViewById<FrameLayout>(R.id.base_empty_area).setOnClickListener { initData() }

        initData()
    }

    private fun initToolBar() {
        requireView().findViewById<TextView>(R.id.headTitle).text = "最新揭晓"
    }

    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        recyclerView.layoutManager = GridLayoutManager(activity!!, 2)
        mAdapter = LatestAnnouncementAdapter(activity, recyclerView)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(ItemOffsetDecoration(activity!!, R.dimen.margin_micro))
        recyclerView.adapter = mAdapter
        setRefreshLayoutStyle(swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener { initData() }
        // The spinner is switched on before the reload, and either onComplete or the paused branch
        // of initData switches it off again.
        mAdapter.setAnnouncementRefreshListener() {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
            initData()
        }
    }

    /**
     * Gives every item the same offset on all four sides. Where two items meet, the offsets add
     * up: if the dimension resolves to 4 px, neighbours sit 8 px apart while the outer edges get 4
     * px.
     */
    inner class ItemOffsetDecoration : RecyclerView.ItemDecoration {

        private val mItemOffset: Int

        constructor(context: Context, itemOffsetId: Int) : this(context.resources.getDimensionPixelSize(itemOffsetId))

        constructor(itemOffset: Int) : super() {
            mItemOffset = itemOffset
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }

    private fun initData() {
        // While paused, every trigger does nothing but stop the spinner: pull-to-refresh, taps on
        // the empty area and adapter requests. resumeAnnouncementRequest makes one fetch.
        if (mPauseAnnouncementRequest) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            return
        }
        // initData always asks for page 1 with a size of 100, and isHasNext is ignored, so at most
        // the first 100 announcements are loaded.
        mRepository.getAnnouncementGoodsList(1, 100, object : DataListCallBack<AnnouncementGoodsBean>() {
            override fun onSuccess(data: MutableList<AnnouncementGoodsBean>?, isHasNext: Boolean) {
                // A null list leaves the previous entries in the adapter and shows the empty area.
                // A non-null list hides the empty area, even when it is empty.
                data?.let {
                    mAdapter.entities = it
                }
                requireView().findViewById<FrameLayout>(R.id.base_empty_area)?.visibility = if (data == null) View.VISIBLE else View.GONE
                mAdapter.notifyDataSetChanged()
            }

            // The old entries stay in the adapter, and a toast appears only when an error bean is
            // supplied.
            override fun onError(response: ApiErrorBean?) {
                response?.let { toast(it.info) }
                requireView().findViewById<FrameLayout>(R.id.base_empty_area)?.visibility = View.VISIBLE
            }

            override fun onComplete() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
        })
    }

    fun pauseAnnouncementRequest() {
        mPauseAnnouncementRequest = true
    }

    /**
     * The flag must be cleared before initData runs, because while it is set the call only stops
     * the spinner.
     */
    fun resumeAnnouncementRequest() {
        mPauseAnnouncementRequest = false
        initData()
    }

    /**
     * The repository is released together with the view, which pairs with onViewCreated, where
     * loading starts.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mRepository.onDestroy()
    }
}
