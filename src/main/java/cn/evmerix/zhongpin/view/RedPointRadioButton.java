package cn.evmerix.zhongpin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import cn.evmerix.base.util.CommonUtil;

/**
 * 可显示红点的RadioButton
 */
public class RedPointRadioButton extends AppCompatRadioButton {

    private Paint mRedDotPaint;
    private Paint mTextPaint;
    private Rect mRadioButtonRect;
    private int unReadCount = 0;

    public RedPointRadioButton(Context context) {
        super(context);
        mRedDotPaint = new Paint();
        mTextPaint = new Paint();
        mRadioButtonRect = new Rect();
        init();
    }

    public RedPointRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRedDotPaint = new Paint();
        mTextPaint = new Paint();
        mRadioButtonRect = new Rect();
        init();
    }

    public RedPointRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRedDotPaint = new Paint();
        mTextPaint = new Paint();
        mRadioButtonRect = new Rect();
        init();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached so drawRedDot can place the dot against the right edge.
        mRadioButtonRect.left = 0;
        mRadioButtonRect.top = 0;
        mRadioButtonRect.right = this.getMeasuredWidth();
        mRadioButtonRect.bottom = this.getMeasuredHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A count of zero or below draws no dot.
        if (this.unReadCount > 0)
            drawRedDot(canvas, true);

        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawable = drawables[0];
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                getHeight();
            }
        }
    }

    /**
     * This is called from every constructor after the paints are created. The text size set here
     * is reset on every dot draw.
     */
    private void init() {
        mRedDotPaint.setColor(Color.RED);
        mRedDotPaint.setAntiAlias(true);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(CommonUtil.convertDpToPixel(8, getContext()));

    }

    private void drawRedDot(Canvas canvas, boolean isVisible) {

        mRedDotPaint.setColor(isVisible ? Color.RED : Color.TRANSPARENT);
        CommonUtil.convertDpToPixel(8, getContext());
        // The dot has a 6dp radius and is centred 16dp in from the right edge and 8dp down from
        // the top.
        canvas.drawCircle(mRadioButtonRect.width() - CommonUtil.convertDpToPixel(16, getContext()),
                CommonUtil.convertDpToPixel(8, getContext()), CommonUtil.convertDpToPixel(6, getContext()), mRedDotPaint);

        // Counts above 9 use 6dp text and all others use 8dp, so two or more digits take less
        // width.
        if (this.unReadCount > 9)
            mTextPaint.setTextSize(CommonUtil.convertDpToPixel(6, getContext()));
        else
            mTextPaint.setTextSize(CommonUtil.convertDpToPixel(8, getContext()));

        // The text starts 18dp from the right edge with its baseline at 11dp, so it lies over the
        // dot.
        canvas.drawText(String.valueOf(this.unReadCount),
                mRadioButtonRect.width() - CommonUtil.convertDpToPixel(18, getContext()),
                CommonUtil.convertDpToPixel(11, getContext()),
                mTextPaint
        );


    }

    /**
     * The view is invalidated at once, so a count of 1 or more shows the dot and number on the
     * next draw.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        invalidate();
    }
}
