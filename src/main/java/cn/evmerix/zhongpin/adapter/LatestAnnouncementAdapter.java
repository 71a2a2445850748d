/*
 * Binds the paged AnnouncementGoodsBean entries to ItemLatestAnnouncementView rows and picks each
 * row's style from its status. Each row's ViewHolder keeps the CountDownTimer for the item it
 * shows, so binding cancels any earlier timer before starting a new one. When a countdown ends,
 * the row switches to the wait style and calls the listener set through
 * setAnnouncementRefreshListener. The status itself is never changed here.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemLatestAnnouncementView;

/**
 * Grid of the latest draws. Waiting draws count down to their draw time and ask the listener to
 * reload when it is reached; waited or closed draws show the winner.
 */
public class LatestAnnouncementAdapter extends RecyclerLoadMoreBaseAdapter<AnnouncementGoodsBean> {
    /**
     * This listener is optional. When it is null, a finished countdown only changes the row's
     * style.
     */
    private OnAnnouncementRefreshListener mAnnouncementRefreshListener;

    public LatestAnnouncementAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void setAnnouncementRefreshListener(OnAnnouncementRefreshListener refreshListener) {
        mAnnouncementRefreshListener = refreshListener;
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemLatestAnnouncementView(mContext));
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ItemLatestAnnouncementView view = viewHolder.itemView;
        final AnnouncementGoodsBean bean = entities.get(position);

        view.setTitle(bean.name);
        // The image is set only when both the item and its image exist. Otherwise the image view
        // is not touched in this bind.
        if (bean.item != null && bean.item.image != null) {
            view.setGoodsImg(bean.item.image.url);
        }

        // A recycled holder may still run the previous item's timer.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
            viewHolder.countDownTimer = null;
        }
        switch (bean.status) {
            case "waiting": {
                // waiting_at and waited_second are in seconds; the draw is due at their sum.
                boolean isPassStatus = (System.currentTimeMillis() / 1000 - bean.waiting_at) > bean.waited_second;
                // If the draw time has already passed, the row shows the wait style with no timer.
                // Example: waiting_at 1000 and waited_second 180 at a current time of 1200 s give
                // 200 > 180, so the draw has passed. At 1100 s they give 100, so the countdown
                // runs.
                if (isPassStatus) {
                    view.showStyle(ItemLatestAnnouncementView.TYPE.WAIT);
                } else {
                    view.showStyle(ItemLatestAnnouncementView.TYPE.COUNTDOWN);
                    // This is the number of milliseconds until waiting_at + waited_second. In the
                    // 1100 s example, (1000 + 180) * 1000 - 1,100,000 = 80,000 ms.
                    long countDownTime = (bean.waiting_at * 1000) + (bean.waited_second * 1000) - System.currentTimeMillis();
                    // The timer ticks every 10 ms so the view gets fine-grained time. It is stored
                    // on the holder so the next bind of this holder can cancel it.
                    viewHolder.countDownTimer = new CountDownTimer(countDownTime, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            view.setCountDownTime(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            // When the draw time is reached, the row goes to the wait style. Any
                            // reload is left to the listener.
                            view.showStyle(ItemLatestAnnouncementView.TYPE.WAIT);
                            if (mAnnouncementRefreshListener != null) {
                                mAnnouncementRefreshListener.onRefresh();
                            }
                        }
                    }.start();
                }
                break;
            }
            case "waited":
            case "closed":
                // Finished draws show the winning number and the draw time, with waited_at
                // converted from seconds. Without winner info, the winner and count are set to
                // empty and 0, so none of the recycled row's earlier values remain.
                view.showStyle(ItemLatestAnnouncementView.TYPE.NORMAL);
                view.setCode(String.valueOf(bean.winner_num));
                view.setAnnounceementTime(bean.waited_at * 1000L);
                if (bean.winner != null && bean.winner.info != null) {
                    view.setWinner(bean.winner.info.nickname);
                    view.setParticipateNum(bean.winner.users_count);
                } else {
                    view.setWinner("");
                    view.setParticipateNum(0);
                }
                break;
            // Any other status falls back to the wait style.
            default:
                view.showStyle(ItemLatestAnnouncementView.TYPE.WAIT);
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
     * Holds the typed item view and the row's timer, if one is running. The timer lives past the
     * bind until a later bind cancels it or it finishes.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemLatestAnnouncementView itemView;
        private CountDownTimer countDownTimer;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ItemLatestAnnouncementView) itemView;
        }
    }

    /**
     * Called from a row's finished countdown.
     */
    public interface OnAnnouncementRefreshListener {
        void onRefresh();
    }
}
