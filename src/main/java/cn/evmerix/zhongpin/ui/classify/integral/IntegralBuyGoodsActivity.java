/*
 * Lets the user spend points on entries in a points group-buy draw for one goods item, which
 * arrives as JSON. onCreate decodes the item and binds the views and listeners. goodsType and
 * setGoodsMessage then fill the page and set two caps: the entries left in the draw (mMaxCount)
 * and the per-user-or-remaining cap (mMaxNumber). The stepper, the typed dialog, the preset radio
 * buttons and select-all all end in setChangeMessage, which recomputes the point total, clears any
 * chosen coupon and refreshes the usable-coupon count. A coupon picked in ChooseCouponActivity
 * comes back through onActivityResult, and compute submits the order and opens the success page.
 */
package cn.evmerix.zhongpin.ui.classify.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.user.CouponBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.libOss.glide.ImageLoaderHelper;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.NiceEditDialog;
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog;
import cn.evmerix.view.combinedView.optionView.OptionViewImpl;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.classify.SelectIntegralAdapter;
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven;
import cn.evmerix.zhongpin.helper.CommonHelper;
import cn.evmerix.zhongpin.ui.classify.ChooseCouponActivity;
import cn.evmerix.zhongpin.ui.order.submit.OrderIntegralPaySuccessNewActivity;
import cn.evmerix.zhongpin.view.CountChangeView.CountChangeView;
import cn.evmerix.zhongpin.view.CountChangeView.ICountChangeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntegralBuyGoodsActivity extends BaseHeadActivity implements View.OnClickListener {

    private GoodsRepository mGoodsRepository;
    private GoodsBean mGoodsBean;
    private SelectIntegralAdapter mAdapter;
    private TextView mSelectBuyNumber;
    private TextView mTitle;
    private TextView mRemainderJoInNumber;
    private TextView mNumber;
    private ImageView mImg;
    private CountChangeView mNumberChangView;
    private TextView mAllSelect;
    private TextView mTotalIntegral;
    private TextView mTotalBuyGoods;
    private TextView mPoint;
    private TextView mCompute;
    private TextView mUserRemainderScore;
    private RadioGroup mRadioGroup;
    /**
     * Holds the label text of the last checked preset radio button, which is parsed as the entry
     * count.
     */
    private String SelectTotalNumber;
    /**
     * Cap for the stepper and the input dialog: max_limit when the draw sets one, otherwise the
     * remaining entries; set in setGoodsMessage.
     */
    int mMaxNumber;
    /**
     * Last value accepted by the dialog's text listener; whichever dialog button is pressed
     * applies it through setChangeMessage.
     */
    int mSelectInputDialogNumber;
    private NiceEditDialog mNiceEditDialog;


    private RadioButton mButton1;
    private RadioButton mButton2;
    private RadioButton mButton3;
    private RadioButton mButton4;
    /**
     * Entries left in the draw, need_count minus users_count; setChangeMessage clamps every
     * requested count to it.
     */
    private int mMaxCount = 0;

    private Context mContext;
    private TextView mFinityTag;
    private TextView mFinityHint;

    int selectCount;

    private UserRepository mUserRepository;
    private OptionViewImpl mCoupon;
    /**
     * Per-entry points times the chosen count, before any coupon discount; it stays zero until a
     * count is chosen, and while zero the coupon picker will not open.
     */
    int selectTotalPoint;
    /**
     * Zero means no coupon; compute treats any value at or below zero as none chosen.
     */
    int selectCouponId;
    /**
     * Discount taken off selectTotalPoint for the shown total and for the amount passed to the
     * success page.
     */
    int selectCouponDiscountPoint;

    /**
     * The item travels as JSON under the "bean" extra and onCreate decodes it with the same key,
     * so GoodsBean must survive a Gson round trip.
     */
    public static void start(Context context, GoodsBean goodsBean) {
        Intent intent = new Intent(context, IntegralBuyGoodsActivity.class);
        intent.putExtra("bean", GsonUtil.objectToJson(goodsBean));
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_buy_goods);

        mGoodsRepository = new GoodsRepository();
        mUserRepository = new UserRepository();
        mGoodsBean = GsonUtil.jsonToBean(getIntent().getStringExtra("bean"), GoodsBean.class);

        mNiceEditDialog = new NiceEditDialog();
        mContext = this;

        // initView has to run before initListener and goodsType because both use the bound views;
        // goodsType also reads the mGoodsBean decoded above.
        initHead();
        initView();
        initListener();
        goodsType();

    }

    /**
     * Shown when the balance is below one entry's points and no coupon is chosen, or when the
     * server answers 422; the right button opens GetIntegralActivity and the left only closes the
     * dialog.
     */
    private void showTipsDialog() {
        new NiceTipsDialog()
                .setContent("您账户的积分不足，请获得积分后 即可参与积分拼购，点击\"获得积分\"前往购物高返积分的商品")
                .setButtonTips("我知道了", "获得积分")
                .setListener(new NiceTipsDialog.Listener() {
                    @Override
                    public void onRightClick(BaseNiceDialog dialog) {
                        GetIntegralActivity.Companion.start(IntegralBuyGoodsActivity.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftClick(BaseNiceDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(this);
    }


    /**
     * A non-zero max_limit marks a limited item. It shows the limit tag and hint, makes the radio
     * presets INVISIBLE so their space is kept and hides select-all with GONE, leaving only the
     * stepper and the typed dialog to set a count.
     */
    private void goodsType() {
        if (mGoodsBean.promotion_draw.max_limit != 0) {
            mFinityTag.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.INVISIBLE);
            mFinityHint.setVisibility(View.VISIBLE);
            mAllSelect.setVisibility(View.GONE);
        } else {
            mFinityTag.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.VISIBLE);
            mFinityHint.setVisibility(View.GONE);
            mAllSelect.setVisibility(View.VISIBLE);
        }
        setGoodsMessage();
    }

    private void initHead() {
        getBaseHeadView().showTitle("积分拼购");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        mPoint = findViewById(R.id.point);
        mImg = findViewById(R.id.img);
        mTitle = findViewById(R.id.title);
        mRemainderJoInNumber = findViewById(R.id.remainderJoInNumber);
        mNumber = findViewById(R.id.number);
        mNumberChangView = findViewById(R.id.numberChangView);
        mAllSelect = findViewById(R.id.allSelect);
        mTotalIntegral = findViewById(R.id.total_integral);
        mTotalBuyGoods = findViewById(R.id.total_buy);
        mCompute = findViewById(R.id.compute);
        mUserRemainderScore = findViewById(R.id.userRemainderScore);
        mSelectBuyNumber = findViewById(R.id.selectBuyNumber);

        mRadioGroup = findViewById(R.id.radioGroup);
        mButton1 = findViewById(R.id.button1);
        mButton2 = findViewById(R.id.button2);
        mButton3 = findViewById(R.id.button3);
        mButton4 = findViewById(R.id.button4);

        mFinityTag = findViewById(R.id.finityTag);
        mFinityHint = findViewById(R.id.finityHint);
        mCoupon = findViewById(R.id.coupon);
    }

    private void initListener() {
        mCompute.setOnClickListener(this);
        // Both stepper callbacks go through setChangeMessage, so the totals and the coupon state
        // follow every count change.
        mNumberChangView.setOnGoodsCountChangeListener(new ICountChangeView.OnGoodsCountChangeListener() {
            @Override
            public void onGoodsCountChange(int currentNumberCount) {
                setChangeMessage(currentNumberCount);
            }

            @Override
            public void onGoodsCurrentNumber(int currentNumberCount) {
                setChangeMessage(currentNumberCount);
            }
        });
        // Tapping the stepper's text field opens the numeric dialog capped at mMaxNumber instead
        // of editing in place.
        mNumberChangView.getEdText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(mMaxNumber);
            }
        });
        mAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all asks for every remaining entry; it is only visible when the item has
                // no per-user limit.
                setChangeMessage(mMaxCount);
            }
        });
        mCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usable coupons depend on the current total, so a count has to be chosen first.
                if (selectTotalPoint == 0) {
                    ToastHelper.ShowToast("请选择人次", IntegralBuyGoodsActivity.this);
                    return;
                }
                List<Integer> ids = new ArrayList<>();
                ids.add(mGoodsBean.id);
                // The request code 11 is the one onActivityResult checks for the picked coupon.
                ChooseCouponActivity.start(IntegralBuyGoodsActivity.this, selectTotalPoint, 11, ids);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button1:
                        SelectTotalNumber = mButton1.getText().toString();
                        // Each preset label is parsed as the count, so the labels must be plain
                        // integer text or Integer.valueOf throws NumberFormatException.
                        setChangeMessage(Integer.valueOf(SelectTotalNumber));
                        break;
                    case R.id.button2:
                        SelectTotalNumber = mButton2.getText().toString();
                        setChangeMessage(Integer.valueOf(SelectTotalNumber));
                        break;
                    case R.id.button3:
                        SelectTotalNumber = mButton3.getText().toString();
                        setChangeMessage(Integer.valueOf(SelectTotalNumber));
                        break;
                    case R.id.button4:
                        SelectTotalNumber = mButton4.getText().toString();
                        setChangeMessage(Integer.valueOf(SelectTotalNumber));
                        break;
                }
            }
        });
    }

    /**
     * 人数的选择
     */
    private void setChangeMessage(int number) {
        int maxNumber = AccountRepository.getUser().point / mGoodsBean.promotion_draw.point;
        selectCount = 0;
        //如果选择的人数大于剩余的人数，就按剩余的人数计算
        if (number > mMaxCount) {
            mSelectBuyNumber.setText(String.format("总共购买：%s人次", mMaxCount));
            mNumberChangView.setGoodsCount(mMaxCount);
            selectTotalPoint = mGoodsBean.promotion_draw.point * mMaxCount;
            mTotalIntegral.setText(String.format("总计积分：%s积分", selectTotalPoint));
            ToastHelper.ShowToast("超过最大购买数，已自动更改", this);

        } else {
            mSelectBuyNumber.setText(String.format("总共购买：%s人次", number));
            mNumberChangView.setGoodsCount(number);
            selectTotalPoint = mGoodsBean.promotion_draw.point * number;
            mTotalIntegral.setText(String.format("总计积分：%s积分", selectTotalPoint));
        }
        // This rewrites the total text without any coupon discount, so the picked coupon, which
        // was chosen for the old total, is dropped too.
        selectCouponId = 0;
        selectCouponDiscountPoint = 0;
        // The server is asked again for the usable coupons, priced against the new total.
        couponNumber(selectTotalPoint);
    }

    private void setGoodsMessage() {
        if (mGoodsBean.image != null) {
            ImageLoaderHelper.loadImage(this, mGoodsBean.image.url, mImg, R.drawable.default_square_image);
        }
        mNumber.setText(String.format("第%s期", mGoodsBean.promotion_draw.index));
        if (mGoodsBean.promotion_draw != null) {
            // Example: need_count 100 with users_count 60 leaves 40 entries.
            mMaxCount = mGoodsBean.promotion_draw.need_count - mGoodsBean.promotion_draw.users_count;
            mRemainderJoInNumber.setText(String.format("剩余%s人次", mMaxCount));
            if (mGoodsBean.promotion_draw.max_limit != 0) {
                // The per-user limit replaces the remaining count as the stepper cap, e.g. a limit
                // of 5 with 40 left caps the stepper at 5.
                mMaxNumber = mGoodsBean.promotion_draw.max_limit;
                mNumberChangView.setMaxGoodsCount(mMaxNumber);
                mFinityHint.setText(String.format("该积分拼购为限购商品（%s次）/人", mGoodsBean.promotion_draw.max_limit));

            } else {
                mMaxNumber = mMaxCount;
                mNumberChangView.setMaxGoodsCount(mMaxNumber);
            }
        }
        mPoint.setText(String.format("每人次%s积分", mGoodsBean.promotion_draw.point));
        mTitle.setText(mGoodsBean.name);
        mUserRemainderScore.setText(String.format("剩余积分%s", (AccountRepository.getUser().point)));
        // The page starts at zero entries and zero points until the user picks a count.
        mSelectBuyNumber.setText(String.format("总共购买：%s", 0));
        mTotalBuyGoods.setText(String.format("总共购买：%s个商品", 1));
        mTotalIntegral.setText(String.format("总计积分：%s积分", 0));
    }

    private void showInputDialog(int maxNumber) {
        String s = String.valueOf(maxNumber);
        // The allowed length is one digit more than the cap, e.g. cap 40 gives 3 characters, so an
        // over-cap entry can be typed and is caught by the text listener below.
        mNiceEditDialog.setEditConfig("请输入", s.length() + 1, InputType.TYPE_CLASS_NUMBER);
        mNiceEditDialog.setTitle("请输入商品数量")
                .setEditText(String.valueOf(mNumberChangView.getGoodsCount()))
                .setListener(new NiceEditDialog.Listener() {
                    @Override
                    public void onLeftClick(BaseNiceDialog dialog, String editText) {
                        // Both buttons apply the same value, so neither one cancels the change.
                        setChangeMessage(mSelectInputDialogNumber);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(BaseNiceDialog dialog, String editText) {
                        setChangeMessage(mSelectInputDialogNumber);
                        dialog.dismiss();
                    }
                })
                .setOnEditTextListener(new NiceEditDialog.OnEditTextListener() {
                    @Override
                    public void onEditTextListener(String text, EditText editText) {
                        if (TextUtils.isEmpty(text))
                            return;
                        // The text may be one digit longer than the cap, so it is parsed as a long
                        // before the comparison.
                        long number = Long.valueOf(text);
                        // An over-cap value is replaced by the cap, with the cursor moved to the
                        // end, and applied at once; with cap 40, typing 400 leaves 40 in the
                        // field.
                        if (number > maxNumber) {
                            mNumberChangView.setGoodsCount(maxNumber);
                            ToastHelper.ShowToast("已到最大限制", IntegralBuyGoodsActivity.this);
                            editText.setText(String.valueOf(maxNumber));
                            editText.setSelection(editText.getText().length());
                            mSelectInputDialogNumber = maxNumber;
                            setChangeMessage(mSelectInputDialogNumber);
                        } else {
                            mSelectInputDialogNumber = (int) number;
                        }
                    }
                });
        mNiceEditDialog.show(getSupportFragmentManager());
    }

    private void compute() {
        if (CommonHelper.isLogin(this)) {
            // Applies only to logged-in users. A balance below one entry's points blocks the order
            // only when no coupon is chosen.
            if (AccountRepository.getUser().point < mGoodsBean.promotion_draw.point && selectCouponId <= 0) {
                showTipsDialog();
                return;
            }
        }
        // The count comes from the stepper, which setChangeMessage keeps in line with the shown
        // totals.
        int goodsCount = mNumberChangView.getGoodsCount();
        if (goodsCount == 0) {
            ToastHelper.ShowToast("请选择拼购次数", this);
            return;
        }
        showProgressDialog("处理中");
        // Sends the goods id, the entry count and the coupon id, which is zero when none is
        // chosen.
        mGoodsRepository.getBuyIntegralGoods(mGoodsBean.id, goodsCount, 0, selectCouponId, new DataCallBack<CheckoutCartBean>() {
            @Override
            public void onSuccess(CheckoutCartBean data) {
                // EventBus subscribers are notified before the success page opens and this screen
                // finishes.
                EventBus.getDefault().post(new OrderIntegralPaySuccessEven());
                // The success page gets the points after discount, e.g. 50 total minus 10 off
                // passes 40.
                OrderIntegralPaySuccessNewActivity.Companion.start(IntegralBuyGoodsActivity.this, mGoodsBean, selectTotalPoint - selectCouponDiscountPoint, goodsCount);
                finish();
            }

            @Override
            public void onError(ApiErrorBean error) {
                // A 422 answer opens the same tips dialog as the local low-balance check; any
                // other error shows the server's message.
                if (error.status == 422) {
                    showTipsDialog();
                } else {
                    ToastHelper.ShowToast(error.getInfo(), IntegralBuyGoodsActivity.this);
                }
            }

            @Override
            public void onComplete() {
                // The progress dialog is closed here whether the request succeeded or failed.
                dismissProgressDialog();
            }
        });
    }

    private void couponNumber(int money) {
        List<Integer> ids = new ArrayList<>();
        ids.add(mGoodsBean.id);
        mUserRepository.getPossibleCouponList(money, ids, new DataListCallBack<CouponBean>() {
            @Override
            public void onSuccess(List<CouponBean> data, boolean isHasMore) {
                int number = 0;
                for (int i = 0; i < data.size(); i++) {
                    // Only coupons of type "received" are counted, e.g. three returned with two
                    // received shows "有2张可用".
                    if ("received".equals(data.get(i).type)) number++;
                }
                mCoupon.setRightText(String.format("有%s张可用", number));
            }

            @Override
            public void onComplete() {

            }

            // A failed lookup leaves the coupon label as it was.
            @Override
            public void onError(ApiErrorBean error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.compute) {
            compute();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 matches the one passed to ChooseCouponActivity from the coupon row.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            selectCouponId = data.getIntExtra("id", -1);
            selectCouponDiscountPoint = data.getIntExtra("discountPoint", -1);
            // Example: a 50-point total with a 10-point coupon shows "可减10积分" and a total of 40.
            int point = selectTotalPoint - selectCouponDiscountPoint;
            mCoupon.setRightText(String.format("可减%s积分", selectCouponDiscountPoint < 0 ? 0 : selectCouponDiscountPoint));
            mTotalIntegral.setText(String.format("总计积分：%s积分", point));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both repositories are released together with the activity.
        mGoodsRepository.onDestroy();
        mUserRepository.onDestroy();
    }
}
