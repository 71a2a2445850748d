// Stand-in for vlayout's StickyLayoutHelper: its section is laid out as a one-column list; the stand-in
// does not pin it to the edge while scrolling (the flag is stored only).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StickyLayoutHelper extends LayoutHelper {
    private final boolean mStickyStart;

    public StickyLayoutHelper(boolean stickyStart) {
        mStickyStart = stickyStart;
    }
}
