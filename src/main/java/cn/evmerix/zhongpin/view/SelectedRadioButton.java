package cn.evmerix.zhongpin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.annotation.DrawableRes;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.zhongpin.R;

/**
 * This RadioButton replaces its last character with a sort icon. The icon is neutral when
 * unchecked and an up or down arrow otherwise.
 */
public class SelectedRadioButton extends RadioButton {
    private boolean isUp;
    private SelectedStateListener mListener;/** 是否向上 */

    public boolean isUp() {
        return isUp;
    }

    /**
     * The icon is updated and the direction is reported to the listener: 2 for up, 1 for down.
     */
    public void setUp(boolean up) {
        isUp = up;
        if (isUp) {
            setSortIcon(R.drawable.ic_sorting_arrow_upward);
            if (null != mListener) mListener.selected(2);
        } else {
            setSortIcon(R.drawable.ic_sorting_arrow_down);
            if (null != mListener) mListener.selected(1);
        }
    }

    public SelectedRadioButton(Context context) {
        this(context, null);
    }

    public SelectedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSortIcon(R.drawable.ic_sorting);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * The image span covers the last character of the current text; empty text first gets a space
     * for it to cover. The drawable is offset 4dp to the right within its bounds.
     */
    private void setSortIcon(@DrawableRes int drawable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(getText());
        if (spannable.length() == 0) spannable.append(' ');
        Drawable myDrawable = getResources().getDrawable(drawable);
        myDrawable.setBounds((int) CommonUtil.convertDpToPixel(4, getContext()), 0, myDrawable.getIntrinsicWidth() + (int) CommonUtil.convertDpToPixel(4, getContext()), myDrawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }

    private static Spanned getImageSpan(final Context context, final int res) {
        // The img source is the resource id as text and is parsed back in getDrawable. An empty
        // source or a missing drawable yields null.
        return Html.fromHtml("<img src='" + res + "'/> ", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (!TextUtils.isEmpty(source)) {
                    int resId = Integer.parseInt(source);
                    Drawable drawable = context.getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }
                return null;
            }
        }, null);
    }

    @Override
    public void toggle() {
        // The first tap checks the button and keeps the current direction. Later taps on a checked
        // button flip the direction. This never unchecks.
        if (!isChecked()) {
            super.toggle();
            if (isUp) {
                setSortIcon(R.drawable.ic_sorting_arrow_upward);
                if (null != mListener) mListener.selected(2);
            } else {
                setSortIcon(R.drawable.ic_sorting_arrow_down);
                if (null != mListener) mListener.selected(1);
            }
        } else {
            if (isUp){
                isUp = false;
                setSortIcon(R.drawable.ic_sorting_arrow_down);
                if (null != mListener) mListener.selected(1);
            }else {
                isUp = true;
                setSortIcon(R.drawable.ic_sorting_arrow_upward);
                if (null != mListener) mListener.selected(2);
            }
        }
    }

    public void setSelectedStateListener(SelectedStateListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Unchecking restores the neutral icon. Checking alone leaves the icon unchanged until
        // toggle or setUp runs.
        if (!checked) setSortIcon(R.drawable.ic_sorting);
    }

    /**
     * The state is 1 for down and 2 for up.
     */
    public interface SelectedStateListener {
        void selected(int state);
    }
}
