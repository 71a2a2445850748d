/*
 * Shows the user's coupons in two stacked lists, one filled by getCouponList(true) and the other
 * by getCouponList(false), each with its own adapter and title row. Both requests start together,
 * and each one's onComplete counts down a shared CountDownLatch of 2. A background thread waits on
 * the latch, then on the UI thread hides the loading view and shows an empty view when both
 * adapters hold no items. Tapping the button in the first list posts JumpToTab(1) on EventBus and
 * closes the screen.
 */
package cn.evmerix.zhongpin.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.user.CouponBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.utilslibrary.dialog.utils.CommonUtil
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.user.MyCouponAdapter
import cn.evmerix.zhongpin.event.JumpToTab
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.utils.LoginHelper
import java.util.concurrent.CountDownLatch
import kotlinx.android.synthetic.main.activity_my_coupon.*
import org.greenrobot.eventbus.EventBus

class MyCouponActivity : BaseHeadActivity() {
    private val userRepository = UserRepository()
    private lateinit var validAdapter: MyCouponAdapter
    private lateinit var invalidAdapter: MyCouponAdapter

    companion object {
        fun start(context: Context) {
            // When LoginHelper.isLogin returns false, nothing is started.
            if (LoginHelper.isLogin(context)) {
                val intent = Intent(context, MyCouponActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)
        initView()
        // Both adapters must be created before initData, because its callbacks and the latch
        // thread read them.
        initValidRec()
        initInvalidRec()
        initData()
    }

    private fun initView() {
        baseHeadView.showBackButton {
            finish()
        }
        baseHeadView.showTitle("我的优惠券")
    }


    private fun initValidRec() {
        validRecyclerView.itemAnimator = DefaultItemAnimator()
        validRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A transparent divider 12dp high, converted to pixels, spaces the items apart.
        validRecyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .size(CommonUtil.convertDpToPixel(12f, this).toInt())
                .color(ContextCompat.getColor(this, R.color.transparent))
                .build()
        )
        validAdapter = MyCouponAdapter(this)
        validRecyclerView.adapter = validAdapter
        validRecyclerView.isNestedScrollingEnabled = false
        validAdapter.setOnUserButtonClickListener {
            // The event is posted before finish, so subscribers receive it while this screen
            // closes.
            EventBus.getDefault().post(JumpToTab(1))
            finish()
        }
    }

    private fun initInvalidRec() {
        invalidRecyclerView.itemAnimator = DefaultItemAnimator()
        invalidRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        invalidRecyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .size(CommonUtil.convertDpToPixel(12f, this).toInt())
                .color(ContextCompat.getColor(this, R.color.transparent))
                .build()
        )
        invalidAdapter = MyCouponAdapter(this)
        invalidRecyclerView.adapter = invalidAdapter
        invalidRecyclerView.isNestedScrollingEnabled = false
    }

    private fun initData() {
        // The count of 2 matches the two getCouponList calls below; each onComplete lowers it
        // once, and the waiting thread proceeds when it reaches 0.
        val latch = CountDownLatch(2)

        baseLoadingView.showLoading()
        userRepository.getCouponList(
            true,
            object : DataListCallBack<CouponBean>() {
                override fun onSuccess(data: MutableList<CouponBean>?, isHasNext: Boolean) {
                    validAdapter.setData(data)
                    // The title row shows only when the list has at least one coupon; a null or
                    // empty list hides it.
                    if (data != null && data.size > 0) {
                        layout_title_1.visibility = View.VISIBLE
                    } else {
                        layout_title_1.visibility = View.GONE
                    }
                }

                override fun onComplete() {
                    latch.countDown()
                    // Logs the remaining count: 1 after the first request completes, 0 after the
                    // second.
                    Log.i("num", latch.count.toString())
                }

                // An error is shown and leaves this list's adapter and title as they were; only
                // onComplete moves the latch.
                override fun onError(response: ApiErrorBean?) {
                    response?.let { toast(it.info) }
                }
            })

        // false requests the second list, which feeds invalidAdapter and layout_title_2.
        userRepository.getCouponList(false,
            object : DataListCallBack<CouponBean>() {
                override fun onSuccess(data: MutableList<CouponBean>?, isHasNext: Boolean) {
                    invalidAdapter.setData(data)
                    if (data != null && data.size > 0) {
                        layout_title_2.visibility = View.VISIBLE
                    } else {
                        layout_title_2.visibility = View.GONE
                    }
                }

                override fun onComplete() {
                    latch.countDown()
                    Log.i("num", latch.count.toString())
                }

                override fun onError(response: ApiErrorBean?) {
                    response?.let { toast(it.info) }
                }
            })
        // latch.await blocks, so it runs on a separate thread instead of the UI thread, and the
        // view work goes back through runOnUiThread because views may only be touched on the main
        // thread.
        Thread(Runnable {
            try {
                latch.await()
                runOnUiThread {
                    baseLoadingView.hideLoading()
                    // The empty view appears only when both adapters are empty; a single non-empty
                    // list is enough to skip it.
                    if (validAdapter.data.size == 0) {
                        if (invalidAdapter.data.size == 0) {
                            baseEmptyView.setEmptyView(R.drawable.ic_default_news, "空空如也~")
                            baseEmptyView.showEmptyView()
                        }
                    }
                }
            } catch (e: InterruptedException) {
                // On interruption the stack trace is printed and the loading view is not hidden.
                e.printStackTrace()
            }
        }).start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository after the activity's own teardown.
        userRepository.onDestroy()
    }
}
