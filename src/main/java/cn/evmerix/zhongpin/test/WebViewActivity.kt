/*
 * Shows a web page in a WebView, using the title, content and url that start puts into the Intent.
 * onCreate sets up the WebView, its link handling and a JavaScript bridge before initData builds
 * the final address and loads it. Back presses step through the WebView history first and close
 * the screen only once no history remains, and onDestroy hands the view to WebViewUtils for
 * teardown.
 */
package cn.evmerix.zhongpin.test

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.http.ApiConfig
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity
import cn.evmerix.zhongpin.utils.WebViewUtils

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_webview.*

/**
 * 显示webview的activity
 */
class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * With the empty default url, initData loads the bare base H5 address, because "" does not
         * start with "http".
         */
        fun start(context: Context, title: String?, content: String?, url: String = "") {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        initView()
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val url = intent.getStringExtra("url")

        initData(title, content, url)
    }

    private fun initView() {
        WebViewUtils.initWebView(webView)
        back.setOnClickListener { onBackPressed() }
        webView.webViewClient = object : WebViewClient() {
            // Returning true at the end keeps the WebView from loading any link on its own. tel:
            // links dial the number that follows the prefix, and mqqwpa links go to an outside app
            // only when QQ is installed. Every other link is loaded back into this same view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.startsWith("tel:")) {
                    CommonUtil.dial(this@WebViewActivity, url.replace("tel:", ""))
                } else if (url.startsWith("mqqwpa")) {
                    if (UMShareAPI.get(this@WebViewActivity).isInstall(this@WebViewActivity, SHARE_MEDIA.QQ)) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } else {
                        this@WebViewActivity.toast("请先安装手机QQ")
                    }
                } else {
                    view?.loadUrl(url)
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

        webView.settings.javaScriptEnabled = true
        // Exposes this activity to page scripts as the object $app, where only methods marked
        // @JavascriptInterface, such as avatarClick, can be called.
        webView.addJavascriptInterface(this, "\$app")
    }

    override fun onDestroy() {
        super.onDestroy()
        WebViewUtils.destroyWebView(webView)
    }

    private fun initData(title: String?, content: String?, url: String) {
        // An address starting with "http", which covers https too, is used as given, and anything
        // else counts as relative. For example, "article/detail?type=about" becomes the base H5
        // URL followed by that path.
        val mUrl = if (url.startsWith("http")) {
            url
        } else {
            ApiConfig.getBaseH5Url() + url
        }
        WebViewUtils.openWithoutBody(
                webView,
                mUrl,
                content
        )
    }

    override fun onBackPressed() {
        if (goBack()) {
            super.onBackPressed()
        }
    }

    private fun goBack(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            false
        } else {
            true
        }
    }


    // Page scripts call this through $app with a user id, and it opens WinnerDetailActivity for
    // that id.
    @JavascriptInterface
    fun avatarClick(userId: Int) {
        WinnerDetailActivity.start(this, userId)
    }

}
