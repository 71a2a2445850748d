/*
 * Shows the user's account records as a list with pull-to-refresh and load-more. Paging state and
 * the first-load and load-more callbacks come from BaseListLoadMoreActivity. Each override here
 * calls super first, then asks the repository for records using pageNumber and pageLength.
 * onCreate builds the repository and the list before firstLoad, and onDestroy releases the
 * repository.
 */
package cn.evmerix.zhongpin.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.data.bean.user.AccountRecordBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.AccountDetailListAdapter
import cn.evmerix.zhongpin.utils.LoginHelper

import kotlinx.android.synthetic.main.activity_account_detail.*

class AccountDetailActivity : BaseListLoadMoreActivity<Any>() {
    private lateinit var mListAdapter: AccountDetailListAdapter
    // Created in onCreate; requests use ?., so they do nothing while it is null.
    var mUserRepository: UserRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        mUserRepository = UserRepository()
        initHead()
        initRecyclerView()
        firstLoad()
    }


    private fun initHead() {
        baseHeadView.showTitle("账户明细")
        baseHeadView.showBackButton {
            finish()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        mListAdapter = AccountDetailListAdapter(this, recyclerView)
        recyclerView.adapter = mListAdapter
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(1).color(ContextCompat.getColor(this, R.color.divide_line)).build())

        // Hands the refresh layout and the adapter to the base class, which drives the refresh and
        // load-more states through them.
        setRefreshLayout(swipeRefreshLayout)
        setLoadMoreAdapter(mListAdapter)
        // Reaching the end of the list triggers loadMore, which asks for the next page.
        mListAdapter.setOnLoadMoreListener {
            loadMore()
        }
    }

    // super.firstLoad runs before the request, so whatever it sets for pageNumber and pageLength
    // applies to this first request.
    override fun firstLoad() {
        super.firstLoad()
        // The base class gives an untyped callback, which is cast to the record callback type that
        // the repository call expects.
        mUserRepository?.accountRecordList(pageNumber, pageLength, getFirstLoadCallback() as DataListCallBack<AccountRecordBean>)
    }

    override fun loadMore() {
        super.loadMore()
        // Uses the same paging values as firstLoad, with the callback that appends results instead
        // of replacing them.
        mUserRepository?.accountRecordList(pageNumber, pageLength, getLoadMoreCallback() as DataListCallBack<AccountRecordBean>)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository is released after the base class's own teardown.
        mUserRepository?.onDestroy()
    }

    companion object {
        /**
         * The screen opens only for a logged-in user.
         */
        open fun start(context: Context) {
            if (LoginHelper.isLogin(context))
                context.startActivity(Intent(context, AccountDetailActivity::class.java))
        }
    }
}
