// Stand-in for vlayout's DelegateAdapter, on androidx RecyclerView: shows its sub-adapters one after
// another in a VirtualLayoutManager, each section laid out as its LayoutHelper says (a list, or a grid
// of N columns, with the helper's gaps, padding, top margin and background colour).
package com.alibaba.android.vlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: a plain RecyclerView.Adapter that also names the LayoutHelper of its section. */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager mLayoutManager;
    private final boolean mHasConsistItemType;
    private final List<Adapter> mAdapters = new ArrayList<>();
    private final List<LayoutHelper> mHelpers = new ArrayList<>();
    // the view type handed to RecyclerView -> the sub-adapter and the view type it gave
    private final SparseArray<Adapter> mTypeAdapters = new SparseArray<>();
    private final List<Integer> mTypes = new ArrayList<>();
    private final Paint mBgPaint = new Paint();

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    // gaps, padding and top margin as item offsets; the background colour drawn behind each item's cell
    private final RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                offsets(outRect, position, true);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            Rect bounds = new Rect();
            Rect offsets = new Rect();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                int bgColor = offsets(offsets, position, false);
                if (bgColor != 0) {
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    bounds.top = child.getTop() - offsets.top;
                    mBgPaint.setColor(bgColor);
                    canvas.drawRect(bounds, mBgPaint);
                }
            }
        }
    };

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mHasConsistItemType = hasConsistItemType;
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int section = sectionOf(position);
                return mLayoutManager.getSpanCount() / mHelpers.get(section).mSpanCount;
            }
        });
    }

    public void addAdapter(Adapter adapter) {
        LayoutHelper helper = adapter.onCreateLayoutHelper();
        mAdapters.add(adapter);
        mHelpers.add(helper);
        adapter.registerAdapterDataObserver(mObserver);
        // the span count is a common multiple of every section's column count
        int spanCount = mLayoutManager.getSpanCount();
        int a = spanCount;
        int b = helper.mSpanCount;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        mLayoutManager.setSpanCount(spanCount / a * helper.mSpanCount);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(mDecoration);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : mAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = sectionOf(position);
        Adapter adapter = mAdapters.get(section);
        int type = adapter.getItemViewType(position - startOf(section));
        if (mHasConsistItemType) {
            // equal types of different sub-adapters share views: the latest sub-adapter creates them
            mTypeAdapters.put(type, adapter);
            return type;
        }
        // each sub-adapter's types get types of their own
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i) == type && mTypeAdapters.get(i) == adapter) {
                return i;
            }
        }
        mTypes.add(type);
        mTypeAdapters.put(mTypes.size() - 1, adapter);
        return mTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypeAdapters.get(viewType).onCreateViewHolder(parent, mHasConsistItemType ? viewType : mTypes.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionOf(position);
        mAdapters.get(section).onBindViewHolder(holder, position - startOf(section));
    }

    private int sectionOf(int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            start += mAdapters.get(i).getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    private int startOf(int section) {
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += mAdapters.get(i).getItemCount();
        }
        return start;
    }

    /**
     * Sets outRect to the offsets of the item at position within its section and returns the section's
     * background colour. With withMargin false the top margin is left out (it lies outside the
     * background).
     */
    private int offsets(Rect outRect, int position, boolean withMargin) {
        int section = sectionOf(position);
        LayoutHelper helper = mHelpers.get(section);
        int index = position - startOf(section);
        int count = mAdapters.get(section).getItemCount();
        int columns = helper.mSpanCount;
        int column = index % columns;
        int row = index / columns;
        // every column gets the same width: the side padding and the gaps are shared out evenly
        int share = (helper.mPaddingLeft + helper.mPaddingRight + (columns - 1) * helper.mHGap) / columns;
        outRect.left = helper.mPaddingLeft + column * (helper.mHGap - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? helper.mPaddingTop + (withMargin ? helper.mMarginTop : 0) : helper.mVGap;
        outRect.bottom = row == (count - 1) / columns ? helper.mPaddingBottom : 0;
        return helper.mBgColor;
    }
}
