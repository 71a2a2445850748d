/*
 * Shows system messages as a paged, pull-to-refresh list and, while setting up the list, marks all
 * "system" messages read. The mark-read request sends the current time, formatted to seconds by
 * DateUtils.formatDataTimeSecond, with the type "system". onCreate creates the repository and
 * views, registers the refresh layout and SystemMessageAdapter with BaseListLoadMoreActivity, and
 * then calls firstLoad. Both load paths call systemMessageList with the base class's page number
 * and length and the matching base callback. In each path the base method runs before the request
 * is sent.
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
import cn.evmerix.zhongpin.adapter.SystemMessageAdapter;

/**
 * description：系统消息页面
 */
public class SystemMessageActivity extends BaseListLoadMoreActivity<Object> {

    /**
     * Must be created before initRecyclerView runs, because the mark-read request is sent from
     * there; it is released in onDestroy.
     */
    private UserRepository mUserRepository;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SystemMessageAdapter mSystemMessageAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the recyclerView and swipeRefreshLayout ids that initView looks
        // up.
        setContentView(R.layout.activity_system_message);
        mUserRepository = new UserRepository();
        initToolbar();
        initView();
        initRecyclerView();

        // Issued right after the mark-read request, without waiting for its result.
        firstLoad();
    }

    private void initToolbar() {
        getBaseHeadView().showTitle("系统通知");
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
        mSystemMessageAdapter = new SystemMessageAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mSystemMessageAdapter);

        setRefreshLayout(mSwipeRefreshLayout);
        // The base class manages the refresh and load-more views, while the overrides below issue
        // the requests.
        setLoadMoreAdapter(mSystemMessageAdapter);
        //设置类型为已读
        mUserRepository.markMessagesRead(DateUtils.formatDataTimeSecond(System.currentTimeMillis()), "system",new DataCallBack<CommonSuccessBean>() {
            // The result is ignored on success, completion and error alike, so a failed mark-read
            // leaves no trace on this page.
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
        mUserRepository.systemMessageList(getPageNumber(), getPageLength(), getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        // The base loadMore runs before the request, so any state it updates is in place when
        // getPageNumber is read on the next line.
        super.loadMore();
        mUserRepository.systemMessageList(getPageNumber(), getPageLength(), getLoadMoreCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository created in onCreate.
        mUserRepository.onDestroy();
    }
}
