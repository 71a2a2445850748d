/*
 * Shows the user's orders as tabs, one OrderFragment per title in a string-array resource, and
 * opens only for a logged-in user. onCreate sets the layout, fills the header bar, then attaches
 * the pager adapter and tab layout. The tab index itself serves as each fragment's order filter.
 */
package cn.evmerix.zhongpin.ui.user.item.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.getStringArray
import cn.evmerix.zhongpin.utils.LoginHelper
import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : BaseHeadActivity() {

    companion object {
        fun start(context: Context) {
            if (LoginHelper.isLogin(context)) {
                context.startActivity(Intent(context, MyOrderActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        initToolbar()
        initViewPager()
    }

    private fun initToolbar() {
        baseHeadView.showTitle("我的订单")
        baseHeadView.showBackButton { finish() }
    }

    private fun initViewPager() {
        this.orderViewPager.adapter = ViewPagerAdapter(supportFragmentManager, R.array.order_tab_titles)
        this.orderTabLayout.setupWithViewPager(this.orderViewPager)
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // tear down each tab's list and force a fresh request.
        this.orderViewPager.offscreenPageLimit = 5
    }

    // FragmentPagerAdapter keeps every created fragment in the manager, so each tab's fragment and
    // its loaded orders persist while the activity lives.
    private inner class ViewPagerAdapter(fm: FragmentManager, @ArrayRes arrayRes: Int) : FragmentPagerAdapter(fm) {

        var stringTitle: Array<String> = this@MyOrderActivity.getStringArray(arrayRes)

        override fun getItem(position: Int): Fragment {
            // The raw tab index goes to OrderFragment, which passes it to
            // OrderRepository.getOrderList, so the title array's order has to match the
            // repository's status numbering.
            return OrderFragment.newInstance(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return stringTitle[position]
        }

        override fun getCount(): Int {
            return stringTitle.size
        }
    }

}
