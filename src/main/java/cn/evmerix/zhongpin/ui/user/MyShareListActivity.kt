/*
 * Shows the signed-in user's own share posts as a paged list with pull-to-refresh and load-more.
 * onCreate builds the repository, then the list, then asks for the first page. The base load-more
 * class owns the refresh layout, the adapter hookup, the page counters and both result callbacks.
 * This class only passes them to UserRepository.myShareList, once for the first page and once for
 * each further page.
 */
package cn.evmerix.zhongpin.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.data.bean.index.ShareGoodsBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.index.SharePrizeListAdapter
import kotlinx.android.synthetic.main.activity_my_share.*

/**
 * 我的晒单
 */
class MyShareListActivity : BaseListLoadMoreActivity<Any>() {
    // Created in onCreate before firstLoad; while it is still null, the safe calls below send no
    // request.
    var mUserRepository: UserRepository? = null
    var mSharePrizeListAdapter: SharePrizeListAdapter? = null

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, MyShareListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_share)
        mUserRepository = UserRepository()
        initHead()
        initRecyclerView()
        firstLoad()
    }

    private fun initHead() {
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle("我的晒单")
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        mSharePrizeListAdapter = SharePrizeListAdapter(this, recyclerView)
        recyclerView.adapter = mSharePrizeListAdapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(1).color(ContextCompat.getColor(this, R.color.divide_line)).build())
        // Both the refresh layout and the adapter are handed to the base class, which then drives
        // refresh and load-more through them.
        setRefreshLayout(swipeRefreshLayout)
        setLoadMoreAdapter(mSharePrizeListAdapter)
        // Scrolling to the end of the adapter calls loadMore, which asks for the next page with
        // the same pageLength.
        mSharePrizeListAdapter?.setOnLoadMoreListener { loadMore() }
    }

    override fun firstLoad() {
        super.firstLoad()
        // super.firstLoad() runs before pageNumber is read, so the request uses the page values as
        // left by the base class. The base callback is cast to the share-item type so the
        // repository can deliver ShareGoodsBean lists into it.
        mUserRepository?.myShareList(pageNumber, pageLength, firstLoadCallback as DataListCallBack<ShareGoodsBean>)
    }

    override fun loadMore() {
        super.loadMore()
        // Uses the separate load-more callback, so results of a later page go through a different
        // path than the first-page result.
        mUserRepository?.myShareList(pageNumber, pageLength, loadMoreCallback as DataListCallBack<ShareGoodsBean>)
    }

}
