// Stand-in for vlayout's GridLayoutHelper: its section's items are a grid of spanCount equal columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    // Stored only: a short last row always keeps the column width here.
    private boolean mAutoExpand = true;

    public GridLayoutHelper(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public void setGap(int gap) {
        mHGap = gap;
        mVGap = gap;
    }

    public void setAutoExpand(boolean autoExpand) {
        mAutoExpand = autoExpand;
    }
}
