/*
 * A quantity stepper: it inflates a layout with a minus icon, a count label and a plus icon, and
 * keeps the current count in a field. The plus and minus clicks check the limits, then pass the
 * new count to the registered listener. The label changes only through setGoodsCount, while
 * getGoodsCount reads the label back.
 */
package cn.evmerix.zhongpin.view.CountChangeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.zhongpin.R;

public class CountChangeView extends RelativeLayout implements ICountChangeView {

    private Context mContext;
    public TextView mTvGoodsCount;
    private ImageView mIvReduceCount;
    private ImageView mIvAddCount;

    /**
     * 商品数量
     */
    private int mGoodsCount;
    /**
     * 最大库存
     */
    private int mMaxGoodsCount;
    /**
     * Receives the new count after each accepted click; the plus handler does nothing while this
     * is null.
     */
    private OnGoodsCountChangeListener mGoodsCountChangeListener;

    public CountChangeView(Context context) {
        this(context, null);
    }

    public CountChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // Must run before the click setup, because the setters below attach handlers to the icons
        // that findViews looks up.
        init(mContext);

        setOnAddClickListener();

        setOnReduceClickListener();
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_change_count, this, false);
        addView(rootView);

        findViews(rootView);
    }

    private void findViews(View rootView) {
        mIvReduceCount = rootView.findViewById(R.id.iv_reduce_count);
        mTvGoodsCount = rootView.findViewById(R.id.tv_goods_count);
        mIvAddCount = rootView.findViewById(R.id.iv_add_count);
    }

    @Override
    public void setGoodsCount(int goodsCount) {
        // Zero or negative values are ignored, leaving both the field and the label as they were.
        if (goodsCount > 0) {

            this.mGoodsCount = goodsCount;

            mTvGoodsCount.setText(String.valueOf(goodsCount));

        }
    }

    @Override
    public int getGoodsCount() {

        // Parses the label text, not mGoodsCount, so the result reflects only what setGoodsCount
        // last displayed.
        return Integer.parseInt(mTvGoodsCount.getText().toString().trim());
    }

    @Override
    public void setMaxGoodsCount(int maxGoodsCount) {
        this.mMaxGoodsCount = maxGoodsCount;
    }

    @Override
    public void setOnAddClickListener() {
        mIvAddCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mGoodsCountChangeListener != null) {

                    // The maximum starts at 0, so until setMaxGoodsCount is called every plus
                    // click shows the max-stock toast.
                    if (mGoodsCount >= mMaxGoodsCount) {
                        ToastHelper.ShowToast("当前为最大库存", mContext);
                        return;
                    }

                    // Pre-increment stores the new value before the listener sees it, for example
                    // 3 becomes 4 and 4 is passed.
                    mGoodsCountChangeListener.onGoodsCurrentNumber(++mGoodsCount);
                }
            }
        });
    }

    @Override
    public void setOnReduceClickListener() {
        mIvReduceCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts of 1 or less stop here with a toast, so a minus click never takes the
                // count below 1.
                if (mGoodsCount <= 1) {
                    ToastHelper.ShowToast("商品数量不能小于1", mContext);
                    return;
                }

                if (mGoodsCountChangeListener != null) {

                    mGoodsCountChangeListener.onGoodsCurrentNumber(--mGoodsCount);
                }
            }
        });
    }

    @Override
    public void setOnGoodsCountChangeListener(OnGoodsCountChangeListener listener) {
        this.mGoodsCountChangeListener = listener;
    }

    /**
     * Exposes the count label so callers can read or change it directly.
     */
    public TextView getEdText() {
        return mTvGoodsCount;
    }
}
