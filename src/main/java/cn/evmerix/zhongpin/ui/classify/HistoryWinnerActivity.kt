/*
 * Lists the past announced results for one item, whose id arrives in the intent. onCreate sets up
 * the toolbar and the list before it shows the loading view and calls goodList. goodList makes a
 * single request for page 1 with 100 entries. A successful non-empty result fills the adapter,
 * while an empty result or an error shows baseEmptyView, and onComplete hides the loading view in
 * either case.
 */
package cn.evmerix.zhongpin.ui.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.HistoryWinnerAdapter

import kotlinx.android.synthetic.main.activity_history_winner.*

class HistoryWinnerActivity : BaseHeadActivity() {

    lateinit var historyWinnerAdapter: HistoryWinnerAdapter

    // Holds -1 when the intent has no "id" extra, since getIntExtra returns that default; the
    // value is non-null after onCreate, which is what the !! in goodList relies on.
    var mItemId: Int? = null

    var mGoodsRepository: GoodsRepository = GoodsRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.evmerix.zhongpin.R.layout.activity_history_winner)
        mItemId = intent.getIntExtra("id", -1)
        initToolbar()
        // Creates historyWinnerAdapter, which initData and goodList then use, so it must run
        // before both.
        initRecyclerView()
        initData()

        baseLoadingView.showLoading()
        goodList()

    }

    private fun initToolbar() {
        baseHeadView.showTitle("往期揭晓")
        baseHeadView.showBackButton { finish() }
    }


    fun initRecyclerView() {
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The divider is a transparent 1-size line, so it shows as a gap between rows, not a
        // visible line.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(1)
                .build())

        historyWinnerAdapter = HistoryWinnerAdapter(this, recyclerView)
        recyclerView.adapter = historyWinnerAdapter

    }

    private fun initData() {
        // Runs before any entities are set, so the list starts empty.
        historyWinnerAdapter.notifyDataSetChanged()
    }

    private fun goodList() {
        // Entries past the first 100 are never requested, because this screen loads no further
        // pages.
        mGoodsRepository.getPublishHistory(1, 100, mItemId!!, object : DataListCallBack<AnnouncementGoodsBean>() {
            override fun onSuccess(data: List<AnnouncementGoodsBean>?, isHasNext: Boolean) {
                if (data != null && data.size == 0) {
                    baseEmptyView.setEmptyView(R.drawable.ic_default_order, "暂无数据~")
                    baseEmptyView.showEmptyView()
                } else {
                    historyWinnerAdapter.entities = data
                    historyWinnerAdapter.notifyDataChanged()
                }
            }

            override fun onError(response: ApiErrorBean?) {
                // The toast appears only when an error object is present, but the empty view below
                // is shown either way.
                response?.let {
                    ToastHelper.ShowToast(response.info, this@HistoryWinnerActivity)
                }
                baseEmptyView.setEmptyView(R.drawable.ic_default_order, "暂无数据~")
                baseEmptyView.showEmptyView()
            }

            override fun onComplete() {
                // Hides the loading view started in onCreate after success and after error.
                baseLoadingView.hideLoading()
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // The repository is released together with the screen.
        mGoodsRepository.onDestroy()
    }


    companion object {
        //id:itemId
        fun start(context: Context, itemId: Int) {
            // Opened with plain startActivity, so this screen sends no result back to the caller.
            val intent = Intent(context, HistoryWinnerActivity::class.java)
            intent.putExtra("id", itemId)
            context.startActivity(intent)
        }
    }

}
