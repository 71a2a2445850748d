/*
 * Serves as a vlayout sub-adapter that creates one fixed-text TextView for each entry in the
 * supplied list. The layout of those items comes from the LayoutHelper passed in, so the same
 * class can render a grid or a linear section. Only the list's size is used, and the strings
 * themselves are never bound.
 */
package cn.evmerix.zhongpin.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

/**
 * 1.RecyclerView.Adapter替换成DelegateAdapter.Adapter
 * 2.加一个public LayoutHelper onCreateLayoutHelper()方法,实现里返回Helper对象
 */
public class TestAdapter extends DelegateAdapter.Adapter<TestAdapter.ViewHolder> {
    private final Context mContext;
    private final int mItemType;
    private final List<String> mDataList;
    private final LayoutHelper mHelper;

    public TestAdapter(Context mContext, int mItemType, List<String> mDataList, LayoutHelper mHelper) {
        this.mContext = mContext;
        this.mItemType = mItemType;
        this.mDataList = mDataList;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // DelegateAdapter uses this helper to place this adapter's items inside the shared
        // VirtualLayoutManager.
        return mHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // Width fills the parent, and height is 120 raw pixels.
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 120));
        textView.setText("哈哈哈哈哈哈哈啊哈哈哈");

        return new ViewHolder(textView);
    }

    /**
     * Nothing is bound, so every row keeps the text set at creation.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the constructor-given type. Adapters given the same type can reuse
        // each other's recycled views.
        return mItemType;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
