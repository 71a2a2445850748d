/*
 * Shows a list of shipping-tracking entries in a RecyclerView, one ExpressView per row. setData
 * swaps in a new list and redraws every row. Each row is then bound by position: it reads its
 * entry, formats the entry's time and sets the connecting lines. Only the first entry is marked as
 * current.
 */
package cn.evmerix.zhongpin.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.DateUtils;
import cn.evmerix.data.data.bean.order.ShippingInfoBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.view.express.ExpressView;

import java.util.ArrayList;
import java.util.List;

public class ShippingAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<ShippingInfoBean> data = new ArrayList<>();

    public ShippingAdapter(Context context) {
        mContext = context;

    }

    /**
     * The list is kept as given, not copied, and a null list is allowed because getItemCount
     * treats it as empty. notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<ShippingInfoBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ShippingInfoBean> getData() {
        return data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a new ExpressView built in code, so viewType is ignored and no layout is
        // inflated.
        return new ViewHolder(new ExpressView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ExpressView mExpressView;

        private ViewHolder(View view) {
            super(view);
            mExpressView = (ExpressView) view;
        }

        private void setData(int position) {
            // count is needed only to spot the last row, e.g. with 3 entries position 2 hides its
            // bottom line.
            int count = data.size();
            ShippingInfoBean bean = data.get(position);
            // The first row hides the line above it and the last row hides the line below. With
            // one entry, only the top line is hidden, because the first branch wins. Both lines are
            // shown first, since a recycled row may have hidden one.
            mExpressView.findViewById(R.id.topLine).setVisibility(View.VISIBLE);
            mExpressView.findViewById(R.id.downLine).setVisibility(View.VISIBLE);
            if (position == 0) {
                mExpressView.hideToLine();
            } else if (position == count - 1) {
                mExpressView.hideDownLine();
            }
            // This is reset on every bind, so a recycled row that was once at position 0 does not
            // stay marked.
            mExpressView.setIsCurrent(position == 0);
            mExpressView.setInfo(bean.content);
            // bean.time is multiplied by 1000 in long arithmetic, e.g. 1,600,000,000 becomes
            // 1,600,000,000,000, a value that would overflow an int product.
            mExpressView.setTime(DateUtils.formatDataTimeSecond(bean.time * 1000L));
        }
    }
}
