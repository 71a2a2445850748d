/*
 * Shows an alert with a title, a message and two buttons, filled from values stored by the fluent
 * setters. The dialog fills screen width less 45 dp on each side, and it can be cancelled.
 * convertView copies the texts into the layout and wires each button to its listener, passing the
 * dialog so that the listener decides whether to dismiss it.
 */
package cn.evmerix.utilslibrary.dialog;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.evmerix.utilslibrary.R;

/**
 * Title, message and two buttons. The buttons do not dismiss the dialog: their listeners get it.
 */
public class NiceAlertDialog extends BaseNiceDialog {
    private String mTitle;
    private String mContent;
    private String mLeftButton;
    private String mRightButton;
    private LeftListener mLeftListener;
    private RightListener mRightListener;

    public NiceAlertDialog() {
        // MATCH_PARENT with a 45 dp margin: on a 360 dp wide screen the dialog is 270 dp wide.
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45);
    }

    public NiceAlertDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NiceAlertDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public NiceAlertDialog setLeftButton(String leftButton, LeftListener leftListener) {
        mLeftButton = leftButton;
        mLeftListener = leftListener;
        return this;
    }

    public NiceAlertDialog setRightButton(String rightButton, RightListener rightListener) {
        mRightButton = rightButton;
        mRightListener = rightListener;
        return this;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.utils_dialog_alert;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // The fields are read only once, when the view is created, so the setters must be called
        // before show() to have any effect.
        holder.<TextView>getView(R.id.title).setText(mTitle);
        holder.<TextView>getView(R.id.content).setText(mContent);
        holder.<TextView>getView(R.id.leftBtn).setText(mLeftButton);
        holder.<TextView>getView(R.id.rightBtn).setText(mRightButton);
        // Each click passes the dialog to its own listener; closing the dialog is left to the
        // listener.
        holder.getView(R.id.leftBtn).setOnClickListener(v -> mLeftListener.onListener(dialog));
        holder.getView(R.id.rightBtn).setOnClickListener(v -> mRightListener.onListener(dialog));
    }

    /**
     * Nothing to do after convertView; the base class has already sized the window.
     */
    @Override
    public void bindView(ViewHolder holder, BaseNiceDialog dialog, Window window) {
    }

    public interface LeftListener {
        void onListener(BaseNiceDialog dialog);
    }

    public interface RightListener {
        void onListener(BaseNiceDialog dialog);
    }
}
