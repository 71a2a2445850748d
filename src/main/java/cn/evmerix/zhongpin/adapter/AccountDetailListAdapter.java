/*
 * Binds the paged AccountRecordBean entries, which the load-more base adapter keeps in entities,
 * into one ItemAccountDetailView per row. Rows have no state of their own and no click handling.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.user.AccountRecordBean;
import cn.evmerix.zhongpin.view.ItemAccountDetailView;

/**
 * Load-more list of the account's point records: what it was for, the change and when.
 */
public class AccountDetailListAdapter extends RecyclerLoadMoreBaseAdapter<AccountRecordBean> {

    public AccountDetailListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a new ItemAccountDetailView in an anonymous holder. onMyBindView relies on
        // that when it casts itemView back.
        return new RecyclerView.ViewHolder(new ItemAccountDetailView(mContext)) {
        };
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ItemAccountDetailView view = (ItemAccountDetailView) holder.itemView;
        AccountRecordBean bean = entities.get(position);
        view.setTitle(bean.name);
        // The point change is passed on as it comes, unlike the commission list, which adds a plus
        // sign itself.
        view.setChange(bean.point);
        // created_at is in seconds.
        view.setTime(bean.created_at * 1000L);
    }
}
