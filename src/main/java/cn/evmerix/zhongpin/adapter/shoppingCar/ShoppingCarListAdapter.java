/*
 * Displays cart goods as rows of ItemShoppingCartView and keeps each bean's selection, quantity
 * and over state in step with user taps. Binding styles each row by mType (MONEY or INTEGRAL) and
 * adapterType (list or edit), and writes bean.isOver, which the selection and total methods later
 * read to skip unavailable goods. In list mode, checkbox taps and select-all rebuild the list of
 * valid goods, recompute money and points totals, and report them through the listeners. In edit
 * mode, a tap only reports whether every row is selected. setType must be called before the first
 * bind, because a switch on a null enum throws NullPointerException.
 */
package cn.evmerix.zhongpin.adapter.shoppingCar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.shoppingCart.GoodsItemBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemAddView;
import cn.evmerix.zhongpin.view.ItemShoppingCartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Adapter
 */

public class ShoppingCarListAdapter extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so the isSelect, buy_num and isOver writes made
     * here show up in the caller's beans and in getData.
     */
    public List<GoodsItemBean> mData;
    /**
     * Rebuilt on each select-all and each list-mode checkbox tap; it holds the beans not marked
     * isOver, whether selected or not.
     */
    private List<GoodsItemBean> goodsItemSubmitBeans;
    /**
     * An INTEGRAL row whose draw status equals any of these three strings is shown as over.
     */
    private final static String WAITING = "waiting";
    private final static String WAITED = "waited";
    private final static String CLOSED = "closed";
    private OnTotalMessageListener mOnTotalMessageListener;
    private ItemShoppingCartView.Type mType;
    private OnUpDateShoppingGoodsNumberListener mOnUpDateShoppingGoodsNumberListener;
    private OnUpDateShoppingGoodsStatusListener mOnUpDateShoppingGoodsStatusListener;
    private OnInputGoodNumberListener mOnInputGoodNumberListener;
    private OnInputScoreGoodNumberListener mOnInputScoreGoodNumberListener;
    public static final int SHOPPING_CAR_LIST = 102;
    public static final int SHOPPING_CAR_EDIT = 103;
    int goodIntegralType;
    /**
     * Defaults to 0, which matches neither SHOPPING_CAR_LIST nor SHOPPING_CAR_EDIT, so binding
     * then leaves the checkbox visibility untouched in the mode switches.
     */
    private int adapterType;

    public ShoppingCarListAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    public void setType(ItemShoppingCartView.Type type) {
        mType = type;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row view is built in code with no parent, and viewType is ignored because all rows
        // share one layout.
        return new ViewHolder(new ItemShoppingCartView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // setData runs first, and it recomputes bean.isOver on every bind; the listeners set next
        // capture this position and bean.
        viewHolder.setData(viewHolder, position, mData.get(position));
        viewHolder.setListener(viewHolder, mData.get(position), position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<GoodsItemBean> data) {
        // Replaces the list reference, then redraws every row so isOver is recomputed for the new
        // beans.
        mData = data;
        notifyDataSetChanged();
    }

    public void setShoppingCarListAllCheck(boolean isChecked) {
        // Only non-over beans are changed and collected, and isOver reflects each bean's last
        // bind. With 3 beans of which 1 is over, checking all selects 2 and passes those 2 on, so
        // isAll comes out true.
        goodsItemSubmitBeans = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isOver) {
                GoodsItemBean bean = mData.get(i);
                bean.isSelect = isChecked;
                goodsItemSubmitBeans.add(bean);
            }
        }
        notifyDataSetChanged();
        // Totals are computed over the valid list only, so over goods never add to money or
        // points.
        computeTotalMoney(goodsItemSubmitBeans);

        if (mOnUpDateShoppingGoodsStatusListener != null) {
            if (goodsItemSubmitBeans.size() > 0)
                mOnUpDateShoppingGoodsStatusListener.onUpDateShoppingGoodsStatusList(goodsItemSubmitBeans);
        }
    }

    /**
     * Edit mode selects or clears every bean, over ones included, and reports no totals.
     */
    public void setEditShoppingCarListAllCheck(boolean isChecked) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isSelect = isChecked;
        }
        notifyDataSetChanged();
    }

    /**
     * Updates the stored quantity and rebinds only that row; totals are not recomputed here.
     */
    public void setItemCurrentNumber(int position, int number) {
        mData.get(position).buy_num = number;
        notifyItemChanged(position);
    }

    public void setItemCheck(boolean isChecked, int position) {
        mData.get(position).isSelect = isChecked;

        // Counts selected beans across the whole list, over ones included, then reuses isChecked
        // as the all-selected flag. With 4 beans and 3 selected, it reports false.
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelect) {
                count++;
            }
        }
        isChecked = count == mData.size();

        // Money and points are passed as 0, since edit mode shows no totals.
        if (mOnTotalMessageListener != null)
            mOnTotalMessageListener.onTotalMessageListener(mData, 0, 0, isChecked);
    }

    /**
     * Sets the tapped bean's selection, then collects every non-over bean whether selected or not;
     * computeTotalMoney later filters by selection.
     */
    private List<GoodsItemBean> getItemValidGoods(boolean isChecked, int position) {
        goodsItemSubmitBeans = new ArrayList<>();
        mData.get(position).isSelect = isChecked;

        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isOver) {
                GoodsItemBean bean = mData.get(i);
                goodsItemSubmitBeans.add(bean);
            }
        }
        return goodsItemSubmitBeans;
    }

    public List<GoodsItemBean> getData() {
        return mData;
    }

    public void computeTotalMoney(List<GoodsItemBean> data) {
        double totalMoney = 0;
        int totalSorce = 0;


        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            GoodsItemBean bean = data.get(i);
            // Only beans that are both valid and selected count. For price 12.5 and buy_num 2, the
            // money grows by 25.0; for a draw point of 10, the points grow by 20.
            if (!bean.isOver && bean.isSelect) {
                totalMoney += bean.price * bean.buy_num;
                if (bean.promotion_draw != null) {
                    totalSorce += bean.promotion_draw.point * bean.buy_num;
                }
                count++;
            }

        }
        // An empty list gives isAll false; otherwise every entry of the given list must have been
        // counted.
        boolean isAll = count != 0 && data != null && count == data.size();

        if (mOnTotalMessageListener != null)
            mOnTotalMessageListener.onTotalMessageListener(data, totalMoney, totalSorce, isAll);
    }

    /**
     * Unlike computeTotalMoney, this sums points for selected beans even when they are marked
     * isOver.
     */
    public int getTotalSorce() {
        int totalSorce = 0;

        for (int i = 0; i < mData.size(); i++) {
            GoodsItemBean bean = mData.get(i);
            if (bean.isSelect)
                if (bean.promotion_draw != null) {
                    totalSorce += bean.promotion_draw.point * bean.buy_num;
                }
        }
        return totalSorce;
    }

    /**
     * Sums price times quantity for every selected bean, with no isOver check.
     */
    public Double getTotalMoney() {
        double totalMoney = 0;

        for (int i = 0; i < mData.size(); i++) {
            GoodsItemBean bean = mData.get(i);
            if (bean.isSelect)
                totalMoney += bean.price * bean.buy_num;

        }
        return totalMoney;
    }


    /**
     * Returns true as soon as one bean is selected, over beans included.
     */
    public boolean isItemSelect() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelect) {
                return true;
            }
        }
        return false;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ItemShoppingCartView mItemShoppingCartView;
        /**
         * Written while binding an INTEGRAL row and read when that row's count text is tapped. If
         * a later bind has no promotion_draw, the value from an earlier bind of this holder stays
         * in place.
         */
        int mGoodsScoreMaxNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemShoppingCartView = (ItemShoppingCartView) itemView;
        }

        /**
         * 对数据进行处理 ,设置view显示样式
         */
        private void setData(ViewHolder holder, int position, GoodsItemBean bean) {
            // A new count-text click listener is attached on every bind and captures this bind's
            // position and bean.
            switch (mType) {
                case MONEY:
                    holder.mItemShoppingCartView.showStyle(ItemShoppingCartView.Type.MONEY);
                    // MONEY rows cap the quantity at the stock.
                    holder.mItemShoppingCartView.setMaxNumber(bean.stock);
                    if (holder.mItemShoppingCartView.getCountTextView() != null) {
                        holder.mItemShoppingCartView.getCountTextView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mOnInputGoodNumberListener != null) {
                                    mOnInputGoodNumberListener.OnInputGoodNumberListener(position, bean);
                                }
                            }
                        });
                    }
                    break;
                case INTEGRAL:
                    holder.mItemShoppingCartView.showStyle(ItemShoppingCartView.Type.INTEGRAL);
                    holder.mItemShoppingCartView.setIntegral(bean.promotion_draw == null ? null : bean.promotion_draw.point);
                    if (bean.promotion_draw != null) {
                        // A positive max_limit caps the quantity and shows it as a tip.
                        if (bean.promotion_draw.max_limit > 0) {//设置最大限制
                            holder.mItemShoppingCartView.setTips(bean.promotion_draw.max_limit);
                            mGoodsScoreMaxNumber = bean.promotion_draw.max_limit;
                            holder.mItemShoppingCartView.setMaxNumber(mGoodsScoreMaxNumber);
                        } else {//否则则用剩余库存人次
                            // Otherwise the cap is the draws still open, for example need_count
                            // 100 minus users_count 37 gives 63, and the tip is cleared with 0.
                            mGoodsScoreMaxNumber = bean.promotion_draw.need_count - bean.promotion_draw.users_count;
                            holder.mItemShoppingCartView.setMaxNumber(mGoodsScoreMaxNumber);
                            holder.mItemShoppingCartView.setTips(0);
                        }
                    }
                    if (holder.mItemShoppingCartView.getCountTextView() != null) {
                        holder.mItemShoppingCartView.getCountTextView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mOnInputScoreGoodNumberListener != null) {
                                    mOnInputScoreGoodNumberListener.onInputScoreGoodNumberListener(position, bean, mGoodsScoreMaxNumber);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

            // Hidden goods (is_show other than 1) or negative stock are over in every mode; a
            // stock of exactly 0 does not take this branch.
            if (bean.is_show != 1 || bean.stock < 0) {
                holder.mItemShoppingCartView.setOverStatus(true);
                holder.mItemShoppingCartView.setcheckedShowStatus(false);//隐藏单选框
                bean.isOver = true;
            } else {
                // An INTEGRAL bean with no promotion_draw skips this block, so its over style and
                // isOver keep their earlier values.
                switch (mType) {
                    case INTEGRAL:
                        if (bean.promotion_draw != null) {
                            if (WAITING.equals(bean.promotion_draw.status) || WAITED.equals(bean.promotion_draw.status) || CLOSED.equals(bean.promotion_draw.status)) {
                                holder.mItemShoppingCartView.setOverStatus(true);

                                //控制单选框出现
                                switch (adapterType) {
                                    case SHOPPING_CAR_LIST:
                                        holder.mItemShoppingCartView.setcheckedShowStatus(false);
                                        break;
                                    case ShoppingCarListAdapter.SHOPPING_CAR_EDIT:
                                        holder.mItemShoppingCartView.setcheckedShowStatus(true);
                                        break;
                                }
                                bean.isOver = true;
                            } else {//进行中
                                holder.mItemShoppingCartView.setOverStatus(false);

                                // Draws still in progress show the checkbox in both modes.
                                switch (adapterType) {
                                    case SHOPPING_CAR_LIST:
                                        holder.mItemShoppingCartView.setcheckedShowStatus(true);
                                        break;
                                    case ShoppingCarListAdapter.SHOPPING_CAR_EDIT:
                                        holder.mItemShoppingCartView.setcheckedShowStatus(true);
                                        break;
                                }

                                bean.isOver = false;
                            }
                        }
                        break;
                    case MONEY:
                        //进行中
                        holder.mItemShoppingCartView.setOverStatus(false);
                        switch (adapterType) {
                            case SHOPPING_CAR_LIST:
                                holder.mItemShoppingCartView.setcheckedShowStatus(true);
                                break;
                            case ShoppingCarListAdapter.SHOPPING_CAR_EDIT:
                                holder.mItemShoppingCartView.setcheckedShowStatus(true);
                                break;
                        }
                        bean.isOver = false;
                        break;
                }
            }
            holder.mItemShoppingCartView.setPrice(bean.price);
            // The checkbox mirrors the bean, so redraws after a tap restore the stored selection.
            holder.mItemShoppingCartView.setChecked(bean.isSelect);

            if (bean.promotion_draw != null) {
                // Draw goods get their period index in the title; %s accepts whatever type the
                // index field has.
                holder.mItemShoppingCartView.setGoodsTitle(String.format("（第%s期）%s", bean.promotion_draw.index, bean.name));
            } else {
                holder.mItemShoppingCartView.setGoodsTitle(bean.name);
            }


            if (bean.image != null) {
                holder.mItemShoppingCartView.setGoodsImg(bean.image.url);
            } else {
                // A missing image passes an empty URL string instead of null.
                holder.mItemShoppingCartView.setGoodsImg("");
            }
            holder.mItemShoppingCartView.setCurrentNumber(bean.buy_num);
        }

        private void setListener(ViewHolder viewHolder, GoodsItemBean bean, int position) {
            viewHolder.mItemShoppingCartView.setOnNumChangneListener(new ItemAddView.OnNumChangeListener() {
                @Override
                public void onChange(int output) {
                    // The new quantity is written straight into the bean before the listener runs;
                    // totals are not recomputed here.
                    bean.buy_num = output;
                    if (mOnUpDateShoppingGoodsNumberListener != null) {
                        mOnUpDateShoppingGoodsNumberListener.onUpDateShoppingGoodsNumberListener(bean);
                    }
                }
            });
            //实现点击此处跳转到商品详情
            viewHolder.mItemShoppingCartView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both types open the same detail screen with the goods id, and any other type
                    // does nothing.
                    switch (mType) {
                        case MONEY:
                            GoodsDetailActivity.Companion.start(mContext, bean.id);
                            break;
                        case INTEGRAL:
                            GoodsDetailActivity.Companion.start(mContext, bean.id);
                            break;
                    }
                }
            });

            viewHolder.mItemShoppingCartView.getCheckBox().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checkbox has already toggled, so isChecked() reads the new
                            // state.
                            switch (adapterType) {
                                case SHOPPING_CAR_LIST:
                                    List<GoodsItemBean> goodsItemSubmitBeans = getItemValidGoods(viewHolder.mItemShoppingCartView.getCheckBox().isChecked(), position);
                                    computeTotalMoney(goodsItemSubmitBeans);
                                    // The status listener is skipped when no valid goods remain.
                                    if (mOnUpDateShoppingGoodsStatusListener != null) {
                                        if (goodsItemSubmitBeans.size() > 0)
                                            mOnUpDateShoppingGoodsStatusListener.onUpDateShoppingGoodsStatusList(goodsItemSubmitBeans);
                                    }
                                    break;
                                case ShoppingCarListAdapter.SHOPPING_CAR_EDIT:
                                    setItemCheck(viewHolder.mItemShoppingCartView.getCheckBox().isChecked(), position);
                                    break;
                            }
                            // Redraws all rows, so the checkbox and over states are rebound from
                            // the beans after either mode's update.
                            notifyDataSetChanged();
                        }
                    }
            );

        }
    }

    /**
     * Called from computeTotalMoney with real totals and from setItemCheck with zero totals;
     * isAllCheck drives the select-all box.
     */
    public interface OnTotalMessageListener {
        public void onTotalMessageListener(List<GoodsItemBean> data, double totalMoney, int totalSorce, boolean isAllCheck);
    }

    public void setOnTotalMessageListener(OnTotalMessageListener onTotalMessageListener) {
        mOnTotalMessageListener = onTotalMessageListener;
    }

    /**
     * 商品数量改变后，更新购物车里商品数量
     */
    public interface OnUpDateShoppingGoodsNumberListener {
        public void onUpDateShoppingGoodsNumberListener(GoodsItemBean goodsItemBeans);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnUpDateShoppingGoodsNumberListener(OnUpDateShoppingGoodsNumberListener onUpDateShoppingGoodsNumberListener) {
        mOnUpDateShoppingGoodsNumberListener = onUpDateShoppingGoodsNumberListener;
    }

    /**
     * 结算所用的有效商品选中状态改变
     */
    public interface OnUpDateShoppingGoodsStatusListener {
        /**
         * Receives the non-over beans, only when at least one exists.
         */
        public void onUpDateShoppingGoodsStatusList(List<GoodsItemBean> goodsItemBeans);
    }

    public void setOnUpDateShoppingGoodsStatusListener(OnUpDateShoppingGoodsStatusListener onUpDateShoppingGoodsStatusListener) {
        mOnUpDateShoppingGoodsStatusListener = onUpDateShoppingGoodsStatusListener;
    }

    public interface OnInputGoodNumberListener {
        /**
         * Fired when the count text of a MONEY row is tapped, with the position captured at bind
         * time.
         */
        public void OnInputGoodNumberListener(int position, GoodsItemBean bean);
    }

    public void setOnInputGoodNumberListener(OnInputGoodNumberListener onInputGoodNumberListener) {
        mOnInputGoodNumberListener = onInputGoodNumberListener;
    }

    public interface OnInputScoreGoodNumberListener {
        /**
         * maxNumber is the holder's cap from its latest INTEGRAL bind, either max_limit or the
         * draws still open.
         */
        public void onInputScoreGoodNumberListener(int position, GoodsItemBean bean, int maxNumber);
    }

    public void setOnInputScoreGoodNumberListener(OnInputScoreGoodNumberListener onInputScoreGoodNumberListener) {
        mOnInputScoreGoodNumberListener = onInputScoreGoodNumberListener;
    }
}
