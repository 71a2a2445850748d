/*
 * Shows the settings screen: clear the image cache, open the about page, log out and open the
 * download page. onCreate sets up the header and click handlers and shows the logout row only when
 * an account is logged in. It also fills the cache row with the current cache size. All taps go
 * through one onClick that branches on the view id. Logging out clears the account data through
 * AccountRepository, posts a LogoutEvent on the default EventBus, then closes the screen.
 */
package cn.evmerix.zhongpin.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.event.LogoutEvent
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.utils.CacheUtil
import kotlinx.android.synthetic.main.activity_user_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseHeadActivity(), View.OnClickListener {

    /**
     * Used only to be released in onDestroy.
     */
    private val userRepository = UserRepository()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        initToolbar()
        initListener()
        initView()
        // The size is read once here and read again only after a clear finishes.
        val cacheSize = CacheUtil.getInstance().getCacheSize(this)
        clearCache.setRightText(cacheSize)
    }

    private fun initView() {
        // The row is hidden when no one is logged in, so logout can only be started by a logged-in
        // user.
        quick_login.visibility = if (AccountRepository.isLogin()) View.VISIBLE else View.GONE
    }

    private fun initToolbar() {
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle("设置")
    }


    private fun initListener() {
        aboutUs.setOnClickListener(this)
        clearCache.setOnClickListener(this)
        quick_login.setOnClickListener(this)
        version.setOnClickListener (this)
    }


    override fun onClick(v: View?) {
        // Only the four views registered in initListener send clicks here, so v is not null and
        // one of the branches below matches.
        when (v!!.id) {
            R.id.clearCache -> {
                //清除图片缓存
                CacheUtil.getInstance().clearImageAllCache(this) {
                    // The completion callback is wrapped in runOnUiThread, so the toast and the
                    // size update run on the main thread whichever thread calls back.
                    runOnUiThread {
                        toast("清除缓存成功")
                        // The size is read again after the clear, so the row shows what is left.
                        clearCache.setRightText(CacheUtil.getInstance().getCacheSize(this))
                    }
                }
            }

            R.id.aboutUs -> //查看关于我们
                openWeb()
            R.id.quick_login -> //退出登录
                NiceAlertDialog()
                        .setTitle("提示")
                        .setContent("确定退出登录么?")
                        .setLeftButton("取消", { it.dismiss() })
                        .setRightButton("退出", {

                            //清除数据
                            AccountRepository.clearUseData()

                            //发送退出登录事件
                            EventBus.getDefault().post(LogoutEvent())

                            // Account data is cleared and the event is posted before the screen
                            // closes. Subscribers handle the logout, and this screen leaves the
                            // stack.
                            finish()
                            it.dismiss()
                        })
                        .show(this)
            R.id.version -> {// 当前版本状态查询
                val intent = Intent(Intent.ACTION_VIEW)
                // ACTION_VIEW hands the link to whichever installed app handles it, not to an
                // in-app web view.
                intent.data = Uri.parse("https://apps.example/download")
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    private fun openWeb() {
        // The about-us address comes from ProtocolUrl, and the first two arguments are passed as
        // empty strings.
        WebViewActivity.start(this, "", "", ProtocolUrl.aboutUs())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the repository is released while the activity is being
        // torn down.
        userRepository.onDestroy()
    }

}
