/*
 * Shows one vlayout row holding the fixed heading "特价商品", with a 16dp top margin set through its
 * LinearLayoutHelper. The inflated layout's root must be a TextView, because onBindViewHolder
 * casts itemView to one.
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

public class SpecialTitleAdapter extends DelegateAdapter.Adapter<SpecialTitleAdapter.ViewHolder> {

    private final Context mContext;
    private final int mItemType;

    public SpecialTitleAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // 16dp is converted to pixels so the gap above the heading matches across densities.
        linearLayoutHelper.setMarginTop((int) CommonUtil.convertDpToPixel(16, mContext));
        return linearLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of this layout is cast to TextView when bound, so a layout with a different
        // root type would fail at bind time.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_index_special_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText("特价商品");
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the type passed to the constructor.
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // The heading is always exactly one row.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
