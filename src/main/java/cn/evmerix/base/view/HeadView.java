/*
 * Head bar whose show methods each make the bar visible and fill in one child found by id. Calling
 * a show method again overwrites that child's text, image or listener.
 */
package cn.evmerix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.R;

/**
 * The head bar of layout base_head_bar: back button, title, and a text or image button on the right.
 * Each show method makes the bar visible.
 */
public class HeadView extends RelativeLayout {

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the bar's visibility changes here; the title view keeps the visibility the layout gives
     * it.
     */
    public void showTitle(String title) {
        setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.headTitle)).setText(title);
    }

    public void showBackButton(View.OnClickListener listener) {
        setVisibility(VISIBLE);
        View back = findViewById(R.id.headBackButton);
        // Unlike showTitle, this makes the child itself visible as well as the bar, as the two
        // right-button methods also do.
        back.setVisibility(VISIBLE);
        back.setOnClickListener(listener);
    }

    public void showHeadRightButton(String text, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        // The right text button and the right image button have separate ids, so both can be shown
        // at once.
        TextView button = findViewById(R.id.headRightButton);
        button.setText(text);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(listener);
    }

    public void showHeadRightImageButton(int drawableRes, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        ImageButton button = findViewById(R.id.headRightImageButton);
        button.setImageResource(drawableRes);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(listener);
    }
}
