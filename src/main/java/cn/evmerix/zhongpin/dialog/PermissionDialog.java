/*
 * A two-button permission prompt configured through chained setters that store the title, button
 * labels, listeners and content. convertView is the only place these fields are read, and it
 * copies them into the views of dialog_permission. Each button passes the dialog to its listener
 * and never dismisses on its own, so closing the dialog is left to the caller's listener.
 */
package cn.evmerix.zhongpin.dialog;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.utilslibrary.dialog.ViewHolder;
import cn.evmerix.zhongpin.R;

/**
 * 申请权限弹窗
 */

public class PermissionDialog extends BaseNiceDialog {
    private String mTitle;
    private String mLeftButton;
    private String mRightButton;
    private String mContent;

    private LeftListener mLeftListener;
    private RightListener mRightListener;

    /**
     * If both are set, this spannable content replaces mContent, because convertView applies it
     * second.
     */
    private SpannableString mSpannableContent;
    /**
     * This is shown in tv_open_agreement, where ClickableSpans are made tappable.
     */
    private SpannableString mOpenAgreementContent;


    public PermissionDialog setLeftButton(String leftButton, LeftListener leftListener) {
        mLeftButton = leftButton;
        mLeftListener = leftListener;
        return this;
    }

    public PermissionDialog setRightButton(String rightButton, RightListener rightListener) {
        mRightButton = rightButton;
        mRightListener = rightListener;
        return this;
    }

    public PermissionDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * The String overload writes a different field, so both can be set, and only the spannable one
     * ends up visible.
     */
    public PermissionDialog setContent(SpannableString content) {
        mSpannableContent = content;
        return this;
    }

    public PermissionDialog setOpenAgreementContent(SpannableString content) {
        mOpenAgreementContent = content;
        return this;
    }

    public PermissionDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * This title is used unless setTitle replaces it before convertView runs.
     */
    public PermissionDialog() {
        mTitle = "申请权限提示";
    }


    @Override
    public int setLayoutRes() {
        return R.layout.dialog_permission;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        Button cancel = holder.getView(R.id.cancel);
        TextView tvOpenAgreement = holder.getView(R.id.tv_open_agreement);
        Button continueRecharge = holder.getView(R.id.continue_recharge);
        TextView title = holder.getView(butterknife.R.id.title);
        TextView content = holder.getView(R.id.content);

        // Without this, text longer than the content view would be cut off instead of scrolling.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancel.setText(mLeftButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button a no-op, so the dialog can only close some
                // other way.
                if (mLeftListener != null) {
                    mLeftListener.onListener(dialog);
                }
            }
        });

        continueRecharge.setText(mRightButton);
        continueRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onListener(dialog);
                }
            }
        });
        // Null or empty plain text keeps the layout's own text.
        if (!TextUtils.isEmpty(mContent)) {
            content.setText(mContent);
        }
        if (mSpannableContent != null) {
            content.setText(mSpannableContent);
        }
        // LinkMovementMethod is required for spans in this text to receive taps. The transparent
        // highlight hides the tap background.
        tvOpenAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvOpenAgreement.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        // A null mOpenAgreementContent clears this view.
        tvOpenAgreement.setText(mOpenAgreementContent);
        title.setText(mTitle);
    }

    @Override
    public void bindView(ViewHolder holder, BaseNiceDialog dialog, Window window) {

    }


    /**
     * Applies the dialog's fixed outside-touch and size settings and returns this so it fits in a
     * setter chain.
     */
    public PermissionDialog init() {
        setOutCancel(false)
                .setWidth(-1)
                .setMargin(45);
        return this;
    }


    /**
     * The two listener types share one signature but keep each button's handler tied to its own
     * setter.
     */
    public interface RightListener {
        void onListener(BaseNiceDialog dialog);
    }

    public interface LeftListener {
        void onListener(BaseNiceDialog dialog);
    }

}
