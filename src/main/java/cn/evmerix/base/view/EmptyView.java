package cn.evmerix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.base.R;

/**
 * Empty-page cover over a base screen's content (id base_empty_area in layout base_head_layout): a picture
 * and a line of text.
 */
public class EmptyView extends FrameLayout {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(int drawableRes, String text) {
        ((ImageView) findViewById(R.id.base_empty_image)).setImageResource(drawableRes);
        ((TextView) findViewById(R.id.base_empty_text)).setText(text);
    }

    public void showEmptyView() {
        setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        setVisibility(GONE);
    }
}
