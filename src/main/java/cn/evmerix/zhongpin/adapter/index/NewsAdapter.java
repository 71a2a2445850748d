/*
 * Shows the whole news list as one rotating notice row inside a vlayout page, with a grey one-unit
 * strip above it. setDataList stores the list, and getItemCount turns it into one row, or no row
 * when the list is empty. Binding gives the item names to a PublicNoticeView. A tap on a notice
 * reads the current list at that index and opens one of three things: an article by id, a goods
 * page, or a web page.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.bean.index.NewsBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.user.ArticleDetailsActivity;
import cn.evmerix.zhongpin.view.publicNotice.PublicNoticeView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 *      消息
 * <p>
 */
public class NewsAdapter extends DelegateAdapter.Adapter<NewsAdapter.ViewHolder> {
    private Context mContext;
    private int mItemType;
    /**
     * Held by reference, not copied. The click handler reads this field when the tap happens, so a
     * later setDataList changes what an already bound row opens.
     */
    private List<NewsBean> mDataList = new ArrayList<>();

    public NewsAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    /**
     * Only swaps the reference. Nothing here refreshes the view, so a caller that replaces the
     * list also has to notify the adapter.
     */
    public void setDataList(List<NewsBean> dataList) {
        mDataList = dataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The one-unit top padding lets the #dddddd background show through as a thin divider
        // above the notice row.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPaddingTop(1);
        helper.setBgColor(Color.parseColor("#dddddd"));
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated, so parent and viewType are not used.
        PublicNoticeView noticeView = new PublicNoticeView(mContext);
        return new ViewHolder(noticeView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PublicNoticeView noticeView = (PublicNoticeView) holder.itemView;
        noticeView.setChangeAnimation(R.anim.slide_in_up, R.anim.slide_out_down);
        // Names are added in list order, so the position that the notice view reports on a click
        // is also an index into mDataList.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            list.add(mDataList.get(i).name);
        }
        noticeView.setPublicNotices(list);
        noticeView.setOnNoticeItemClickListener(new PublicNoticeView.OnNoticeItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Protects the get(position) calls below when the list is empty at click time.
                if (mDataList.size() > 0) {
                    String url_params = mDataList.get(position).url_params;
                    if (TextUtils.isEmpty(url_params)) {
                        // TextUtils.isEmpty is true for null and for "", so a news item without a
                        // route opens its article by id.
                        ArticleDetailsActivity.Companion.startForId(mContext, mDataList.get(position).id);
                    } else {
                        // The route key is the text before the first "/". For example, "item/12"
                        // gives the key "item". A route without "/" has no key and does nothing.
                        int splitIndex = url_params.indexOf("/");
                        String key = splitIndex < 0 ? "" : url_params.substring(0, splitIndex);
                        try {
                            switch (key) {
                                case "item":
                                    try {
                                        // The first attempt covers "item/12", which gives 12. For
                                        // "item/id=12" the remainder "id=12" is not a number,
                                        // parseInt throws, and the fallback strips "item/id=" to
                                        // get 12.
                                        GoodsDetailActivity.Companion.start(mContext, Integer.parseInt(url_params.replace("item/", "")));
                                    } catch (Exception e) {
                                        GoodsDetailActivity.Companion.start(mContext, Integer.parseInt(url_params.replace("item/id=", "")));
                                    }
                                    break;
                                case "custom":
                                    // Everything after "custom/" goes as the third argument, so
                                    // "custom/abc" passes "abc" with empty first and second
                                    // strings.
                                    WebViewActivity.Companion.start(mContext, "", "", url_params.replace("custom/", ""));
                                    break;
                                // Any other key is ignored, including the empty key from a route
                                // without "/".
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // A parse failure in the fallback, or any failure while starting a
                            // screen, is printed and the tap does nothing more.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A non-empty list always maps to exactly one row, because all the names share one
        // rotating view.
        return mDataList.size() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
