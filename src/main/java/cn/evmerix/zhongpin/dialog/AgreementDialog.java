/*
 * A two-button agreement prompt configured through chained setters that store the title, button
 * labels, listeners and content. The stored fields are read only in convertView, which copies them
 * into the views of dialog_agreement. Button taps are passed to the listeners along with the
 * dialog, and this class never dismisses itself, so each listener decides whether to close it.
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
 * 用户协议弹窗
 */

public class AgreementDialog extends BaseNiceDialog {
    private String mTitle;
    private String mLeftButton;
    private String mRightButton;
    private String mContent;

    private LeftListener mLeftListener;
    private RightListener mRightListener;

    /**
     * When both content forms are set, this one wins because convertView applies it after
     * mContent.
     */
    private SpannableString mSpannableContent;
    /**
     * This text goes to tv_open_agreement, which is set up so that any ClickableSpan in it
     * responds to taps.
     */
    private SpannableString mOpenAgreementContent;


    public AgreementDialog setLeftButton(String leftButton, LeftListener leftListener) {
        mLeftButton = leftButton;
        mLeftListener = leftListener;
        return this;
    }

    public AgreementDialog setRightButton(String rightButton, RightListener rightListener) {
        mRightButton = rightButton;
        mRightListener = rightListener;
        return this;
    }

    public AgreementDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * This overload keeps styling and spans. The String overload stores plain text in a separate
     * field, so calling one does not clear the other.
     */
    public AgreementDialog setContent(SpannableString content) {
        mSpannableContent = content;
        return this;
    }

    public AgreementDialog setOpenAgreementContent(SpannableString content) {
        mOpenAgreementContent = content;
        return this;
    }

    public AgreementDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * This default title stays in place unless setTitle replaces it before convertView runs.
     */
    public AgreementDialog() {
        mTitle = "协议条款提示";
    }


    @Override
    public int setLayoutRes() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        Button cancel = holder.getView(R.id.cancel);
        TextView tvOpenAgreement = holder.getView(R.id.tv_open_agreement);
        Button continueRecharge = holder.getView(R.id.continue_recharge);
        TextView title = holder.getView(butterknife.R.id.title);
        TextView content = holder.getView(R.id.content);

        // With ScrollingMovementMethod, long agreement text scrolls inside the TextView instead of
        // being cut off.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancel.setText(mLeftButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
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
        // Empty or null plain text leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(mContent)) {
            content.setText(mContent);
        }
        if (mSpannableContent != null) {
            content.setText(mSpannableContent);
        }
        // LinkMovementMethod makes ClickableSpans react to taps, and the transparent highlight
        // keeps a tapped span from flashing a background colour.
        tvOpenAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvOpenAgreement.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        // This is set even when mOpenAgreementContent is null, which clears that view's text.
        tvOpenAgreement.setText(mOpenAgreementContent);
        title.setText(mTitle);
    }

    @Override
    public void bindView(ViewHolder holder, BaseNiceDialog dialog, Window window) {

    }


    /**
     * Applies fixed outside-touch and size settings and returns this so the call can sit in a
     * setter chain before show.
     */
    public AgreementDialog init() {
        setOutCancel(false)
                .setWidth(-1)
                .setMargin(45);
        return this;
    }


    /**
     * Each button has its own single-method listener type, so a left-button handler cannot be
     * passed to setRightButton by mistake.
     */
    public interface RightListener {
        void onListener(BaseNiceDialog dialog);
    }

    public interface LeftListener {
        void onListener(BaseNiceDialog dialog);
    }

}
