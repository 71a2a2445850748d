/*
 * Gives a vlayout page a single sticky row of radio buttons that choose the sort order, and
 * reports the choice through OnCheckSortListener. The latest and popular buttons call back as soon
 * as they become checked. The progress and needed-people buttons only register a
 * SelectedStateListener on their SelectedRadioButton when checked. That listener maps state 1 to
 * ascending and 2 to descending, so the direction callbacks come later from the button itself. The
 * listener has to be set before a check change, because the null check wraps the whole switch,
 * including those registrations.
 */
package cn.evmerix.zhongpin.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.view.SelectedRadioButton;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;

/**
 * ================================================
 * 排序
 * <p>
 */
public class RecommendSortAdapter extends DelegateAdapter.Adapter<RecommendSortAdapter.ViewHolder> {
    private final Context mContext;
    private final int mItemType;
    /**
     * Checked on every check change. While null, changes are dropped and no direction listener is
     * registered on the progress or needed-people buttons.
     */
    private OnCheckSortListener mOnCheckSortListener;

    public void setOnCheckSortListener(OnCheckSortListener onCheckSortListener) {
        mOnCheckSortListener = onCheckSortListener;
    }

    public RecommendSortAdapter(Context context, int itemType) {
        mContext = context;
        mItemType = itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Passing true makes the row stick to the start edge, the top, once it scrolls past.
        return new StickyLayoutHelper(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_index_recommend_sort, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set again on every bind, replacing the previous group listener.
        RadioGroup radioGroup = holder.itemView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (mOnCheckSortListener != null) {
                    // Reads the checked id from the group rather than using the checkedId
                    // argument. The switch below uses this value.
                    int id = radioGroup.getCheckedRadioButtonId();
                    switch (id) {
                        case R.id.progressSortView:
                            ((SelectedRadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).setSelectedStateListener(new SelectedRadioButton.SelectedStateListener() {
                                @Override
                                public void selected(int op) {
                                    switch (op) {
                                        case 1:
                                            mOnCheckSortListener.onProgressAsc();
                                            break;
                                        case 2:
                                            mOnCheckSortListener.onProgressDesc();
                                            break;
                                    }
                                }
                            });
                            break;
                        case R.id.latestSortView:
                            // Latest and popular have no direction, so they fire once for each
                            // time they become checked.
                            mOnCheckSortListener.onNew();
                            break;
                        case R.id.popularSortView:
                            mOnCheckSortListener.onPopular();
                            break;
                        case R.id.needPeopleSortView:
                            ((SelectedRadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).setSelectedStateListener(new SelectedRadioButton.SelectedStateListener() {
                                @Override
                                public void selected(int op) {
                                    switch (op) {
                                        case 1:
                                            mOnCheckSortListener.onNeedAsc();
                                            break;
                                        case 2:
                                            mOnCheckSortListener.onNeedDesc();
                                            break;
                                    }
                                }
                            });
                            break;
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
        // Always one row, the sort bar, whatever the page data.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Six sort outcomes. The four ascending and descending variants arrive via the buttons' state
     * listeners, and onNew and onPopular arrive directly from the check change.
     */
    public interface OnCheckSortListener {
        void onProgressAsc();

        void onProgressDesc();

        void onNeedAsc();

        void onNeedDesc();

        void onNew();

        void onPopular();
    }


}
