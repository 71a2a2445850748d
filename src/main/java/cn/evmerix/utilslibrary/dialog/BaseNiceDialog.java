/*
 * Provides the base for fragment dialogs whose content comes from a subclass. The lifecycle drives
 * everything: onCreate applies the style, onCreateView inflates the layout, and onViewCreated
 * hands a ViewHolder to convertView and then bindView. onStart then applies the cancel flag,
 * gravity and width to the window. The fluent setters only store values, so they take effect when
 * the dialog is next started.
 */
package cn.evmerix.utilslibrary.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.evmerix.utilslibrary.R;
import cn.evmerix.utilslibrary.dialog.utils.CommonUtil;

/**
 * Dialog base: inflates setLayoutRes(), hands the views to convertView and bindView, and sizes the
 * window from the width (MATCH_PARENT or WRAP_CONTENT) and the side margin in dp.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    /**
     * Passed to setCancelable in onStart; true lets back and outside taps close the dialog.
     */
    private boolean outCancel = true;
    /**
     * Only MATCH_PARENT changes the window width; every other value ends up as WRAP_CONTENT.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Side margin in dp, used only when width is MATCH_PARENT.
     */
    private int margin;
    /**
     * Protected so that subclasses can set it in their constructors, as the bottom sheet does with
     * BOTTOM.
     */
    protected int gravity = Gravity.CENTER;

    public abstract int setLayoutRes();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    public abstract void bindView(ViewHolder holder, BaseNiceDialog dialog, Window window);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the system title bar; the custom style comes from the library's resources.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.utils_NiceDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewHolder holder = ViewHolder.Companion.create(view);
        // convertView runs before bindView, so bindView can rely on what convertView set up and
        // also gets the dialog window.
        convertView(holder, this);
        bindView(holder, this, getDialog().getWindow());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied here rather than in the setter, so a value set before show() takes effect when
        // the dialog starts.
        setCancelable(outCancel);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // The margin is taken off both sides: a 1080 px wide screen with a 45 dp margin at density
        // 3 gives 1080 - 2 * 135 = 810 px.
        params.width = width == ViewGroup.LayoutParams.MATCH_PARENT
                ? getResources().getDisplayMetrics().widthPixels - 2 * (int) CommonUtil.convertDpToPixel(margin, getContext())
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public void show(FragmentManager manager) {
        // The class name is the fragment tag, so each dialog subclass gets its own tag.
        show(manager, getClass().getName());
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    public void show(Fragment fragment) {
        // The child fragment manager ties the dialog to the fragment's lifecycle rather than the
        // activity's.
        show(fragment.getChildFragmentManager());
    }
}
