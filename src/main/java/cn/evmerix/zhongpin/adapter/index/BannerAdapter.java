/*
 * Puts one BannerView row on a vlayout page. Binding turns mDataList into a list of image URLs in
 * the same order and starts the banner with a default drawable. A banner click maps its position
 * back into mDataList by index. Link types item and custom open the goods detail or web view
 * screen; any other type, or missing url_params, does nothing.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.index.BannerBean;
import cn.evmerix.view.banner.BannerView;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends DelegateAdapter.Adapter<BannerAdapter.ViewHolder> {
    private Context mContext;
    private int mItemType;
    private List<BannerBean> mDataList = new ArrayList<>();

    public BannerAdapter(Context context, int type) {
        mContext = context;
        mItemType = type;
    }

    public void setDataList(List<BannerBean> list) {
        // Replaces the reference without notifying, so the caller refreshes the delegate.
        mDataList = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BannerView bannerView = new BannerView(mContext);
        return new ViewHolder(bannerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BannerView bannerView = (BannerView) holder.itemView;
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            // Each banner needs a non-null image, and the URL order must match mDataList so that
            // clicks find the right bean.
            tempList.add(mDataList.get(i).image.url);
        }

        bannerView.start(tempList, R.drawable.default_banner_image);

        bannerView.setBannerClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerBean bannerBean = mDataList.get(position);
                BannerBean.UrlParamsBean paramsBeans = bannerBean.url_params;
                if (paramsBeans != null) {
                    // For item links, id must be a decimal integer string, because parseInt throws
                    // NumberFormatException otherwise.
                    if ("item".equals(paramsBeans.type)) {
                        // 跳转商品信息
                        GoodsDetailActivity.Companion.start(mContext, Integer.parseInt(paramsBeans.id));
                    } else if ("custom".equals(paramsBeans.type)) {
                        // Custom links hand the id to the web view as its third argument, with the
                        // first two left empty.
                        WebViewActivity.Companion.start(mContext, "", "", paramsBeans.id);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // Always one row; an empty data list still produces the row, and start then gets an empty
        // URL list.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
