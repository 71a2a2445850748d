/*
 * A plain RecyclerView adapter over a list of SpecialGoodsBean that setData replaces as a whole.
 * Each row is a new ItemSquareGoodsView bound with the image URL and price. A tap starts
 * GoodsDetailActivity with that goods id.
 */
package cn.evmerix.zhongpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.index.SpecialGoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemSquareGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of special goods, each shown with its image and price; a tap opens the goods detail.
 */
public class ItemSquareGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SpecialGoodsBean> mData = new ArrayList<>();

    public ItemSquareGoodsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SpecialGoodsBean> data) {
        // The caller's list is kept as the same object, and every row is redrawn. Later edits the
        // caller makes to it show only after another notify.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ItemSquareGoodsView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemSquareGoodsView view = (ItemSquareGoodsView) holder.itemView;
        final SpecialGoodsBean bean = mData.get(position);
        // Goods without an image pass null as the URL.
        view.setGoodsImg(bean.image == null ? null : bean.image.url);
        view.setPrice(bean.price);
        // Each bind sets a new listener, replacing the one from the row's previous item. The final
        // bean makes the tap open the goods bound here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.Companion.start(mContext, bean.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
