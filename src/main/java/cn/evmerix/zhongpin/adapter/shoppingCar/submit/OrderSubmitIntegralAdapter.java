/*
 * Binds shopping-cart goods to ItemEditPayView rows on the order-submit screen, in one of two
 * display modes chosen by setItemModel. In the integral mode a row shows the buy count and points.
 * It also shows either a remaining count, for a promotion draw whose status is "beginning", or the
 * plain point score. In any other mode it shows the price and an editable quantity. Quantity
 * changes from each row's add view go to the listener from setOnChangeItemNumberListener, with the
 * item's cart_id; setItemModel must run before rows bind.
 */
package cn.evmerix.zhongpin.adapter.shoppingCar.submit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.zhongpin.view.ItemAddView;
import cn.evmerix.zhongpin.view.ItemEditPayView;
import cn.evmerix.zhongpin.view.ItemPayView;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitIntegralAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<GoodsItemBean> beans;
    /**
     * Boxed and null until setItemModel runs; onBindViewHolder unboxes it, so binding before that
     * call throws NullPointerException.
     */
    private Integer model;
    private OnChangeItemNumberListener mOnChangeItemNumberListener;

    public OrderSubmitIntegralAdapter(Context context) {
        this.mContext = context;
        this.beans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ItemEditPayView(mContext));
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
        if (model.intValue() == ItemPayView.Companion.getINTEGRAL()) {
            viewHolder.orderGoodsView.setNumber(goodsItemBean.buy_num);
            viewHolder.orderGoodsView.setScore(goodsItemBean.point);

            if (goodsItemBean.promotion_draw != null && "beginning".equals(goodsItemBean.promotion_draw.status)) {
                viewHolder.orderGoodsView.setIntegralStatus(false);

                if (goodsItemBean.promotion_draw != null) {
                    // Shows the places left in the draw as need_count minus users_count, e.g. 10
                    // needed and 7 joined gives 3.
                    viewHolder.orderGoodsView.setCount(goodsItemBean.promotion_draw.need_count - goodsItemBean.promotion_draw.users_count);
                }
            } else {
                viewHolder.orderGoodsView.setIntegralStatus(true);
                viewHolder.orderGoodsView.setScore(goodsItemBean.point);
            }
        } else {
            viewHolder.orderGoodsView.setPrice(goodsItemBean.price);
            viewHolder.orderGoodsView.setEdNumber(goodsItemBean.buy_num);
        }

        viewHolder.orderGoodsView.setGoodsTitle(goodsItemBean.name);
        // A new listener replaces the one from the row's previous bind and captures this item's
        // cart_id, so a recycled row reports changes for the item it now shows.
        viewHolder.orderGoodsView.getAddView().setListener(new ItemAddView.OnNumChangeListener() {
            @Override
            public void onChange(int number) {
                if (mOnChangeItemNumberListener!=null) {
                    mOnChangeItemNumberListener.onChangeItemNumberListener(goodsItemBean.cart_id,number);
                }


            }
        });
    }

    public void setOnChangeItemNumberListener(OnChangeItemNumberListener onChangeItemNumberListener) {
        mOnChangeItemNumberListener = onChangeItemNumberListener;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Keeps the given list itself, not a copy; notifyDataSetChanged redraws all rows because no
     * per-item change is worked out.
     */
    public void setData(List<GoodsItemBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setItemModel(int itemModel) {
        this.model = itemModel;
    }

    public interface OnChangeItemNumberListener{
        /**
         * Receives the cart_id of the changed item and the new count reported by ItemAddView.
         */
        void onChangeItemNumberListener(int id,int number);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemEditPayView orderGoodsView;

        public ViewHolder(View itemView) {
            super(itemView);
            orderGoodsView = (ItemEditPayView) itemView;
        }
    }
}
