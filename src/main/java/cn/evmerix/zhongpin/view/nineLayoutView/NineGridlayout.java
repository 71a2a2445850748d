/*
 * Builds its children from a NineGridAdapter in setAdapter and then sizes and places them in
 * onMeasure and onLayout. The column count comes from the current child count, so layout depends
 * on setAdapter having run. Every cell is a square a third of the content width less two gaps,
 * whatever the column count. The click listener is read at click time, so it may be set before or
 * after the adapter.
 */
package cn.evmerix.zhongpin.view.nineLayoutView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out up to nine square cells from a NineGridAdapter, three to a row (two to a row for four
 * cells), with a small gap between them.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridAdapter adapter;
    private OnItemClickListerner onItemClickListerner;
    private final int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, so on a density-2 screen the gap is 8 px.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        // Items past the ninth are ignored.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        // Views already here are handed back to the adapter for reuse; extra ones are dropped.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            // Reuse goes slot by slot: the child at i is offered to getView, and if a different
            // view comes back it replaces the old one in the same slot.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i, generateDefaultLayoutParams());
            }
            final int position = i;
            // The listener is set again on every call so each cell reports the position it holds
            // now.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        onItemClickListerner.onItemClick(v, position);
                    }
                }
            });
        }
        requestLayout();
    }

    public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
        this.onItemClickListerner = onItemClickListerner;
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // For example, width 300, no padding and gap 8 give a cell of (300 - 16) / 3 = 94. With
        // four children only two columns are used, so a row spans 2 * 94 + 8.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
        // This is ceiling division: seven children in three columns give (7 + 2) / 3 = 3 rows, so
        // the height is 3 * 94 + 2 * 8 = 298.
        int rows = (count + columns() - 1) / columns();
        // A negative size, from padding wider than the view, is clamped to zero for the children.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // With three columns, child 4 lands in column 1, row 1, so its left and top are the
            // padding plus 94 + 8.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListerner {
        void onItemClick(View v, int position);
    }
}
