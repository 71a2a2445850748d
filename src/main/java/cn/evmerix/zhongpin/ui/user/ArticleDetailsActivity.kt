/*
 * Shows an article page in a WebView. The page comes either from a URL passed as the "htmlUrl"
 * extra, or from a news item fetched by the "id" extra, whose mobile field is loaded. The two
 * extra checks are independent. If an intent carries both, the URL loads first and is replaced
 * when the fetch succeeds. The repository exists only on the id path, so it is nullable and
 * released with ?. in onDestroy.
 */
package cn.evmerix.zhongpin.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.index.NewsBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.provider.index.IndexRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.toast
import cn.evmerix.zhongpin.utils.WebViewUtils

class ArticleDetailsActivity : BaseHeadActivity() {
    /**
     * Null unless the intent carries an "id" extra.
     */
    var mIndexRepository: IndexRepository? = null
    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)

        if (intent.hasExtra("htmlUrl")) {
            url = intent.getStringExtra("htmlUrl")
            getBaseHeadView().showTitle("文章详情")
            WebViewUtils.openWithoutBody(findViewById(R.id.webView), "", url)
        }
        if (intent.hasExtra("id")) {
            // -1 comes back only if the "id" extra is present but not an int, since hasExtra
            // already passed.
            val id = intent.getIntExtra("id", -1)
            mIndexRepository = IndexRepository()
            showProgressDialog()
            mIndexRepository?.getNewsDetail(id, object : DataCallBack<NewsBean> {
                override fun onSuccess(data: NewsBean?) {
                    // Both title and page come from the fetched item; a null item passes null to
                    // each call.
                    getBaseHeadView().showTitle(data?.name)
                    WebViewUtils.openWithoutBody(findViewById(R.id.webView), "", data?.mobile)
                }

                override fun onError(response: ApiErrorBean?) {
                    toast(response?.info!!)
                }

                override fun onComplete() {
                    dismissProgressDialog()
                }
            })
        }

        // The back button is set after the requests start; on the id path the title arrives later,
        // in the callback.
        initHead()
    }

    private fun initHead() {
        getBaseHeadView().showBackButton {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mIndexRepository?.onDestroy()
    }

    companion object {
        /**
         * Sets only "htmlUrl", so onCreate takes the direct-URL branch with the fixed title.
         */
        fun startForUrl(context: Context, htmlUrl: String) {
            val intent = Intent(context, ArticleDetailsActivity::class.java)
            intent.putExtra("htmlUrl", htmlUrl)
            context.startActivity(intent)
        }

        /**
         * Sets only "id", so onCreate fetches the item and takes the title from its name.
         */
        fun startForId(context: Context, id: Int) {
            val intent = Intent(context, ArticleDetailsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
