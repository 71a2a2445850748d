/*
 * Holds TestBean rows, each inflated from item_select_integral and kept as a TextView. The row
 * count follows testBeans, which the constructor starts empty.
 */
package cn.evmerix.zhongpin.adapter.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.test.TestBean;

import java.util.ArrayList;
import java.util.List;

public class SelectIntegralAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<TestBean> testBeans;

    public SelectIntegralAdapter(Context context) {
        this.mContext = context;
        testBeans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the root's layout parameters apply,
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_integral, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return testBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView number;

        public ViewHolder(View view) {
            super(view);
            // The cast requires the layout's root element to be a TextView; any other root throws
            // ClassCastException here.
            number = (TextView) view;
        }
    }

    public void setData(List<TestBean> testBeans) {
    }
}
