/*
 * Draws a horizontal divider of a set colour and thickness in a vertical RecyclerView.
 * getItemOffsets reserves size pixels under each row except the last, and onDraw paints a
 * rectangle in that gap for each visible row. The Builder collects colour, size and side margins
 * before build().
 */
package cn.evmerix.view.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal line of a colour and thickness under every row of a vertical list but the last, inset by the
 * margins.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    /**
     * The values are copied from the builder, so later changes to the builder do not affect this
     * decoration.
     */
    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only rows before the last get the space: with 5 items, positions 0 to 3 get size pixels
        // below them and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // Adding translationY keeps the line under a row while the row is animating.
                int top = child.getBottom() + (int) child.getTranslationY();
                // The inset starts from the list padding: a 1080 px list with 0 padding and margin
                // 30 draws from x 30 to 1050.
                canvas.drawRect(parent.getPaddingLeft() + marginLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - marginRight, top + size, paint);
            }
        }
    }

    public static class Builder {
        private int color;
        /**
         * Thickness in pixels; it stays 0, and nothing shows, unless size() is called.
         */
        private int size;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int margin) {
            // The same margin is applied to both sides.
            return margin(margin, margin);
        }

        public Builder margin(int left, int right) {
            marginLeft = left;
            marginRight = right;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
