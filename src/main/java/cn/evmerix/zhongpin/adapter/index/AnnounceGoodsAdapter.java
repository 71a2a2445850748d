/*
 * Fills a three-column grid section of a vlayout page with announced goods, one
 * ItemSquareGoodsView per bean. A waiting bean gets a countdown to waiting_at plus waited_second,
 * both in seconds, that ticks every 10 ms. When the countdown runs out, the row switches to the
 * system tips style and the refresh listener is called. Waited and closed beans show the winner's
 * nickname. Every holder registers itself in mHolders when it is built, which is how
 * cancelCountDowns finds all running timers.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemSquareGoodsView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class AnnounceGoodsAdapter extends DelegateAdapter.Adapter<AnnounceGoodsAdapter.ViewHolder> {
    private Context mContext;
    private int mItemType;
    private List<AnnouncementGoodsBean> mDataList = new ArrayList<>();
    /**
     * Optional; while it is null, a finished countdown only switches the row to the system tips.
     */
    private OnAnnouncementRefreshListener mAnnouncementRefreshListener;
    /**
     * Every row made, so that cancelCountDowns reaches each running countdown.
     */
    private final List<ViewHolder> mHolders = new ArrayList<>();

    public AnnounceGoodsAdapter(Context context, int type) {
        mContext = context;
        mItemType = type;
    }

    public void setAnnouncementRefreshListener(OnAnnouncementRefreshListener refreshListener) {
        mAnnouncementRefreshListener = refreshListener;
    }

    public void setDataList(List<AnnouncementGoodsBean> dataList) {
        // Replaces the reference without notifying, so the caller must refresh the delegate
        // afterwards.
        mDataList = dataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(3);
        layoutHelper.setHGap((int) CommonUtil.convertDpToPixel(8, mContext));
        layoutHelper.setBgColor(Color.WHITE);
        // With auto expand off, a last row with fewer than three goods keeps column-width cells
        // instead of stretching.
        layoutHelper.setAutoExpand(false);
        layoutHelper.setPaddingLeft((int) CommonUtil.convertDpToPixel(14, mContext));
        layoutHelper.setPaddingRight((int) CommonUtil.convertDpToPixel(14, mContext));
        layoutHelper.setPaddingBottom((int) CommonUtil.convertDpToPixel(12, mContext));
        return layoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemSquareGoodsView view = new ItemSquareGoodsView(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ItemSquareGoodsView view = (ItemSquareGoodsView) holder.itemView;
        final AnnouncementGoodsBean bean = mDataList.get(position);
        if (bean.item != null && bean.item.image != null) {
            view.setGoodsImg(bean.item.image.url);
        }

        // Holders are reused across beans, so the old timer is stopped first; left running, it
        // would keep writing the previous bean's time into this view and call the refresh listener
        // for that bean.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
        switch (bean.status) {
            case "waiting": {
                // Example: waiting_at 1000, waited_second 60, now 1030 s: 30 s have passed, which
                // is not more than 60, so the countdown branch runs.
                boolean isPassStatus = (System.currentTimeMillis() / 1000 - bean.waiting_at) > bean.waited_second;
                if (isPassStatus) {
                    view.setSystemTips();
                } else {
                    view.setCountDownTimeStyle();

                    // In milliseconds; for the example above, 1000000 + 60000 - 1030000 = 30000
                    // ms.
                    long countDownTime = (bean.waiting_at * 1000) + (bean.waited_second * 1000) - System.currentTimeMillis();
                    holder.countDownTimer = new CountDownTimer(countDownTime, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick recomputes the remaining time from the wall clock instead
                            // of using millisUntilFinished, so the shown time tracks the same
                            // deadline as the check above.
                            long alreadyTime = System.currentTimeMillis() - (bean.waiting_at * 1000);
                            long restTime = (bean.waited_second * 1000) - alreadyTime;
                            if (restTime < 0) {
                                view.setSystemTips();
                            } else {
                                view.setCountDownTime(restTime);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (holder.countDownTimer != null) {
                                holder.countDownTimer.cancel();
                            }

                            // On expiry the row switches to the system tips before the refresh
                            // listener is called.
                            view.setSystemTips();
                            if (mAnnouncementRefreshListener != null) {
                                mAnnouncementRefreshListener.onRefresh();
                            }
                        }
                    }.start();
                }
                break;
            }
            // Both finished statuses show the winner, falling back to an empty name when the
            // winner or its info is missing.
            case "waited":
            case "closed":
                if (bean.winner != null && bean.winner.info != null) {
                    view.setWinner(bean.winner.info.nickname);
                } else {
                    view.setWinner("");
                }
                break;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.Companion.start(mContext, bean.item.id, bean.id);
            }
        });
    }

    /**
     * Stops every row's countdown, for a screen that goes away, so none ticks on or asks for a
     * refresh afterwards.
     */
    public void cancelCountDowns() {
        for (ViewHolder holder : mHolders) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the type given to the constructor, since this section has only one kind
        // of row.
        return mItemType;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            // Holders are added here and never removed, so the list grows with each view the
            // RecyclerView creates.
            mHolders.add(this);
        }
    }

    public interface OnAnnouncementRefreshListener {
        void onRefresh();
    }
}
