/*
 * Shows the category screen: a list of categories drives a paged goods list, and a row of tabs
 * sets how that goods list is filtered and ordered. Categories are fetched the first time the
 * fragment becomes visible with an empty goods list; the first category is then selected and its
 * value stored in mValue. Every reload goes through firstLoad and every further page through
 * loadMore, and both send the same three pieces of state: mValue from the category, plus type and
 * sort from the tabs. The goods adapter's add-to-cart button runs postAddCar, which checks the
 * user's points before calling the server.
 */
package cn.evmerix.zhongpin.ui.classify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreFragment;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.goods.ItemTypeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.classify.GoodsListAdapter;
import cn.evmerix.zhongpin.adapter.classify.GoodsTypeListAdapter;
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.helper.CommonHelper;
import cn.evmerix.zhongpin.view.SelectedRadioButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类
 */

public class ClassifyFragment extends BaseListLoadMoreFragment<GoodsBean> {

    private RecyclerView mGoodsTypeList;//商品类型列表
    private GoodsTypeListAdapter mGoodsTypeListAdapter;
    private TextView mTitle;
    private RecyclerView mGoodsRecyclerView;//商品列表
    private GoodsListAdapter mGoodsListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created with the fragment object rather than with the view, and released in onDestroyView.
     */
    private GoodsRepository mGoodsRepository = new GoodsRepository();

