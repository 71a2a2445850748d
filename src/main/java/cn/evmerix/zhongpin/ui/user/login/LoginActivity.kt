/*
 * Presents a login screen that signs a user in either with a phone number and password or through
 * a third-party platform authorized via UMShareAPI. Both paths are gated by an agreement flag,
 * which is the selected state of img_check and is toggled by tapping ll_privacy. Phone login
 * validates the input in check() and then calls UserRepository.loginByPhone. Third-party login
 * fetches the platform profile, maps it into loginByThird's arguments, and then either stores the
 * token or sends the user to phone binding. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so a RegisterEvent posted while it is alive closes it.
 */
package cn.evmerix.zhongpin.ui.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.user.LoginThirdBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.constant.ProtocolUrl
import cn.evmerix.zhongpin.event.LoginSuccessEven
import cn.evmerix.zhongpin.event.RegisterEvent
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.test.WebViewActivity
import cn.evmerix.zhongpin.toast
import cn.jpush.android.api.JPushInterface

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseHeadActivity() {
    var mData: Map<String, String>? = null
    private var mContext: LoginActivity = this
    /**
     * One repository instance serves both the phone login and the third-party login calls.
     */
    private val mRepository: UserRepository = UserRepository()


    /**
     * EventBus registration happens before the views are wired, so onRegisterSucess can fire at
     * any point until onDestroy unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        EventBus.getDefault().register(this)
        init()
        initListener()
    }

    private fun init() {
        findViewById<ImageButton>(R.id.headBackButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.headTitle).text = "登录"
    }

    private fun initListener() {
        // Checked shows the password as plain text; unchecked masks it again.
        findViewById<CheckBox>(R.id.cb_hide_show).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            findViewById<EditText>(R.id.edit_pass).transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        //登录
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            // check() shows its own toast when it fails, so in that case the click does nothing
            // further.
            if (check()) {
                val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
                val password = findViewById<EditText>(R.id.edit_pass).text.toString()
                mRepository.loginByPhone(phone, password, object : DataCallBack<String?> {
                    override fun onSuccess(data: String?) {
                        data?.let { this@LoginActivity.toast(it) }
                        // On success the toast shows whatever message string the repository
                        // returns. The user info service is then started, LoginSuccessEven is
                        // posted to other subscribers, and the screen closes.
                        UserInfoLoadService.start(this@LoginActivity)
                        EventBus.getDefault().post(LoginSuccessEven())
                        finish()
                    }
                    override fun onError(response: ApiErrorBean?) {
                        this@LoginActivity.toast(response!!.info)
                    }
                    override fun onComplete() {}
                })
            }
        }
        //qq登录
        findViewById<ImageButton>(R.id.qqView).setOnClickListener {
            // This repeats the agreement gate from check(), because third-party login does not go
            // through check().
            if (!findViewById<ImageView>(R.id.img_check).isSelected) {
                this@LoginActivity.toast("请先勾选用户协议和隐私条款")
                return@setOnClickListener
            }
            // Authorization is attempted only if the platform app is installed; otherwise a toast
            // explains why nothing happens.
            val isInstallQQ = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)
            if (isInstallQQ) {
                thirdPartyLogin(SHARE_MEDIA.QQ)
            } else {
                this@LoginActivity.toast("未安装QQ")
            }
        }
        //微信登录
        findViewById<ImageButton>(R.id.wechatView).setOnClickListener {
            if (!findViewById<ImageView>(R.id.img_check).isSelected) {
                this@LoginActivity.toast("请先勾选用户协议和隐私条款")
                return@setOnClickListener
            }
            val isInstallWx = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)
            if (isInstallWx) {
                thirdPartyLogin(SHARE_MEDIA.WEIXIN)
            } else {
                this@LoginActivity.toast("未安装微信")
            }
        }
        //找回密码
        findViewById<TextView>(R.id.joinFindPassword).setOnClickListener{
            FindPasswordActivity.start(this@LoginActivity)
        }
        //去注册
        findViewById<TextView>(R.id.jumpToRegisterView).setOnClickListener{
            RegisterActivity.start(this@LoginActivity)
        }
        // 点击协议和条款
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener { findViewById<ImageView>(R.id.img_check).isSelected = !findViewById<ImageView>(R.id.img_check).isSelected }

        //用户协议和隐私声明
        val content = "同意《用户协议》及《隐私条款》"
        //用户协议变色起止值
        val strUserProtocolStart = content.indexOf("《用")
        // A span end is exclusive, so two is added to the match position of the two-character
        // closing pair. In this text indexOf("《用") is 2 and lastIndexOf("议》") is 6, so the red,
        // clickable range is [2, 8), which is exactly the bracketed user agreement title.
        val strUserProtocolEnd = content.lastIndexOf("议》") + 2
        //隐私条款变色起止值
        val strPrivacyStart = content.indexOf("《隐")
        // The privacy title uses the same arithmetic: the start is 9, lastIndexOf("款》") is 13, and
        // the end is 15, which is the full length of the string.
        val strPrivacyEnd = content.lastIndexOf("款》") + 2
        val spannableString = SpannableString(content)
        //文字变色
        val userProtocolForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.price_red))
        val privacyStatementForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.price_red))
        // The color spans and the clickable spans share the same ranges. The visible color comes
        // from these ForegroundColorSpans, because the clickable spans override updateDrawState
        // with an empty body.
        spannableString.setSpan(userProtocolForegroundColorSpan, strUserProtocolStart, strUserProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyStatementForegroundColorSpan, strPrivacyStart, strPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //用户协议 点击
        val userProtocolSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val title = "用户注册协议"
                WebViewActivity.start(mContext, title, "", ProtocolUrl.registrationAgreement())
            }

            // The empty updateDrawState stops ClickableSpan from applying its default link color
            // and underline, so only the red foreground span shows.
            override fun updateDrawState(ds: TextPaint) {}
        }
        // 隐私条款 点击
        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val title = "隐私条款"
                WebViewActivity.start(mContext, title, "", "http://www.mall.example/wap/private.html")
            }

            override fun updateDrawState(ds: TextPaint) {}
        }
        //设置点击
        spannableString.setSpan(userProtocolSpan, strUserProtocolStart, strUserProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, strPrivacyStart, strPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_privacy_agreement).text = spannableString
        // LinkMovementMethod routes taps inside the TextView to the ClickableSpans; without it
        // their onClick would not be called.
        findViewById<TextView>(R.id.tv_privacy_agreement).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The checks run in a fixed order (agreement, then phone format, then password length) and
     * stop at the first failure, so only one toast shows.
     */
    private fun check(): Boolean {
        if (!findViewById<ImageView>(R.id.img_check).isSelected) {
            this@LoginActivity.toast("请先勾选用户协议和隐私条款")
            return false
        }
        val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        if (TextUtils.isEmpty(phone) || !RegexUtils.checkMobile(phone)) {
            this@LoginActivity.toast("请输入正确的手机号码")
            return false
        }
        val password = findViewById<EditText>(R.id.edit_pass).text.toString()
        // Only a lower bound is enforced here: "12345" is rejected and "123456" passes.
        if (TextUtils.isEmpty(password) || password.length < 6) {
            this@LoginActivity.toast("请输入6-18密码")
            return false
        }
        return true
    }

    /**
     * Requests the user's profile from the given platform. The result arrives asynchronously in
     * the listener, and this relies on the onActivityResult forwarding below.
     */
    private fun thirdPartyLogin(share_media: SHARE_MEDIA) {
        UMShareAPI.get(mContext).getPlatformInfo(mContext, share_media, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // A null profile map skips login entirely, and only the log line runs.
                data?.let {
                    when (platform) {
                        SHARE_MEDIA.WEIXIN->{
                            // For WEIXIN, unionid is sent as the identifier and the type is
                            // "wechat". Gender "0" becomes "male", "1" becomes "female", and any
                            // other value or a missing key becomes null.
                            toLoginByThird(data["unionid"],
                                when (data["gender"]) {
                                    "0" -> "male"
                                    "1" -> "female"
                                    else -> null
                                },
                                data["city"] ,data["province"],data["country"],
                                "wechat", data["iconurl"], data["name"])
                        }
                        SHARE_MEDIA.QQ->{
                            // For QQ, uid is sent as the identifier and the type is "qq". Country
                            // is passed as an empty string because it is not read from the map.
                            toLoginByThird(data["uid"],
                                when (data["gender"]) {
                                    "0" -> "male"
                                    "1" -> "female"
                                    else -> null
                                },
                                data["city"], data["province"],"","qq",
                                data["iconurl"], data["name"])
                        }
                        else->{
                        }
                    }
                }
                // This logs on every completion, including when the map was null or the platform
                // was neither of the two handled ones.
                Log.i("LoginActivity", "${platform}onComplete")
            }
            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                Log.i("LoginActivity", "onError")
            }
            override fun onStart(platform: SHARE_MEDIA?) {
                Log.i("LoginActivity", "onStart")
            }
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                Log.i("LoginActivity", "onCancel")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to UMShareAPI so it can finish the authorization started in
        // thirdPartyLogin and call that UMAuthListener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 第三方登陆,qq、微信
     */
    private fun toLoginByThird(
        uid: String?,
        gender: String?,
        city: String?,
        province: String?,
        country: String?,
        type: String,
        avatar: String?,
        nickname: String?
    ) {
        // The dialog shown here is dismissed in the callback's onComplete, not in onSuccess or
        // onError.
        showProgressDialog()
        mRepository.loginByThird(uid, gender,
            city, province, country, type, avatar, nickname,
            object : DataCallBack<LoginThirdBean?> {
                override fun onSuccess(data: LoginThirdBean?) {
                    // need_bind false means the account can be used now: the token is saved, the
                    // push alias is set to account_id with sequence 1, and user info loading
                    // starts. True sends the user to CertifiedPhoneActivity with account_id so a
                    // phone can be bound first.
                    if (!data?.need_bind!!) {
                        AccountRepository.saveToken(data.token)
                        JPushInterface.setAlias(this@LoginActivity, 1, data.account_id)
                        UserInfoLoadService.start(this@LoginActivity)
                    } else {
                        CertifiedPhoneActivity.start(this@LoginActivity, data.account_id)
                    }
                    // The login screen closes after either branch.
                    finish()
                }

                override fun onError(response: ApiErrorBean?) {
                    // A null error is ignored without a message; otherwise its info text is shown.
                    response?.let {
                        this@LoginActivity.toast(it.info)
                    }
                }

                override fun onComplete() {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread when a registration
     * elsewhere succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterSucess(registerEvent: RegisterEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Starts the activity with no extras; callers may pass any Context.
         */
        fun start(context: Context) {
            val starter = Intent(context, LoginActivity::class.java)
            context.startActivity(starter)
        }
    }
}
