/*
 * Shows a user's profile page: a header with avatar, nickname and membership label, above a tabbed
 * pager of WinnerBuyRecordFragment lists. onCreate sets the layout and title bar and links the
 * ViewPager to the TabLayout. It then asks OrderRepository for the header data, looking it up by
 * the "drawId" extra when that is set and by the "id" extra otherwise. Each pager page receives
 * its tab position and the "id" extra. The repository's onDestroy is called in the activity's
 * onDestroy.
 */
package cn.evmerix.zhongpin.ui.user.winner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.ArrayRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.order.WinnerSimpleBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.order.OrderRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.zhongpin.getStringArray
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.toast

import com.google.android.material.tabs.TabLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 项目:ZhongPin
 * 包名:cn.evmerix.zhongpin.ui.user.winner
 * 文件名:WinnerDetailActivity
 * 描述:中奖者详情
 */
class WinnerDetailActivity : BaseHeadActivity()
{
    /**
     * Used only for the header request; each tab fragment creates its own repository.
     */
    private val orderRepository = OrderRepository()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner_detail)
        getBaseHeadView().showTitle("TA的个人主页")
        getBaseHeadView().showBackButton { finish() }

        initViewPager()
        initData()
    }

    private fun initData()
    {
        val callBack = object : DataCallBack<WinnerSimpleBean>
        {
            override fun onSuccess(data: WinnerSimpleBean?)
            {
                // The placeholder drawable is passed for the avatar, and every field is read with
                // safe calls, so a null result still reaches the views.
                ImageLoaderHelper.loadAvatar(this@WinnerDetailActivity, data?.avatar?.url, findViewById<CircleImageView>(R.id.avatarView), R.drawable.ic_mine_head_portrait)
                findViewById<TextView>(R.id.nameView).text = data?.nickname
                // A null or empty membership name hides the label instead of showing blank text.
                if (data?.share_type_name.isNullOrEmpty())
                    findViewById<TextView>(R.id.memberView).visibility = View.GONE
                else
                    findViewById<TextView>(R.id.memberView).text = data?.share_type_name

            }

            override fun onError(response: ApiErrorBean?)
            {
                // Shows the server's info message as a toast; a null error shows nothing.
                response?.let { this@WinnerDetailActivity.toast(it.info) }
            }

            override fun onComplete()
            {

            }
        }

        // -1 means no draw id. start(context, userId) stores it explicitly, and a null drawId
        // passed to the other start leaves getIntExtra returning its -1 default, so both cases
        // fall through to the lookup by user id.
        if (intent.getIntExtra("drawId", -1) != -1)
        {
            orderRepository.getWinnerSimpleInfo(intent.getIntExtra("drawId", -1), callBack)
        } else
        {
            orderRepository.getWinnerSimpleInfoByUid(intent.getIntExtra("id", -1), callBack)
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        orderRepository.onDestroy()
    }

    private fun initViewPager()
    {
        // The tab count and titles both come from this string array, so the number of pages equals
        // the number of entries.
        findViewById<ViewPager>(R.id.winnerViewPager).adapter = ViewPagerAdapter(supportFragmentManager, R.array.winner_tab_titles)
        findViewById<TabLayout>(R.id.winnerTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.winnerViewPager))
    }

    private inner class ViewPagerAdapter(fm: FragmentManager, @ArrayRes arrayRes: Int) : FragmentStatePagerAdapter(fm)
    {
        var stringTitle = this@WinnerDetailActivity.getStringArray(arrayRes)

        override fun getItem(position: Int): Fragment
        {
            // Every page gets the "id" extra, even when the header was loaded by draw id; a
            // missing id arrives as -1.
            return WinnerBuyRecordFragment.newInstance(position, intent.getIntExtra("id", -1))
        }

        override fun getCount(): Int
        {
            return stringTitle.size
        }

        override fun getPageTitle(position: Int): CharSequence?
        {
            return stringTitle[position]
        }
    }

    companion object
    {
        /**
         *  drawId: 中奖记录中的 中奖 id
         * 无此参数的话，就传-1
         */
        fun start(context: Context, userId: Int?, drawId: Int?)
        {
            val starter = Intent(context, WinnerDetailActivity::class.java)
                    .putExtra("id", userId)
                    .putExtra("drawId", drawId)
            context.startActivity(starter)
        }

        fun start(context: Context, userId: Int?)
        {
            // Stores -1 for drawId so that initData takes the lookup by user id.
            val starter = Intent(context, WinnerDetailActivity::class.java)
                    .putExtra("id", userId)
                    .putExtra("drawId", -1)
            context.startActivity(starter)
        }
    }
}
