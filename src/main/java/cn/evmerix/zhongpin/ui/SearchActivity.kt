/*
 * The goods search screen. onCreate sets up the header, builds the hot-keyword grid and asks
 * GoodsRepository for hot keywords, whose result fills the adapter. Both the keyboard's search
 * action and the search button go through search, which trims and checks the keyword before
 * opening SearchResultActivity. A result of 0 from that screen empties the box, and onDestroy
 * releases the repository.
 */
package cn.evmerix.zhongpin.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.provider.goods.GoodsRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.zhongpin.R
import cn.evmerix.zhongpin.adapter.HotKeywordAdapter
import cn.evmerix.zhongpin.getEditString
import cn.evmerix.zhongpin.toast

/**
 * The goods search: a keyword box and the hot keywords. Either one opens SearchResultActivity for
 * its keyword.
 */
class SearchActivity : BaseHeadActivity() {

    companion object {
        /**
         * A null context makes this do nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    /**
     * One repository belongs to this screen, and onDestroy releases it.
     */
    private val goodsRepository = GoodsRepository()
    /**
     * Set in initView, which onCreate runs before loadHotKeywords, so the callback always finds it
     * set.
     */
    private lateinit var hotKeywordAdapter: HotKeywordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        baseHeadView.showBackButton { finish() }
        baseHeadView.showTitle(getString(R.string.search_title))
        initView()
        loadHotKeywords()
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.hotKeywordRecyclerView)
        // Hot keywords are laid out three to a row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        hotKeywordAdapter = HotKeywordAdapter(this)
        recyclerView.adapter = hotKeywordAdapter

        findViewById<EditText>(R.id.searchEditView).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            // Returning true only for the search action consumes it. Other editor actions are left
            // to the default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<View>(R.id.searchBtn).setOnClickListener { search() }
    }

    /**
     * An empty (or blank) keyword is refused with a toast.
     */
    private fun search() {
        // The keyword passed on has no outer spaces, so "  shoes " searches for "shoes".
        val keyword = getEditString(findViewById(R.id.searchEditView)).trim()
        if (keyword.isEmpty()) {
            toast(getString(R.string.search_empty))
            return
        }
        SearchResultActivity.start(this, keyword)
    }

    private fun loadHotKeywords() {
        goodsRepository.getHotKeywords(object : DataListCallBack<String>() {
            override fun onSuccess(data: MutableList<String>?, isHasNext: Boolean) {
                // The returned list replaces the adapter's data as it comes. isHasNext is ignored
                // because only one request is made.
                hotKeywordAdapter.data = data
            }

            override fun onError(response: ApiErrorBean?) {
                // An error only shows the server's info text, and the grid keeps its current data.
                response?.let { toast(it.info) }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * The results page's clear button answers 0 under its request code: the keyword box is emptied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SearchResultActivity.requsetCode && resultCode == 0) {
            findViewById<EditText>(R.id.searchEditView).setText("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository is released after super.onDestroy, at the end of this activity's life.
        goodsRepository.onDestroy()
    }
}
