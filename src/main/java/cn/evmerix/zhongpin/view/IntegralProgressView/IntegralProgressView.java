/*
 * A composite view that inflates the points-progress layout into itself and looks up its two
 * progress labels, progress bar, total label and remaining label. Every constructor chains to the
 * three-argument one, so the layout is always built once at construction.
 */
package cn.evmerix.zhongpin.view.IntegralProgressView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.zhongpin.R;

public class IntegralProgressView extends RelativeLayout {

    private Context mContext;
    private TextView mCurrentProgress;
    private TextView mCurrentNumber;
    private ProgressBar mProgress;
    private TextView mTotalNumber;
    private TextView mSurplusNumber;

    public IntegralProgressView(Context context) {
        this(context, null);
    }

    public IntegralProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        init(mContext);
    }

    private void init(Context context) {
        // Passing this view as the parent with attachToRoot false gives the root layout params
        // sized for this RelativeLayout; addView then attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.integral_progress_view, this, false);
        addView(rootView);

        initView(rootView);
    }

    private void initView(View rootView) {
        mCurrentProgress = rootView.findViewById(R.id.currentProgress);
        mCurrentNumber = rootView.findViewById(R.id.currentNumber);
        mProgress = rootView.findViewById(R.id.progress);
        mTotalNumber = rootView.findViewById(R.id.totalNumber);
        mSurplusNumber = rootView.findViewById(R.id.surplusNumber);
    }
}
