/*
 * Lists the cart in edit mode so items can be selected and deleted. onCreateView reads the goods
 * type from the arguments and builds the list view, then hands it to the base shell. It then
 * configures the RecyclerView and adapter, and load picks the money or points cart request by type
 * and fills the adapter. Adapter callbacks drive the footer: totals set the select-all box, and
 * the money text for ordinary goods. Quantity changes are sent to the server. Delete collects the
 * selected cart ids and sends them, then posts a cart-count event and reloads.
 */
package cn.evmerix.zhongpin.ui.shoppingCart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.Constants;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.shoppingCar.ShoppingCarListAdapter;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.view.ItemShoppingCartView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditShoppingCarFragment extends BaseShoppingCarFragment {
    private ShoppingCarListAdapter mAdapter;
    private RecyclerView mGoodsList;
    private ShoppingCartRepository mShoppingCartRepository;
    /**
     * Set from getActivity() in onCreateView; used for the layout manager, the divider and the
     * adapter.
     */
    private Context mContext;

    /**
     * Compared against Constants.GOODS and Constants.SCORE_GOODS to choose which cart is loaded
     * and whether a money total is shown.
     */
    private int goodType;

    public static EditShoppingCarFragment getFragment(int goodType){
        EditShoppingCarFragment shoppingCarFragment = new EditShoppingCarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.GOODS_TYPE, goodType);
        shoppingCarFragment.setArguments(bundle);
        return shoppingCarFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must run first, because it inflates the shell and finds the content area
        // that setContentView below needs.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_shopping_car, container, false);
        mContext = getActivity();
        goodType = getArguments().getInt(Constants.GOODS_TYPE);
        mShoppingCartRepository = new ShoppingCartRepository();

        initView(view);
        // From here on, view is the base shell, not this fragment's layout. setContentView also
        // performs the footer lookups that initRecycler and initListener rely on.
        view = setContentView(view);
        // initRecycler creates mAdapter, so it must run before initListener registers callbacks on
        // it. It needs mGoodsList from initView.
        initRecycler();
        initListener();
        showPayLayout();
        return view;
    }

    private void initView(View view) {
        mGoodsList = view.findViewById(R.id.goodsList);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mGoodsList.setLayoutManager(layoutManager);
        //设置增加或删除条目的动画
        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        // The divider is 1dp converted to pixels, drawn in the common background color.
        mGoodsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, mContext)).build());
        mAdapter = new ShoppingCarListAdapter(mContext);
        mGoodsList.setAdapter(mAdapter);
        mAdapter.setAdapterType(ShoppingCarListAdapter.SHOPPING_CAR_EDIT);
        // The total text is hidden and delete is shown; getDeleteButton also hides the pay button.
        getTotalMoneyView().setVisibility(View.GONE);
        getDeleteButton().setVisibility(View.VISIBLE);
        load();
    }

    private void initListener() {
        mAdapter.setOnUpDateShoppingGoodsStatusListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsStatusListener() {
            @Override
            public void onUpDateShoppingGoodsStatusList(List<GoodsItemBean> goodsState) {

            }
        });

        mAdapter.setOnUpDateShoppingGoodsNumberListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsNumberListener() {
            @Override
            public void onUpDateShoppingGoodsNumberListener(GoodsItemBean goodsItem) {
                upDateGoodsNumber(goodsItem);
            }
        });

        mAdapter.setOnTotalMessageListener(new ShoppingCarListAdapter.OnTotalMessageListener() {
            @Override
            public void onTotalMessageListener(List<GoodsItemBean> selectGoods, double money, int inventory, boolean allCheckStatus) {
                // Only ordinary goods set a money total; a points cart updates just the select-all
                // box.
                if (goodType==Constants.GOODS){
                    setTotalMoney(money);
                }
                getAllCheckBox().setChecked(allCheckStatus);
            }
        });

        getAllCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before onClick runs, so isChecked already holds the new state
                // that is passed to the adapter.
                mAdapter.setEditShoppingCarListAllCheck(getAllCheckBox().isChecked());
            }
        });

        getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.mData != null) {

                    List<Integer> ids = new ArrayList<>();
                    // For example, with 3 items and 1 selected, ids holds that cart_id and the
                    // count is 2, so the request is sent and no toast appears. With none selected,
                    // ids is empty and the count equals 3, so only the toast shows. An empty list
                    // gives 0 == 0, which also shows the toast.
                    int allNotSelectNumber = 0;
                    for (int i = 0; i < mAdapter.mData.size(); i++) {
                        if (mAdapter.mData.get(i).isSelect) {
                            ids.add(mAdapter.mData.get(i).cart_id);
                        } else {
                            allNotSelectNumber++;
                        }
                    }
                    if (ids.size() > 0) {
                        deleteShoppingCart(ids);
                    }
                    if (allNotSelectNumber == mAdapter.mData.size()) {
                        ToastHelper.ShowToast("未选择内容", getActivity());
                    }
                }
            }
        });
    }

    /**
     * 根据不同类型请求不同的接口
     */
    private void load(){
        // A goodType that matches neither constant leaves the adapter type unset and requests
        // nothing.
        switch (goodType){
            case Constants.GOODS:
                mAdapter.setType(ItemShoppingCartView.Type.MONEY);
                loadGoodsData();
                break;
            case Constants.SCORE_GOODS:
                mAdapter.setType(ItemShoppingCartView.Type.INTEGRAL);
                loadScoreData();
                break;
        }
    }

    /**
     * 加载商品购物车列表
     */
    private void loadGoodsData(){
        mShoppingCartRepository.getShoppingCartList(new DataListCallBack<GoodsItemBean>() {

            @Override
            public void onSuccess(List<GoodsItemBean> goodsItemBeans, boolean haveNextPage) {
                // haveNextPage is ignored; each response replaces the adapter data as a whole.
                mAdapter.setData(goodsItemBeans);


            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载积分商品购物车列表
     */
    private void loadScoreData(){
        mShoppingCartRepository.getDrawShoppingCartList(new DataListCallBack<GoodsItemBean>() {
            @Override
            public void onSuccess(List<GoodsItemBean> goodsItemBeans, boolean haveNextPage) {
                mAdapter.setData(goodsItemBeans);

            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除购物车项
     */
    private void deleteShoppingCart(List<Integer> ids){

        // Repeats the caller's check so that an empty list never reaches the repository.
        if (ids == null || ids.size() <= 0){
            return;
        }
        mShoppingCartRepository.deleteGoodsList(ids, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean successBean) {

                // After a successful delete, subscribers to this event are notified. The
                // select-all box is then cleared and the list is reloaded from the server instead
                // of being edited locally.
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                ToastHelper.ShowToast("已删除",getActivity());
                getAllCheckBox().setChecked(false);
                load();
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {

            }
        });

    }


    private void upDateGoodsStatus(List<GoodsItemBean> goodsItemBeans){

        mShoppingCartRepository.updateShoppingGoodsStatus(goodsItemBeans, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean successBean) {

                ToastHelper.ShowToast("已更新", getActivity());
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(),getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void upDateGoodsNumber(GoodsItemBean goodsItem){
        // Sends the item's cart id, new quantity and selection state; on success the only result
        // is a toast.
        mShoppingCartRepository.updateShoppingGoodsNumber(goodsItem.cart_id, goodsItem.buy_num, goodsItem.isSelect, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean successBean) {
                ToastHelper.ShowToast("已更新",getActivity());
            }

            @Override
            public void onError(ApiErrorBean error) {
                // The list is reloaded so it shows the count the server kept.
                ToastHelper.ShowToast(error.getInfo(), getActivity());
                load();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The repository is created in each onCreateView and released here, so its lifetime
        // matches the view's.
        mShoppingCartRepository.onDestroy();
    }


}
