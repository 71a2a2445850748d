package cn.evmerix.base.adapter;

import java.util.List;

/**
 * What a paged list screen asks of its adapter: page size, load-more state and the pages of data.
 */
public interface ILoadMoreListener<T> {

    void setPagerLength(int pagerLength);

    void setOnLoadMoreListener(RecyclerLoadMoreBaseAdapter.OnLoadMoreListener onLoadMoreListener);

    void enableLoadMore();

    void onLoadEnd();

    void addFirstPagerData(List<T> data);

    void addLoadMoreData(List<T> data);

    void onLoadingMoreComplete();
}