    private RadioGroup mTitleLayout;
    private LinearLayoutManager mLayoutManager;
    private RadioButton mALL;
    private Context mContext;
    /**
     * Value of the selected category. It stays null until initGoodsType or a category tap sets it,
     * and it is sent with every goods list request.
     */
    private String mValue;
    /**
     * Created in initView and released in onDestroyView.
     */
    private ShoppingCartRepository mShoppingCartRepository;
    /**
     * type and sort go with every goods list request; empty means no filter. sort is set only in
     * the price branch, and a tab change clears it.
     */
    private String type = "";
    private String sort = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must run first because the other init methods use the views it finds. The two
        // recycler setups create the adapters that initListener and setUserVisibleHint depend on.
        View parentView = setContentView(inflater.inflate(R.layout.fragment_classify, container, false));
        mContext = getActivity();
        initView(parentView);
        initGoodsTypeRecycler();
        initGoodsRecyclerView();
        initListener();
        setAutoEmptyView(false);
        return parentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, so the null check on mGoodsTypeList
        // skips calls made before the views exist. Categories are fetched only while the goods
        // list is empty, so returning to a tab that already has goods keeps its data and does not
        // reload.
        if (isVisibleToUser && mGoodsTypeList != null) {
            if (mGoodsListAdapter.entities.size() == 0) {
                initGoodsType();
            }
        }
    }

    private void initView(View parentView) {
        mTitle = parentView.findViewById(R.id.title);
        mTitleLayout = parentView.findViewById(R.id.titleLayout);
        mGoodsTypeList = parentView.findViewById(R.id.goodsTypeList);
        mALL = parentView.findViewById(R.id.allRadioButton);
        mGoodsRecyclerView = parentView.findViewById(R.id.goodsListRecyclerView);
        mSwipeRefreshLayout = parentView.findViewById(R.id.swipeRefreshLayout);
        mShoppingCartRepository = new ShoppingCartRepository();
    }

    private void initListener() {
        mTitleLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each plain tab sets type and reloads from the first page with the current
                // category, with no sort.
                sort = "";
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.allRadioButton:
                        type = "";
                        firstLoad();
                        break;
                    case R.id.newRadioButton:
                        type = "id";
                        firstLoad();
                        break;
                    case R.id.popRadioButton:
                        type = "pv";
                        firstLoad();
                        break;
                    case R.id.waitingRadioButton:
                        type = "waiting";
                        firstLoad();
                        break;
                    case R.id.priceRadioButton:

                        // The price tab does not load when it is checked. Instead it registers a
                        // listener on the SelectedRadioButton and loads only when that button
                        // reports a state; until then, type keeps the previous tab's value while
                        // sort is already empty. State 1 sets sort to desc and state 2 to asc; any
                        // other state loads by price with sort left empty. The listener is
                        // registered again each time the price tab is checked.
                        SelectedRadioButton button = group.findViewById(group.getCheckedRadioButtonId());
                        button.setSelectedStateListener(new SelectedRadioButton.SelectedStateListener() {
                            @Override
                            public void selected(int state) {
                                type = "price";
                                switch (state) {
                                    case 1:
                                        sort = "desc";
                                        break;
                                    case 2:
                                        sort = "asc";
                                        break;
                                }
                                firstLoad();
                            }
                        });
                        break;


                }
            }
        });

        mGoodsTypeListAdapter.setOnItemClickListener(new GoodsTypeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(ItemTypeBean itemTypeBean, int position) {
                // A category tap changes only mValue; type and sort stay as the tabs left them, so
                // the new category opens with the same filter and order.
                mValue = itemTypeBean.value;
                firstLoad();
            }
        });
    }

    private void initGoodsTypeRecycler() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mGoodsTypeList.setLayoutManager(mLayoutManager);
        mGoodsTypeList.setItemAnimator(new DefaultItemAnimator());
        mGoodsTypeList.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .color(getResources().getColor(R.color.white))
                .size(2)
                .build());

        mGoodsTypeListAdapter = new GoodsTypeListAdapter(mContext);
        mGoodsTypeList.setAdapter(mGoodsTypeListAdapter);
    }

    private void initGoodsRecyclerView() {
        mGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mGoodsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGoodsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, getActivity()))
                .margin((int) CommonUtil.convertDpToPixel(12, getActivity()), 0)
                .build());
        mGoodsListAdapter = new GoodsListAdapter(mContext, mGoodsRecyclerView);
        mGoodsRecyclerView.setAdapter(mGoodsListAdapter);
        // Hands this adapter and the swipe layout to the base class, whose first-load and
        // load-more callbacks are passed with each goods request below.
        this.setLoadMoreAdapter(mGoodsListAdapter);
        this.setRefreshLayout(mSwipeRefreshLayout);
        setAutoEmptyView(false);
        mGoodsListAdapter.setAddShoppingCarListener(new GoodsListAdapter.AddShoppingCarListener() {
            @Override
            public void addCar(GoodsBean bean) {
                // Taps from a user who is not logged in do nothing here; postAddCar runs only when
                // CommonHelper.isLogin returns true.
                if (CommonHelper.isLogin(getActivity())) {
                    postAddCar(bean);
                }

            }
        });
    }

    private void postAddCar(GoodsBean bean) {
        // When logged in, the item's point price is compared with the stored user's points. A
        // 500-point item against a 300-point balance shows the shortage toast and returns before
        // any request; 300 against 300 goes on.
        if (CommonHelper.isLogin(getActivity())) {
            UserBean user = AccountRepository.getUser();
            if (bean.point > user.point) {
                ToastHelper.ShowToast("您的积分不足", getActivity());
                return;
            }
        }

        // Adds one unit through the point-based cart call. On success, two events are posted on
        // EventBus, one for the point goods cart and one to refresh the cart count, for
        // subscribers elsewhere to react to. onComplete closes the progress dialog shown here.
        showProgressDialog();
        mShoppingCartRepository.addShoppingCartScore(bean.id, 1, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean data) {
                EventBus.getDefault().post(new AddScoreGoodsCarEven());
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                ToastHelper.ShowToast(R.string.add_car_hide, getActivity());
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    private void initGoodsType() {
        mGoodsRepository.getGoodsSort(new DataListCallBack<ItemTypeBean>() {
            @Override
            public void onSuccess(List<ItemTypeBean> data, boolean isEnd) {
                // A null or empty category list leaves the goods list unloaded. Otherwise the
                // first category is marked selected before setData, so the adapter receives it
                // already marked, and its value drives the first goods load.
                if (data != null && data.size() > 0) {
                    ItemTypeBean itemTypeBean = data.get(0);
                    itemTypeBean.isSelected = true;
                    mGoodsTypeListAdapter.setData(data);
                    mValue = itemTypeBean.value;
                    firstLoad();
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // An error only shows a toast. Because the goods list stays empty, the next time
                // the fragment becomes visible setUserVisibleHint fetches the categories again.
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void firstLoad() {
        // super.firstLoad runs before getPageNumber is read, so the request uses the page state
        // the base sets for a first load. The indicator is switched on here so that loads started
        // by a tab or category tap also show it; the isRefreshing check skips this when a pull has
        // already started it.
        super.firstLoad();
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        mGoodsRepository.getGoodsList(getPageNumber(), getPageLength(), mValue, type, sort, getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Sends the same mValue, type and sort as the first page, so later pages continue the same
        // filtered list. Changing any of the three requires a firstLoad, not a loadMore.
        mGoodsRepository.getGoodsList(getPageNumber(), getPageLength(), mValue, type, sort, getLoadMoreCallback());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both repositories are released with the view.
        mShoppingCartRepository.onDestroy();
        mGoodsRepository.onDestroy();
    }
}
