/*
 * Builds the home feed as one RecyclerView whose DelegateAdapter stacks ten section adapters in a
 * fixed order: banner, shortcuts, news, announcement title and goods, special title and goods,
 * recommend title, sort bar and recommended goods. initData sends the section requests through
 * IndexRepository one after another without waiting, and each success callback fills only its own
 * adapter. The title and shortcut adapters are only re-notified. The recommended list is paged:
 * initRecommendData reloads page 1 with the current mType and mSort, and the scroll listener
 * fetches later pages near the bottom, with both sharing mPage, mHasMore and isLoading. The
 * announcement list can be paused and resumed from outside, and the EventBus registration made in
 * onCreateView is undone in onDestroyView.
 */
package cn.evmerix.zhongpin.ui.index;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.base.BaseFragment;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.index.BannerBean;
import cn.evmerix.data.data.bean.index.NewsBean;
import cn.evmerix.data.data.bean.index.SpecialGoodsBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.index.IndexRepository;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.index.AnnounceGoodsAdapter;
import cn.evmerix.zhongpin.adapter.index.AnnounceTitleAdapter;
import cn.evmerix.zhongpin.adapter.index.BannerAdapter;
import cn.evmerix.zhongpin.adapter.index.NewsAdapter;
import cn.evmerix.zhongpin.adapter.index.RecommendGoodsAdapter;
import cn.evmerix.zhongpin.adapter.index.RecommendSortAdapter;
import cn.evmerix.zhongpin.adapter.index.RecommendTitleAdapter;
import cn.evmerix.zhongpin.adapter.index.ShortcutAdapter;
import cn.evmerix.zhongpin.adapter.index.SpecialGoodsAdapter;
import cn.evmerix.zhongpin.adapter.index.SpecialTitleAdapter;
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven;
import cn.evmerix.zhongpin.event.JumpToTab;
import cn.evmerix.zhongpin.event.RegisterEvent;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.helper.CommonHelper;
import cn.evmerix.zhongpin.ui.SearchActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.classify.integral.IntegralBuyGoodsActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class IndexFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private ImageView mHeadLeftView;
    private ImageView mHeadRightImageButton;
    /**
     * Replaced as a whole by each successful announcement reply, never appended to.
     */
    private List<AnnouncementGoodsBean> announceGoodsData = new ArrayList<>();

    private ShoppingCartRepository mShoppingCartRepository = new ShoppingCartRepository();
    private GoodsRepository mGoodsRepository = new GoodsRepository();
    private IndexRepository mIndexRepository = new IndexRepository();
    private BannerAdapter mBannerAdapter;
    private ShortcutAdapter mShortcutAdapter;
    private NewsAdapter mNewsAdapter;
    private AnnounceTitleAdapter mAnnounceTitleAdapter;
    private AnnounceGoodsAdapter mAnnounceGoodsAdapter;
    private SpecialGoodsAdapter mSpecialGoodsAdapter;
    private SpecialTitleAdapter mSpecialTitleAdapter;
    private RecommendTitleAdapter mRecommendTitleAdapter;
    private RecommendSortAdapter mRecommendSortAdapter;
    private RecommendGoodsAdapter mRecommendGoodsAdapter;
    private DelegateAdapter mDelegateAdapter;

    /**
     * Reset to true by every first-page load. Only a later page's canLoadMore can turn it off.
     */
    private boolean mHasMore = true;
    /**
     * Set while a recommend request for the current list is running. The scroll listener checks it
     * so that one page is not asked for twice.
     */
    private boolean isLoading = false;

    /**
     * Each of these is passed to the constructor of its section adapter. The values run in the
     * same order in which initAdapter adds the sections.
     */
    private static final int INDEX_BANNER = 0;
    private static final int INDEX_SHORTCUT = 1;
    private static final int INDEX_NEWS = 2;
    private static final int INDEX_ANNOUNCE_TITLE = 3;
    private static final int INDEX_ANNOUNCE = 4;
    private static final int INDEX_SPECIAL_GOODS_TITLE = 5;
    private static final int INDEX_SPECIAL_GOODS = 6;
    private static final int INDEX_RECOMMEND_TITLE = 7;
    private static final int INDEX_RECOMMEND_SORT = 8;
    private static final int INDEX_RECOMMEND_GOODS = 9;

    /**
     * A page is fetched once the last visible position reaches the final four items; e.g. with 45
     * items in the feed, any last visible position of 41 or more triggers it.
     */
    private final int mEarlyCountForAutoLoad = 4;
    private int mPage = 1;
    private int mPageSize = 20;
    /**
     * Sort parameters for the recommend request. The defaults match what onPopular sets: "pv" with
     * an empty sort.
     */
    private String mType = "pv";
    private String mSort = "";
    //首页宣布幸运用户回调，标记是否不在请求，用户离开首页不在发送请求
    private boolean mPauseAnnouncementRequest = false;
    /**
     * Holds the Call returned by the latest announcement request and is overwritten by each new
     * request.
     */
    private Call mAnnouncementCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        // Needed so that onRegisterSucess receives RegisterEvent. onDestroyView unregisters, so
        // each created view registers once.
        EventBus.getDefault().register(this);
        initView(view);
        // The order matters: initRecycleView creates mDelegateAdapter, initAdapter adds the
        // sections to it, and initData then fills adapters that must already exist.
        initRecycleView();
        initAdapter();
        // The spinner is cleared only in the first-page recommend callback. The other section
        // requests never touch it.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.index_swipe);
        mHeadLeftView = view.findViewById(cn.evmerix.data.R.id.headBackButton);
        mHeadRightImageButton = view.findViewById(R.id.headRightImageButton);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mHeadLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a JumpToTab event carrying 1 instead of opening a screen from here.
                EventBus.getDefault().post(new JumpToTab(1));
            }
        });
        //首页点击搜索按钮
        mHeadRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.Companion.start(getActivity());
            }
        });
    }

    private void initRecycleView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // A pool owned by this list that keeps at most one recycled view of view type 0. Other
        // types keep the pool's default limit.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 1);
        mDelegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(mDelegateAdapter);
        //recyclerview滑动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //该方法是当用户与屏幕之间有交互时，recyclerview的状态改变时调用
            //用户手没有接触到屏幕时，newState = 0
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the last page has arrived, scrolling does no position work at all until the
                // next first-page load.
                if (mHasMore) {
                    VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                    virtualLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = virtualLayoutManager.findLastVisibleItemPosition();
                    // This count covers every section in the DelegateAdapter, not just the
                    // recommended goods, so the four-item margin is measured from the end of the
                    // whole feed.
                    int count = recyclerView.getAdapter().getItemCount();
                    // A position of 0 or less, including -1 when nothing is visible, never
                    // triggers paging.
                    if (lastVisibleItem > 0) {
                        //加入判断是为了防止重复请求
                        if (lastVisibleItem >= (count - mEarlyCountForAutoLoad) && mHasMore && !isLoading) {
                            // The page is advanced before the request, and isLoading blocks
                            // further scroll events from sending a duplicate while it runs. A
                            // failed request steps mPage back, so the page is asked for again.
                            mPage++;
                            isLoading = true;
                            loadMoreRecommendData();
                        }
                    }
                }
            }
        });
        //刷新时所以显示的颜色，触发刷新时调用onRefresh（）
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN);
        //刷新事件监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns every section request, not just the list. initRecommendData also
                // sets page 1 again.
                mPage = 1;
                initData();
            }
        });
    }

    private void initAdapter() {
        // The order of the addAdapter calls fixes the order of the sections on screen, top to
        // bottom.
        mBannerAdapter = new BannerAdapter(getActivity(), INDEX_BANNER);
        mDelegateAdapter.addAdapter(mBannerAdapter);

        mShortcutAdapter = new ShortcutAdapter(getActivity(), INDEX_SHORTCUT);
        mDelegateAdapter.addAdapter(mShortcutAdapter);

        mNewsAdapter = new NewsAdapter(getActivity(), INDEX_NEWS);
        mDelegateAdapter.addAdapter(mNewsAdapter);

        mAnnounceTitleAdapter = new AnnounceTitleAdapter(getActivity(), INDEX_ANNOUNCE_TITLE);
        mDelegateAdapter.addAdapter(mAnnounceTitleAdapter);

        mAnnounceGoodsAdapter = new AnnounceGoodsAdapter(getActivity(), INDEX_ANNOUNCE);
        mDelegateAdapter.addAdapter(mAnnounceGoodsAdapter);

        mSpecialTitleAdapter = new SpecialTitleAdapter(getActivity(), INDEX_SPECIAL_GOODS_TITLE);
        mDelegateAdapter.addAdapter(mSpecialTitleAdapter);

        mSpecialGoodsAdapter = new SpecialGoodsAdapter(getActivity(), INDEX_SPECIAL_GOODS);
        mDelegateAdapter.addAdapter(mSpecialGoodsAdapter);

        mRecommendTitleAdapter = new RecommendTitleAdapter(getActivity(), INDEX_RECOMMEND_TITLE);
        mDelegateAdapter.addAdapter(mRecommendTitleAdapter);

        mRecommendSortAdapter = new RecommendSortAdapter(getActivity(), INDEX_RECOMMEND_SORT);
        mDelegateAdapter.addAdapter(mRecommendSortAdapter);

        mRecommendGoodsAdapter = new RecommendGoodsAdapter(getActivity(), INDEX_RECOMMEND_GOODS);
        mDelegateAdapter.addAdapter(mRecommendGoodsAdapter);

        //点击限时购监听
        mShortcutAdapter.setOnPurchaseClickListener(new ShortcutAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClickListener() {
                LimitGoodsListActivity.Companion.start(getActivity());
            }
        });
        //公告列表刷新回调
        mAnnounceGoodsAdapter.setAnnouncementRefreshListener(new AnnounceGoodsAdapter.OnAnnouncementRefreshListener() {
            // The adapter asks for fresh data through this listener. Going through
            // initAnnounceData means the pause flag still applies.
            @Override
            public void onRefresh() {
                //刷新
                initAnnounceData();
            }
        });
    }

    /**
     * 首页加入购物车
     **/
    private void postAddCar(final GoodsBean bean) {
        // Not logged in, the gate opens the login screen and nothing is sent. Equal points pass,
        // e.g. 100 needed with 100 held.
        if (CommonHelper.isLogin(getActivity())) {
            UserBean user = AccountRepository.getUser();
            if (bean.point > user.point) {
                ToastHelper.ShowToast("您的积分不足", getActivity());
                return;
            }
        } else {
            return;
        }
        // The dialog appears only after the login and points checks pass. onComplete closes it,
        // whether the request succeeds or fails.
        showProgressDialog();
        // Adds exactly one unit of the item by its id.
        mShoppingCartRepository.addShoppingCartScore(bean.id, 1, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean successBean) {
                // Two separate events go out on success: one about the points-goods cart and one
                // about the cart item count.
                EventBus.getDefault().post(new AddScoreGoodsCarEven());
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                ToastHelper.ShowToast(R.string.add_car_hide, getActivity());
            }

            @Override
            public void onError(ApiErrorBean errorBean) {
                ToastHelper.ShowToast(errorBean.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void initData() {
        // The banner, news and special requests leave the current lists in place when they fail,
        // since their onError and onComplete do nothing.
        mIndexRepository.getBanners(new DataListCallBack<BannerBean>() {
            @Override
            public void onSuccess(List<BannerBean> dataList, boolean canLoadMore) {
                mBannerAdapter.setDataList(dataList);
                mBannerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {

            }

            @Override
            public void onComplete() {

            }
        });

        // The shortcut section makes no request here. It is only redrawn.
        mShortcutAdapter.notifyDataSetChanged();
        mIndexRepository.getNewsList(new DataListCallBack<NewsBean>() {
            @Override
            public void onSuccess(List<NewsBean> dataList, boolean canLoadMore) {
                mNewsAdapter.setDataList(dataList);
                mNewsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {

            }

            @Override
            public void onComplete() {

            }
        });

        mAnnounceTitleAdapter.notifyDataSetChanged();
        initAnnounceData();

        mSpecialTitleAdapter.notifyDataSetChanged();
        mIndexRepository.getSpecialList(new DataListCallBack<SpecialGoodsBean>() {
            @Override
            public void onSuccess(List<SpecialGoodsBean> dataList, boolean canLoadMore) {
                mSpecialGoodsAdapter.setDataList(dataList);
                mSpecialGoodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {

            }

            @Override
            public void onComplete() {

            }
        });

        mRecommendTitleAdapter.notifyDataSetChanged();
        mRecommendSortAdapter.notifyDataSetChanged();
        initRecommendData();
        // Set again on every initData call, so each refresh replaces the previous listener. Each
        // option stores a field and direction, then reloads from page 1; e.g. onProgressAsc sends
        // type "draw_users_percent" with sort "asc".
        mRecommendSortAdapter.setOnCheckSortListener(new RecommendSortAdapter.OnCheckSortListener() {
            @Override
            public void onPopular() {
                // The popular and newest options send an empty sort string, just as the defaults
                // do.
                setRecommendParam("pv", "");
                initRecommendData();
            }

            @Override
            public void onNew() {
                setRecommendParam("id", "");
                initRecommendData();
            }

            @Override
            public void onProgressDesc() {
                setRecommendParam("draw_users_percent", "desc");
                initRecommendData();
            }

            @Override
            public void onProgressAsc() {
                setRecommendParam("draw_users_percent", "asc");
                initRecommendData();
            }

            @Override
            public void onNeedDesc() {
                setRecommendParam("draw_need_count", "desc");
                initRecommendData();
            }

            @Override
            public void onNeedAsc() {
                setRecommendParam("draw_need_count", "asc");
                initRecommendData();
            }
        });

        /**
         * 首页推荐列表监听回调
         **/
        mRecommendGoodsAdapter.setOnRecommendClickListener(new RecommendGoodsAdapter.OnRecommendClickListener() {
            @Override
            public void onJoinNowListener(GoodsBean bean) {
                // When not logged in, this callback does nothing more.
                if (CommonHelper.isLogin(getActivity())) {
                    //立即参与
                    IntegralBuyGoodsActivity.start(getActivity(), bean);
                }
            }

            @Override
            public void onAddShoppingCartListener(GoodsBean bean) {
                //加入购物车
                postAddCar(bean);
            }

            @Override
            public void onItemClickListener(GoodsBean bean) {
                //商品详情
                GoodsDetailActivity.Companion.start(getActivity(), bean.id);
            }
        });
    }

    private void initAnnounceData() {
        // While paused, both the periodic refresh from the adapter and initData skip this request.
        if (mPauseAnnouncementRequest) {
            return;
        }
        mAnnouncementCall = mIndexRepository.getAnnouncementList(new DataListCallBack<AnnouncementGoodsBean>() {
            @Override
            public void onSuccess(List<AnnouncementGoodsBean> dataList, boolean canLoadMore) {
                announceGoodsData = dataList;
                mAnnounceGoodsAdapter.setDataList(announceGoodsData);
                mAnnounceGoodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 通知首页离开
     **/
    public void pauseAnnouncementRequest(){
        mPauseAnnouncementRequest = true;
    }

    /**
     * 通知首页开始
     **/
    public void resumeAnnouncementRequest(){
        mPauseAnnouncementRequest = false;
        // Resuming fetches the list right away instead of waiting for the adapter's next refresh.
        initAnnounceData();
    }

    //设置推荐列表排序参数
    private void setRecommendParam(String type, String sort) {
        this.mType = type;
        this.mSort = sort;
    }

    private void initRecommendData() {
        // Any reload, whether from refresh or a sort change, starts again from page 1 with more
        // pages allowed. isLoading stays set until onComplete, which blocks scroll paging meanwhile.
        mPage = 1;
        mHasMore = true;
        //标记正在加载
        isLoading = true;
        // mPage is always 1 at this point.
        mIndexRepository.getRecommendList(mPage, mPageSize, mType, mSort, new DataListCallBack<GoodsBean>() {
            @Override
            public void onSuccess(List<GoodsBean> dataList, boolean canLoadMore) {
                // setDataList replaces the whole list, while later pages use addDataList to
                // append.
                mRecommendGoodsAdapter.setDataList(dataList);
                mRecommendGoodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {

            }

            @Override
            public void onComplete() {
                // Clearing the spinner here ties the end of a pull-to-refresh to the first
                // recommend page alone.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    private void loadMoreRecommendData() {
        // Uses the mPage that the scroll listener has already advanced. A reload sets mPage back
        // to 1, so an answer that comes after it belongs to the old list and is dropped.
        final int page = mPage;
        mIndexRepository.getRecommendList(mPage, mPageSize, mType, mSort, new DataListCallBack<GoodsBean>() {
            @Override
            public void onSuccess(List<GoodsBean> dataList, boolean canLoadMore) {
                // For example, a request for page 3 that replies after a refresh has set mPage to
                // 1 finds 3 != 1 and changes nothing.
                if (page != mPage) return;
                // Once mHasMore is false, the scroll listener stops checking for more pages until
                // the next first load.
                mHasMore = canLoadMore;
                mRecommendGoodsAdapter.addDataList(dataList);
                mRecommendGoodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorBean errorBean) {
                // For example, if page 3 fails, mPage drops back to 2, so the next scroll near the
                // bottom asks for page 3 again. A stale page, checked as in onSuccess, leaves
                // mPage alone.
                if (page == mPage) {
                    mPage--;
                    isLoading = false;
                }
            }

            @Override
            public void onComplete() {
                // Cleared on every outcome of the current list (onError clears it after stepping
                // back) so that scrolling can trigger the next page again.
                if (page == mPage) isLoading = false;
            }
        });
    }


    /**
     * 首页注册成功EvenBus回调
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSucess(RegisterEvent event) {
        // Opens the coupon prompt in VIEW_CODE mode, so a tap on its image leads to the coupon
        // list, not to login. ThreadMode.MAIN delivers the event on the UI thread.
        CouponDialogActivity.start(getActivity(), CouponDialogActivity.VIEW_CODE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The latest draws' countdowns stop with the screen.
        mAnnounceGoodsAdapter.cancelCountDowns();
        // Each repository is told that the view is gone, after the adapter countdowns stop.
        mGoodsRepository.onDestroy();
        mShoppingCartRepository.onDestroy();
        mIndexRepository.onDestroy();
        // This balances the register call in onCreateView, so a later onCreateView can register
        // again.
        EventBus.getDefault().unregister(this);
    }
}
