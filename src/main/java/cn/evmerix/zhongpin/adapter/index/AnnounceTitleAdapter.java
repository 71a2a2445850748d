/*
 * Adds a single header row, 16 dp below the section above it, to a vlayout page. Tapping its more
 * view posts JumpToTab(2) on the default EventBus and leaves the tab switch to whatever subscriber
 * handles that event.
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
import cn.evmerix.zhongpin.event.JumpToTab;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import org.greenrobot.eventbus.EventBus;

public class AnnounceTitleAdapter extends DelegateAdapter.Adapter<AnnounceTitleAdapter.ViewHolder> {

    private final Context mContext;
    private final int mItemType;

    public AnnounceTitleAdapter(Context context, int type) {
        mContext = context;
        mItemType = type;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMarginTop((int) CommonUtil.convertDpToPixel(16, mContext));
        return layoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the layout's root parameters apply and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_index_announce_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind, replacing any listener left from an earlier bind of a reused holder.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new JumpToTab(2));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mItemType;
    }

    @Override
    public int getItemCount() {
        // Exactly one row whatever the data, since this section is only a title.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView more;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a view with id moreView, or the click setup in
            // onBindViewHolder fails on null.
            more = itemView.findViewById(R.id.moreView);
        }
    }

}
