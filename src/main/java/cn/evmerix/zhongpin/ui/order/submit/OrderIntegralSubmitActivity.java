/*
 * Checkout screen for a points purchase: loads the cart items, their total points cost and the
 * number of usable coupons, lets the user choose a coupon, then creates the order. goodsList fills
 * the adapter, the item id list and the point totals, then calls couponNumber, which uses those
 * ids and points. Choosing a coupon comes back through onActivityResult with request code 11,
 * which stores the coupon id and its discount. Pay checks the user's balance before balance
 * creates the order and opens the success screen with the points spent.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.user.CouponBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.data.provider.shoppingCart.ShoppingCartRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog;
import cn.evmerix.view.combinedView.optionView.OptionViewImpl;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.shoppingCar.submit.OrderSubmitIntegralAdapter;
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven;
import cn.evmerix.zhongpin.ui.classify.ChooseCouponActivity;
import cn.evmerix.zhongpin.ui.classify.integral.GetIntegralActivity;
import cn.evmerix.zhongpin.view.ItemPayView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderIntegralSubmitActivity extends BaseHeadActivity {

    private RecyclerView mGoodsList;
    private TextView mTotalScore, mTotalNumber;
    private TextView mPay;
    /**
     * Filled with each cart item's id in goodsList; the coupon lookup and the coupon chooser
     * receive this list, so it is empty until the cart has loaded.
     */
    List<Integer>listIds = new ArrayList<>();//所有item集合

    private OrderSubmitIntegralAdapter mAdapter;

    private Context mContext;
    private ShoppingCartRepository mShoppingCartRepository;
    private OrderRepository mOrderRepository;
    private UserRepository mUserRepository = new UserRepository();
    private OptionViewImpl mOptionViewImpl;

    /**
     * Zero until the cart loads; the coupon option click treats zero as a failed load.
     */
    private int selectTotalPoint;//选择的积分数量
    int discountPoint;//选择的优惠券可抵用的积分数量
    private int mTotalComputeScore;//总积分 参与计算
    /**
     * Stays 0 until a coupon is chosen, and 0 is what createOrder receives when none is.
     */
    private int selectCouponId;//选择的优惠券id(用户使用)

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderIntegralSubmitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_integral_submit);
        mShoppingCartRepository = new ShoppingCartRepository();
        mOrderRepository = new OrderRepository();
        getBaseHeadView().showTitle("拼购订单支付");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;
        initView();
        initRecycler();
        initListener();
        goodsList();
    }

    private void initView() {
        mGoodsList = findViewById(R.id.goodsList);
        mTotalScore = findViewById(R.id.totalScore);
        mTotalNumber = findViewById(R.id.totalNumber);
        mPay = findViewById(R.id.pay);

        mOptionViewImpl = findViewById(R.id.coupon);
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);//平滑滚动
        linearLayoutManager.setAutoMeasureEnabled(true);//自适应高度

        mGoodsList.setLayoutManager(linearLayoutManager);

        mGoodsList.setItemAnimator(new DefaultItemAnimator());
        // The item divider here is 4dp thick.
        mGoodsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(4, mContext))
                .build());

        mGoodsList.setLayoutManager(linearLayoutManager);
        mGoodsList.setHasFixedSize(true);
        mGoodsList.setNestedScrollingEnabled(false);

        mAdapter = new OrderSubmitIntegralAdapter(mContext);
        mGoodsList.setAdapter(mAdapter);
        // The rows are put into points mode, so ItemPayView shows prices as points.
        mAdapter.setItemModel(ItemPayView.Companion.getINTEGRAL());
    }

    private void initListener() {
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block applies only when the balance is short and no coupon id is set. For
                // example, with 300 points and a total of 500, pay shows the tips dialog; with a
                // coupon chosen, the same balance goes on to balance. The comparison uses the full
                // total, not the total after the discount.
                if ((AccountRepository.getUser().point < mTotalComputeScore) && selectCouponId <= 0) {//积分不足，优惠券没有选
                    showTipsDialog();
                    return;
                }
                balance();
            }
        });

        mOptionViewImpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total means the cart has not loaded or returned no points, so the screen
                // shows a toast and closes instead of opening the chooser.
                if(selectTotalPoint == 0 ){
                    ToastHelper.ShowToast("拼购积分加载失败", OrderIntegralSubmitActivity.this);
                    finish();
                    return;
                }
                // The request code 11 passed here is the one onActivityResult checks to recognize
                // the coupon result.
                ChooseCouponActivity.start(OrderIntegralSubmitActivity.this, selectTotalPoint, 11, listIds);
            }
        });
    }

    private void showTipsDialog() {
        new NiceTipsDialog()
                .setContent("您账户的积分不足，请获得积分后 即可参与积分拼购，点击\"获得积分\"前往购物高返积分的商品")
                .setButtonTips("我知道了", "获得积分").setListener(new NiceTipsDialog.Listener() {
            @Override
            public void onRightClick(BaseNiceDialog dialog) {
                GetIntegralActivity.Companion.start(OrderIntegralSubmitActivity.this);
                dialog.dismiss();
            }

            @Override
            public void onLeftClick(BaseNiceDialog dialog) {
                dialog.dismiss();
            }
        }).show(this);
    }

    /**
     * 结算
     */
    private void balance() {
        showProgressDialog("处理中");
        // When no coupon is chosen, selectCouponId is still 0 and that value is sent.
        mOrderRepository.createOrder(selectCouponId, new DataCallBack<CreateOrderBean>() {
            @Override
            public void onSuccess(CreateOrderBean data) {
                //刷新拼购触发的资金 更新拼购资金推送到我的界面更新
                EventBus.getDefault().post(new OrderIntegralPaySuccessEven());
                // The success screen receives the points actually spent, the total minus the
                // coupon discount. For example, 500 points with a 100-point coupon gives 400.
                // discountPoint is 0 when no coupon was chosen.
                OrderIntegralPaySuccessNewActivity.Companion.start(
                        OrderIntegralSubmitActivity.this,
                        (selectTotalPoint - discountPoint),
                        mAdapter.getItemCount());
                finish();
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Status 422 shows the same insufficient-points dialog as the local pay check; any
                // other error shows the server's message.
                if (error.status == 422) {
                    showTipsDialog();
                }else {
                    ToastHelper.ShowToast(error.getInfo(), OrderIntegralSubmitActivity.this);
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 加载结算商品列表
     */
    private void goodsList() {
        mShoppingCartRepository.checkoutDrawCartOrder(new DataCallBack<CheckoutCartBean>() {

            @Override
            public void onSuccess(CheckoutCartBean data) {
                mAdapter.setData(data.data);
                // Collects the ids before couponNumber runs, because the coupon request sends
                // listIds. A repeated load would add the ids again.
                for (int i = 0; i < data.data.size(); i++) {
                    listIds.add(data.data.get(i).id);
                }
                // The same draw fee becomes the selectable total, the displayed total and the
                // total used for the balance check.
                selectTotalPoint = data.total.getDraw_fee();
                setTotalScore(data.total.getDraw_fee());
                mTotalComputeScore = data.total.getDraw_fee();
                setTotalNumber(data.data.size());
                couponNumber(selectTotalPoint);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), OrderIntegralSubmitActivity.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 优惠券数量 计算
     * @param score 积分
     */
    private void couponNumber(int score) {
        mUserRepository.getPossibleCouponList(score, listIds, new DataListCallBack<CouponBean>() {
            @Override
            public void onComplete() {}

            @Override
            public void onError(ApiErrorBean error) {}

            // Counts only coupons whose type is "received". For example, three coupons with two of
            // type "received" give "有2张可用". An error or an empty list leaves the right text
            // unchanged.
            @Override
            public void onSuccess(List<CouponBean> data, boolean isEnd) {
                /**
                 * 计算可选优惠券
                 */
                int counts = 0;
                for (int i = 0; i < data.size(); i++) {
                    if ("received".equals(data.get(i).type)) {
                        counts = counts + 1;
                    }
                }

                mOptionViewImpl.setRightText(String.format("有%s张可用", counts));
            }
        });
    }

    /**
     * 设置总积分
     */
    private void setTotalScore(int score) {
        mTotalScore.setText(String.format("总计积分：%s积分", score));
    }

    /**
     * 设置总数量
     */
    private void setTotalNumber(int number) {
        mTotalNumber.setText(String.format("总共购买：%s个商品", number));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShoppingCartRepository.onDestroy();
        mOrderRepository.onDestroy();
        mUserRepository.onDestroy();
    }

    /**
     * onActivityResult 选择优惠券成功
     * 刷新可抵用积分与总积分
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11) {//优惠券
            if (resultCode == Activity.RESULT_OK) {//成功
                    int id = data.getIntExtra("id", -1);
                    selectCouponId = id;
                    discountPoint = data.getIntExtra("discountPoint", -1);
                    // The displayed total becomes the loaded total minus the discount. For
                    // example, 500 points with discountPoint 100 shows "可减100积分" and a total of
                    // 400. A negative discount is shown as 0 in the label only.
                    int count = selectTotalPoint - discountPoint;
                    mOptionViewImpl.setRightText(String.format("可减%s积分", discountPoint < 0 ? 0 : discountPoint));
                    mTotalScore.setText(String.format("总计积分：%s积分", count));
            }
        }
    }
}
