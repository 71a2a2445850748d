/*
 * A rotating notice bar with an icon beside it. Construction inflates the layout, sets slide-in
 * and slide-out animations and starts flipping at a fixed interval. setPublicNotices then replaces
 * the flipper's children with one single-line TextView per string. Each TextView carries a
 * listener that holds its list index. A click passes that index to the one
 * OnNoticeItemClickListener held by the view, which is read at click time, so it can be set before
 * or after the notices are bound.
 */
package cn.evmerix.zhongpin.view.publicNotice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.evmerix.zhongpin.R;

import java.util.List;

/**
 * 公告跳转
 */

public class PublicNoticeView extends RelativeLayout{

    private Context mContext;

    private final static String TAG = "LILITH";
    private ImageView mIconNotice;//公告的图片
    private View scrollTitleView;//公告的view
    private ViewFlipper viewFlipper;//公告

    private OnNoticeItemClickListener mListener;

    public PublicNoticeView(Context context) {
        this(context,null);
    }

    /**
     * Setup happens only here; the one-argument constructor delegates to this one.
     */
    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        scrollTitleView= layoutInflater.inflate(R.layout.home_public_notice,this,false);
        addView(scrollTitleView);
        // Searching this view finds the icon only because the inflated layout was already added on
        // the line above.
        mIconNotice = findViewById(R.id.icon_notice);
        // 获取公告切换栏

        viewFlipper = scrollTitleView.findViewById(R.id.flipper_scrollTitle);

       // By default a notice slides in from the left and the previous one slides out to the right.
       viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                android.R.anim.slide_in_left));//动画
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                android.R.anim.slide_out_right));//动画
        // Each notice stays for 3500 ms (3.5 s) before the next one replaces it.
        viewFlipper.setFlipInterval(3500);//间隔时间
        viewFlipper.startFlipping();//开始轮播
        viewFlipper.getCurrentView();
    }

    /**
     * 设置公告切换动画
     * @param resInAnim
     * @param resOutAnim
     */
    public void setChangeAnimation(int resInAnim,int resOutAnim) {
        // Both arguments are animation resource ids; AnimationUtils throws
        // Resources.NotFoundException for an id that does not exist.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                resInAnim));//动画
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                resOutAnim));//动画
    }

    /**
     * 设置公告图标
     * @param drawable
     */
    public void setIconNotice(Drawable drawable) {
        mIconNotice.setImageDrawable(drawable);
    }

    /**
     * 设置公告数据
     * @param noticeList
     */
    public void setPublicNotices(List<String> noticeList) {
        // An empty list keeps the notices already shown, while a null list throws
        // NullPointerException.
        if (noticeList.size()>0) {
            bindNotices(noticeList);
        }
    }

    private void bindNotices( List<String> noticeList) {
        // Clearing first means repeated calls replace the notices rather than append to them.
        viewFlipper.removeAllViews();//移除所有的view
        for (int i = 0; i < noticeList.size(); i++) {
            String str = noticeList.get(i);
            TextView textView = new TextView(mContext);
            textView.setSingleLine(true);
            // Long notices are cut to one line and end with an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(str);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The loop index is captured per item, so a click on the third notice reports position
            // 2.
            textView.setOnClickListener(new NoticeTitleOnClickListener(mContext,i));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            viewFlipper.addView(textView,layoutParams);
        }
    }

    /**
     * A non-static inner class, so every click reads the enclosing view's current mListener.
     */
    class NoticeTitleOnClickListener implements OnClickListener{

        private Context context;
        private int position;

        public NoticeTitleOnClickListener(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before any listener is set are ignored.
            if (mListener!=null) {
                mListener.onItemClick(v,position);
            }
        }
    }

    /**
     *  设置滚动公告栏点击事件的接口
     * @param listener
     */
    public void setOnNoticeItemClickListener(OnNoticeItemClickListener listener) {
        // Replaces any earlier listener; passing null turns click reporting off.
        this.mListener = listener;
    }
    /**
     * The position is the notice's index in the list last passed to setPublicNotices.
     */
    public interface OnNoticeItemClickListener{
        void  onItemClick(View view, int position);
    }
}
