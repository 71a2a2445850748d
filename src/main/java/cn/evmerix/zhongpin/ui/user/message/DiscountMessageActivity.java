/*
 * Shows the discount messages as a paged, pull-to-refresh list and marks a message read when it is
 * tapped. onCreate builds the repository, toolbar and RecyclerView, then hands the refresh layout
 * and DiscountMessageAdapter to BaseListLoadMoreActivity before calling firstLoad. Both load paths
 * call UserRepository.customMessageList with the page number and length the base class reports,
 * each passing the callback the base class supplies for that path. The repository serves the
 * loaders and the item click handler and is released in onDestroy.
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

import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.user.DiscountMessageAdapter;

/**
 * description：优惠消息页面
 */
public class DiscountMessageActivity extends BaseListLoadMoreActivity<Object> {

    /**
     * Created in onCreate before any request is made; all list loads and mark-read calls go
     * through this one instance.
     */
    private UserRepository mUserRepository;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DiscountMessageAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiscountMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the system and order message pages, so it must contain the
        // recyclerView and swipeRefreshLayout ids that initView looks up.
        setContentView(R.layout.activity_system_message);
        mUserRepository = new UserRepository();
        initToolbar();
        initView();
        initRecyclerView();

        // Runs last, once the repository exists and the adapter and refresh layout have been
        // handed to the base class.
        firstLoad();
    }

    private void initToolbar() {
        getBaseHeadView().showTitle("优惠通知");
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
        mAdapter = new DiscountMessageAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // These registrations let the base class manage the refresh and load-more views, while the
        // firstLoad and loadMore overrides below issue the requests.
        setRefreshLayout(mSwipeRefreshLayout);
        setLoadMoreAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new DiscountMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageListBean messageListBean) {
                // Marks the tapped message read; nothing on this page uses the result.
                mUserRepository.markMessageReadById(messageListBean.id, new DataCallBack<CommonSuccessBean>() {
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
        });
    }

    @Override
    public void firstLoad() {
        // The base implementation runs before the request, so any page state it sets is in place
        // when getPageNumber is read.
        super.firstLoad();
        mUserRepository.customMessageList(getPageNumber(), getPageLength(), getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        // Same request as firstLoad, but with the load-more callback and without calling the base
        // loadMore first.
        mUserRepository.customMessageList(getPageNumber(), getPageLength(), getLoadMoreCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository created in onCreate.
        mUserRepository.onDestroy();
    }
}
