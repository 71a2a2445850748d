/*
 * Lists the TradeItemsBean goods of one order. The screen sets the order number, the item model
 * and the list, and each row gets the image, the name, the shared order number and either the
 * price or the count.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.order.TradeItemsBean;
import cn.evmerix.zhongpin.view.ItemOrderDetailGoodsView;
import cn.evmerix.zhongpin.view.ItemPayView;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one order on the order detail screen. In the MONEY model each row shows its price;
 * in the other models it shows the count bought.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TradeItemsBean> mData = new ArrayList<>();
    /**
     * Compared with ItemPayView's MONEY value. It starts at 0, so until setItemModel is called,
     * rows show the price only if MONEY is 0.
     */
    private int mItemModel;
    /**
     * The same order number is shown on every row.
     */
    private String mOrderNo;

    public OrderDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * This takes effect only at the next bind, since nothing is redrawn here. Call it before
     * setData, which redraws.
     */
    public void setItemModel(int itemModel) {
        mItemModel = itemModel;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public void setData(List<TradeItemsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ItemOrderDetailGoodsView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemOrderDetailGoodsView view = (ItemOrderDetailGoodsView) holder.itemView;
        TradeItemsBean bean = mData.get(position);
        // A missing image is passed as an empty string, not null.
        view.setGoodsImg(bean.image == null ? "" : bean.image);
        view.setGoodsTitle(bean.name);
        view.setOrderNo(mOrderNo);
        // Only one of price or count is set on a row, depending on the model.
        if (mItemModel == ItemPayView.Companion.getMONEY()) {
            view.setGoodsPrice(bean.price);
        } else {
            view.setGoodsNum(bean.buy_num);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
