/*
 * Shows the logged-in user's cart of money-priced goods in a pull-to-refresh list and keeps the
 * server in step with edits made there. The adapter reports selection changes, quantity changes
 * and totals through listeners. The fragment turns these into repository calls or into updates of
 * the select-all box, pay bar and total text it gets from the base fragment. The cart loads on
 * resume when logged in, on pull, and on login or add-to-cart events. Those events arrive over
 * EventBus, which is registered in onCreateView and unregistered in onDestroyView. A quantity
 * dialog lets the user type an amount capped at the item's stock.
 */
package cn.evmerix.zhongpin.ui.shoppingCart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.Constants;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceEditDialog;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.shoppingCar.ShoppingCarListAdapter;
import cn.evmerix.zhongpin.event.AddGoodsCarEven;
import cn.evmerix.zhongpin.event.LoginSuccessEven;
import cn.evmerix.zhongpin.event.LogoutEvent;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity;
import cn.evmerix.zhongpin.ui.shoppingCart.EditShoppingCarActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.view.ItemShoppingCartView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCarGoodsFragment extends BaseShoppingCarFragment {
    /**
     * One dialog instance, created with the view and reconfigured each time showInputDialog opens
     * it.
     */
    private NiceEditDialog mNiceEditDialog;

    /**
     * 记录最后一个输入框的购物车商品信息
     */
    GoodsItemBean inputEndGoodsItemBean;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ShoppingCarListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Every read and write of the cart on the server goes through this repository, which is
     * created in onCreateView and released in onDestroyView.
     */
    private ShoppingCartRepository mShoppingCartRepository;
    private ImageView mEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_score_goods_list, container, false);
        // The base class wraps the inflated list layout, and the returned wrapper, not the
        // inflated view, is what findViews searches and what the fragment displays.
        View top = setContentView(view);
        this.mContext = getActivity();
        EventBus.getDefault().register(this);
        mShoppingCartRepository = new ShoppingCartRepository();
        mNiceEditDialog = new NiceEditDialog();
        findViews(top);
        // initRecycler must run before initListener, because the listeners are attached to the
        // adapter it creates.
        initRecycler();
        initListener();
        return top;
    }


    private void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mEdit = view.findViewById(R.id.edit);
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, mContext)).build());
        mAdapter = new ShoppingCarListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        // Both settings only configure the adapter: rows use the money-priced item type and the
        // adapter runs in its cart-list mode.
        mAdapter.setType(ItemShoppingCartView.Type.MONEY);
        mAdapter.setAdapterType(ShoppingCarListAdapter.SHOPPING_CAR_LIST);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list, and load's onComplete stops the spinner.
                load();
            }
        });
    }

    private void initListener() {
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditShoppingCarActivity.start(getActivity(), Constants.GOODS);
            }
        });
        mAdapter.setOnUpDateShoppingGoodsStatusListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsStatusListener() {
            @Override
            public void onUpDateShoppingGoodsStatusList(List<GoodsItemBean> data) {
                // The whole list the adapter passes is sent to the server. A failure only shows a
                // toast, and the local selection stays as the user left it.
                upDateGoodsStatus(data);
            }
        });

        mAdapter.setOnUpDateShoppingGoodsNumberListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsNumberListener() {
            @Override
            public void onUpDateShoppingGoodsNumberListener(GoodsItemBean shoppingGoods) {
                upDateGoodsNumber(shoppingGoods);
            }
        });

        mAdapter.setOnTotalMessageListener(new ShoppingCarListAdapter.OnTotalMessageListener() {
            @Override
            public void onTotalMessageListener(List<GoodsItemBean> checkedList, double totalMoney, int totalNumber, boolean isItemSelect) {
                // The adapter computes the total and the all-selected flag. Here they are only
                // mirrored into the pay bar and the select-all box.
                setTotalMoney(totalMoney);
                getAllCheckBox().setChecked(isItemSelect);
            }
        });

        mAdapter.setOnInputGoodNumberListener(new ShoppingCarListAdapter.OnInputGoodNumberListener() {
            @Override
            public void OnInputGoodNumberListener(int position, GoodsItemBean itemBean) {
                showInputDialog(position, itemBean);
            }
        });
        getAllCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box after the click has toggled it and applies that state to every
                // row.
                mAdapter.setShoppingCarListAllCheck(getAllCheckBox().isChecked());
            }
        });
        getPayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs at least one selected row. The order screen is opened without any
                // item list passed to it.
                if (mAdapter.isItemSelect()) {
                    OrderMoneyPaySubmitActivity.start(getActivity());
                } else {
                    ToastHelper.ShowToast("请选择商品", getActivity());
                }
            }
        });
        getloginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.Companion.start(getActivity());
            }
        });
    }


    private void load() {
        mShoppingCartRepository.getShoppingCartList(new DataListCallBack<GoodsItemBean>() {
            @Override
            public void onSuccess(List<GoodsItemBean> list, boolean flag) {
                // An empty cart shows the placeholder and hides the edit button and pay bar.
                // Otherwise the reverse happens.
                if (list.size() == 0) {
                    showDefaultLayout();
                    mEdit.setVisibility(View.GONE);
                    hidePayLayout();
                } else {
                    hideDefaultLayout();
                    mEdit.setVisibility(View.VISIBLE);
                    showPayLayout();
                }
                // After every successful load, the selection box and total are reset to unchecked
                // and 0.00. Other screens are then told the cart count may have changed.
                mAdapter.setData(list);
                getAllCheckBox().setChecked(false);
                getTotalMoneyView().setText(String.format("共需￥%s", "0.00"));
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
                ToastHelper.ShowToast(apiErrorBean.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {
                // Clears the refresh spinner whether or not a pull started this load.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void showInputDialog(final int position, final GoodsItemBean itemBean) {
        // Cleared on every open, so confirming without typing sends no update to the server.
        inputEndGoodsItemBean = null;
        String stock = String.valueOf(itemBean.stock);
        // The length given is one more than the stock's digit count, so a stock of 250 ("250",
        // three digits) passes 4.
        mNiceEditDialog.setEditConfig("请输入", stock.length() + 1, InputType.TYPE_CLASS_NUMBER);
        mNiceEditDialog.setTitle("请输入商品数量")
                .setEditText(String.valueOf(itemBean.buy_num))
                .setListener(new NiceEditDialog.Listener() {
                    @Override
                    public void onLeftClick(BaseNiceDialog dialog, String editText) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseNiceDialog dialog, String editText) {
                        // Only an entry that went through the text listener is sent. Cancel just
                        // dismisses, and the value already written into itemBean and the row while
                        // typing stays.
                        if (inputEndGoodsItemBean != null) {
                            upDateGoodsNumber(inputEndGoodsItemBean);
                        }
                        dialog.dismiss();
                    }

                })
                .setOnEditTextListener(new NiceEditDialog.OnEditTextListener() {
                    @Override
                    public void onEditTextListener(String editText, EditText editTextView) {
                        // An empty field is ignored, so clearing the text to retype leaves the row
                        // unchanged.
                        if (TextUtils.isEmpty(editText))
                            return;
                        long inputNumber = Long.valueOf(editText);
                        // Entries above stock are clamped. With stock 20 and an entry of 35,
                        // buy_num becomes 20, the field is rewritten to "20" with the cursor at
                        // its end, and a toast is shown.
                        if (inputNumber > itemBean.stock) {
                            itemBean.buy_num = itemBean.stock;
                            ToastHelper.ShowToast("已达到最大库存", getActivity());
                            editTextView.setText(String.valueOf(itemBean.stock));
                            editTextView.setSelection(editTextView.getText().length());
                            mAdapter.setItemCurrentNumber(position, itemBean.stock);
                            inputEndGoodsItemBean = itemBean;
                        } else {
                            // Each accepted entry goes straight into itemBean and the visible row.
                            // The server only sees it when the dialog is confirmed.
                            int number = (int) inputNumber;
                            itemBean.buy_num = number;
                            mAdapter.setItemCurrentNumber(position, number);
                            inputEndGoodsItemBean = itemBean;
                        }
                    }
                });
        mNiceEditDialog.show(getChildFragmentManager());
    }

    private void upDateGoodsStatus(List<GoodsItemBean> mList) {
        mShoppingCartRepository.updateShoppingGoodsStatus(mList, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean bean) {
                System.out.println("商品选择已更新");
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
                ToastHelper.ShowToast(apiErrorBean.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void upDateGoodsNumber(GoodsItemBean goodsItemBean) {
        // Sends one row's cart id, quantity and selection flag together. On success the
        // badge-count event is posted, and the total is recomputed from the adapter's current
        // data.
        mShoppingCartRepository.updateShoppingGoodsNumber(goodsItemBean.cart_id, goodsItemBean.buy_num, goodsItemBean.isSelect, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean bean) {
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                setTotalMoney(mAdapter.getTotalMoney());
            }

            @Override
            public void onError(ApiErrorBean apiErrorBean) {
                ToastHelper.ShowToast(apiErrorBean.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens, such as the edit screen, show
        // up when returning.
        if (AccountRepository.isLogin()) {
            load();
        } else {
            showUnLoginDefaultLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginSuccessEven loginMessageEven) {
        // The pay bar is shown before loading. load hides it again if the cart turns out to be
        // empty.
        showPayLayout();
        hideDefaultLayout();
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LogoutEvent even) {
        // Clears the rows locally instead of calling the server, and only once the adapter exists.
        if (mAdapter != null) {
            mAdapter.mData.clear();
            mAdapter.notifyDataSetChanged();
            showUnLoginDefaultLayout();
            hidePayLayout();
            mEdit.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AddGoodsCarEven even) {
        // Adding goods elsewhere triggers a full reload rather than inserting the new row locally.
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops event handlers, which touch view fields, from running after the
        // view is destroyed.
        mShoppingCartRepository.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
