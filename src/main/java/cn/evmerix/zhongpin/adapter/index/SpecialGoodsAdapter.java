/*
 * Shows one vlayout row that passes the whole list of special goods to a single
 * ItemSpecialGoodsView, which lays out the entries itself. setDataList swaps the list, and the new
 * data appears only when the row is bound again.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.index.SpecialGoodsBean;
import cn.evmerix.zhongpin.view.ItemSpecialGoodsView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class SpecialGoodsAdapter extends DelegateAdapter.Adapter<SpecialGoodsAdapter.ViewHolder> {

    private Context mContext;
    private int mItemType;
    /**
     * Starts as an empty list rather than null; setDataList replaces the reference without copying
     * it or notifying the adapter.
     */
    private List<SpecialGoodsBean> mDataList = new ArrayList<>();

    public SpecialGoodsAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    public void setDataList(List<SpecialGoodsBean> dataList) {
        mDataList = dataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built in code, not inflated from a layout.
        return new ViewHolder(new ItemSpecialGoodsView(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ItemSpecialGoodsView) holder.itemView).setData(mDataList);
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // The count is one no matter how many goods there are, including none, so the row is bound
        // even for an empty list.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
