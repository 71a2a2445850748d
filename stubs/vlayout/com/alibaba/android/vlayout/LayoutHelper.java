// Stand-in for vlayout's LayoutHelper (com.alibaba.android.vlayout): tells DelegateAdapter how one
// sub-adapter's items are laid out (columns, gaps, padding, top margin, background colour).
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    protected int mSpanCount = 1;
    protected int mHGap;
    protected int mVGap;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;
    protected int mMarginTop;
    protected int mBgColor;

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }
}
