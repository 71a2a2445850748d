/*
 * Links a phone number to the account named by the account_id extra. The user asks for an SMS
 * code, then sends the phone and code. On success the returned token is saved, user info loading
 * starts and the screen closes. start() is the entry point that puts account_id into the intent,
 * onCreate inflates the layout, init wires the header, and initListener wires both buttons. Both
 * network calls go through one UserRepository and show a progress dialog that onComplete
 * dismisses.
 */
package cn.evmerix.zhongpin.ui.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.RegexUtils
import cn.evmerix.data.data.bean.CommonSuccessBean
import cn.evmerix.data.data.bean.user.TokenBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.view.smsButton.SmsButtonView
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.getEditString
import cn.evmerix.zhongpin.service.UserInfoLoadService
import cn.evmerix.zhongpin.toast

/**
 * 认证手机号
 */

class CertifiedPhoneActivity : BaseHeadActivity() {

    /**
     * A single repository instance is shared by the send-code handler and the confirm handler.
     */
    private val userRepository = UserRepository()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certified_phone)
        init()
        initListener()
    }

    private fun init() {
        findViewById<ImageButton>(R.id.headBackButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.headTitle).text = "认证手机号"
    }

    private fun initListener() {
        // The phone is checked locally first; an empty or non-matching number only shows a toast
        // and sends no request.
        findViewById<SmsButtonView>(R.id.send_code_btn).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            if (!TextUtils.isEmpty(phone) && RegexUtils.checkMobile(phone)) {
                showProgressDialog()
                userRepository.getThirdPartyLoginSmsCode(getEditString(findViewById<EditText>(R.id.edit_phone)), object : DataCallBack<CommonSuccessBean> {
                    override fun onSuccess(data: CommonSuccessBean?) {
                        toast("已发送")
                    }

                    override fun onError(response: ApiErrorBean?) {
                        response?.let {

                            toast(it.info)
                        }
                    }

                    // Closes the dialog opened before the request, whether it succeeded or failed.
                    override fun onComplete() {
                        dismissProgressDialog()
                    }
                })
                // The countdown starts as soon as the request is issued, without waiting for its
                // result.
                findViewById<SmsButtonView>(R.id.send_code_btn).startCountTime()
            } else {
                toast("请输入正确的手机号码")
            }
        }

        findViewById<Button>(R.id.cofrimView).setOnClickListener {
            if (check()) {
                showProgressDialog()
                // Filled in by start(); getStringExtra returns null if the activity was launched
                // without this extra.
                val accountId = intent.getStringExtra("account_id")
                userRepository.bindPhone(accountId, getEditString(findViewById<EditText>(R.id.edit_phone)),
                        getEditString(findViewById<EditText>(R.id.edit_code)),
                        object : DataCallBack<TokenBean> {
                            override fun onSuccess(data: TokenBean?) {
                                // The token is saved before UserInfoLoadService is started, so the
                                // new token is already stored when the service begins.
                                AccountRepository.saveToken(data?.token)
                                UserInfoLoadService.start(this@CertifiedPhoneActivity)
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
     * Returns true only when the phone is non-empty and passes RegexUtils.checkMobile and the code
     * field is non-empty. The first failing check shows its own toast and returns false, so later
     * fields are not checked.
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

        return true
    }

    companion object {


        /**
         * Stores account_id under the "account_id" key that the confirm handler reads back.
         */
        fun start(context: Context, account_id: String) {
            val intent = Intent(context, CertifiedPhoneActivity::class.java)
            intent.putExtra("account_id", account_id)

            context.startActivity(intent)
        }
    }
}
