/*
 * Lists participants as ItemParticipantView rows created in code, on top of the load-more base
 * adapter. Binding only defers to the base class, so no row data is filled in here.
 */
package cn.evmerix.zhongpin.adapter.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.zhongpin.view.ItemParticipantView;

public class JoinRecordListAdapter extends RecyclerLoadMoreBaseAdapter {


    public JoinRecordListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        ItemParticipantView view = new ItemParticipantView(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onMyBindView(RecyclerView.ViewHolder holder, int position) {
        super.onMyBindView(holder, position);
    }

    @Override
    public int getItemCount() {
        // Overrides the base class's count with a fixed five rows, independent of any data set on
        // the adapter.
        return 5;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ItemParticipantView itemParticipantView;

        public ViewHolder(View view) {
            super(view);
            itemParticipantView = (ItemParticipantView) view;
        }
    }
}
