/*
 * Confirms receipt of the goods tied to a draw_id and sends them to a chosen address. onCreate
 * looks up the views, builds the goods list, then loads the goods and the current address for that
 * draw. Tapping the address view opens the address picker, and the picked address replaces
 * mAddressBean. The confirm button sends the draw id with that address id, posts
 * ConfirmReciveEvent on success and closes the screen.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.combinedView.optionView.OptionViewImpl;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.shoppingCar.submit.OrderSubmitListAdapter;
import cn.evmerix.zhongpin.event.ConfirmReciveEvent;
import cn.evmerix.zhongpin.ui.user.AddressManagerActivity;
import cn.evmerix.zhongpin.view.ItemPayView;
import cn.evmerix.zhongpin.view.orderEditAddressView.OrderEditAddressView;

import org.greenrobot.eventbus.EventBus;

public class ReceiveConfirmationActivity extends BaseHeadActivity implements View.OnClickListener {
    OrderSubmitListAdapter mAdapter;
    private RecyclerView mGoodsList;
    private OptionViewImpl mFreight;
    private LinearLayout mPayLayout;
    private TextView mConfirm;
    private OrderEditAddressView mOrderEditAddressView;
    /**
     * Created with the activity, so it exists before onCreate calls initData; it is released in
     * onDestroy.
     */
    private GoodsRepository mGoodsRepository = new GoodsRepository();

    /**
     * Address for the claim, set from the loaded goods or from the picker; confirm is refused
     * while it is null.
     */
    private AddressBean mAddressBean;

    /**
     * draw_id becomes mDrawId, which falls back to -1 when the extra is missing.
     */
    public static void start(Context context, int draw_id) {
        Intent intent = new Intent(context, ReceiveConfirmationActivity.class);
        intent.putExtra("draw_id", draw_id);
        context.startActivity(intent);
    }

    private int mDrawId;
    private static final int ADDRESS = 198;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_confirmation);
        ButterKnife.bind(this);
        mDrawId = getIntent().getIntExtra("draw_id", -1);
        getBaseHeadView().showTitle("领取确认");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: initRecycler needs mGoodsList from initView, and initData fills the
        // adapter that initRecycler creates.
        initView();
        initRecycler();
        initData();

    }

    /**
     * Vertical list with a 4dp divider, using OrderSubmitListAdapter in its CONFIRM_RECIVE item
     * model.
     */
    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReceiveConfirmationActivity.this, LinearLayoutManager.VERTICAL, false);
        mGoodsList.setLayoutManager(linearLayoutManager);
        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(4, this))
                .build();
        mGoodsList.addItemDecoration(horizontalDividerItemDecoration);
        mAdapter = new OrderSubmitListAdapter(this);
        mAdapter.setItemModel(ItemPayView.Companion.getCONFIRM_RECIVE());
        mGoodsList.setAdapter(mAdapter);
    }

    private void initView() {
        mGoodsList = findViewById(R.id.goodsList);
        mFreight = findViewById(R.id.freight);
        mPayLayout = findViewById(R.id.payLayout);
        mConfirm = findViewById(R.id.confirm);
        mOrderEditAddressView = findViewById(R.id.orderEditAddressView);
        // The whole address view is the click target; onClick matches it by its id.
        mOrderEditAddressView.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /**
     * The loading view stays up until the request completes, on success or error. On success the
     * list is filled and the returned address is adopted; a null address shows the no-address
     * state.
     */
    private void initData() {
        //获取地址
        getBaseLoadingView().showLoading();
        mGoodsRepository.getGoods(mDrawId, 0, new DataCallBack<CheckoutCartBean>() {
            @Override
            public void onSuccess(CheckoutCartBean result) {
                mAdapter.setData(result.data);
                mAddressBean = result.address;
                setAddress();
            }

            @Override
            public void onComplete() {
                getBaseLoadingView().hideLoading();
            }

            @Override
            public void onError(ApiErrorBean apiErrorModel) {
                ToastHelper.ShowToast(apiErrorModel.getInfo(), ReceiveConfirmationActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoodsRepository.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderEditAddressView:
                AddressManagerActivity.Companion.start(this, ADDRESS);
                break;
            case R.id.confirm:
                // Confirm needs an address. The progress dialog closes in onComplete whether the
                // call succeeds or fails, and only success posts the event and finishes.
                if (mAddressBean == null) {
                    ToastHelper.ShowToast("还未选择默认地址", ReceiveConfirmationActivity.this);
                    return;
                }
                showProgressDialog();
                mGoodsRepository.confirmGet(mDrawId, mAddressBean.id, new DataCallBack<CommonSuccessBean>() {
                    @Override
                    public void onSuccess(CommonSuccessBean result) {
                        ToastHelper.ShowToast("成功领取", ReceiveConfirmationActivity.this);
                        EventBus.getDefault().post(new ConfirmReciveEvent());
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(ApiErrorBean apiErrorModel) {
                        ToastHelper.ShowToast(apiErrorModel.getInfo(), ReceiveConfirmationActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no data are ignored, so the current address stays.
        if (data == null || resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case ADDRESS:
                mAddressBean = GsonUtil.jsonToBean(data.getStringExtra("value"), AddressBean.class);
                setAddress();
                break;
        }
    }

    /**
     * Region names are joined in order without separators, skipping any name equal to the literal
     * below, and then the street address is appended. For example, regions A, that literal and B
     * with address C give ABC.
     */
    public void setAddress() {
        if (mAddressBean == null) {
            mOrderEditAddressView.isSaveAddress(false);
        } else {
            mOrderEditAddressView.isSaveAddress(true);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mAddressBean.regions.size(); i++) {
                String name = mAddressBean.regions.get(i).name;
                if (!name.equals("市辖区")) {
                    stringBuffer.append(name);
                }
            }
            mOrderEditAddressView.setAddress(String.format("%s%s", stringBuffer.toString(), mAddressBean.address));
            mOrderEditAddressView.setPhone(mAddressBean.mobile);
            mOrderEditAddressView.setReceiver(mAddressBean.name);
        }
    }
}
