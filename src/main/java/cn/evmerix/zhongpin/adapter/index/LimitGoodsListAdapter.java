/*
 * Lists goods with draw promotions as ItemGoodsView rows on top of the load-more base adapter,
 * reading beans from the inherited entities list. Binding runs the base class's binding first,
 * then fills the image, title and price. From promotion_draw it also fills the needed count, point
 * tag, remaining places and progress. A row click opens the goods detail screen, and the cart
 * button forwards the bean to the registered listener.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemGoodsView;

public class LimitGoodsListAdapter extends RecyclerLoadMoreBaseAdapter<GoodsBean> {

    private OnAddShoppingCarClickListener mOnAddShoppingCarClickListener;

    public LimitGoodsListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        ItemGoodsView view = new ItemGoodsView(mContext);
        return new LimitGoodsListAdapter.ViewHolder(view);
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        super.onMyBindView(holder, position);
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.setData(position);
        myHolder.setListener(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemGoodsView itemGoodsView;

        public ViewHolder(View view) {
            super(view);
            this.itemGoodsView = (ItemGoodsView) view;
        }

        public void setData(int position) {
            GoodsBean bean = entities.get(position);

            // A missing image still calls setGoodsImg, with an empty string in place of a URL.
            itemGoodsView.setGoodsImg(bean.image == null ? "" : bean.image.url);
            itemGoodsView.setGoodsTitle(bean.name);
            itemGoodsView.setPrice(bean.price);

            if (bean.promotion_draw != null) {
                itemGoodsView.setNeedPepoleNum(bean.promotion_draw.need_count);
                itemGoodsView.setTag(bean.promotion_draw.point);
                // Remaining places are need_count minus users_count; for example, 100 needed and
                // 37 joined shows 63, with progress 37 of 100.
                itemGoodsView.setOverPlusNum(bean.promotion_draw.need_count - bean.promotion_draw.users_count);
                itemGoodsView.setCurrentProgress(bean.promotion_draw.users_count, bean.promotion_draw.need_count);
                itemGoodsView.setLimitGoods(bean.promotion_draw.point);
            } else {
                itemGoodsView.setNeedPepoleNum(0);
                itemGoodsView.setTag(0);
                itemGoodsView.setOverPlusNum(0);
                itemGoodsView.setCurrentProgress(0, 0);
                itemGoodsView.setLimitGoods(0);
            }
        }

        private void setListener(int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is looked up at tap time by the position captured at bind, so it is
                    // whatever entities holds at that index then.
                    GoodsDetailActivity.Companion.start(mContext, entities.get(position).id);
                }
            });
            itemGoodsView.setShoppingCartBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While no listener is set, the cart button does nothing.
                    if (mOnAddShoppingCarClickListener != null) {
                        mOnAddShoppingCarClickListener.onAddShoppingCarClickListener(entities.get(position));
                    }
                }
            });
        }
    }

    public void setOnAddShoppingCarClickListener(OnAddShoppingCarClickListener onAddShoppingCarClickListener) {
        this.mOnAddShoppingCarClickListener = onAddShoppingCarClickListener;
    }

    public interface OnAddShoppingCarClickListener {
        void onAddShoppingCarClickListener(GoodsBean goodsBean);
    }
}
