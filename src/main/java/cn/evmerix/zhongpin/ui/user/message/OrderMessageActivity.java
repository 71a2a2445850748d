/*
 * Shows order messages as a paged, pull-to-refresh list and, while setting up the list, marks all
 * "trade" messages read. The mark-read request sends the current time, formatted to seconds by
 * DateUtils.formatDataTimeSecond, together with the type "trade". onCreate builds the repository
 * and views, registers the refresh layout and OrderMessageAdapter with BaseListLoadMoreActivity,
 * and then calls firstLoad. Both load paths call orderMessageList with the base class's page
 * number and length and the callback the base class supplies for that path.
 */
package cn.evmerix.zhongpin.ui.user.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.util.DateUtils;
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.OrderMessageAdapter;

/**
 * description：订单消息页面
 */
public class OrderMessageActivity extends BaseListLoadMoreActivity<Object> {

    /**
     * Created in onCreate before initRecyclerView, which uses it for the mark-read request, and
     * released in onDestroy.
     */
    private UserRepository mUserRepository;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private OrderMessageAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context , OrderMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the system message page's layout, so it must contain the recyclerView and
        // swipeRefreshLayout ids.
        setContentView(R.layout.activity_system_message);
        mUserRepository = new UserRepository();
        initToolbar();
        initView();
        initRecyclerView();

        // Runs after the mark-read request has been sent; nothing makes the list wait for that
        // request to finish.
        firstLoad();
    }

    private void initToolbar() {
        getBaseHeadView().showTitle("订单通知");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OrderMessageAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        setRefreshLayout(mSwipeRefreshLayout);
        // The base class manages the refresh and load-more views; the requests themselves come
        // from the firstLoad and loadMore overrides.
        setLoadMoreAdapter(mAdapter);
        //设置类型为已读
        mUserRepository.markMessagesRead(DateUtils.formatDataTimeSecond(System.currentTimeMillis()), "trade", new DataCallBack<CommonSuccessBean>() {
            // All three callbacks are empty, so the mark-read outcome never changes this page. The
            // message center picks up new counts in its own onResume.
            @Override
            public void onSuccess(CommonSuccessBean commonSuccessBean) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
            }
        });
    }

    @Override
    public void firstLoad() {
        // The base implementation runs first, so any page state it sets is in place before
        // getPageNumber is read.
        super.firstLoad();
        mUserRepository.orderMessageList(getPageNumber(), getPageLength(), getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        // Unlike firstLoad, this does not call the base method and passes the load-more callback.
        mUserRepository.orderMessageList(getPageNumber(), getPageLength(), getLoadMoreCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository created in onCreate.
        mUserRepository.onDestroy();
    }
}
