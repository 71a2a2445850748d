/*
 * Prepares and submits a money-paid order in one of three modes: a whole shopping cart, a single
 * goods item bought directly, or the checkout of an order given by its sn. onCreate picks the mode
 * from the launch intent and loads a checkout preview. Each load fills mCheckoutCartBean, the item
 * list, the price labels and the address view. Quantity edits from the adapter and address picks
 * from AddressManagerActivity feed back into that state. Tapping pay creates the order from the
 * held address and checkout, opens WebConfirmPayActivity with the result, posts a cart-count event
 * and closes the screen.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.combinedView.optionView.OptionViewImpl;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.shoppingCar.submit.OrderSubmitIntegralAdapter;
import cn.evmerix.zhongpin.adapter.shoppingCar.submit.OrderSubmitListAdapter;
import cn.evmerix.zhongpin.event.UpDateShoppingCarNumberEven;
import cn.evmerix.zhongpin.helper.MoneyHelper;
import cn.evmerix.zhongpin.ui.user.AddressManagerActivity;
import cn.evmerix.zhongpin.view.ItemPayView;
import cn.evmerix.zhongpin.view.orderEditAddressView.OrderEditAddressView;

import org.greenrobot.eventbus.EventBus;

public class OrderMoneyPaySubmitActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * -1 means no goods id was passed, which is cart or sn mode; onClick relies on this sentinel
     * to choose between the cart order and the single-goods order.
     */
    private int mGoodsId = -1;
    /**
     * Quantity used only in single-goods mode; it starts at 1 for the first preview.
     */
    private int mBuyNumber = 1;
    /**
     * Address the order will go to; null until a checkout returns one or the user picks one, and
     * every order path stops with a toast while it is null.
     */
    private AddressBean mSubmitAddressBean;
    /**
     * True in cart and sn modes, false in single-goods mode; decides how a quantity change from
     * the adapter is handled.
     */
    private boolean isShoppingBuy;
    private Context mContext;
    private OrderEditAddressView mOrderEditAddressView;
    private RecyclerView mGoodsList;
    private OptionViewImpl mFreight;
    private OptionViewImpl mTotalMoney;
    private RelativeLayout mLayout;
    private TextView mHintIntegral;
    private TextView mMoney;
    private TextView mPay;
    private ShoppingCartRepository mShoppingCartRepository;
    private GoodsRepository mGoodsRepository;
    private OrderRepository mOrderRepository;
    /**
     * Latest checkout preview from whichever load ran last; setTotalMoney reads its total, and
     * both create methods require it to hold at least one item.
     */
    private CheckoutCartBean mCheckoutCartBean;
    private OrderSubmitListAdapter mAdapter;

    private OrderSubmitIntegralAdapter mOrderSubmitIntegralAdapter;
    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private static final int ADDRESS_MANAGER = 118;

    //购物车下单
    private static final int NORMAL_BUY = 676;

    /**
     * Launches cart mode: with no extras, onCreate loads the cart checkout.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderMoneyPaySubmitActivity.class);
        context.startActivity(intent);
    }

    //从商品详情购买
    private static final int BUY_ONE = 661;

    /**
     * Launches single-goods mode; in onCreate the presence of the "id" extra, not its value,
     * selects that mode.
     */
    public static void startBuyGoods(Context context, int id) {
        Intent intent = new Intent(context, OrderMoneyPaySubmitActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    //重新购买
    private static final int REBUY = 797;

    /**
     * This intent carries "sn" and "addressId" but no "id", so onCreate takes the cart branch and
     * loads the order's checkout by its sn.
     */
    public static void startReBuyGoods(Context context, String sn, String addressId) {
        Intent intent = new Intent(context, OrderMoneyPaySubmitActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("addressId", addressId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_money_pay_submit);
        mContext = this;
        mShoppingCartRepository = new ShoppingCartRepository();
        mGoodsRepository = new GoodsRepository();
        mOrderRepository = new OrderRepository();
        initHead();
        // initView must run first because the recycler setup and initListener use the views it
        // looks up. The recycler setup must in turn come before initListener, which registers on
        // the adapter it creates.
        initView();

        // Example: startBuyGoods(ctx, 5) sets mGoodsId to 5 and previews 1 unit with address id 0.
        // start(ctx) leaves mGoodsId at -1 and loads cart page 0. startReBuyGoods takes the else
        // branch and goes to reBuyDetail.
        if (getIntent().hasExtra("id")) {
            mGoodsId = getIntent().getIntExtra("id", -1);
            initShoppingCarRecycler();
            buyGoodsList(0, mBuyNumber);
            isShoppingBuy = false;
        } else {
            isShoppingBuy = true;
            initShoppingCarRecycler();
            if (getIntent().hasExtra("sn")) {
                reBuyDetail();
            } else {
                shoppingOrderList(0);
            }
        }

        initListener();
    }

    /**
     * Title plus a back button that only finishes the screen.
     */
    private void initHead() {
        getBaseHeadView().showTitle("购买订单支付");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Vertical goods list with a 1dp divider in the common background colour, backed by the
     * integral adapter in its MONEY item model; every later setData goes to this same adapter
     * instance.
     */
    private void initShoppingCarRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mGoodsList.setLayoutManager(linearLayoutManager);
        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, mContext))
                .build();
        mGoodsList.addItemDecoration(horizontalDividerItemDecoration);
        mOrderSubmitIntegralAdapter = new OrderSubmitIntegralAdapter(mContext);
        mOrderSubmitIntegralAdapter.setItemModel(ItemPayView.Companion.getMONEY());
        mGoodsList.setAdapter(mOrderSubmitIntegralAdapter);
    }

    /**
     * Both the address block and its default-address part open the address picker for a result,
     * which onActivityResult handles.
     */
    private void initListener() {
        mOrderEditAddressView.getAddressLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManagerActivity.Companion.start(OrderMoneyPaySubmitActivity.this, ADDRESS_MANAGER);
            }
        });
        mOrderEditAddressView.getAddressDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManagerActivity.Companion.start(OrderMoneyPaySubmitActivity.this, ADDRESS_MANAGER);
            }
        });
        // In cart mode a quantity change is saved to the cart and the checkout is then reloaded.
        // In single mode the new number is kept in mBuyNumber, so createOrder later sends the same
        // count the preview was priced with, and the held address is sent so the reload keeps it.
        mOrderSubmitIntegralAdapter.setOnChangeItemNumberListener(new OrderSubmitIntegralAdapter.OnChangeItemNumberListener() {
            @Override
            public void onChangeItemNumberListener(int goodsId, int number) {
                if (isShoppingBuy) {
                    upDateGoodsNumber(goodsId, number, true);
                } else {
                    mBuyNumber = number;
                    buyGoodsList(mSubmitAddressBean == null ? 0 : mSubmitAddressBean.id, mBuyNumber);
                }
            }
        });
        mPay.setOnClickListener(this);
    }

    /**
     * Cart checkout: stores the preview, fills the list and prices, and shows the returned
     * address. An error only shows a toast and leaves the previous state as it was.
     */
    private void shoppingOrderList(int page) {
        mShoppingCartRepository.checkoutCartOrder(page, new DataCallBack<CheckoutCartBean>() {
            @Override
            public void onSuccess(CheckoutCartBean result) {
                mCheckoutCartBean = result;
                mOrderSubmitIntegralAdapter.setData(result.data);
                setTotalMoney(result);
                setAddress(result.address);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    /**
     * Same refresh as shoppingOrderList, but the preview comes from the order named by the "sn"
     * extra.
     */
    private void reBuyDetail() {
        mOrderRepository.getReBuyConfirm(getIntent().getStringExtra("sn"), "", new DataCallBack<CheckoutCartBean>() {
            @Override
            public void onSuccess(CheckoutCartBean result) {
                mCheckoutCartBean = result;
                mOrderSubmitIntegralAdapter.setData(result.data);
                setTotalMoney(result);
                setAddress(result.address);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    /**
     * Single-goods preview for mGoodsId at the given count. Unlike the other loads it also copies
     * the returned address straight into mSubmitAddressBean, so a null address clears the held one
     * and the view shows its no-address state.
     */
    private void buyGoodsList(int addressId, int number) {
        mGoodsRepository.getBuyGoods(mGoodsId, number, addressId, new DataCallBack<CheckoutCartBean>() {
            @Override
            public void onSuccess(CheckoutCartBean result) {
                mCheckoutCartBean = result;
                mSubmitAddressBean = result.address;
                mOrderSubmitIntegralAdapter.setData(result.data);
                setTotalMoney(result);
                setAddress(result.address);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    /**
     * Saves a new item count to the cart. The cart checkout is reloaded only after that succeeds,
     * so the shown prices come from the server rather than from the local edit; this screen's one
     * caller always passes true for isAdd.
     */
    private void upDateGoodsNumber(int goodsId, int number, final boolean isAdd) {
        mShoppingCartRepository.updateShoppingGoodsNumber(goodsId, number, isAdd, new DataCallBack<CommonSuccessBean>() {
            @Override
            public void onSuccess(CommonSuccessBean result) {
                if (isShoppingBuy) {
                    shoppingOrderList(0);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    /**
     * The goods total is summed locally as price times buy_num over all items, e.g. 12.5×2 plus
     * 3×1 gives 28; freight and gift points come from the server total. Every caller assigns
     * mCheckoutCartBean before this call, because the last two lines read that field rather than
     * the argument.
     */
    private void setTotalMoney(CheckoutCartBean checkoutCartBean) {
        double data = 0;
        for (int i = 0; i < checkoutCartBean.data.size(); i++) {
            data += checkoutCartBean.data.get(i).price * checkoutCartBean.data.get(i).buy_num;
        }
        mMoney.setText(String.format("￥%s", MoneyHelper.format(data)));
        mTotalMoney.setRightText(String.format("￥%s", MoneyHelper.format(data)));
        mFreight.setRightText(String.format("￥%s", MoneyHelper.format(mCheckoutCartBean.total.getShipping_fee())));
        mHintIntegral.setText(String.format("可获得积分%s", MoneyHelper.format(mCheckoutCartBean.total.getGift_point())));
    }


    /**
     * A non-null address becomes the held one. It is shown as all region names joined without
     * separators, followed by the street address, e.g. regions A and B with address C give ABC. A
     * null address only switches the view to its no-address state and leaves any held address in
     * place.
     */
    private void setAddress(AddressBean addressBean) {
        if (addressBean != null) {
            mSubmitAddressBean = addressBean;
            mOrderEditAddressView.isSaveAddress(true);
            StringBuilder address = new StringBuilder();
            for (int i = 0; i < addressBean.regions.size(); i++) {
                address.append(addressBean.regions.get(i).name);
            }
            address.append(addressBean.address);
            mOrderEditAddressView.setAddress(address.toString());
            mOrderEditAddressView.setPhone(addressBean.mobile);
            mOrderEditAddressView.setReceiver(addressBean.name);

        } else {
            mOrderEditAddressView.isSaveAddress(false);
        }
    }

    /**
     * Cart order: only the address id is sent, so the order covers whatever the server holds in
     * the cart. On success the payment page opens, a cart-count refresh event is posted and this
     * screen finishes; onComplete closes the progress dialog.
     */
    private void createShoppingCarOrder() {
        if (mSubmitAddressBean == null) {
            ToastHelper.ShowToast("请选择地址", this);
            return;
        }
        if (mCheckoutCartBean == null || mCheckoutCartBean.data == null || mCheckoutCartBean.data.size() == 0) {
            ToastHelper.ShowToast("商品不存在", this);
            return;
        }
        showProgressDialog("生成订单...");
        mOrderRepository.createShoppingCarOrder(mSubmitAddressBean.id, new DataCallBack<CreateOrderBean>() {
            @Override
            public void onSuccess(CreateOrderBean result) {
                WebConfirmPayActivity.Companion.start(OrderMoneyPaySubmitActivity.this, result);
                //刷新购物车数量
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    /**
     * Single order: sends the first preview item's id with mBuyNumber and the address id, then
     * follows the same success path as the cart order.
     */
    private void createOrder() {
        if (mSubmitAddressBean == null) {
            ToastHelper.ShowToast("请选择地址", this);
            return;
        }
        if (mCheckoutCartBean == null || mCheckoutCartBean.data == null || mCheckoutCartBean.data.size() == 0) {
            ToastHelper.ShowToast("商品不存在", this);
            return;
        }
        showProgressDialog("生成订单...");
        mOrderRepository.createOrder(mCheckoutCartBean.data.get(0).id, mBuyNumber, mSubmitAddressBean.id, new DataCallBack<CreateOrderBean>() {
            @Override
            public void onSuccess(CreateOrderBean result) {
                WebConfirmPayActivity.Companion.start(OrderMoneyPaySubmitActivity.this, result);
                //刷新购物车数量
                EventBus.getDefault().post(new UpDateShoppingCarNumberEven());
                finish();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), OrderMoneyPaySubmitActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The address is checked here and again inside each create method; mGoodsId still at -1
        // picks the cart order, which also covers sn mode.
        switch (v.getId()) {
            case R.id.pay:
                if (mSubmitAddressBean == null) {
                    ToastHelper.ShowToast("请选择地址", this);
                    return;
                }
                if (mGoodsId == -1) {
                    createShoppingCarOrder();
                } else {
                    createOrder();
                }
                break;
        }
    }

    private void initView() {
        mOrderEditAddressView = findViewById(R.id.orderEditAddressView);
        mGoodsList = findViewById(R.id.goodsList);
        mFreight = findViewById(R.id.freight);
        mTotalMoney = findViewById(R.id.totalMoney);
        mLayout = findViewById(R.id.layout);
        mHintIntegral = findViewById(R.id.hint_Integral);
        mMoney = findViewById(R.id.money);
        mPay = findViewById(R.id.pay);
    }

    /**
     * A picked address arrives as JSON in the "value" extra and replaces the held address. The
     * checkout is not reloaded, so the prices stay as last fetched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_MANAGER && resultCode == RESULT_OK && data != null) {
            mSubmitAddressBean = GsonUtil.jsonToBean(data.getStringExtra("value"), AddressBean.class);
            setAddress(mSubmitAddressBean);
        }
    }

    @Override
    protected void onDestroy() {
        // All three repositories created in onCreate get onDestroy here; a repository added there
        // needs the same call.
        super.onDestroy();
        mShoppingCartRepository.onDestroy();
        mOrderRepository.onDestroy();
        mGoodsRepository.onDestroy();
    }
}
