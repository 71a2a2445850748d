/*
 * Shows one order's details, looked up by the order serial number passed to start as the "sn"
 * extra. onCreate finds the views, sets up the goods and shipping lists, then initData sends two
 * independent requests through one OrderRepository. The order-detail reply fills the goods adapter
 * and the address view, while the shipping-info reply fills the shipping adapter. Only the detail
 * request drives the loading indicator. A tips line offers to dial customer service after a
 * confirmation dialog, and onDestroy releases the repository.
 */
package cn.evmerix.zhongpin.ui.order;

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
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.order.OrderBean;
import cn.evmerix.data.data.bean.order.ShippingInfoBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.view.combinedView.optionView.OptionViewImpl;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.OrderDetailAdapter;
import cn.evmerix.zhongpin.adapter.user.ShippingAdapter;
import cn.evmerix.zhongpin.view.ItemPayView;
import cn.evmerix.zhongpin.view.orderEditAddressView.OrderEditAddressView;

import java.util.List;

public class OrderDetailActivity extends BaseHeadActivity {

    private OrderEditAddressView mOrderEditAddressView;

    private RecyclerView mGoodsList;
    private OptionViewImpl mFreight;
    private RelativeLayout mLayout;
    private TextView mPay;
    /**
     * Set to the activity itself in onCreate, before initRecycler uses it to build the layout
     * manager, divider and adapter.
     */
    private Context mContext;
    private OrderDetailAdapter mAdapter;

    /**
     * Shared by both requests in initData and released in onDestroy, so it must be created before
     * initData runs.
     */
    private OrderRepository mOrderRepository;
    private AddressBean mSubmitAdressBean;
    private RecyclerView shippingRecyclerView;
    private ShippingAdapter mShippingAdapter;
    private TextView tipsView;

    /**
     * The serial number travels as the "sn" extra, which initData reads back; a null sn is passed
     * to the repository unchanged.
     */
    public static void start(Context context, String sn) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("sn", sn);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        mContext = this;
        mOrderRepository = new OrderRepository();
        // The order matters: initView must run before the two recycler setups because they
        // dereference the views it looks up, and initData comes last so its callbacks find the
        // adapters already created.
        initHead();
        initView();
        initRecycler();
        initShippingRecycler();
        initData();
    }

    private void initHead() {
        getBaseHeadView().showTitle("查看订单");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mGoodsList.setLayoutManager(linearLayoutManager);

        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        // The goods rows are separated by a 1dp divider in the common background color, converted
        // to pixels for the current screen density.
        mGoodsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(1, mContext))
                .build());

        mAdapter = new OrderDetailAdapter(mContext);
        // The rows are put into money mode, so ItemPayView shows amounts as money rather than
        // points.
        mAdapter.setItemModel(ItemPayView.Companion.getMONEY());
        mGoodsList.setAdapter(mAdapter);
        // With nested scrolling off, the list does not scroll on its own and scrolling is left to
        // its scrolling parent.
        mGoodsList.setNestedScrollingEnabled(false);
    }

    private void initShippingRecycler() {
        shippingRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        shippingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mShippingAdapter = new ShippingAdapter(this);
        shippingRecyclerView.setAdapter(mShippingAdapter);
        shippingRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initData() {
        // The indicator shown here is hidden only in the detail request's onComplete; the shipping
        // request does not affect it.
        getBaseLoadingView().showLoading();

        String orderSn = getIntent().getStringExtra("sn");
        // The two requests are sent one after the other without waiting, so their replies may
        // arrive in either order; each fills only its own views.
        mOrderRepository.getOrderDetail(orderSn, new DataCallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean data) {
                // The adapter gets the order number before its rows so that rows bound by setData
                // can already use it.
                mAdapter.setOrderNo(data.sn);
                mAdapter.setData(data.trade_items);

                setAddress(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), OrderDetailActivity.this);
            }

            @Override
            public void onComplete() {
                getBaseLoadingView().hideLoading();
            }
        });

        mOrderRepository.orderShippingInfo(orderSn, new DataListCallBack<ShippingInfoBean>() {
            @Override
            public void onSuccess(List<ShippingInfoBean> data, boolean isEnd) {
                // isEnd is not read; whatever list arrives replaces the shipping adapter's data.
                mShippingAdapter.setData(data);
            }

            @Override
            public void onError(ApiErrorBean error) {
                // A failure in either request shows its own toast, so both failing shows two
                // toasts.
                ToastHelper.ShowToast(error.getInfo(), OrderDetailActivity.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the address text as the region with every "/" removed, followed directly by the
     * street address. For example, region "A/B/C" and address "Road 1" become "ABCRoad 1". A null
     * bean or a missing trade_common leaves the view as it is.
     */
    private void setAddress(OrderBean bean) {
        if (bean == null) {
            return;
        }
        OrderBean.TradeCommonBean common = bean.trade_common;
        if (common != null) {
            mOrderEditAddressView.setAddress(String.format("%s%s", common.reciver_region.replace("/", ""), common.reciver_address));
            mOrderEditAddressView.setPhone(common.reciver_mobile);
            mOrderEditAddressView.setReceiver(common.reciver_name);
        }
    }

    private void initView() {
        mOrderEditAddressView = findViewById(R.id.orderEditAddressView);
        mGoodsList = findViewById(R.id.goodsList);
        mFreight = findViewById(R.id.freight);
        mLayout = findViewById(R.id.layout);
        mPay = findViewById(R.id.pay);
        shippingRecyclerView = findViewById(R.id.shippingRecyclerView);

        tipsView = findViewById(R.id.tipsView);
        // The same phone number appears in the label, the confirmation text and the dial call, so
        // all three must be changed together.
        tipsView.setText(String.format("客服电话：%s", "400-000-0000"));
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NiceAlertDialog()
                        .setTitle("提示")
                        .setContent(String.format("您确定要拨打客服电话%s么?", "400-000-0000"))
                        .setLeftButton("取消", new NiceAlertDialog.LeftListener() {
                            @Override
                            public void onListener(BaseNiceDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButton("确定", new NiceAlertDialog.RightListener() {
                            @Override
                            public void onListener(BaseNiceDialog dialog) {
                                // The number is dialed only after the user confirms with the right
                                // button; the left button just closes the dialog.
                                CommonUtil.dial(OrderDetailActivity.this, "400-000-0000");
                                dialog.dismiss();
                            }
                        })
                        .show(OrderDetailActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository after the base class has been torn down, tying the lifetime of
        // its pending requests to this screen.
        mOrderRepository.onDestroy();
    }
}
