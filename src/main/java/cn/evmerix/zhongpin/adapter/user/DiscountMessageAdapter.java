/*
 * Shows discount messages in a load-more list, one ItemDiscountMessageView per MessageListBean
 * held in the base adapter's entities list. Each bind fills time, title and image. It then gives
 * the row's look button a click listener that picks a screen from the message's url_params: a web
 * view, an article page opened by the mobile field, or a goods detail page. After any such
 * navigation, or when no rule matches, the listener from setOnItemClickListener is told which
 * message was clicked.
 */
package cn.evmerix.zhongpin.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.user.ArticleDetailsActivity;
import cn.evmerix.zhongpin.view.publicNotice.ItemDiscountMessageView;

public class DiscountMessageAdapter extends RecyclerLoadMoreBaseAdapter<MessageListBean> {
    private OnItemClickListener mOnItemClickListener;

    public DiscountMessageAdapter(Context mContext, RecyclerView recyclerView) {
        super(mContext, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemDiscountMessageView(mContext));
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
        viewHolder.setListener(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemDiscountMessageView mItemView;

        public ViewHolder(View itemView) {
            super(itemView);

            mItemView = (ItemDiscountMessageView) itemView;
        }

        private void setData(int position) {
            MessageListBean bean = entities.get(position);
            mItemView.setTime(bean.getCreated_at());

            if (bean.getData() != null) {
                mItemView.setTitle(bean.getData().getName());
                if (bean.getData().getImage() != null) {
                    mItemView.setImg(bean.getData().getImage().url);
                }
            }
        }

        private void setListener(int position) {
            MessageListBean messageListBean = entities.get(position);
            // The listener is replaced on each bind and captures this row's bean, so a tap acts on
            // the message the row currently shows.
            mItemView.setLookListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListBean.getData() != null && messageListBean.getData().getUrl_params() != null) {
                        // Rules are tried in order, so url_params containing both "custom" and
                        // "item" opens the web view. contains() matches anywhere in the string,
                        // and substring(7) keeps all but the first seven characters: a
                        // 10-character value yields its last 3 characters as the url.
                        if (messageListBean.getData().getUrl_params().length() > 7 && messageListBean.getData().getUrl_params().contains("custom")) {
                            String url = messageListBean.getData().getUrl_params().substring(7, messageListBean.getData().getUrl_params().length());
                            WebViewActivity.Companion.start(mContext, "", "", url);
                        } else if (TextUtils.isEmpty(messageListBean.getData().getUrl_params())) {
                            ArticleDetailsActivity.Companion.startForUrl(mContext, messageListBean.getData().getMobile());
                        } else if (messageListBean.getData().getUrl_params().length() > 5 && messageListBean.getData().getUrl_params().contains("item")) {
                            // Drops the first five characters; the rest must be a decimal integer,
                            // or Integer.valueOf throws NumberFormatException inside the click.
                            String item = messageListBean.getData().getUrl_params().substring(5, messageListBean.getData().getUrl_params().length());
                            GoodsDetailActivity.Companion.start(mContext, Integer.valueOf(item).intValue());
                        }
                    }
                    // Called after any navigation. It also runs when data or url_params is null or
                    // matches no rule.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(messageListBean);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MessageListBean messageListBean);
    }
}
