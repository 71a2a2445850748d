/*
 * One row of a parcel-tracking timeline: a vertical line above and below a dot, with the event
 * text and its time beside it. Callers fill in the text and time, hide the top or bottom line on
 * the first and last rows, and use setIsCurrent to mark the latest step.
 */
package cn.evmerix.zhongpin.view.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.zhongpin.R;

public class ExpressView extends RelativeLayout {

    private Context mContext;

    private View mTopLine;         // 顶部线
    private ImageView mRedDot;     // 红色小球
    private ImageView mGrayDot;    // 灰色小球
    private View mDownLine;        // 底部线
    private LinearLayout mPathLayout; // 线路布局
    private TextView mContent;
    private TextView mTime;


    public ExpressView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Views are looked up before the root is added, and setTextIsSelectable runs last because it
     * needs mContent to be set.
     */
    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_express, this, false);

        initView(rootView);

        addView(rootView);

        // Lets the user select and copy the tracking text.
        mContent.setTextIsSelectable(true);
    }

    private void initView(View rootView) {
        mTopLine = rootView.findViewById(R.id.topLine);
        mRedDot = rootView.findViewById(R.id.red_dot);
        mGrayDot = rootView.findViewById(R.id.gray_dot);
        mDownLine = rootView.findViewById(R.id.downLine);
        mPathLayout = rootView.findViewById(R.id.pathLayout);
        mContent = rootView.findViewById(R.id.content);
        mTime = rootView.findViewById(R.id.time);
    }

    /**
     * 隐藏上方的连接线
     */
    public void hideToLine() {
        // INVISIBLE rather than GONE keeps the line's space, so the dot stays in the same position
        // as in the other rows.
        mTopLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏下方的连接线
     */
    public void hideDownLine() {
        mDownLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置详细信息
     *
     * @param info
     */
    public void setInfo(String info) {
        mContent.setText(info);
    }

    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(String time) {
        mTime.setText(time);
    }

    /**
     * 设置是否是当前路线
     *
     * @param isCurrent
     */
    public void setIsCurrent(boolean isCurrent) {
        // Only one of the two dots is shown at a time; the current step gets the red dot and
        // darker content text, and the time color is the same in both branches.
        if (isCurrent) {
            mGrayDot.setVisibility(GONE);
            mRedDot.setVisibility(VISIBLE);
            mContent.setTextColor(getResources().getColor(R.color.black1));
            mTime.setTextColor(getResources().getColor(R.color.black3));
        } else {
            mGrayDot.setVisibility(VISIBLE);
            mRedDot.setVisibility(GONE);
            mContent.setTextColor(getResources().getColor(R.color.black3));
            mTime.setTextColor(getResources().getColor(R.color.black3));
        }
    }
}
