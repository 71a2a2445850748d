/*
 * Shows the splash layout for 1500 ms and then replaces itself with MainActivity. When a user is
 * logged in, it first sets that user's id as the JPush alias and starts a token refresh. The
 * refresh outcome is only logged, so navigation never waits for it.
 */
package cn.evmerix.zhongpin.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.data.provider.user.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.jpush.android.api.JPushInterface

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        if (AccountRepository.isLogin()) {
            // Passes sequence number 1 to JPush, with the stored user's id as text for the alias.
            JPushInterface.setAlias(this, 1, AccountRepository.getUser()?.id.toString())

            val userRepository = UserRepository()
            // The repository is local to this block, and its callbacks only write to the log; the
            // delayed navigation below runs whatever the refresh returns.
            userRepository.refreshToken(object : DataCallBack<String> {
                override fun onSuccess(data: String?) {
                    if (data != null)
                        Log.i(this@SplashActivity.javaClass.simpleName, "==================refreshToken onSuccess================")
                }

                override fun onError(response: ApiErrorBean?) {
                    if (response != null)
                        Log.i(this@SplashActivity.javaClass.simpleName, "==================${response.info}================")
                }

                override fun onComplete() {
                    Log.i(this@SplashActivity.javaClass.simpleName, "==================refreshToken onComplete================")

                }
            })
        }


        // After 1500 ms MainActivity opens whether or not the refresh finished, unless the user
        // has left the splash. The transition override follows finish so the splash exit
        // animation applies.
        Handler().postDelayed({
            if (isFinishing) return@postDelayed
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            overridePendingTransition(R.anim.stand, R.anim.splash)
        }, 1500)
    }


}
