/*
 * Lists past draws in a load-more list, one ItemWinnerHistoryView per AnnouncementGoodsBean from
 * the base adapter's entities. setData fills record number, draw time, winning code and winner
 * details. setListener makes the whole row open the goods detail page. onMyBindView calls both on
 * every bind, so each recycled row gets fresh values and listeners.
 */
package cn.evmerix.zhongpin.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.goods.AnnouncementGoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;
import cn.evmerix.zhongpin.view.ItemWinnerHistoryView;

public class HistoryWinnerAdapter extends RecyclerLoadMoreBaseAdapter<AnnouncementGoodsBean> {
    public HistoryWinnerAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemWinnerHistoryView(mContext));
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
        viewHolder.setListener(position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ItemWinnerHistoryView itemView;

        private ViewHolder(View itemView) {
            // onMyCreateViewHolder creates only ItemWinnerHistoryView rows, so this cast holds.
            super(itemView);
            this.itemView = (ItemWinnerHistoryView) itemView;
        }


        private void setData(int position) {
            AnnouncementGoodsBean bean = entities.get(position);

            itemView.setRecordNum(bean.index);
            // Multiplying by 1000L makes the product a long, so it cannot overflow int; e.g.
            // 1600000000 becomes 1600000000000.
            itemView.setTime(bean.waited_at * 1000L);
            itemView.setCode(String.valueOf(bean.winner_num));
            // Winner fields need both winner and info. Otherwise every field and the avatar tap is
            // reset to empty or zero, so a recycled row never shows another draw's winner.
            if (bean.winner != null && bean.winner.info != null) {
                itemView.setParticipateNum(bean.winner.users_count);
                if (bean.winner.info.avatar != null) {
                    itemView.setAvartar(bean.winner.info.avatar.url);
                } else {
                    itemView.setAvartar("");
                }
                itemView.setWinner(bean.winner.info.nickname, bean.winner.ip);
                itemView.setWinnerId(String.valueOf(bean.winner.info.sn));

                // Replaced on every bind. It reads bean.winner at click time from the bean
                // captured for this row and opens that winner's detail page by user_id.
                itemView.getAvartarView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WinnerDetailActivity.Companion.start(v.getContext(), bean.winner.user_id);
                    }
                });
            } else {
                itemView.setParticipateNum(0);
                itemView.setAvartar("");
                itemView.setWinner("", "");
                itemView.setWinnerId("");
                itemView.getAvartarView().setOnClickListener(null);
            }


        }

        public void setListener(int position) {
            AnnouncementGoodsBean bean = entities.get(position);

            // Set on each bind and captures the row's bean; the goods id is passed as both
            // arguments to the detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.Companion.start(mContext, bean.id, bean.id);
                }
            });
        }
    }
}
