/*
 * Loading cover that is shown and hidden only by switching its own visibility.
 */
package cn.evmerix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Loading cover over a base screen's content (layout base_head_layout).
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // GONE rather than INVISIBLE, so the hidden cover takes up no space in the frame.
        setVisibility(GONE);
    }
}
