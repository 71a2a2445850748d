/*
 * Static entry points that put a one-time prompt in front of a flow and report the result through
 * DialogCallback. showAgreementDialog goes straight to agreeCallback if AccountRepository already
 * records agreement. Otherwise it builds link text for the user and privacy documents and shows an
 * AgreementDialog, whose buttons dismiss it and report refuse or agree. showPermissionDialog saves
 * a flag on either answer and skips its dialog on any later call once that flag is set.
 */
package cn.evmerix.zhongpin.dialog;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.constant.ProtocolUrl;
import cn.evmerix.zhongpin.test.WebViewActivity;

public class DialogManager {

    public static void showAgreementDialog(final FragmentActivity context, final DialogCallback callback) {
        // In this case the callback runs synchronously, before any UI is created, so callers must
        // handle being called back inside this method.
        if (AccountRepository.isAgreement()) {
            callback.agreeCallback();
            return;
        }
        // The span offsets are character indices into this literal. 2 to 8 covers 《用户协议》 at
        // indices 2 to 7, and 9 to 15 covers 《隐私条款》 at indices 9 to 14. Changing the text means
        // recounting these offsets.
        SpannableString spannableString = new SpannableString("同意《用户协议》及《隐私条款》");
        //设置文本的前景色
        ForegroundColorSpan userSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.price_red));
        // A second span object is needed because setting the same span instance again only moves
        // it to the new range.
        ForegroundColorSpan privacy = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.price_red));
        spannableString.setSpan(userSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacy, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the registration agreement in WebViewActivity, using the address supplied
                // by ProtocolUrl.
                WebViewActivity.Companion.start(context, "用户注册协议", "", ProtocolUrl.Companion.registrationAgreement());
            }

            // The empty override replaces ClickableSpan's default underline and link colour, so
            // the red ForegroundColorSpan shows as the only styling.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This link uses a fixed address, not ProtocolUrl.
                WebViewActivity.Companion.start(context, "隐私条款", "", "http://www.mall.example/wap/private.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AgreementDialog()
                .setOpenAgreementContent(spannableString)
                .setLeftButton("不同意并退出", new AgreementDialog.LeftListener() {
                    @Override
                    public void onListener(BaseNiceDialog dialog) {
                        // The dialog is dismissed before the callback so that follow-up work, such
                        // as leaving the screen, does not run while it is still showing.
                        dialog.dismiss();
                        callback.refuseCallback();
                    }
                })
                .setRightButton("我同意", new AgreementDialog.RightListener() {
                    @Override
                    public void onListener(BaseNiceDialog dialog) {
                        dialog.dismiss();
                        callback.agreeCallback();
                    }
                }).init().setOutCancel(false).show(context.getSupportFragmentManager());

    }

    public static void showPermissionDialog(final FragmentActivity activity, final DialogCallback callback) {
        // Once a choice has been saved, later calls skip the dialog and always report
        // refuseCallback, whichever button was pressed before.
        if (AccountRepository.isPermission()) {
            callback.refuseCallback();
            return;
        }
        new PermissionDialog()
                .setLeftButton("不同意申请", new PermissionDialog.LeftListener() {
                    @Override
                    public void onListener(BaseNiceDialog dialog) {
                        // The same flag is saved for both answers, so it records that the prompt
                        // was answered, not which answer was given.
                        AccountRepository.savePermission(true);
                        dialog.dismiss();
                        callback.refuseCallback();
                    }
                })
                .setRightButton("同意申请", new PermissionDialog.RightListener() {
                    @Override
                    public void onListener(BaseNiceDialog dialog) {
                        AccountRepository.savePermission(true);
                        dialog.dismiss();
                        callback.agreeCallback();
                    }

                }).init().setOutCancel(false).show(activity.getSupportFragmentManager());
    }

    /**
     * A show call ends in one of these methods: at once when the stored flag is set, otherwise
     * when a button is pressed.
     */
    public interface DialogCallback {

        void agreeCallback();

        void refuseCallback();
    }
}
