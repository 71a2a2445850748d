/*
 * Adds a single fixed title row reading "热门商品" to a vlayout page, 16 dp below the section before
 * it.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.zhongpin.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

/**
 * ================================================
 * 推荐标题
 * <p>
 */
public class RecommendTitleAdapter extends DelegateAdapter.Adapter<RecommendTitleAdapter.ViewHolder> {
    private final Context mContext;
    private final int mItemType;

    public RecommendTitleAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginTop((int) CommonUtil.convertDpToPixel(16, mContext));
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root view must be a TextView, because onBindViewHolder casts itemView to
        // one.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_index_special_goods, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        // The text is fixed, so every bind writes the same title.
        text.setText("热门商品");
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // Always exactly one title row.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
