/*
 * Shows coupons that can be chosen, as ItemCouponView rows all set to the selectable status, with
 * each bean's isSelected flag marking the chosen one. Tapping a row calls selectOne, which makes
 * that coupon the only selected one and redraws the list. The tap then reports the position and
 * coupon to the listener from setOnItemClickListener. Each bind runs setData before setListener,
 * so the listener is attached only when the view's isSel check passes after the data is set.
 */
package cn.evmerix.zhongpin.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.user.CouponBean;
import cn.evmerix.zhongpin.view.ItemCouponView;

import java.util.ArrayList;
import java.util.List;

public class PossibleCouponAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CouponBean> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PossibleCouponAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Null is ignored, so once a listener is set it cannot be cleared through this method.
        if (onItemClickListener != null)
            mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<CouponBean> data) {

        this.data = data;
        notifyDataSetChanged();
    }

    public List<CouponBean> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(new ItemCouponView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
        viewHolder.setListener(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Clears every flag except the chosen one: with three coupons and position 1 the flags become
     * false, true, false. The full redraw rebinds each row, so each listener's captured position
     * is refreshed.
     */
    private void selectOne(int position) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isSelected = position == i;
        }
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ItemCouponView mItemCouponView;

        private ViewHolder(View itemView) {
            super(itemView);

            mItemCouponView = (ItemCouponView) itemView;
        }

        private void setData(int position) {
            CouponBean bean = data.get(position);

            mItemCouponView.setTitle(bean.coupon.brief);
            mItemCouponView.setCouponStatus(ItemCouponView.CouponStatus.SEL);
            mItemCouponView.setDec(bean.coupon.name);
            mItemCouponView.setIntegral(bean.coupon.point);
            mItemCouponView.setLimitTime(bean.started_at * 1000L, bean.ended_at * 1000L);
            mItemCouponView.setSelect(bean.isSelected);
        }

        public void setListener(int position) {
            if (mItemCouponView.isSel())
                mItemCouponView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectOne runs first, so the listener sees data where only this coupon
                        // has isSelected set.
                        selectOne(position);
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(position, data.get(position));
                    }
                });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CouponBean couponBean);
    }
}
