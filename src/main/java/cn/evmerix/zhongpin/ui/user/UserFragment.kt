/*
 * The user tab. onCreateView registers the fragment with EventBus. onViewCreated wires all entry
 * clicks and calls showUser, which reads AccountRepository's login state and saved user into the
 * views. A UserInfoLoadSuccessfulEvent or a LogoutEvent redraws it through showUser. A
 * PaySuccessEvent starts UserInfoLoadService to load the profile again. onDestroyView unregisters,
 * so events reach it only while a view exists.
 */
package cn.evmerix.zhongpin.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.libOss.glide.ImageLoaderHelper
import cn.evmerix.libpay.event.PaySuccessEvent
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.event.LogoutEvent
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.ui.user.item.BuyRecordActivity
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity
import cn.evmerix.zhongpin.ui.user.item.order.MyOrderActivity
import cn.evmerix.zhongpin.ui.user.login.LoginActivity
import cn.evmerix.zhongpin.ui.user.message.MessageCenterActivity
import cn.evmerix.zhongpin.utils.LoginHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的: the saved user's name, avatar, points, coupons and waiting draws, and the entries to the
 * user's own screens. Logged out, it shows a login button instead of the user.
 */
class UserFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The request code used to start the address manager screen.
         */
        const val REQUEST_ADDRESS = 120
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_user, container, false)
        // Registered with the view and unregistered in onDestroyView, so it registers once per view.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every listed id must exist in fragment_user, because the findViewById result is used
        // without a null check. Several ids lead to the same target in onClick.
        arrayOf(
            R.id.userHeadLayout, R.id.userLoginBtn, R.id.userSettingBtn, R.id.userMessageBtn,
            R.id.userPointLayout, R.id.userCouponLayout, R.id.userDrawLayout,
            R.id.userOrderItem, R.id.userIntegralOrderItem, R.id.userBuyRecordItem,
            R.id.userCouponItem, R.id.userAccountItem, R.id.userAccountDetailItem,
            R.id.userShareItem, R.id.userMessageItem, R.id.userAddressItem, R.id.userSettingItem
        ).forEach { view.findViewById<View>(it).setOnClickListener(this) }
        showUser()
    }

    /**
     * Shows the user saved by the last profile load, or the logged-out state.
     */
    private fun showUser() {
        // Returns early when the fragment has no view.
        val view = view ?: return
        val login = AccountRepository.isLogin()
        // When logged out, user is null, so every field below falls back: an empty name and sn, 0
        // points, coupons and draws, and default_avatar as the image fallback.
        val user = if (login) AccountRepository.getUser() else null
        view.findViewById<TextView>(R.id.userLoginBtn).visibility = if (login) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.userNameView).visibility = if (login) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.userSnView).visibility = if (login) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.userNameView).text = user?.displayName ?: ""
        // The sn is formatted into user_sn even when empty, although the view is hidden then.
        view.findViewById<TextView>(R.id.userSnView).text = getString(R.string.user_sn, user?.sn ?: "")
        view.findViewById<TextView>(R.id.userPointView).text = (user?.point ?: 0).toString()
        view.findViewById<TextView>(R.id.userCouponView).text = (user?.coupon_count ?: 0).toString()
        view.findViewById<TextView>(R.id.userDrawView).text = (user?.draw_waited_count ?: 0).toString()
        ImageLoaderHelper.loadAvatar(activity, user?.avatar?.url, view.findViewById<ImageView>(R.id.userAvatarView), R.drawable.default_avatar)
    }

    override fun onClick(v: View) {
        // Clicks are ignored once the fragment has no activity.
        val context = activity ?: return
        when (v.id) {
            R.id.userLoginBtn -> LoginActivity.start(context)
            // Profile editing, sharing and the address list open only when LoginHelper.isLogin
            // returns true. The other entries open their screens directly.
            R.id.userHeadLayout -> if (LoginHelper.isLogin(context)) UserEditActivity.start(context)
            R.id.userSettingBtn, R.id.userSettingItem -> SettingActivity.start(context)
            R.id.userMessageBtn, R.id.userMessageItem -> MessageCenterActivity.start(context)
            // The header block and the list item lead to the same screen, as with the other id
            // pairs in this when.
            R.id.userPointLayout, R.id.userAccountDetailItem -> AccountDetailActivity.start(context)
            R.id.userCouponLayout, R.id.userCouponItem -> MyCouponActivity.start(context)
            R.id.userDrawLayout, R.id.userIntegralOrderItem -> IntegralOrderActivity.start(context)
            R.id.userOrderItem -> MyOrderActivity.start(context)
            R.id.userBuyRecordItem -> BuyRecordActivity.start(context)
            R.id.userAccountItem -> AccountActivity.start(context)
            R.id.userShareItem -> if (LoginHelper.isLogin(context)) MyShareListActivity.start(context)
            R.id.userAddressItem -> if (LoginHelper.isLogin(context)) AddressManagerActivity.start(context, REQUEST_ADDRESS)
        }
    }

    /**
     * A new profile was saved, or the user logged out and the saved data is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoLoadSuccess(event: UserInfoLoadSuccessfulEvent) {
        showUser()
    }

    /**
     * This overloads the handler above under the same name. EventBus tells the two apart by their
     * event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoLoadSuccess(event: LogoutEvent) {
        showUser()
    }

    /**
     * A payment changes the points and draws, so the profile is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: PaySuccessEvent) {
        // Without an attached activity the reload is skipped.
        activity?.let { UserInfoLoadService.start(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this no handler runs until a new view registers again, so showUser is never called
        // for a destroyed view.
        EventBus.getDefault().unregister(this)
    }
}
