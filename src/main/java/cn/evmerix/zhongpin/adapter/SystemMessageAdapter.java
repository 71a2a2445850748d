/*
 * Binds the paged MessageListBean system notices to ItemSystemMessageView rows. Each row gets the
 * message time, a fixed sender name and the content from the message data.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.zhongpin.view.ItemSystemMessageView;

/**
 * Load-more list of system notices: time, sender and text.
 */
public class SystemMessageAdapter extends RecyclerLoadMoreBaseAdapter<MessageListBean> {

    public SystemMessageAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ItemSystemMessageView(mContext)) {
        };
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ItemSystemMessageView view = (ItemSystemMessageView) holder.itemView;
        MessageListBean bean = entities.get(position);
        view.setTime(bean.getCreated_at());
        // The same literal sender name is shown on every row, whatever the message.
        view.setName("系统客服小宝");
        // A message without data passes null content to the view.
        view.setContent(bean.getData() == null ? null : bean.getData().getContent());
    }
}
