/*
 * Shows a single-choice list of item types: the selected row shows its tag view and has its item
 * view marked selected. setData keeps the caller's list itself, so changeItemStatus flips
 * isSelected on the caller's beans. A tap goes through changeItemStatus, which moves the selection
 * and redraws all rows. When a listener is registered, it hears of the tap once: from
 * changeItemStatus if the row was already selected, or from the click handler otherwise.
 */
package cn.evmerix.zhongpin.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.goods.ItemTypeBean;
import cn.evmerix.zhongpin.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ItemTypeBean> goodsSortBeans;

    public GoodsTypeListAdapter(Context context) {
        this.mContext = context;
        goodsSortBeans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_type, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.setData(goodsSortBeans.get(position));
        myHolder.setListener(goodsSortBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return goodsSortBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View tag;
        private TextView tvName;

        public ViewHolder(View view) {
            super(view);

            tag = view.findViewById(R.id.tag);
            tvName = view.findViewById(R.id.tv_name);
        }

        public void setData(ItemTypeBean goodsSortBean) {
            // Tag visibility and selected state are both set on every bind, so a recycled row
            // never keeps the previous bean's selection look.
            tag.setVisibility(goodsSortBean.isSelected ? View.VISIBLE : View.GONE);
            itemView.setSelected(goodsSortBean.isSelected);
            tvName.setText(goodsSortBean.name);
        }

        private void setListener(ItemTypeBean goodsSortBean, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs, so the listener already
                    // sees the new selected bean. A tap on the selected row is passed on by
                    // changeItemStatus alone.
                    boolean reselected = goodsSortBean.isSelected;
                    changeItemStatus(position);
                    if (mOnItemClickListener != null && !reselected) {
                        mOnItemClickListener.onItemClickListener(goodsSortBean, position);
                    }
                }
            });
        }
    }

    public void setData(List<ItemTypeBean> goodsSortBeans) {
        // Stores the reference rather than a copy, and notifyDataSetChanged redraws every row.
        this.goodsSortBeans = goodsSortBeans;
        notifyDataSetChanged();
    }

    /**
     * Example: with A selected, tapping B at position 1 clears A, marks B and redraws; tapping B
     * again leaves the flags alone and reports B, 1 to the listener.
     */
    public void changeItemStatus(int position) {
        ItemTypeBean selectBean = goodsSortBeans.get(position);
        if (!selectBean.isSelected) {
            // Clearing every bean first leaves at most one selected, even if the list arrived with
            // several flagged.
            for (ItemTypeBean goodsSortBean : goodsSortBeans) {
                goodsSortBean.isSelected = false;
            }
            selectBean.isSelected = true;
        } else {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(selectBean, position);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * While this is null, taps only move the selection.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(ItemTypeBean goodsSortBean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
