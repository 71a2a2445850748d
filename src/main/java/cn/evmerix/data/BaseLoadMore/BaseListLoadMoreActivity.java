/*
 * Drives a paged list screen: it tracks the page number and page size, hands out callbacks that
 * feed loaded pages into a load-more adapter, and routes pull-to-refresh to firstLoad and the
 * adapter's load-more event to loadMore. Pages count from 1. firstLoad resets the count to 1, and
 * each success with hasMore adds one, so after a page that has more data the count names the next
 * page to request. An optional outside callback receives each success, error and completion after
 * the built-in handling. setLoadMoreAdapter must run before setPageLength or any callback, since
 * those use the adapter without a null check.
 */
package cn.evmerix.data.BaseLoadMore;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.adapter.ILoadMoreListener;
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.R;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;

import java.util.List;

/**
 * T is the item type of the lists the callbacks deliver.
 */
public class BaseListLoadMoreActivity<T> extends BaseHeadActivity {

    /**
     * This is null until setLoadMoreAdapter runs, and it receives page size, page data and
     * end-of-list signals.
     */
    private ILoadMoreListener mLoadMoreAdapter;
    /**
     * This listener is optional and may stay null; it is told of each result after this class has
     * handled it.
     */
    private DataListCallBack<T> loadCallback;
    /**
     * This is optional; when it is null, the callbacks skip the spinner and visibility steps.
     */
    private SwipeRefreshLayout refreshLayout;

    private int pageLength = 20;//每页条数
    private int pageNumber = 1;//第几页

    /**
     * When true, an empty first page shows the empty view; when false, a successful first load
     * always hides it.
     */
    private boolean isAutoSetEmptyView = true;

    public int getPageLength() {
        return pageLength;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * The length is also passed to the adapter, so setLoadMoreAdapter must come first or this
     * throws a NullPointerException.
     */
    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
        mLoadMoreAdapter.setPagerLength(pageLength);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setLoadCallback(DataListCallBack<T> loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * This sets the spinner colours and makes a pull-down call firstLoad.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        BaseListLoadMoreActivity.this.firstLoad();
                    }
                });
    }

    /**
     * The adapter's load-more event is routed to loadMore, which is empty in this class.
     */
    public void setLoadMoreAdapter(ILoadMoreListener loadMoreAdapter) {
        this.mLoadMoreAdapter = loadMoreAdapter;
        loadMoreAdapter.setOnLoadMoreListener(
                new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        BaseListLoadMoreActivity.this.loadMore();
                    }
                });
    }

    public void setAutoEmptyView(boolean autoSetEmptyView) {
        isAutoSetEmptyView = autoSetEmptyView;
    }

    /**
     * No request starts here; the counter only goes back to 1, so the next first-load success
     * moves it to 2.
     */
    public void firstLoad() {
        setPageNumber(1);
    }

    /**
     * Each call builds a new callback for the page-1 request; it sets the empty view and load-more
     * state, then hands the adapter the first page.
     */
    public DataListCallBack getFirstLoadCallback() {
        return new DataListCallBack<T>() {
            @Override
            public void onSuccess(List<T> data, boolean hasMore) {
                // data must not be null, because its size is read here.
                if (isAutoSetEmptyView && data.size() == 0) {
                    getBaseEmptyView().showEmptyView();
                } else {
                    getBaseEmptyView().hideEmptyView();
                }
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                // The page number advances only when hasMore is true; false calls onLoadEnd instead.
                // From page 1, a true hasMore sets page 2.
                if (hasMore) {
                    mLoadMoreAdapter.enableLoadMore();
                    setPageNumber(getPageNumber() + 1);
                } else {
                    mLoadMoreAdapter.onLoadEnd();
                }
                // The outside listener runs before the adapter receives the data.
                if (loadCallback != null) {
                    loadCallback.onSuccess(data, hasMore);
                }
                mLoadMoreAdapter.addFirstPagerData(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                // The toast shows the error's info text, and the empty view is then shown even
                // when automatic empty views are off.
                ToastHelper.ShowToast(error.getInfo(), BaseListLoadMoreActivity.this);
                if (loadCallback != null) {
                    loadCallback.onError(error);
                }
                // The refresh layout is hidden after an error and shown again by the next
                // successful load.
                getBaseEmptyView().showEmptyView();
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                // The progress dialog, refresh spinner and loading view are cleared before the
                // outside listener is told.
                dismissProgressDialog();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                getBaseLoadingView().hideLoading();
                if (loadCallback != null) {
                    loadCallback.onComplete();
                }
            }
        };
    }

    /**
     * This method is empty in this class; the adapter's load-more event calls it.
     */
    public void loadMore() {

    }

    /**
     * Each call builds a new callback for pages after the first; unlike the first-load callback,
     * it leaves the empty view and refresh layout alone and never calls enableLoadMore.
     */
    public DataListCallBack getLoadMoreCallback() {
        return new DataListCallBack<T>() {
            @Override
            public void onSuccess(List<T> data, boolean hasMore) {
                // Each successful page with hasMore true adds one, for example 2 becomes 3.
                if (hasMore) {
                    setPageNumber(getPageNumber() + 1);
                } else {
                    mLoadMoreAdapter.onLoadEnd();
                }
                if (loadCallback != null) {
                    loadCallback.onSuccess(data, hasMore);
                }

                mLoadMoreAdapter.addLoadMoreData(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Only a toast and forwarding happen here; the page number stays put, so a retry
                // asks for the same page.
                ToastHelper.ShowToast(error.getInfo(), BaseListLoadMoreActivity.this);
                if (loadCallback != null) {
                    loadCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // The adapter learns that the pending load-more has ended before the outside
                // listener is told.
                mLoadMoreAdapter.onLoadingMoreComplete();
                if (loadCallback != null) {
                    loadCallback.onComplete();
                }
            }
        };
    }
}
