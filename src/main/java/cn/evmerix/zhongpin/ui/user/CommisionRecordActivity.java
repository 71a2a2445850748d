/*
 * Shows a paged list of records in a vertical RecyclerView with pull-to-refresh, fetching each
 * page through UserRepository.levelPointRecordList. onCreate finds the views, sets up the header
 * and the list, then calls firstLoad. Scrolling to the end makes the adapter call loadMore. Both
 * requests take the page number and page length from BaseListLoadMoreActivity and pass the
 * callback that matches the kind of load, so paging state lives in the base class.
 */
package cn.evmerix.zhongpin.ui.user;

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
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.CommisionRecordListAdapter;

/**
 * describe：佣金明细
 */
public class CommisionRecordActivity extends BaseListLoadMoreActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private UserRepository mUserRepository;
    private CommisionRecordListAdapter mAdapter;


    //  启动
    public static void start(Context context) {
        Intent intent = new Intent(context, CommisionRecordActivity.class);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commision_record_acticity);

        mUserRepository = new UserRepository();

        // initView has to run before initRecycler, because initRecycler uses mRecyclerView and
        // mSwipeRefreshLayout right away and would throw a NullPointerException if they were still
        // unset.
        initView();

        initHead();

        initRecycler();

        // firstLoad runs last, so the adapter and refresh layout are already registered with the
        // base class through setLoadMoreAdapter and setRefreshLayout when the first page is
        // requested.
        firstLoad();
    }


    private void initHead() {
        getBaseHeadView().showTitle("佣金明细");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, this))
                .build());

        mAdapter = new CommisionRecordListAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);


        setLoadMoreAdapter(mAdapter);
        setRefreshLayout(mSwipeRefreshLayout);

        mAdapter.setOnLoadMoreListener(new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();

            }
        });
    }



    @Override
    public void firstLoad() {
        // super.firstLoad() runs before getPageNumber() is read, so any page state it sets applies
        // to this request.
        super.firstLoad();
        mUserRepository.levelPointRecordList(getPageNumber(), getPageLength(), getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        // As in firstLoad, the base class updates paging state first, and the page number read
        // next is the one that gets requested.
        super.loadMore();
        mUserRepository.levelPointRecordList(getPageNumber(), getPageLength(), getLoadMoreCallback());

    }
}
