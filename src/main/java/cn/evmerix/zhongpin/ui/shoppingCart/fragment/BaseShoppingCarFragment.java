/*
 * Provides a shared shopping-cart shell. onCreateView inflates a layout holding a content area, a
 * footer with a select-all box, total text, and pay and delete buttons, plus empty-state views. A
 * subclass inflates its own view and passes it to setContentView, which inserts it into the
 * content area and only then looks up the footer views. The getters and show/hide methods all use
 * those lookups, so they must run after setContentView. Pay and delete share one slot: fetching
 * either button hides the other.
 */
package cn.evmerix.zhongpin.ui.shoppingCart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.helper.MoneyHelper;

public class BaseShoppingCarFragment extends Fragment {

    /**
     * Root of the inflated cart layout, despite its name; it is returned from both onCreateView
     * and setContentView.
     */
    private View mFootView;
    private TextView mPay;
    private TextView mTvMoney;
    private TextView mDelete;
    private CheckBox mAllCheckBox;
    private FrameLayout mContentArea;
    private RelativeLayout mPayLayout;
    private TextView mDefaultIcon;
    private TextView mLoginButton;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFootView = inflater.inflate(R.layout.fragment_shopping_car_list, container, false);
        mContentArea = mFootView.findViewById(R.id.contentArea);
        return mFootView;
    }

    private void findView(View view){
        mPayLayout = view.findViewById(R.id.payLayout);
        mAllCheckBox = view.findViewById(R.id.allCheckBax);
        mTvMoney = view.findViewById(R.id.tv_money);
        mPay = view.findViewById(R.id.pay);
        mDelete = view.findViewById(R.id.delete);
        mContentArea = view.findViewById(R.id.contentArea);
        mDefaultIcon = view.findViewById(R.id.defaultIcon);
        mLoginButton = view.findViewById(R.id.loginButton);
    }

    public View setContentView(View view){
        // Index 0 puts the subclass view ahead of any children the content area already has.
        mContentArea.addView(view,0);
        findView(mFootView);
        return mFootView;
    }

    public CheckBox getAllCheckBox(){
        return mAllCheckBox;
    }

    public void setTotalMoney(double totalMoney){
        mTvMoney.setText(String.format("共需￥%s", MoneyHelper.format(totalMoney)));
    }

    public void setTotalScore(int score){
        mTvMoney.setText(String.format("总需%s积分", score));
    }

    public TextView getTotalMoneyView(){
        return mTvMoney;
    }

    public TextView getDeleteButton() {
        mDelete.setVisibility(View.VISIBLE);
        mPay.setVisibility(View.GONE);
        return mDelete;
    }

    public TextView getPayButton() {
        mDelete.setVisibility(View.GONE);
        mPay.setVisibility(View.VISIBLE);
        return mPay;
    }

    public TextView getloginButton(){
       return mLoginButton;
    }

    public void setScore(int score){
        mTvMoney.setText(String.format("总需%s积分",score));
    }

    /**
     * 显示默认的空白layout
     */
    public void showDefaultLayout(){
        // The login button stays hidden here; only showUnLoginDefaultLayout reveals it.
        mDefaultIcon.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);
    }

    /**
     * 隐藏默认的空白layout
     */
    public void hideDefaultLayout(){
        mDefaultIcon.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.GONE);
    }

    /**
     * 未登录展示的空白layout
     */
    public void showUnLoginDefaultLayout(){
        // Unlike showDefaultLayout, this also hides the pay footer, so a logged-out user sees only
        // the icon and the login button.
        mDefaultIcon.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.VISIBLE);
        mPayLayout.setVisibility(View.GONE);
    }

    /**
     * 显示付钱的layout
     */
    public void showPayLayout(){
        mPayLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏付钱的layout
     */
    public void hidePayLayout(){
        mPayLayout.setVisibility(View.GONE);
    }
}
