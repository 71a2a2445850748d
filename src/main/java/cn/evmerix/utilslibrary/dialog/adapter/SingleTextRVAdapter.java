/*
 * Feeds a RecyclerView one string per row, inflating a layout whose root is used as a TextView.
 * setData swaps the list and refreshes all rows. A tap reports the row's current adapter position
 * to the listener.
 */
package cn.evmerix.utilslibrary.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.utilslibrary.R;

/**
 * One line of text per row; a tap reports the row's position.
 */
public class SingleTextRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<String> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public SingleTextRVAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        // Keeps the given list itself, so later changes to it show only after another notify call.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the inflated row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.utils_item_single_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mData.get(position));
        // The position is looked up at click time, so a row that has moved since binding still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
