/*
 * Binds the paged MessageListBean order notices to ItemOrderMessageView rows. The time comes from
 * the message itself, and the title, price and image come from the first trade item in its data.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.order.TradeItemsBean;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.zhongpin.view.ItemOrderMessageView;

/**
 * Load-more list of order notices. Each row shows the first goods of its order.
 */
public class OrderMessageAdapter extends RecyclerLoadMoreBaseAdapter<MessageListBean> {

    public OrderMessageAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ItemOrderMessageView(mContext)) {
        };
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ItemOrderMessageView view = (ItemOrderMessageView) holder.itemView;
        MessageListBean bean = entities.get(position);
        view.setTime(bean.getCreated_at());
        // Title, price and image are set only when the data has at least one trade item. Otherwise
        // only the time is set, and items after the first are never shown.
        if (bean.getData() != null && bean.getData().getTrade_items() != null
                && !bean.getData().getTrade_items().isEmpty()) {
            TradeItemsBean item = bean.getData().getTrade_items().get(0);
            view.setTitle(item.name);
            view.setPrice(item.price);
            // A null image is passed as an empty string.
            view.setGoodsImg(item.image == null ? "" : item.image);
        }
    }
}
