/*
 * Shows a single, unpaged list of point-goods entries in a divided vertical RecyclerView beneath a
 * header with a back button and title. onCreate builds the header and list, shows the loading view
 * and then fetches through GoodsRepository.getIntegralGoodsList; pull-to-refresh runs the same
 * fetch again. Each successful result replaces the adapter's whole list, and the isHasMore flag is
 * ignored. Errors become a toast, and completion clears both the refresh spinner and the loading
 * view. The repository is released in onDestroy.
 */
package cn.evmerix.zhongpin.ui.classify.integral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.goods.IntegralGoodsBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.classify.GetIntegralAdapter
import cn.evmerix.zhongpin.toast

class GetIntegralActivity : BaseHeadActivity() {

    companion object {
        /**
         * Starts the screen with no extras, because it reads no arguments.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GetIntegralActivity::class.java))
        }
    }

    private val goodsRepository = GoodsRepository()
    /**
     * Assigned in initRecyclerView, which must run before firstLoad, since every fetch callback
     * writes to it.
     */
    lateinit var mAdapter: GetIntegralAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_integarl)
        initToolbar()
        initRecyclerView()
        // The loading view appears only for the first fetch and is hidden in onComplete; refreshes
        // rely on the swipe spinner instead.
        baseLoadingView.showLoading()
        firstLoad()
    }

    private fun initToolbar() {
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle("积分获得")
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .color(ContextCompat.getColor(this, R.color.divide_line))
                .build())
        mAdapter = GetIntegralAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // A refresh reloads the full list rather than appending to it.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { firstLoad() }
    }

    private fun firstLoad() {
        goodsRepository.getIntegralGoodsList(object : DataListCallBack<IntegralGoodsBean>() {
            override fun onSuccess(entityList: MutableList<IntegralGoodsBean>?, isHasMore: Boolean) {
                // The assignment replaces the list wholesale and passes a null entityList through
                // unchanged.
                mAdapter.entities = entityList
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(apiErrorBean: ApiErrorBean?) {
                // If the error bean is null, the user sees no message, though onComplete still
                // clears the spinners.
                apiErrorBean?.let { this@GetIntegralActivity.toast(it.info) }
            }

            override fun onComplete() {
                // Clearing the spinner here runs after both success and error, so neither the
                // first load nor a refresh leaves a spinner showing.
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                baseLoadingView.hideLoading()
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        goodsRepository.onDestroy()
    }
}
