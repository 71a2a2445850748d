// Stand-in for vlayout's LinearLayoutHelper: its section's items are a one-column list, with an
// optional gap (divider height) between rows.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {

    public LinearLayoutHelper() {
    }

    public LinearLayoutHelper(int dividerHeight) {
        mVGap = dividerHeight;
    }
}
