// Stand-in for vlayout's VirtualLayoutManager, on androidx RecyclerView: a vertical GridLayoutManager
// whose span count and span sizes DelegateAdapter sets from its sub-adapters' LayoutHelpers.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
