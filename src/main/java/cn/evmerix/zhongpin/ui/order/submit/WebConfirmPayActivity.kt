/*
 * Hosts the H5 payment page for a created order and sends its payment redirects to the Alipay and
 * WeChat apps. onCreate rebuilds the CreateOrderBean from the JSON extra written by start.
 * initView then sets up the WebView, its URL-routing client and the "pay4H5" script bridge, and
 * only after that does initData load the page, so routing and bridge exist for the first request.
 * JsCallback receives the page's result calls. Success opens PaySuccessActivity with the order's
 * gift points, while failure and cancel show a toast and step back in the page history.
 */
package cn.evmerix.zhongpin.ui.order.submit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.order.CreateOrderBean
import cn.evmerix.data.data.provider.user.AccountRepository
import cn.evmerix.data.http.ApiConfig
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.utils.WebViewUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WebConfirmPayActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, createOrderBean: CreateOrderBean) {
            val intent = Intent(context, WebConfirmPayActivity::class.java)
            intent.putExtra("bean", GsonUtil.objectToJson(createOrderBean))
            context.startActivity(intent)
        }
    }

    /**
     * Set in onCreate before initView and initData run, since both read it to build the bridge and
     * the page URL.
     */
    lateinit var bean: CreateOrderBean
    private val TAG = "WebConfirmPayActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_confirm_pay)
        bean = intent.getStringExtra("bean").run {
            GsonUtil.jsonToBean(this, CreateOrderBean::class.java) as CreateOrderBean
        }
        initView()
        initData()
    }

    fun initView() {
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            allowFileAccess = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
        }
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

        // Captured by the client below: num limits the Referer reload to one per activity, and
        // platformapi_url keeps the last Alipay app link for the later continue page.
        var num = 0
        var platformapi_url = ""
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.e(TAG, "reloadUrl======${url}")
                // App links go to the Alipay app only when some activity resolves them; every
                // handled branch returns true so the WebView never tries to load the scheme
                // itself.
                if (url!!.startsWith("alipays://platformapi/startApp")) {
                    if (checkAliPayInstalled(this@WebConfirmPayActivity)) {
                        platformapi_url = url
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } else {
                        this@WebConfirmPayActivity.toast("请先安装支付宝客户端")
                    }
                    return true
                } else if (url.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                    if (checkAliPayInstalled(this@WebConfirmPayActivity)) {
                        val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(platformapi_url))
                        startActivity(intent2)
                    } else {
                        this@WebConfirmPayActivity.toast("请先安装支付宝客户端")
                        findViewById<WebView>(R.id.webView).goBack()
                    }
                    return true
                } else if (url.startsWith("weixin://wap/pay")) {
                    val isInstall = UMShareAPI.get(this@WebConfirmPayActivity).isInstall(this@WebConfirmPayActivity, SHARE_MEDIA.WEIXIN)
                    if (isInstall) {
                        val intent3 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent3)
                    } else {
                        this@WebConfirmPayActivity.toast("请先安装微信客户端")
                    }
                    return true
                } else if (url.startsWith("https://wx.tenpay.com")) {
                    val isInstall = UMShareAPI.get(this@WebConfirmPayActivity).isInstall(this@WebConfirmPayActivity, SHARE_MEDIA.WEIXIN)
                    if (isInstall) {
                        var extraHeaders = HashMap<String, String>()
                        var base_pay_h5_url = ApiConfig.getBasePayH5Url()
                        extraHeaders["Referer"] = base_pay_h5_url

                        if (num < 1) {
                            view!!.loadUrl(url, extraHeaders)
                            Log.e(TAG, "extraHeaders======${extraHeaders.size}")
                            num++
                        }
                    } else {
                        this@WebConfirmPayActivity.toast("请先安装微信客户端")
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Cancelling the handler stops loading any page whose certificate fails instead of
            // proceeding.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler!!.cancel()
            }
        }
        // Registered before initData loads the page, so the page script can call JsCallback under
        // the name pay4H5 from its first load.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JsCallback(this, findViewById(R.id.webView), bean), "pay4H5")
    }

    fun initData() {
        // For sn A1 and price 9.9 the part after the base is #/_payment/A1?price=9.9&_token=
        // followed by the account token; all of it sits in the fragment, which the page script
        // reads and the WebView does not send to the server.
        val url = ApiConfig.getBasePayH5Url() + "#/_payment/" + bean.sn + "?price=" + bean.price + "&_token=" + AccountRepository.getToken()
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * 判断是否安装支付宝
     */
    fun checkAliPayInstalled(context: Context): Boolean {
        // Resolves the same scheme the router intercepts; a null component means no installed app
        // handles it.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }



    /**
     * Back walks the page history first and finishes only when the WebView is on its first page.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WebViewUtils.destroyWebView(findViewById(R.id.webView))
    }

    /**
     * Its methods are called from page script on a WebView background thread, which is why the
     * result methods post their work to the view.
     */
    class JsCallback(val context: Context, val view: WebView, val bean: CreateOrderBean) {
        @JavascriptInterface
        fun onBackClick() {
            (context as Activity).finish()
        }

        @JavascriptInterface
        fun onPaySuccess() {
            // Posted so that reading view.url and starting the next activity happen on the UI
            // thread, with the URL taken as it is at that moment.
            view.post {
                if (isPayPage()) {
                    PaySuccessActivity.start(context, bean.sn, bean.gift_points)
                    (context as Activity).finish()
                }
            }
        }

        /**
         * Accepts the current page only when its scheme and host equal the pay H5 base's, ignoring
         * case, and the ports match; Uri reports -1 for a missing port on both sides. For example,
         * the same host written in upper case passes, while the same host over plain http fails. A
         * null URL, scheme or host gives false.
         */
        private fun isPayPage(): Boolean {
            val current = view.url ?: return false
            val base = Uri.parse(ApiConfig.getBasePayH5Url())
            val page = Uri.parse(current)
            return page.scheme != null && page.host != null &&
                    page.scheme.equals(base.scheme, ignoreCase = true) &&
                    page.host.equals(base.host, ignoreCase = true) &&
                    page.port == base.port
        }

        @JavascriptInterface
        fun onPayFail() {
            // Like onPaySuccess, the toast and the WebView calls are posted to the UI thread.
            view.post {
            ToastHelper.ShowToast("支付失败", context)
            // With no history nothing moves and this activity stays open on the current page.
            if (view.canGoBack()) {
                view.goBack()
            }
            }
        }

        @JavascriptInterface
        fun onPayCancel() {
            // Same as onPayFail apart from the toast text.
            view.post {
            ToastHelper.ShowToast("支付取消", context)
            if (view.canGoBack()) {
                view.goBack()
            }
            }
        }
    }
}
