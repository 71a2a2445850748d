/*
 * Binds goods items to read-only ItemPayView rows showing image, price, bought count and title for
 * an order. The display mode set through setItemModel is passed to each row and picks between the
 * confirm-receipt price setter and the normal one. setItemModel must run before the first bind,
 * and setData swaps in the new list and redraws all rows.
 */
package cn.evmerix.zhongpin.adapter.shoppingCar.submit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.zhongpin.view.ItemPayView;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<GoodsItemBean> beans;
    /**
     * Null until setItemModel is called; the comparison in onBindViewHolder unboxes it, so binding
     * before that call throws NullPointerException.
     */
    private Integer model;

    public OrderSubmitListAdapter(Context context) {
        this.mContext = context;
        this.beans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemPayView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GoodsItemBean goodsItemBean = beans.get(position);
        viewHolder.orderGoodsView.setItemModel(model);
        if (goodsItemBean.image != null) {
            viewHolder.orderGoodsView.setGoodsImg(goodsItemBean.image.url);
        } else {
            viewHolder.orderGoodsView.setGoodsImg("");
        }
        // The Integer is unboxed for this comparison, so values are compared rather than object
        // identity.
        if (model == ItemPayView.Companion.getCONFIRM_RECIVE()) {
            viewHolder.orderGoodsView.setConfirmPrice(goodsItemBean.price);
        } else {
            viewHolder.orderGoodsView.setPrice(goodsItemBean.price);
        }
        viewHolder.orderGoodsView.setNumber(goodsItemBean.buy_num);
        viewHolder.orderGoodsView.setGoodsTitle(goodsItemBean.name);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setData(List<GoodsItemBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setItemModel(int itemModel) {
        this.model = itemModel;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemPayView orderGoodsView;

        public ViewHolder(View itemView) {
            super(itemView);
            orderGoodsView = (ItemPayView) itemView;
        }
    }
}
