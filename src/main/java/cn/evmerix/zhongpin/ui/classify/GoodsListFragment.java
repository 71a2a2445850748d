/*
 * Shows the paged goods of one category, whose value is fixed when the fragment is made through
 * newInstance. Other code can change the filter and order with setType and setSort, which take
 * effect from the next load, or with selectType, which also reloads from the first page. onPause
 * keeps the adapter's current list so that, when the view is built again, initData shows that list
 * instead of fetching it again. The add-to-cart button adds one unit of the item through the cart
 * repository and announces the change on EventBus.
 */
package cn.evmerix.zhongpin.ui.classify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreFragment;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.classify.GoodsListAdapter;
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.helper.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 每个分类下的商品列表
 */

public class GoodsListFragment extends BaseListLoadMoreFragment<GoodsBean> {


    private RecyclerView mGoodsList;//商品列表
    private GoodsListAdapter mGoodsListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GoodsRepository mGoodsRepository = new GoodsRepository();
    private String mValue;
    private Context mContext;
    private ShoppingCartRepository mShoppingCartRepository;

    /**
     * Both start empty and go unchanged with every goods list request until a setter or selectType
     * changes them.
     */
    private String type = "";
    private String sort = "";
    /**
     * The list shown at the last onPause. It is the adapter's list object itself, not a copy, so
     * it holds whatever the adapter held when the fragment paused.
     */
    private List<GoodsBean> mHistoryEntities = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void selectType(String type) {
        // Clears sort so that a plain filter does not carry over an earlier order, then reloads
        // from the first page.
        this.sort = "";
        this.type = type;
        firstLoad();
    }

    public void selectType(String type, String sort) {
        this.sort = sort;
        this.type = type;
        firstLoad();
    }


    public static GoodsListFragment newInstance(String value) {
        Bundle bundle = new Bundle();
        GoodsListFragment fragment = new GoodsListFragment();
        // The category value goes into the arguments Bundle, so it is kept when the system
        // recreates the fragment. onCreateView reads it back, and getArguments would be null if
        // the fragment were made without newInstance.
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = setContentView(inflater.inflate(R.layout.fragment_goods_list, container, false));
        mContext = getActivity();
        mShoppingCartRepository = new ShoppingCartRepository();
        mValue = getArguments().getString("value");
        initView(parentView);
        initRecycler();
        initData();


        return parentView;
    }

    private void initView(View view) {
        mGoodsList = view.findViewById(R.id.goodsList);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

    }

    private void initRecycler() {
        mGoodsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        mGoodsList.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .color(getResources().getColor(R.color.divide_line))
                .size((int) CommonUtil.convertDpToPixel(1, getActivity()))
                .margin((int) CommonUtil.convertDpToPixel(12, getActivity()), 0)
                .build());
        mGoodsListAdapter = new GoodsListAdapter(mContext, mGoodsList);
        mGoodsList.setAdapter(mGoodsListAdapter);
        this.setLoadMoreAdapter(mGoodsListAdapter);
        this.setRefreshLayout(mSwipeRefreshLayout);
        mGoodsListAdapter.setAddShoppingCarListener(new GoodsListAdapter.AddShoppingCarListener() {
            @Override
            public void addCar(GoodsBean bean) {
                // postAddCar runs only when CommonHelper.isLogin returns true. Unlike the category
                // screen, no point balance is checked here, and the plain cart call is used
                // instead of the point-based one.
                if (CommonHelper.isLogin(getActivity())) {
                    postAddCar(bean.id);
                }

            }
        });
    }

    private void postAddCar(int id) {
        showProgressDialog();
        // Adds one unit. On success, the same two EventBus events are posted as on the category
        // screen, and onComplete closes the progress dialog shown above.
        mShoppingCartRepository.addShoppingCart(id, 1, new DataCallBack<CommonSuccessBean>() {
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

    public void initData() {
        mSwipeRefreshLayout.setEnabled(true);

        // An empty history means nothing was kept from an earlier pause, as on first creation, so
        // the first page is fetched. Otherwise the kept list is handed back to the adapter and
        // redrawn without any request.
        if (mHistoryEntities.size() == 0) {
            firstLoad();
        } else {
            mGoodsListAdapter.entities = mHistoryEntities;
            mGoodsListAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHistoryEntities = mGoodsListAdapter.entities;
    }

    @Override
    public void firstLoad() {
        super.firstLoad();
        // super.firstLoad runs before getPageNumber is read. The same mValue, type and sort are
        // sent as in loadMore, but with the base class's first-load callback.
        mGoodsRepository.getGoodsList(getPageNumber(), getPageLength(), mValue, type, sort, getFirstLoadCallback());
    }

    @Override
    public void loadMore() {
        super.loadMore();
        mGoodsRepository.getGoodsList(getPageNumber(), getPageLength(), mValue, type, sort, getLoadMoreCallback());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShoppingCartRepository.onDestroy();
        // Both repositories are released with the view.
        mGoodsRepository.onDestroy();
    }
}
