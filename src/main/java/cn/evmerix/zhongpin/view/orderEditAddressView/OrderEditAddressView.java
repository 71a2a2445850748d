/*
 * A compound address bar for editing an order's shipping address. It inflates its own layout as a
 * child and looks up the child views once, at construction. Callers then call isSaveAddress to
 * choose between the address block and the default-address text, and fill in the text through the
 * three setters. The two getters hand out child views, so callers can change them directly.
 */
package cn.evmerix.zhongpin.view.orderEditAddressView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.zhongpin.R;

/**
 * 修改订单收货地址view(地址栏)
 */

public class OrderEditAddressView extends RelativeLayout {

    private Context mContext;

    private RelativeLayout mAddressLayout;//地址外层相对布局
    private TextView mTvReceiver;//收货人姓名
    private TextView mTvPhone;//收货人电话
    private TextView mShippingAddress;// 收货地址
    private ImageView mIcAddress;//定位图标
    private ImageView mBottomLines;//底部虚线
    private TextView mTvAddressDefault;//默认地址的文字显示


    public OrderEditAddressView(Context context) {
        this(context,null);
    }

    public OrderEditAddressView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme attribute supplies default styling.
        this(context, attrs,0);
    }

    public OrderEditAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        LayoutInflater mInflater=LayoutInflater.from(context);
        // attachToRoot is false, so the layout params come from this view but the child is not
        // attached yet; the addView call on the next line is what makes it appear.
        View addressEditView=mInflater.inflate(R.layout.view_order_edit_address,this,false);
        addView(addressEditView);
        // Must run after inflation, because every view field is null until findViews assigns it.
        findViews(addressEditView);
    }

    /**
     * find控件
     * @param addressEditView
     */
    private void findViews(View addressEditView) {
        mAddressLayout=addressEditView.findViewById(R.id.addressLayout);//地址外层相对布局
        mTvReceiver=addressEditView.findViewById(R.id.tvReceiver);//收货人姓名
        mTvPhone=addressEditView.findViewById(R.id.tvPhone);//收货人电话
        mShippingAddress=addressEditView.findViewById(R.id.shippingAddress);
        mIcAddress=addressEditView.findViewById(R.id.ic_address);
        mBottomLines=addressEditView.findViewById(R.id.bottomLines);
        mTvAddressDefault=addressEditView.findViewById(R.id.tvAddressDefault);//默认地址

    }

    /**
     * 是否有地址
     * @param saveAddress
     */
    public void isSaveAddress(boolean saveAddress) {
        // The two views are mutually exclusive: true shows the address layout and hides the
        // default text, and false does the reverse.
        if (saveAddress) {
            mAddressLayout.setVisibility(VISIBLE);
            mTvAddressDefault.setVisibility(GONE);
        } else {
            mAddressLayout.setVisibility(GONE);
            mTvAddressDefault.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置收货人姓名
     * @param receiverName
     */
    public void setReceiver(String receiverName) {
        // Adds a fixed label, so "张三" is shown as "收货人：张三"; with %s, a null name shows as
        // "收货人：null".
        mTvReceiver.setText(String.format("收货人：%s", receiverName));
    }

    /**
     * 设置收货人电话
     * @param receiverPhone
     */
    public void setPhone(String receiverPhone) {
        // Unlike name and address, the phone is shown as given, with no label.
        mTvPhone.setText(receiverPhone);
    }

    /**
     * 设置收货人地址
     * @param shippingAddress
     */
    public void setAddress(String shippingAddress) {
        mShippingAddress.setText(String.format("收货地址：%s", shippingAddress));
    }

    /**
     * 获取默认地址的文字控件
     *
     * @return
     */
    public TextView getAddressDefault() {
        // Callers that change this view's visibility directly can leave it out of step with
        // isSaveAddress.
        return mTvAddressDefault;
    }

    /**
     * 获取收货地址的布局
     * @return
     */
    public RelativeLayout getAddressLayout() {
        return mAddressLayout;
    }

}
