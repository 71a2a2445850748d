/*
 * Shows a paged, pull-to-refresh list of share posts, either the full list or one filtered by an
 * item id, picked by the "type" extra that start puts in the Intent. onCreate reads the extras,
 * sets up the header, finds the views, configures the RecyclerView and registers the adapter and
 * refresh layout with the load-more base class, and then requests the first page. firstLoad and
 * loadMore branch on the same type. Each sends the base class's page number and page length to
 * OrderRepository, together with the base class's first-load or load-more callback. The repository
 * is released in onDestroy.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;

public class SharePrizeListActivity extends BaseListLoadMoreActivity {
    /**
     * Values for the "type" extra; any other value, such as the -1 default when the extra is
     * missing, makes firstLoad and loadMore send no request.
     */
    public static final int ALL_LIST = 1;
    public static final int GOOD_LIST = 2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SharePrizeListAdapter mSharePrizeListAdapter;

    private OrderRepository mOrderRepository;

    private int mType;
    /**
     * Filled only when the type is GOOD_LIST; for other types both keep the field default of 0.
     */
    private int mItemId;
    private int mDrawId;

    /**
     * The extra keys written here must match the keys read back in onCreate.
     */
    public static void start(Context context, int type, int itemId, int drawId) {
        Intent intent = new Intent(context, SharePrizeListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("itemId", itemId);
        intent.putExtra("drawId", drawId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order_list);
        mOrderRepository = new OrderRepository();
        // A missing extra gives -1, which matches neither switch case, so the screen stays empty.
        mType = getIntent().getIntExtra("type", -1);
        if (mType == GOOD_LIST) {
            mItemId = getIntent().getIntExtra("itemId", -1);
            mDrawId = getIntent().getIntExtra("drawId", -1);
        }
        initHead();
        // initView must run before initRecycler, which uses the views it finds; firstLoad comes
        // last because it needs the adapter already registered with the base class.
        initView();
        initRecycler();
        firstLoad();
    }

    private void initHead() {
        getBaseHeadView().showTitle("晒单分享");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration
                        .Builder(this)
                        .color(getResources().getColor(R.color.common_background))
                        .size((int) CommonUtil.convertDpToPixel(1, this))
                        .build());
        mSharePrizeListAdapter = new SharePrizeListAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mSharePrizeListAdapter);

        // Gives the base class the adapter and the refresh layout; its first-load and load-more
        // callbacks, passed to the repository below, are tied to them.
        setLoadMoreAdapter(mSharePrizeListAdapter);
        setRefreshLayout(mSwipeRefreshLayout);
        // The adapter reports that more rows are wanted, and this routes the report to loadMore.
        mSharePrizeListAdapter.setOnLoadMoreListener(new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void firstLoad() {
        // The base-class step runs before the request, so the page number read below is whatever
        // that step leaves.
        super.firstLoad();
        switch (mType) {
            case ALL_LIST:
                mOrderRepository.allShareList(getPageNumber(), getPageLength(), getFirstLoadCallback());
                break;
            case GOOD_LIST:
                mOrderRepository.goodShareList(mItemId, getPageNumber(), getPageLength(), getFirstLoadCallback());
                break;
        }
    }

    @Override
    public void loadMore() {
        // Unlike firstLoad this does not call super; it uses the same type switch with the
        // load-more callback.
        switch (mType) {
            case ALL_LIST:
                mOrderRepository.allShareList(getPageNumber(), getPageLength(), getLoadMoreCallback());
                break;
            case GOOD_LIST:
                mOrderRepository.goodShareList(mItemId, getPageNumber(), getPageLength(), getLoadMoreCallback());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repository is released after the base class has torn down.
        mOrderRepository.onDestroy();
    }
}
