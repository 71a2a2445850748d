/*
 * Lays out recommended goods as a two-column grid of cards in a vlayout page. Each card shows the
 * goods, with its draw period in the title and a participation progress bar. setDataList replaces
 * the backing list and addDataList appends to it. Each card has three tap targets: the card body,
 * the cart button and the join button. Each one hands the GoodsBean bound to that card to the
 * listener from setOnRecommendClickListener, which is checked at tap time, so it can be set or
 * changed after binding.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.goods.PromotionDrawBean;
import cn.evmerix.zhongpin.view.ItemHotRecommendView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 *      首页推荐商品
 * <p>
 */
public class RecommendGoodsAdapter extends DelegateAdapter.Adapter<RecommendGoodsAdapter.ViewHolder> {
    /**
     * addDataList appends to whatever list setDataList last stored, so that list is changed in
     * place and has to support addAll.
     */
    private List<GoodsBean> mDataList = new ArrayList<>();
    private Context mContext;
    private int mItemType;
    /**
     * Null until set. Taps made while it is null are ignored.
     */
    private OnRecommendClickListener mListener;

    public RecommendGoodsAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    public void setDataList(List<GoodsBean> dataList) {
        mDataList = dataList;
    }

    /**
     * Appends only; the caller has to notify the adapter of the inserted range.
     */
    public void addDataList(List<GoodsBean> dataList) {
        this.mDataList.addAll(dataList);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns. With auto-expand off, an odd last card keeps its column width instead of
        // being stretched across the row.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setAutoExpand(false);
        helper.setGap((int) CommonUtil.convertDpToPixel(4, mContext));
        helper.setBgColor(Color.WHITE);
        helper.setPaddingLeft((int) CommonUtil.convertDpToPixel(4, mContext));
        helper.setPaddingRight((int) CommonUtil.convertDpToPixel(4, mContext));
        helper.setPaddingTop((int) CommonUtil.convertDpToPixel(8, mContext));
        helper.setPaddingBottom((int) CommonUtil.convertDpToPixel(8, mContext));
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHotRecommendView itemView = new ItemHotRecommendView(mContext);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemHotRecommendView itemView = (ItemHotRecommendView) holder.itemView;
        GoodsBean goodsBean = mDataList.get(position);
        // With promotion_draw.index 5 and name "Tea", the title is "(第5期)Tea". Goods without a
        // draw show period 0.
        itemView.setGoodsTitle(String.format("(第%s期)%s",
                goodsBean.promotion_draw != null ? goodsBean.promotion_draw.index : 0, goodsBean.name));
        itemView.setGoodsPrice(goodsBean.price);
        PromotionDrawBean drawBean = goodsBean.promotion_draw;
        // Progress is users_count out of need_count; goods without a draw show it empty.
        if (drawBean != null) {
            itemView.setCurrentProgress(drawBean.users_count, drawBean.need_count);
        } else {
            itemView.setCurrentProgress(0, 0);
        }
        // The image is set only when the bean has one. Nothing else here clears the view's image.
        if (goodsBean.image != null) {
            itemView.setGoodsImg(goodsBean.image.url);
        }
        // Each listener captures this bind's goodsBean. A recycled view is rebound with new
        // listeners, so a tap always reports the goods shown at that moment.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClickListener(goodsBean);
                }
            }
        });
        itemView.setShoppingCartBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddShoppingCartListener(goodsBean);
                }
            }
        });
        itemView.setParticipateBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJoinNowListener(goodsBean);
                }
            }
        });
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // One card per goods item, with no header or footer rows.
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    /**
     * Callback for the three tap targets on a card. Each method receives the GoodsBean of the card
     * that was tapped.
     */
    public interface OnRecommendClickListener {
        void onJoinNowListener(GoodsBean goodsBean);

        void onItemClickListener(GoodsBean goodsBean);

        void onAddShoppingCartListener(GoodsBean goodsBean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
