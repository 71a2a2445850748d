package cn.evmerix.zhongpin.utils

import android.view.ViewGroup
import android.webkit.WebView

/**
 * Set-up, loading and release of the app's WebViews.
 */
object WebViewUtils {

    fun initWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    /**
     * [body] is an HTML fragment without html/body tags (the server's detail text). It is wrapped
     * in a page that fits the screen width and loaded against [baseUrl]. With no fragment, the
     * page at [baseUrl] itself is loaded.
     */
    fun openWithoutBody(webView: WebView, baseUrl: String, body: String?) {
        if (body.isNullOrEmpty()) {
            if (baseUrl.isNotEmpty()) {
                webView.loadUrl(baseUrl)
            }
            return
        }
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>img{max-width:100%;height:auto}</style></head><body>$body</body></html>"
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
    }

    fun destroyWebView(webView: WebView) {
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        (webView.parent as ViewGroup?)?.removeView(webView)
        webView.destroy()
    }
}
