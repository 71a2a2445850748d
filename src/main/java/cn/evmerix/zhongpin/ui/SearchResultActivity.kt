/*
 * Shows the goods found for a search keyword and lets a logged-in user add one to the points cart.
 * The keyword comes from the launching intent, and BaseListLoadMoreActivity drives the paging:
 * firstLoad asks GoodsRepository for the first page through the base class's firstLoadCallback,
 * and loadMore asks for later pages through loadMoreCallback. A load callback set after the first
 * request swaps the list for emptyView when results are empty or fail. The order in onCreate
 * matters, because initListener and firstLoad read the adapter and keyWord that the earlier steps
 * set.
 */
package cn.evmerix.zhongpin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.goods.GoodsBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.classify.GoodsListAdapter
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven
import cn.evmerix.zhongpin.helper.CommonHelper

import kotlinx.android.synthetic.main.activity_search_result.*

import org.greenrobot.eventbus.EventBus

class SearchResultActivity : BaseListLoadMoreActivity<GoodsBean>() {

    /**
     * Assigned only in initHotRecyclerView, so any code that reads it must run after that method.
     */
    private lateinit var adapter: GoodsListAdapter

    private val goodsRepository = GoodsRepository()
    private val shoppingCartRepository = ShoppingCartRepository()
    /**
     * Stays empty until onCreate reads the intent extra, and every page request sends its current
     * value.
     */
    private var keyWord = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_result)
        // Must run before initListener, which registers the cart listener on the lateinit adapter.
        initHotRecyclerView()
        initListener()
        // Must come before firstLoad, because the first page request reads keyWord.
        keyWord = intent.getStringExtra("keyword")
        firstLoad()
        editSearch.text = keyWord
        setAutoEmptyView(false)
    }

    private fun initListener() {
        backButton.setOnClickListener {
            finish()
        }
        cancel.setOnClickListener {
            finish()
        }
        clearView.setOnClickListener {
            // Reports result code 0, the value of Activity.RESULT_CANCELED, to the screen that
            // opened this one through start with requsetCode.
            setResult(0)
            finish()
        }

        adapter.setAddShoppingCarListener(object : GoodsListAdapter.AddShoppingCarListener {
            override fun addCar(goodsListBean: GoodsBean) {
                // Taps from users who are not logged in are dropped here, so postAddCar never runs
                // for them.
                if (CommonHelper.isLogin(this@SearchResultActivity)) {
                    postAddCar(goodsListBean)
                }
            }
        })
    }

    private fun postAddCar(goodsListBean: GoodsBean) {
        if (CommonHelper.isLogin(this)) {
            val user = AccountRepository.getUser()
            // The goods' point cost is compared with the user's balance; for example, a cost of
            // 500 against a balance of 300 shows the toast and sends no request.
            if (goodsListBean.point > user.point) {
                ToastHelper.ShowToast("您的积分不足", this)
                return
            }
        }
        // The dialog shown here is closed in onComplete, which runs after either success or error.
        showProgressDialog()
        shoppingCartRepository.addShoppingCartScore(goodsListBean.id, 1, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean) {
                // Two events go out, one for the added points goods and one for the cart count, so
                // screens subscribed on EventBus can refresh.
                EventBus.getDefault().post(AddScoreGoodsCarEven())
                EventBus.getDefault().post(UpDateShoppingCarNumberEven())
                ToastHelper.ShowToast(R.string.add_car_hide, this@SearchResultActivity)
            }

            override fun onError(response: ApiErrorBean) {
                ToastHelper.ShowToast(response.info, this@SearchResultActivity)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }


    private fun initHotRecyclerView() {

        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = GoodsListAdapter(this, recyclerView)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .color(ContextCompat.getColor(this, R.color.divide_line))
                .build())
        // Hands the adapter to the base class, which uses it for paging.
        setLoadMoreAdapter(adapter)
    }

    override fun firstLoad() {
        super.firstLoad()
        // Uses the base class's pageNumber, pageLength and firstLoadCallback, with the keyword as
        // the search term.
        goodsRepository.getGoodsList(pageNumber, pageLength, keyWord, firstLoadCallback as DataListCallBack<GoodsBean>)

        setLoadCallback(object : DataListCallBack<GoodsBean>() {
            override fun onSuccess(data: List<GoodsBean>?, isHasNext: Boolean) {
                // Only a non-null list of size zero switches to emptyView; null data leaves both
                // views as they were.
                if (data != null && data.size == 0) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            }

            override fun onError(response: ApiErrorBean?) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }

            override fun onComplete() {
            }

        })
    }

    override fun loadMore() {
        super.loadMore()
        // Sends the same keyword query for the base class's current pageNumber and passes the
        // result to its loadMoreCallback.
        goodsRepository.getGoodsList(pageNumber, pageLength, keyWord, loadMoreCallback as DataListCallBack<GoodsBean>)
    }


    override fun onDestroy() {
        super.onDestroy()

        // Each repository is released when the screen is destroyed.
        goodsRepository.onDestroy()
        shoppingCartRepository.onDestroy()
    }


    companion object {
        /**
         * Request code the caller gets back in onActivityResult for results set by this screen.
         */
        const val requsetCode: Int = 110
        /**
         * The context must be an Activity, because it is cast to Activity to start this screen for
         * a result; any other context throws ClassCastException.
         */
        fun start(context: Context, keyWord: String) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra("keyword", keyWord)
            (context as Activity).startActivityForResult(intent, requsetCode)
        }
    }
}
