/*
 * Shows the user's group-buy records as swipeable tabs, one list page for each title in the
 * buy_tab_titles array. onCreate sets the layout and creates an order repository, then builds the
 * header and the pager. The pager adapter creates a list fragment for each page and tags it with a
 * record type, and the tab strip takes its labels from the same adapter. The repository is
 * released in onDestroy.
 */
package cn.evmerix.zhongpin.ui.user.item

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.zhongpin.getStringArray
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.utils.LoginHelper

import com.google.android.material.tabs.TabLayout

class BuyRecordActivity : BaseHeadActivity() {
    /**
     * Created in onCreate and released in onDestroy; it is null before onCreate, which the null
     * check in onDestroy allows for.
     */
    var mOrderRepository: OrderRepository? = null

    companion object {

        /**
         * Opens the screen only for a logged-in user; otherwise the call does nothing.
         */
        fun start(context: Context) {
            if (LoginHelper.isLogin(context)) {
                context.startActivity(Intent(context, BuyRecordActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_record)
        mOrderRepository = OrderRepository()
        initToolbar()
        initViewPager()
    }

    private fun initToolbar() {
        baseHeadView.showTitle("拼购记录")
        baseHeadView.showBackButton { finish() }
    }

    private fun initViewPager() {
        val viewPager = findViewById<ViewPager>(R.id.buyRecordViewPager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager,R.array.buy_tab_titles)
        // Runs after the adapter is set, so the tabs are built from its page count and titles.
        findViewById<TabLayout>(R.id.buyRecordTabLayout).setupWithViewPager(findViewById(R.id.buyRecordViewPager))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mOrderRepository != null) {
            mOrderRepository!!.onDestroy()
        }
    }

    /**
     * Pages are created on demand: page 0 lists BEGINNING records and page 1 WAITING records. Any
     * further page gets a fragment with no type argument, and that fragment sends no request.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager,arrayRes:Int) : FragmentStatePagerAdapter(fm) {
        var stringTitle = this@BuyRecordActivity.getStringArray(arrayRes)

        override fun getItem(position: Int): Fragment {
            val fragment = BuyRecordFragment()
            val bundle: Bundle
            when (position) {
                0 -> {
                    bundle = Bundle()
                    bundle.putString(BuyRecordFragment.TYPE, BuyRecordFragment.BEGINNING)
                    fragment.arguments = bundle
                    return fragment
                }
                1 -> {
                    bundle = Bundle()
                    bundle.putString(BuyRecordFragment.TYPE, BuyRecordFragment.WAITING)
                    fragment.arguments = bundle
                    return fragment
                }
                else -> return BuyRecordFragment()
            }
        }

        /**
         * The page count follows the title array length, so a two-entry array yields exactly the
         * two typed pages.
         */
        override fun getCount(): Int {
            return stringTitle.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return stringTitle[position]
        }
    }

}
