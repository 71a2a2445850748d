/*
 * Gives a fragment the same paged-list handling: it keeps a 1-based page counter and a page size,
 * and links a refresh layout and a load-more adapter to firstLoad and loadMore. The two callback
 * factories update the counter, tell the adapter whether more pages exist, and pass the data on.
 * An optional outside callback is told after the built-in handling. The adapter must be set before
 * setPageLength or any callback, and the fragment must be attached when colours or toasts need
 * getActivity().
 */
package cn.evmerix.data.BaseLoadMore;

import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.adapter.ILoadMoreListener;
import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.R;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;

import java.util.List;

/**
 * T is the element type of the loaded pages.
 */
public class BaseListLoadMoreFragment<T> extends BaseHeadFragment {

    /**
     * This stays null until setLoadMoreAdapter is called.
     */
    private ILoadMoreListener mLoadMoreAdapter;
    private DataListCallBack<T> loadCallback;
    /**
     * When this is null, the callbacks skip stopping the spinner.
     */
    private SwipeRefreshLayout refreshLayout;

    private int pageLength = 20;//每页条数
    private int pageNumber = 1;//第几页
    /**
     * When this flag is off, an empty first page hides the empty view instead of showing it.
     */
    private boolean isAutoSetEmptyView = true;

    public int getPageLength() {
        return pageLength;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
        // This throws if no adapter has been set yet.
        mLoadMoreAdapter.setPagerLength(pageLength);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setLoadCallback(DataListCallBack<T> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // getActivity() supplies the colour context, so this needs the fragment attached.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        BaseListLoadMoreFragment.this.firstLoad();
                    }
                });
    }

    /**
     * Load-more events from the adapter call loadMore, which is empty in this class.
     */
    public void setLoadMoreAdapter(ILoadMoreListener loadMoreAdapter) {
        this.mLoadMoreAdapter = loadMoreAdapter;
        loadMoreAdapter.setOnLoadMoreListener(
                new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        BaseListLoadMoreFragment.this.loadMore();
                    }
                });
    }

    public void setAutoEmptyView(boolean autoSetEmptyView) {
        isAutoSetEmptyView = autoSetEmptyView;
    }

    /**
     * Pull-to-refresh lands here, but only the counter is reset to 1; no request is made in this
     * class.
     */
    public void firstLoad() {
        setPageNumber(1);
    }

    /**
     * Each call returns a new first-page callback that drives the empty view, the load-more state
     * and the counter.
     */
    public DataListCallBack getFirstLoadCallback() {
        return new DataListCallBack<T>() {
            @Override
            public void onSuccess(List<T> data, boolean hasMore) {
                // Reading the size means data must not be null.
                if (isAutoSetEmptyView && data.size() == 0) {
                    getBaseEmptyView().showEmptyView();
                } else {
                    getBaseEmptyView().hideEmptyView();
                }
                // The page advances only on a true hasMore; false stops further loading through
                // onLoadEnd.
                if (hasMore) {
                    mLoadMoreAdapter.enableLoadMore();
                    setPageNumber(getPageNumber() + 1);
                } else {
                    mLoadMoreAdapter.onLoadEnd();
                }
                // The outside listener sees the data before addFirstPagerData gives it to the
                // adapter.
                if (loadCallback != null) {
                    loadCallback.onSuccess(data, hasMore);
                }
                mLoadMoreAdapter.addFirstPagerData(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Errors only toast and forward here; the empty view and refresh layout keep their
                // state.
                ToastHelper.ShowToast(error.getInfo(), getActivity());
                if (loadCallback != null) {
                    loadCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // The refresh spinner and loading view are stopped before completion is forwarded.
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
     * This method is empty here; the adapter's load-more event triggers it.
     */
    public void loadMore() {

    }

    /**
     * Each call returns a new callback for later pages; it appends data and leaves the empty view
     * untouched.
     */
    public DataListCallBack getLoadMoreCallback() {
        return new DataListCallBack<T>() {
            @Override
            public void onSuccess(List<T> data, boolean hasMore) {
                // From page 2, a true hasMore moves to 3.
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
                // After a failure the page number is not advanced, so the next request repeats the
                // same page.
                ToastHelper.ShowToast(error.getInfo(), getActivity());
                if (loadCallback != null) {
                    loadCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // The adapter's pending load-more state is cleared first, then the listener is
                // told.
                mLoadMoreAdapter.onLoadingMoreComplete();
                if (loadCallback != null) {
                    loadCallback.onComplete();
                }
            }
        };
    }
}
