/*
 * Password-reset screen where the user enters a phone number, requests an SMS code, then submits
 * the phone, code, new password and a repeat of it. initListener wires three things: a show/hide
 * toggle for the password field, the send-code button, which calls getSmsCode and starts the
 * countdown, and the submit button, which runs check() before calling findPassword. Both requests
 * share mUserRepository and show a progress dialog that onComplete dismisses. A successful reset
 * closes the screen, and start() launches it with no extras.
 */
package cn.evmerix.zhongpin.ui.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.smsButton.SmsButtonView
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.getEditString
import cn.evmerix.zhongpin.toast

/**
 * 忘记密码
 */

class FindPasswordActivity : BaseHeadActivity() {

    /**
     * Used for both the SMS code request and the reset call.
     */
    var mUserRepository = UserRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_pass)
        init()
        initListener()
    }

    private fun init() {
        findViewById<ImageButton>(R.id.headBackButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.headTitle).text = "忘记密码"
    }

    private fun initListener() {

        // When checked, the password shows as plain text by swapping the transformation method.
        // Only edit_pass is switched; editPassAgain keeps its layout setting.
        findViewById<CheckBox>(R.id.cb_hide_show).setOnCheckedChangeListener { buttonView, isChecked ->


            findViewById<EditText>(R.id.edit_pass).transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }

        // Uses the same local phone check as check(); invalid input only shows a toast and sends
        // nothing.
        findViewById<SmsButtonView>(R.id.send_code_btn).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            if (!TextUtils.isEmpty(phone) && RegexUtils.checkMobile(phone)) {
                getSmsCode(phone)
                //点击成功是开始倒计时
                findViewById<SmsButtonView>(R.id.send_code_btn).startCountTime()

            } else
                toast("请输入正确的手机号码")
        }

        findViewById<Button>(R.id.registerBtn).setOnClickListener {
            if (check()) {
                showProgressDialog()
                // The arguments are passed in order: phone, code, new password, then the repeated
                // password.
                mUserRepository.findPassword(getEditString(findViewById<EditText>(R.id.edit_phone)),
                        getEditString(findViewById<EditText>(R.id.edit_code)),
                        getEditString(findViewById<EditText>(R.id.edit_pass)),
                        getEditString(findViewById<EditText>(R.id.editPassAgain)),
                        object : DataCallBack<CommonSuccessBean> {
                            override fun onSuccess(data: CommonSuccessBean?) {
                                // The toast appears only when the response reports success, but
                                // finish() runs for any onSuccess call, including one with a null
                                // body.
                                data?.let { if (it.success) toast("成功找回") }
                                finish()
                            }

                            override fun onError(response: ApiErrorBean?) {
                                response?.let { toast(it.info) }
                            }

                            override fun onComplete() {
                                dismissProgressDialog()
                            }
                        })
            }
        }

    }


    /**
     * 获取短信验证码
     */
    private fun getSmsCode(phone: String) {
        // Shows the dialog with its own label; the callback removes it.
        showProgressDialog("发送中")
        mUserRepository.getFindPassWordSmsCode(phone, object : DataCallBack<CommonSuccessBean> {
            override fun onSuccess(data: CommonSuccessBean?) {
                toast("已发送")
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info!!)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Checks run in order: phone, code, password, repeat. The first failure shows a toast and
     * returns false. Example: password "abc12" (5 characters) fails the length check; "abc123"
     * passes it, and then editPassAgain must equal it exactly.
     */
    private fun check(): Boolean {
        val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        if (TextUtils.isEmpty(phone) || !RegexUtils.checkMobile(phone)) {
            toast("请输入正确的手机号码")
            return false
        }

        val code = findViewById<EditText>(R.id.edit_code).text.toString()
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码")
            return false
        }

        val password = findViewById<EditText>(R.id.edit_pass).text.toString()
        if (TextUtils.isEmpty(password) || password.length < 6) {
            toast("请设置6-18密码")
            return false
        }

        // The two fields are compared as raw text with no trimming, so a trailing space in one
        // makes them differ.
        if (findViewById<EditText>(R.id.editPassAgain).text.toString() != password) {
            toast("请输入与上方密码一致")
            return false
        }
        return true
    }

    companion object {

        /**
         * Opens the screen with no extras; nothing is passed in.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FindPasswordActivity::class.java))

        }
    }
}
