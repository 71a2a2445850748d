/*
 * Shows integral goods as rows of ItemGoodsIntegralView built in code, reading each row from the
 * public entities list. Binding fills the image, title, points and price from the bean at that
 * position, then sets a click that opens the goods detail screen in its integral mode with that
 * bean's id.
 */
package cn.evmerix.zhongpin.adapter.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.goods.IntegralGoodsBean;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.view.ItemGoodsIntegralView;

import java.util.ArrayList;
import java.util.List;

public class GetIntegralAdapter extends RecyclerView.Adapter<GetIntegralAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Callers fill this list directly, and nothing here notifies the adapter, so a caller that
     * changes it must call a notify method itself.
     */
    public List<IntegralGoodsBean> entities = new ArrayList<>();

    public GetIntegralAdapter(Context context) {
        mContext = context;
    }

    @Override
    public GetIntegralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemGoodsIntegralView view = new ItemGoodsIntegralView(mContext);
        return new GetIntegralAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GetIntegralAdapter.ViewHolder holder, int position) {
        // Both calls read the same position, so the row's text and its click refer to one bean.
        holder.setData(entities.get(position), position);
        holder.setListener(entities.get(position), position);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemGoodsIntegralView itemView;

        public ViewHolder(View view) {
            super(view);
            this.itemView = (ItemGoodsIntegralView) view;
        }

        public void setData(IntegralGoodsBean bean, int position) {
            if (bean.image != null) {
                this.itemView.setGoodsImg(bean.image.url);
            }
            this.itemView.setGoodsTitle(bean.name);
            // promotion_gift is read without a null check, so every bean in the list needs one.
            this.itemView.setIntegral(bean.promotion_gift.getPoint());
            this.itemView.setPrice(bean.price);
        }

        public void setListener(IntegralGoodsBean bean, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.Companion.start4Integral(mContext, bean.id);
                }
            });
        }

    }
}
