/*
 * Shows a paged list of goods fetched by GoodsRepository.getLimitGoodsList, with paging and
 * refresh delegated to BaseListLoadMoreActivity. initRecyclerView registers the adapter and swipe
 * layout with the base class. The firstLoad and loadMore overrides call the base version first,
 * then request page pageNumber of size pageLength, passing the base class's shared callbacks. Each
 * row's add-to-cart click goes through addShoppingCar, which requires login and enough points
 * before adding one unit through ShoppingCartRepository. On success it posts
 * UpDateShoppingCarNumberEven on the default EventBus.
 */
package cn.evmerix.zhongpin.ui.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import cn.evmerix.zhongpin.adapter.index.LimitGoodsListAdapter
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven
import cn.evmerix.zhongpin.helper.CommonHelper
import cn.evmerix.zhongpin.toast
import org.greenrobot.eventbus.EventBus

class LimitGoodsListActivity : BaseListLoadMoreActivity<GoodsBean>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LimitGoodsListActivity::class.java))
        }
    }

    val mShoppingCartRepository = ShoppingCartRepository()
    private val goodsRepository = GoodsRepository()
    lateinit var mAdapter: LimitGoodsListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_goods_list)
        initHead()
        initRecyclerView()
        firstLoad()
    }

    private fun initHead() {
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle("限购商品")
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.divide_line))
                .size(1)
                .build())
        // The adapter receives the RecyclerView as well as the context, unlike a plain adapter.
        mAdapter = LimitGoodsListAdapter(this, findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The listener hands over the clicked row's GoodsBean, which may be null by type.
        mAdapter.setOnAddShoppingCarClickListener { addShoppingCar(it) }
        // The adapter must already exist when it is registered, so the base class pages into the
        // same instance the RecyclerView shows.
        setLoadMoreAdapter(mAdapter)
        setRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
    }

    /**
     * Adds one unit of a goods item to the cart once the user is logged in and holds at least its
     * point cost. For example, goods costing 500 points against a user with 300 gives 500 > 300,
     * so the shortage toast shows and no request is sent. At 300 against 300 the comparison is
     * false, so the item is added.
     */
    private fun addShoppingCar(goodsListBean: GoodsBean?) {
        // 登陆验证
        if (CommonHelper.isLogin(this)) {
            // The points check runs only for a logged-in user; otherwise the gate opens the login
            // screen and nothing is sent.
            val user = AccountRepository.getUser()

            if (goodsListBean?.point!! >user?.point!!) {
                ToastHelper.ShowToast("您的积分不足", this)
                return
            }
        } else {
            return
        }
        // The progress dialog opens only after both checks pass, and onComplete closes it on
        // success or error.
        showProgressDialog()
        // The quantity is fixed at 1 for each click.
        mShoppingCartRepository.addShoppingCartScore(goodsListBean?.id!!, 1, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(commonSuccessBean: CommonSuccessBean?) {
                ToastHelper.ShowToast("已加入购物车", this@LimitGoodsListActivity)
                // Other parts of the app can refresh the cart count by subscribing to this event.
                EventBus.getDefault().post(UpDateShoppingCarNumberEven())
            }

            override fun onError(apiErrorBean: ApiErrorBean?) {
                // Failures display the error bean's detail field.
                this@LimitGoodsListActivity.toast(apiErrorBean?.detail!!)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }

        })
    }

    override fun firstLoad() {
        super.firstLoad()
        // The base class's callback is cast to the goods list type the repository expects;
        // loadMore does the same with its own callback.
        goodsRepository.getLimitGoodsList(pageNumber, pageLength, firstLoadCallback as DataListCallBack<GoodsBean>)
    }

    override fun loadMore() {
        super.loadMore()
        goodsRepository.getLimitGoodsList(pageNumber, pageLength, loadMoreCallback as DataListCallBack<GoodsBean>)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the goods repository is released here.
        goodsRepository.onDestroy()
    }
}
