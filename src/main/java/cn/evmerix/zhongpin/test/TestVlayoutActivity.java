/*
 * Shows two TestAdapter sections in one RecyclerView through VirtualLayoutManager and
 * DelegateAdapter: a two-column grid of 10 items followed by a linear list of 14. The adapters are
 * attached first, and their backing lists are filled and refreshed afterwards.
 */
package cn.evmerix.zhongpin.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.zhongpin.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class TestVlayoutActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestVlayoutActivity.class));
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with ids swipeRefreshLayout and recyclerView.
        setContentView(R.layout.activity_test_vlayout);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        init();
    }

    private void init() {
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps recycled views of type 0 at 10. Both adapters use type 0, so they draw from this
        // one pool.
        viewPool.setMaxRecycledViews(0, 10);
        // true tells DelegateAdapter that item types are consistent across its sub-adapters.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // Banner部分
        TestAdapter adapter1 = new TestAdapter(this, 0, bannerData, new GridLayoutHelper(2));
        // GridLayoutHelper(2) gives two columns, so the 10 items below fill 5 rows.
        delegateAdapter.addAdapter(adapter1);
        // LinearLayoutHelper(40) puts a 40-pixel gap between items.
        TestAdapter adapter2 = new TestAdapter(this, 0, bannerData2, new LinearLayoutHelper(40));
        delegateAdapter.addAdapter(adapter2);

        // The adapters hold the list references, so items added after addAdapter appear once
        // notifyDataSetChanged is called.
        for (int i = 0; i < 10; i++) {
            bannerData.add("" + i);
        }
        adapter1.notifyDataSetChanged();

        for (int i = 0; i < 14; i++) {
            bannerData2.add("" + i);
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * These field initializers run at construction, before onCreate, so the lists exist when init
     * uses them even though they are declared below it.
     */
    private List<String> bannerData = new ArrayList<>();
    private List<String> bannerData2 = new ArrayList<>();
}
