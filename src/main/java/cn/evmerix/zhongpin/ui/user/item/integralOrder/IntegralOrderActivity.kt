/*
 * Shows the purchased-goods records screen as three tabs, each a BuyGoodsRecordFragment filtered
 * by one status constant. The static start methods open it only when LoginHelper reports a
 * logged-in user, and one of them passes the tab to select as the "position" extra. onCreate sets
 * the layout and then builds the toolbar and the pager. The pager's adapter takes its tab count
 * and titles from a string-array resource and links to the tab layout before the initial tab is
 * chosen.
 */
package cn.evmerix.zhongpin.ui.user.item.integralOrder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.getStringArray
import cn.evmerix.zhongpin.utils.LoginHelper
import kotlinx.android.synthetic.main.activity_integral_order.*

class IntegralOrderActivity : BaseHeadActivity() {

    companion object {
        fun start(context: Context) {
            if (LoginHelper.isLogin(context)) {
                context.startActivity(Intent(context, IntegralOrderActivity::class.java))
            }
        }

        /**
         * Same login gate as above, but stores the tab index under "position" so initViewPager can
         * open that tab.
         */
        fun start(context: Context, position: Int) {
            if (LoginHelper.isLogin(context)) {
                val intent = Intent(context, IntegralOrderActivity::class.java)
                intent.putExtra("position", position)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_order)
        initToolbar()
        initViewPager()
    }

    private fun initToolbar() {
        baseHeadView.showTitle("拼得商品")
        baseHeadView.showBackButton { finish() }
    }

    private fun initViewPager() {
        this.integralOrderViewPager.adapter = ViewPagerAdapter(supportFragmentManager, R.array.integral_order_tab_titles)
        this.integralOrderTabLayout.setupWithViewPager(this.integralOrderViewPager)
        // With no extra this falls back to 0, the first tab; it is set after the adapter is
        // attached so the index refers to existing pages.
        this.integralOrderViewPager.currentItem = intent.getIntExtra("position", 0)
    }

    private inner class ViewPagerAdapter(fm: FragmentManager, @ArrayRes arrayRes: Int) : FragmentStatePagerAdapter(fm) {

        /**
         * Titles are loaded once, when the adapter is built, and they decide both the tab labels
         * and the page count.
         */
        var stringTitle: Array<String> = this@IntegralOrderActivity.getStringArray(arrayRes)

        /**
         * Positions 0, 1 and 2 map to the three record statuses. Any higher position, which can
         * only occur if the title array has more than three entries, shows the same status as
         * position 0.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> BuyGoodsRecordFragment.newInstance(BuyGoodsRecordFragment.WAITED_GET)
                1 -> BuyGoodsRecordFragment.newInstance(BuyGoodsRecordFragment.WAITED_SEND)
                2 -> BuyGoodsRecordFragment.newInstance(BuyGoodsRecordFragment.SENDED)
                else -> BuyGoodsRecordFragment.newInstance(BuyGoodsRecordFragment.WAITED_GET)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return stringTitle[position]
        }

        override fun getCount(): Int {
            return stringTitle.size
        }
    }

}
