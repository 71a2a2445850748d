/*
 * Runs the sign-up screen: it collects phone, SMS code, password and nickname, checks them
 * locally, and calls UserRepository to register. The send-code button requests an SMS code on its
 * own path and starts the button's countdown when the request succeeds. The register button first
 * calls check(). If check() passes, register is called, and on success the screen sets the push
 * alias, starts UserInfoLoadService, posts two EventBus events and finishes. The agreement
 * checkbox is the selected state of img_check, which ll_privacy toggles and check() reads. Spanned
 * texts open agreement pages in WebViewActivity.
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
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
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

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : AppCompatActivity() {
    companion object {
        /**
         * Launches with no extras, since the activity reads nothing from its intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    /**
     * One repository instance serves both the SMS-code request and the register request for the
     * activity's lifetime.
     */
    val mRepository = UserRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Both helpers use synthetic view properties, so they must run after setContentView
        // inflates the layout.
        init()
        initListener()
    }

    private fun init() {
        headBackButton.setOnClickListener { finish() }
        headTitle.text = "注册"
        initClickSpan()
    }

    private fun initClickSpan() {
        // The span starts at index 8 because the eight characters before 《 are the lead-in, so the
        // link covers 《用户注册协议》 through the end; changing the text means updating that index.
        val string = SpannableString("注册即代表我同意《用户注册协议》")
        string.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Paints the link in main_orange with no underline instead of the default link
                // style.
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.main_orange)
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                WebViewActivity.start(this@RegisterActivity, "用户注册协议", "", ProtocolUrl.registrationAgreement())
            }
        },8,string.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        register_rules.text = string
        // Without LinkMovementMethod the TextView never delivers taps to ClickableSpan.onClick.
        register_rules.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initListener() {
        cb_hide_show.setOnCheckedChangeListener { _, isChecked ->
            edit_pass.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        send_code_btn.setOnClickListener {
            val phone = edit_phone.text.toString()
            // An empty phone or one RegexUtils.checkMobile rejects never reaches the network.
            if (!TextUtils.isEmpty(phone) && RegexUtils.checkMobile(phone)) {
                registerCode(phone)
            } else {
                toast("请输入正确的手机号码")
            }
        }
        registerBtn.setOnClickListener {
            // check() shows its own toast for the first failing field, so this just stops.
            if (!check()) {
                return@setOnClickListener
            }
            val phone = edit_phone.text.toString()
            val password = edit_pass.text.toString()
            val code = edit_code.text.toString()
            val nickName = editNikeNameView.text.toString()
            mRepository.register(phone, password, code,nickName, object : DataCallBack<UserBean> {
                override fun onSuccess(data: UserBean?) {
                    toast("注册成功")
                    // The push alias is set from the returned user's id before the user-info
                    // service starts and the login and register events go out. finish() comes
                    // last.
                    JPushInterface.setAlias(this@RegisterActivity, 1, data?.id.toString())
                    UserInfoLoadService.start(this@RegisterActivity)
                    EventBus.getDefault().post(LoginSuccessEven())
                    EventBus.getDefault().post(RegisterEvent())
                    finish()

                }

                override fun onError(response: ApiErrorBean?) {
                    toast(response!!.info)
                }

                override fun onComplete() {
                }
            })
        }
        ll_privacy.setOnClickListener {
            // The selected flag stands in for a checkbox value; check() refuses to register while
            // it is false.
            img_check.isSelected = !img_check.isSelected
        }
        val privacyAgreementText = "同意《用户协议》及《隐私条款》"
        // In 同意《用户协议》及《隐私条款》 this gives user-agreement span 2..8 and privacy span 9..15 (end
        // exclusive, 15 = length), each covering its brackets.
        val userAgreementStart = privacyAgreementText.indexOf("《用", 0, false)
        val userAgreementEnd = privacyAgreementText.lastIndexOf("议》") + 2
        val privacyStart = privacyAgreementText.indexOf("《隐", 0, false)
        val privacyEnd = privacyAgreementText.lastIndexOf("款》") + 2
        val string = SpannableString(privacyAgreementText)
        //设置字体颜色
        val agreementSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.price_red))
        val privacySpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.price_red))
        string.setSpan(agreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(privacySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@RegisterActivity, "用户注册协议", "", ProtocolUrl.registrationAgreement())
            }

            // An empty body skips the default link colour and underline, so the red
            // ForegroundColorSpan stays visible.
            override fun updateDrawState(ds: TextPaint) {}
        }, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The privacy link uses a fixed URL, while the user-agreement link comes from
                // ProtocolUrl.
                WebViewActivity.start(this@RegisterActivity, "隐私条款", "", "http://www.shop.example/wap/private.html")
            }

            override fun updateDrawState(ds: TextPaint) {}
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_privacy_agreement.text = string
        tv_privacy_agreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun registerCode(phone: String) {
        mRepository.getRegisterSmsCode(phone, object : DataCallBack<CommonSuccessBean> {
            override fun onError(response: ApiErrorBean?) {
                toast(response!!.info)
            }

            override fun onSuccess(data: CommonSuccessBean?) {
                toast("已发送")
                // The countdown starts only after the server accepts the request.
                send_code_btn.startCountTime()
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Checks run in order: agreement, phone, code, password, nickname. The first failure toasts
     * and returns false. A password is rejected when it is shorter than 6 characters, e.g. 5
     * characters fails.
     */
    private fun check(): Boolean {
        if (!img_check.isSelected) {
            toast("请先勾选用户协议和隐私条款")
            return false
        }
        val phone = edit_phone.text.toString()
        if (TextUtils.isEmpty(phone) || !RegexUtils.checkMobile(phone)) {
            toast("请输入正确的手机号码")
            return false
        }
        if (TextUtils.isEmpty(edit_code.text.toString())) {
            toast("请输入验证码")
            return false
        }
        val password = edit_pass.text.toString()
        if (TextUtils.isEmpty(password) || password.length < 6) {
            toast("请输入6-18密码")
            return false
        }
        if (TextUtils.isEmpty(editNikeNameView.text.toString())) {
            toast("请输入昵称")
            return false
        }
        return true
    }
}
