/*
 * Hosts the app's five main pages in a view pager whose page is chosen only through the bottom
 * radio group, either by the user or by a tab index from the launching intent or a JumpToTab
 * event. The lifecycle keeps an EventBus registration from onCreate to onDestroy, and the handlers
 * react to token loss, logout and cart changes by updating the cart tab badge. Third-party setup
 * (Umeng, JPush, runtime permissions), the user info service and the cart count load wait until
 * the agreement dialog is accepted, and refusing it closes the activity. Back must be pressed
 * twice within two seconds to leave.
 */
package cn.evmerix.zhongpin.ui

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.data.data.bean.shoppingCart.TotalNumberBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.event.InvalidTokenEvent
import cn.evmerix.libUmeng.libUmengInterface
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.dialog.DialogManager
import cn.evmerix.zhongpin.event.JumpToTab
import cn.evmerix.zhongpin.event.LogoutEvent
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven
import cn.evmerix.zhongpin.getStringArray
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.ui.classify.ClassifyFragment
import cn.evmerix.zhongpin.ui.index.CouponDialogActivity
import cn.evmerix.zhongpin.ui.index.IndexFragment
import cn.evmerix.zhongpin.ui.latest.LatestAnnouncementFragment
import cn.evmerix.zhongpin.ui.shoppingCart.fragment.ShoppingCartFragment
import cn.evmerix.zhongpin.ui.user.UserFragment
import cn.evmerix.zhongpin.utils.StatusBarUtil
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the next press
     * only warns.
     */
    private var oldTimeMillis: Long = 0

    // After a recreation the pager shows the pages the fragment manager restored, under the tags
    // FragmentPagerAdapter gave them, so each field is its restored page when there is one.
    val indexFragment by lazy { restored(0) as IndexFragment? ?: IndexFragment() }
    val classifyFragment by lazy { restored(1) as ClassifyFragment? ?: ClassifyFragment() }
    val latestAnnouncementFragment by lazy { restored(2) as LatestAnnouncementFragment? ?: LatestAnnouncementFragment() }
    val shoppingCartFragment by lazy { restored(3) as ShoppingCartFragment? ?: ShoppingCartFragment() }
    val userFragment by lazy { restored(4) as UserFragment? ?: UserFragment() }

    /**
     * Returns null when the fragment manager holds no page at that position, as on a fresh start,
     * so the lazy fields above create a new fragment.
     */
    private fun restored(position: Int) = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.mainViewPager}:$position")

    /**
     * Owned by this activity and released in onDestroy; it only loads the cart total for the tab 4
     * badge.
     */
    val mShoppingCartRepository = ShoppingCartRepository()

    /**
     * Indexed by pager position: entry n is the radio button for page n, so any position mapped
     * through this array must be 0 to 4.
     */
    val bottomTabId = arrayOf(
        R.id.mainTab1,
        R.id.mainTab2,
        R.id.mainTab3,
        R.id.mainTab4,
        R.id.mainTab5
    )

    /**
     * Both results are ignored; the app asks for the permissions but does not react to the user's
     * choice.
     */
    internal var listener: PermissionListener = object : PermissionListener {
        //授权
        override fun onPermissionGranted() {}

        //拒绝
        override fun onPermissionDenied(deniedPermissions: List<String>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any UI setup and unregistered in onDestroy, so the subscriber methods
        // below run only while the activity exists.
        EventBus.getDefault().register(this)
        StatusBarUtil.immersive(this)
        setContentView(R.layout.activity_main)
        initViewPager()

        initListener()
        // The layout checks tab 1 before the listener is set, so the hidden latest tab is paused here.
        latestAnnouncementFragment.pauseAnnouncementRequest()
        if (intent.hasExtra("position")) {
            // The "position" extra picks the starting tab; checking the button fires the listener
            // from initListener, which moves the pager and toggles the announcement requests.
            mainRadioGroup.check(bottomTabId[intent.getIntExtra("position", 0)])
        }

        DialogManager.showAgreementDialog(this, object : DialogManager.DialogCallback {
            override fun agreeCallback() {
                // Saves consent first, then asks for permissions and starts the SDKs; JPush is
                // initialised before its alias is set a few lines below.
                AccountRepository.saveAgreement(true)
                initPermissions()
                initUmeng()
                initJpush()
                if (AccountRepository.isLogin()) {
                    UserInfoLoadService.start(this@MainActivity)
                    loadShoppingCarNumber()
                    JPushInterface.setAlias(
                        this@MainActivity,
                        1,
                        AccountRepository.getUser()?.id.toString()
                    )
                } else {
                    // A guest user is sent to the coupon dialog instead of having user info and
                    // the cart count loaded.
                    CouponDialogActivity.start(this@MainActivity, CouponDialogActivity.GET_CODE)
                }
            }

            override fun refuseCallback() {
                // Refusing the agreement ends the activity, so nothing after consent is
                // initialised.
                finish()
            }
        })


    }

    private fun initUmeng() {
        libUmengInterface.init(this)
        libUmengInterface.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        libUmengInterface.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        libUmengInterface.setWeiBo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "")
    }

    private fun initJpush() {
        JCollectionAuth.setAuth(this, true)
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so logging in or out on another screen is reflected in the push
        // alias when the user comes back.
        if (AccountRepository.isLogin()) {
            JPushInterface.setAlias(
                this,
                1,
                AccountRepository.getUser()?.id.toString()
            )
        } else {
            JPushInterface.deleteAlias(this, 1)
        }

    }

    private fun initViewPager() {
        // The page count comes from the length of R.array.main_tab_titles, and the adapter returns
        // the activity's fragment fields.
        mainViewPager.adapter = MainViewPager(supportFragmentManager, R.array.main_tab_titles)
        mainViewPager.setPagingEnabled(false)
        // With five pages, a limit of 5 keeps every created page alive, so switching tabs does not
        // recreate fragments.
        mainViewPager.offscreenPageLimit = 5
    }

    private fun initListener() {

        // Each branch moves the pager without animation and sets both announcement requests, so at
        // most one of them runs: index on tab 1, latest on tab 3, neither on other tabs.
        mainRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mainTab1 -> {
                    mainViewPager.setCurrentItem(0, false)
                    indexFragment.resumeAnnouncementRequest()
                    latestAnnouncementFragment.pauseAnnouncementRequest()
                }
                R.id.mainTab2 -> {
                    mainViewPager.setCurrentItem(1, false)
                    indexFragment.pauseAnnouncementRequest()
                    latestAnnouncementFragment.pauseAnnouncementRequest()
                }
                R.id.mainTab3 -> {
                    mainViewPager.setCurrentItem(2, false)
                    indexFragment.pauseAnnouncementRequest()
                    latestAnnouncementFragment.resumeAnnouncementRequest()
                }
                R.id.mainTab4 -> {
                    mainViewPager.setCurrentItem(3, false)
                    indexFragment.pauseAnnouncementRequest()
                    latestAnnouncementFragment.pauseAnnouncementRequest()
                }
                R.id.mainTab5 -> {
                    mainViewPager.setCurrentItem(4, false)
                    indexFragment.pauseAnnouncementRequest()
                    latestAnnouncementFragment.pauseAnnouncementRequest()
                }
            }
        }
    }

    private fun initPermissions() {
        DialogManager.showPermissionDialog(this, object : DialogManager.DialogCallback {
            override fun agreeCallback() {
                // Requests storage and camera access; on denial the library shows the message with
                // a button that opens the system settings.
                TedPermission.with(this@MainActivity)
                    .setPermissionListener(listener)
                    .setGotoSettingButton(true)
                    .setGotoSettingButtonText("去设置")
                    .setDeniedCloseButtonText("取消")
                    .setDeniedMessage("使用应用需要授权以下权限")
                    .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    .check()
            }

            // Declining this dialog does nothing here; no permission request is made.
            override fun refuseCallback() {
            }
        })


    }


    /**
     * Pages are the activity's own fragment fields. The title array length sets
     * the page count, and positions past 4 fall back to the index page.
     */
    private inner class MainViewPager constructor(fm: FragmentManager, arrayRes: Int) :
        FragmentPagerAdapter(fm) {
        /**
         * Read once when the adapter is built; its size is the page count and its entries are the
         * page titles.
         */
        var stringTitle = this@MainActivity.getStringArray(arrayRes)
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> indexFragment
                1 -> classifyFragment
                2 -> latestAnnouncementFragment
                3 -> shoppingCartFragment
                4 -> userFragment
                else -> indexFragment
            }
        }

        override fun getCount(): Int {
            return stringTitle.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Positions come from the pager and stay below getCount, so they stay inside the title
            // array.
            return stringTitle[position]
        }
    }

    private fun setShoppingCarNumber(number: Int) {
        mainTab4.setUnReadCount(number)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JumpToTab) {
        // Checking the radio button goes through the same listener as a tap, so the page and
        // announcement requests follow, e.g. position 3 shows the cart page.
        mainRadioGroup.check(bottomTabId[event.position])
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InvalidTokenEvent) {
        // Clears the stored user, removes the push alias and posts LogoutEvent, which this
        // activity also receives in onEven(LogoutEvent) to clear the badge.
        AccountRepository.clearUseData()
        JPushInterface.deleteAlias(this, 1)
        EventBus.getDefault().post(LogoutEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEven(event: LogoutEvent) {
        // A logged-out user has no cart, so the tab 4 badge is reset to 0.
        mainTab4.setUnReadCount(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEven(event: UpDateShoppingCarNumberEven) {
        // Guests have no cart count to load, so the event is ignored unless someone is logged in.
        if (AccountRepository.isLogin()) {
            loadShoppingCarNumber()
        }
    }

    private fun loadShoppingCarNumber() {
        mShoppingCartRepository.shoppingCarTotalNumber(object:DataCallBack<TotalNumberBean>{
            override fun onSuccess(data: TotalNumberBean?) {
                // The badge shows buy_num from the returned total; errors and completion are
                // ignored, leaving the old badge.
                mainTab4.setUnReadCount(data?.total!!.buy_num)
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository's requests before unregistering from EventBus.
        mShoppingCartRepository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // First press, or a press more than 2000 ms after the last warning, shows the toast and
        // restarts the window: a press at 10000 warns, a press at 11500 (1500 ms later) exits,
        // while a press at 12500 (2500 ms later) would warn again.
        if (oldTimeMillis == 0L || currentTimeMillis - oldTimeMillis > 2000) {
            this.toast("再按一次返回键退出众拼商城")
            oldTimeMillis = currentTimeMillis
        } else {
            super.onBackPressed()
        }
    }

}
