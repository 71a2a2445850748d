/*
 * Shows the points-purchase shopping cart: it loads cart items from ShoppingCartRepository into a
 * ShoppingCarListAdapter set to INTEGRAL type, and sends item selection and quantity changes back
 * through the same repository. Adapter callbacks update the total score and the select-all
 * checkbox on the base fragment's bottom bar. The list reloads on resume when logged in, on
 * pull-to-refresh, and on login or add-goods events. The fragment is registered on the default
 * EventBus from onCreateView until onDestroyView.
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
import cn.evmerix.zhongpin.event.AddScoreGoodsCarEven;
import cn.evmerix.zhongpin.event.LoginSuccessEven;
import cn.evmerix.zhongpin.event.LogoutEvent;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.ui.order.submit.OrderIntegralSubmitActivity;
import cn.evmerix.zhongpin.ui.shoppingCart.EditShoppingCarActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.view.ItemShoppingCartView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCarScoreGoodsFragment extends BaseShoppingCarFragment {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ShoppingCarListAdapter mAdapter;
    private ImageView mEdit;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShoppingCartRepository mShoppingCartRepository;
    private NiceEditDialog mNiceEditDialog;

    public ShoppingCarScoreGoodsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's return value is dropped; the view returned is the one produced by
        // setContentView.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = setContentView(inflater.inflate(R.layout.fragment_score_goods_list, container, false));
        mContext = getActivity();
        mShoppingCartRepository = new ShoppingCartRepository();
        // Paired with the unregister in onDestroyView, so a recreated view registers again only
        // after the old registration is gone.
        EventBus.getDefault().register(this);
        mNiceEditDialog = new NiceEditDialog();
        // Order matters: findViews fills the view fields used by the next two calls, and
        // initRecycler creates mAdapter, which initListener attaches callbacks to.
        findViews(view);
        initRecycler();
        initListener();
        return view;
    }

    private void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mEdit = view.findViewById(R.id.edit);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void initRecycler() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws a 1dp divider, converted to pixels for the screen density, between rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, mContext))
                .build());

        mAdapter = new ShoppingCarListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        // Type and list mode are set here, before load() supplies any data.
        mAdapter.setType(ItemShoppingCartView.Type.INTEGRAL);
        mAdapter.setAdapterType(ShoppingCarListAdapter.SHOPPING_CAR_LIST);
    }

    private void initListener() {
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditShoppingCarActivity.start(getActivity(), Constants.SCORE_GOODS);
            }
        });

        // Selection changes arrive as a list and are uploaded together; upDateGoodsStatus reloads
        // the whole list if the upload fails.
        mAdapter.setOnUpDateShoppingGoodsStatusListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsStatusListener() {
            @Override
            public void onUpDateShoppingGoodsStatusList(List<GoodsItemBean> data) {
                upDateGoodsStatus(data);
            }
        });

        mAdapter.setOnUpDateShoppingGoodsNumberListener(new ShoppingCarListAdapter.OnUpDateShoppingGoodsNumberListener() {
            @Override
            public void onUpDateShoppingGoodsNumberListener(GoodsItemBean data) {
                upDateGoodsNumber(data);
            }
        });

        // Price and item list are ignored here; only the score total and the all-selected flag
        // reach the bottom bar.
        mAdapter.setOnTotalMessageListener(new ShoppingCarListAdapter.OnTotalMessageListener() {
            @Override
            public void onTotalMessageListener(List<GoodsItemBean> data, double price, int sorce, boolean isAllSelect) {
                setTotalScore(sorce);
                getAllCheckBox().setChecked(isAllSelect);
            }
        });

        mAdapter.setOnInputScoreGoodNumberListener(new ShoppingCarListAdapter.OnInputScoreGoodNumberListener() {
            @Override
            public void onInputScoreGoodNumberListener(int position, GoodsItemBean bean, int totalNumber) {
                showInputDialog(position, bean, totalNumber);
            }
        });

        // By the time a click listener runs, the checkbox has already toggled, so isChecked() is
        // the new state pushed to every item.
        getAllCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setShoppingCarListAllCheck(getAllCheckBox().isChecked());
            }
        });

        getPayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout opens only when the adapter reports at least one selected item;
                // otherwise a toast asks the user to pick goods.
                if (mAdapter.isItemSelect()){
                    OrderIntegralSubmitActivity.start(getActivity());
                }else{
                    ToastHelper.ShowToast("请选择商品",getActivity());
                }
            }
        });

        getloginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.Companion.start(getActivity());
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
    }

    /**
     * Last item edited in the quantity dialog, written by the text listener and sent by the
     * confirm button; null until the first edit.
     */
    GoodsItemBean inputEndGoodsItemBean;

    private void showInputDialog(int position, GoodsItemBean itemBean, int totalNumber) {
        String totalNumberString = String.valueOf(totalNumber);
        // Max length is one more than the digit count of the limit, so with totalNumber 99 up to
        // three digits fit and an input like 100 can reach the clamp below.
        mNiceEditDialog.setEditConfig("请输入", totalNumberString.length() + 1, InputType.TYPE_CLASS_NUMBER);
        mNiceEditDialog.setTitle("请输入商品数量")
                .setEditText(String.valueOf(itemBean.buy_num))
                .setListener(new NiceEditDialog.Listener() {
                    @Override
                    public void onLeftClick(BaseNiceDialog dialog, String value) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseNiceDialog dialog, String value) {
                        // Confirm uploads only if the text listener has stored an item; otherwise
                        // the dialog just closes.
                        if (inputEndGoodsItemBean != null) {
                            upDateGoodsNumber(inputEndGoodsItemBean);
                        }
                        dialog.dismiss();
                    }
                })
                .setOnEditTextListener(new NiceEditDialog.OnEditTextListener() {
                    @Override
                    public void onEditTextListener(String value, EditText editText) {
                        // Clearing the field is ignored, so buy_num keeps its last value.
                        if (TextUtils.isEmpty(value)) return;
                        // Example: limit 5, user types 12; 12 > 5, so buy_num becomes 5, a limit
                        // toast shows, the field is reset to 5 and the row shows 5.
                        long number = Long.valueOf(value);
                        if (number > totalNumber) {
                            itemBean.buy_num = totalNumber;
                            ToastHelper.ShowToast("已到限制", getActivity());
                            editText.setText(String.valueOf(totalNumber));
                            // Puts the cursor after the reset text so further typing appends.
                            editText.setSelection(editText.getText().length());
                            mAdapter.setItemCurrentNumber(position, totalNumber);
                            inputEndGoodsItemBean = itemBean;
                        } else {
                            // number is at most totalNumber, an int, so the cast keeps its value.
                            itemBean.buy_num = (int) number;
                            mAdapter.setItemCurrentNumber(position, itemBean.buy_num);
                            inputEndGoodsItemBean = itemBean;
                        }
                    }
                });
        mNiceEditDialog.show(getChildFragmentManager());
    }

    /**
     * Replaces the whole list with the server's cart, so the score total and select-all box are
     * reset rather than kept from the old data.
     */
    private void load() {
        mShoppingCartRepository.getDrawShoppingCartList(new DataListCallBack<GoodsItemBean>() {
            @Override
            public void onSuccess(List<GoodsItemBean> data, boolean hasNext) {
                // An empty cart shows the default layout and hides the edit button and pay bar; a
                // non-empty one does the reverse.
                if (data.size() == 0) {
                    showDefaultLayout();
                    mEdit.setVisibility(View.GONE);
                    hidePayLayout();
                } else {
                    hideDefaultLayout();
                    mEdit.setVisibility(View.VISIBLE);
                    showPayLayout();
                }
                setTotalScore(0);
                getAllCheckBox().setChecked(false);
                mAdapter.setData(data);
                // Tells other subscribers the cart contents changed so they can update the count
                // they show.
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
            }

            @Override
            public void onComplete() {
                // onComplete stops the refresh spinner whether the request succeeded or failed.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void upDateGoodsStatus(List<GoodsItemBean> data) {
        mShoppingCartRepository.updateShoppingGoodsStatus(data, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean data) {

            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), getActivity());
                // On failure the list is reloaded so selections match the server again.
                load();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void upDateGoodsNumber(GoodsItemBean goodsItemBean) {
        // Sends the cart id, the new quantity and the current selection flag in one request.
        mShoppingCartRepository.updateShoppingGoodsNumber(goodsItemBean.cart_id, goodsItemBean.buy_num, goodsItemBean.isSelect, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean data) {
                // The count event and score recompute run only for items whose promotion_draw is
                // present.
                if (goodsItemBean.promotion_draw != null) {
                    EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                    setTotalScore(mAdapter.getTotalSorce());
                }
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the edit or checkout screens shows current
        // data; logged-out users get the login layout instead.
        if (AccountRepository.isLogin()) {
            load();
        } else {
            showUnLoginDefaultLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginSuccessEven even) {
        showPayLayout();
        hideDefaultLayout();
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LogoutEvent event) {
        // Clears the adapter's list in place and redraws it empty, then switches to the logged-out
        // layout.
        if (mAdapter != null) {
            mAdapter.mData.clear();
            mAdapter.notifyDataSetChanged();
            showUnLoginDefaultLayout();
            hidePayLayout();
            mEdit.setVisibility(View.GONE);
        }
    }

    /**
     * A newly added points item triggers a full reload of the cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AddScoreGoodsCarEven even) {
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops event handlers from touching views that no longer exist; the
        // repository is then released.
        EventBus.getDefault().unregister(this);
        mShoppingCartRepository.onDestroy();

    }
}
