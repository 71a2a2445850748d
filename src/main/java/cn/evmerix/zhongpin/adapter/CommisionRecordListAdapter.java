/*
 * Fills the same ItemAccountDetailView row that the point record list uses, here from the paged
 * CommisionBean entries in the load-more base adapter. The title is built from the level name and
 * an optional invitee.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.provider.commision.CommisionBean;
import cn.evmerix.zhongpin.view.ItemAccountDetailView;

/**
 * Load-more list of commission records: the level and the invited user, the points earned and
 * when.
 */
public class CommisionRecordListAdapter extends RecyclerLoadMoreBaseAdapter<CommisionBean> {

    public CommisionRecordListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ItemAccountDetailView(mContext)) {
        };
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ItemAccountDetailView view = (ItemAccountDetailView) holder.itemView;
        CommisionBean bean = entities.get(position);
        // With no invitee the title is the level name alone. Otherwise a space and the nickname
        // follow, so level "Lv1" and nickname "nick" give "Lv1 nick".
        String invitee = bean.invitee == null ? "" : " " + bean.invitee.nickname;
        view.setTitle(bean.level_name + invitee);
        // The plus sign is added whatever the value, so a point of 5 shows "+5".
        view.setChange("+" + bean.point);
        // created_at is in seconds.
        view.setTime(bean.created_at * 1000L);
    }
}
