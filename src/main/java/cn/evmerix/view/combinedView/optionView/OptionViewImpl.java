/*
 * Lays out a settings-style row with a label on the left and a value on the right, both from the
 * inflated view_option layout. The label comes from the android:text attribute when inflated from
 * XML, and both texts can be changed later through the setters.
 */
package cn.evmerix.view.combinedView.optionView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.view.R;

/**
 * Settings-style row: a label on the left (android:text in layouts) and a value on the right.
 */
public class OptionViewImpl extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;

    public OptionViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_option, this);
        leftText = findViewById(R.id.view_option_left);
        rightText = findViewById(R.id.view_option_right);
        // Reads the framework text attribute; a layout without it leaves the label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftText.setText(a.getText(0));
        // TypedArray must be recycled once it has been read.
        a.recycle();
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}
