/*
 * A post item used for both shared orders and prize records. The constructor inflates the layout
 * and caches the avatar, name, time, content, title, image grid and three prize labels. Callers
 * fill the fields through the setters and pick which labels show with setModel, so the setters
 * fill text but never change visibility. The image grid and avatar view are returned directly, so
 * callers can populate the grid and attach their own handlers.
 */
package cn.evmerix.zhongpin.view.itemSharePrizeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.util.DateUtils;
import cn.evmerix.libOss.glide.ImageLoaderHelper;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.view.nineLayoutView.NineGridlayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 分享晒单/得奖录Item
 */
public class ItemSharePrizeView extends RelativeLayout {

    /**
     * Mode values for setModel; LIST shows only the title among the mode-controlled labels, while
     * DETAIL also shows the participation, lucky-code and reveal-time labels.
     */
    public static final int LIST = 1;
    public static final int DETAIL = 2;

    private Context mContext;

    private CircleImageView mAvatarView;
    private NineGridlayout mNineGridlayout;
    private TextView mName;
    private TextView mTvContent;
    private TextView mTime;
    private TextView mTvTitle; // 标题
    private TextView mTvTakeNumber; // 本期参与
    private TextView mTvWinningNumber;
    private TextView mTvPublicTime;


    public ItemSharePrizeView(Context context) {
        this(context, null);
    }

    public ItemSharePrizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSharePrizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        init(mContext);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_share_order_view, this, false);
        addView(rootView);

        findViews(rootView);
    }

    private void findViews(View rootView) {
        mAvatarView = rootView.findViewById(R.id.avatarView);
        mName = rootView.findViewById(R.id.name);
        mTime = rootView.findViewById(R.id.time);
        mTvContent = rootView.findViewById(R.id.tv_content);
        mTvTitle = rootView.findViewById(R.id.tv_title);

        mNineGridlayout = rootView.findViewById(R.id.nineGridlayout);

        mTvTakeNumber = rootView.findViewById(R.id.tv_take_Number);

        mTvWinningNumber = rootView.findViewById(R.id.tv_winning_Number);

        mTvPublicTime = rootView.findViewById(R.id.tv_public_time);
    }

    /**
     * The grid is returned as-is so the caller can fill it with the post's images.
     */
    public NineGridlayout getNineGridlayout() {
        return mNineGridlayout;
    }

    /**
     * 设置名字
     *
     * @param name
     */
    public void setName(String name) {
        mName.setText(name);
    }

    /**
     * 设置头像
     *
     * @param url
     */
    public void setAvatar(String url) {
        // The load is handed to the image helper with the default avatar drawable passed alongside
        // the URL.
        ImageLoaderHelper.loadAvatar(mContext, url, mAvatarView, R.drawable.default_avatar);
    }

    public CircleImageView getAvatarView() {
        return mAvatarView;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setListTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setDetailTitle(String title) {
        // Wraps the title in a prefix and colon, so a title X is displayed as 获得商品X：.
        mTvTitle.setText(String.format("获得商品%s：", title));
    }

    /** 本期参与 */
    public void setTakeNumber(int number) {
        // %s formats the int as decimal text, so 25 shows as 本期参与：25人次.
        mTvTakeNumber.setText(String.format("本期参与：%s人次", number));
    }

    /** 晒单时间 */
    public void setTime(long millisecond) {
        // This value is already in milliseconds, unlike setPublicTime, which takes seconds.
        mTime.setText(DateUtils.formatDataTimeSecond(millisecond));
    }

    /** 揭晓时间，参数以秒为单位 */
    public void setPublicTime(long seconds) {
        // Multiplies seconds by 1000 to get the milliseconds the formatter takes, for example 90
        // seconds becomes 90000.
        mTvPublicTime.setText(String.format("揭晓时间：%s", DateUtils.formatDataTimeMINUTE(seconds * 1000L)));
    }

    /** 幸运码 */
    public void setWinningCode(int winningCode) {
        mTvWinningNumber.setText(String.format("幸运码：%s", winningCode));
    }

    /** 设置显示模式 */
    public void setModel(int model) {
        // Values other than LIST and DETAIL match neither case, so every label keeps its current
        // visibility.
        switch (model) {
            case LIST:
                mTvTitle.setVisibility(VISIBLE);
                mTvTakeNumber.setVisibility(GONE);
                mTvWinningNumber.setVisibility(GONE);
                mTvPublicTime.setVisibility(GONE);
                break;

            case DETAIL:
                mTvTitle.setVisibility(VISIBLE);
                mTvTakeNumber.setVisibility(VISIBLE);
                mTvWinningNumber.setVisibility(VISIBLE);
                mTvPublicTime.setVisibility(VISIBLE);
                break;
        }
    }

}
