/*
 * Shows a user's coupons as ItemCouponView rows. Each row is filled from a CouponBean with title,
 * description, points, validity period and a status taken from its type. Only rows whose type is
 * received get a working status button, which calls the listener set by
 * setOnUserButtonClickListener. setData replaces the list and redraws every row, and getData
 * returns that same list.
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

public class MyCouponAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CouponBean> data = new ArrayList<>();
    private OnUserButtonClickListener mOnUserButtonClickListener;
    public MyCouponAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list, not a copy, so changes the caller makes to it appear after the
     * next notify.
     */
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

    }

    @Override
    public int getItemCount() {
        // setData may store null, which counts as zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    public void setOnUserButtonClickListener(OnUserButtonClickListener onUserButtonClickListener) {
        mOnUserButtonClickListener = onUserButtonClickListener;
    }

    public interface OnUserButtonClickListener{
        /**
         * Takes no arguments, so it reports that a button was tapped but not which coupon.
         */
        void onUserButtonClickListener();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ItemCouponView mItemCouponView;

        private ViewHolder(View itemView) {
            super(itemView);

            mItemCouponView = (ItemCouponView) itemView;
        }

        private void setData(int position) {
            // bean.coupon must be non-null, since three of its fields are read without a check.
            CouponBean bean = data.get(position);

            mItemCouponView.setTitle(bean.coupon.brief);
            mItemCouponView.setDec(bean.coupon.name);
            mItemCouponView.setIntegral(bean.coupon.point);
            // Both times are multiplied by 1000L, so the products are long; e.g. 1700000000
            // becomes 1700000000000.
            mItemCouponView.setLimitTime(bean.started_at * 1000L, bean.ended_at * 1000L);

            // type must be non-null, because a switch on a null String throws. Values other than
            // received, expired or used leave the status as the recycled view had it. Only a
            // received coupon's status button acts.
            mItemCouponView.getStatus().setOnClickListener(null);
            switch (bean.type) {
                case "received":
                    mItemCouponView.setCouponStatus(ItemCouponView.CouponStatus.VALID);
                    mItemCouponView.getStatus().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnUserButtonClickListener!=null) {
                                mOnUserButtonClickListener.onUserButtonClickListener();
                            }
                        }
                    });
                    break;
                case "expired":
                    mItemCouponView.setCouponStatus(ItemCouponView.CouponStatus.OVERDUE);
                    break;
                case "used":
                    mItemCouponView.setCouponStatus(ItemCouponView.CouponStatus.USED);
                    break;
            }

        }
    }
}
