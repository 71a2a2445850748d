/*
 * Renders a single vlayout row of four shortcut buttons. The purchase button calls back to a
 * listener the host may set. The other three open screens directly: the points page, a web page
 * titled "新手教程" with a URL from ProtocolUrl, and the full share list.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.constant.ProtocolUrl;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.integral.GetIntegralActivity;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class ShortcutAdapter extends DelegateAdapter.Adapter<ShortcutAdapter.ViewHolder> {

    private final Context mContext;
    private final int mItemType;
    /**
     * May stay null; a purchase tap then does nothing.
     */
    private OnPurchaseClickListener mOnPurchaseClickListener;

    public ShortcutAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper is enough for the single row.
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_index_shortcut, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.mPurchaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPurchaseClickListener != null) {
                    mOnPurchaseClickListener.onPurchaseClickListener();
                }
            }
        });
        holder.mIntegralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetIntegralActivity.Companion.start(mContext);
            }
        });
        holder.mCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title, an empty second argument and the tutorial URL are passed to the web
                // page.
                WebViewActivity.Companion.start(mContext, "新手教程", "", ProtocolUrl.Companion.noviceTutorials());
            }
        });
        holder.mPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share list with ALL_LIST; the 0 item and draw ids are not read by the
                // activity for that type.
                SharePrizeListActivity.start(mContext, SharePrizeListActivity.ALL_LIST, 0, 0);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the type given to the constructor, so the host chooses it.
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // The shortcut row is always exactly one item.
        return 1;
    }

    public void setOnPurchaseClickListener(OnPurchaseClickListener onPurchaseClickListener) {
        mOnPurchaseClickListener = onPurchaseClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mPurchaseView;
        private TextView mIntegralView;
        private TextView mCourseView;
        private TextView mPublishView;

        public ViewHolder(View itemView) {
            super(itemView);
            mPurchaseView = itemView.findViewById(R.id.purchaseView);
            mIntegralView = itemView.findViewById(R.id.integralView);
            mCourseView = itemView.findViewById(R.id.courseView);
            mPublishView = itemView.findViewById(R.id.publishView);
        }
    }

    /**
     * Implemented by the host to handle purchase taps.
     */
    public interface OnPurchaseClickListener {
        void onPurchaseClickListener();
    }
}
