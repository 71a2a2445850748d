/*
 * Keeps a list of entities in a RecyclerView with one footer row after the last entity, and uses
 * that footer as the trigger for the next page. The scroll listener added in the constructor asks
 * for a page when the footer comes into view. It then blocks further requests until
 * onLoadingMoreComplete clears the isLoading flag. Nothing is requested until enableLoadMore has
 * run and a listener is set, and a call to onLoadEnd stops requests until enableLoadMore runs
 * again. addFirstPagerData replaces the list and addLoadMoreData appends to it.
 */
package cn.evmerix.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.base.R;

/**
 * RecyclerView adapter holding entities plus one footer row after them. With load-more enabled the footer
 * shows "loading" and, when it scrolls into view, asks the OnLoadMoreListener for the next page; after
 * onLoadEnd it shows "no more". Subclasses create and bind the entity rows.
 */
public abstract class RecyclerLoadMoreBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ILoadMoreListener<T> {

    /**
     * Set to -1 so the footer stays apart from the 0 that getItemViewType gives every entity row.
     */
    private static final int TYPE_FOOTER = -1;

    /**
     * addFirstPagerData replaces this list rather than clearing it, so a reference taken earlier
     * keeps the old rows.
     */
    public List<T> entities = new ArrayList<>();
    protected Context mContext;
    protected boolean isEnableLoadMore;
    /**
     * Set only by the scroll listener and cleared only by onLoadingMoreComplete, so a caller that
     * skips that call gets no further page.
     */
    protected boolean isLoading;
    /**
     * Set by onLoadEnd and cleared by enableLoadMore; while true, the footer shows the end text
     * and no page is requested.
     */
    protected boolean isLoadEnd;
    private int pagerLength = 20;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RecyclerLoadMoreBaseAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Nothing is loaded more before a first page is shown: the footer alone, laid out while the
                // first page is on its way, would ask for that page again.
                if (!(layoutManager instanceof LinearLayoutManager) || !isEnableLoadMore || isLoading || isLoadEnd
                        || onLoadMoreListener == null || entities.isEmpty()) {
                    return;
                }
                // With 20 entities there are 21 items, and the footer is at position 20; once 20
                // is the last visible position, 20 >= 19 holds and a page is requested.
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // Set before calling out, so that a listener which calls onLoadingMoreComplete
                    // inside onLoadMore does not have its reset overwritten.
                    isLoading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * viewType is always 0 here, because the footer type is handled before this is called.
     */
    public abstract RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Does nothing by default; position is also the index into entities, since the footer comes
     * after all of them.
     */
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Only position entities.size() is the footer; with 3 entities, positions 0 to 2 give 0
        // and position 3 gives TYPE_FOOTER.
        return position == entities.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_load_more_footer, parent, false));
        }
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            TextView textView = ((LoadingViewHolder) holder).textView;
            // The footer row is counted even with load-more off; only its text is set to GONE.
            textView.setVisibility(isEnableLoadMore ? View.VISIBLE : View.GONE);
            // The end text takes precedence over the loading text once onLoadEnd has run.
            textView.setText(isLoadEnd ? R.string.base_load_end : R.string.base_loading_more);
        } else {
            onMyBindView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still has one item.
        return entities.size() + 1;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void setPagerLength(int pagerLength) {
        this.pagerLength = pagerLength;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void enableLoadMore() {
        // Clearing isLoadEnd lets a refresh reopen paging after an earlier onLoadEnd.
        isEnableLoadMore = true;
        isLoadEnd = false;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadEnd() {
        isLoadEnd = true;
        notifyDataSetChanged();
    }

    @Override
    public void addFirstPagerData(List<T> data) {
        // Copies data into a new list, so the caller's later edits to its own list do not reach
        // the adapter; isLoading and isLoadEnd are left as they were.
        entities = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public void addLoadMoreData(List<T> data) {
        // Appends without checking for duplicates, so the same page added twice shows twice.
        entities.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onLoadingMoreComplete() {
        // Redraws nothing; it only allows the next request when the footer is scrolled to again.
        isLoading = false;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.base_load_more_text);
        }
    }
}
