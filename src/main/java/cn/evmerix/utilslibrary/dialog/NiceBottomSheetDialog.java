/*
 * Shows a full-width list of choices anchored to the bottom of the screen, with an optional cancel
 * row. The caller supplies the RecyclerView adapter and its context through setAdapter before
 * show(). convertView then attaches them and shows or hides the cancel row.
 */
package cn.evmerix.utilslibrary.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.utilslibrary.R;
import cn.evmerix.utilslibrary.dialog.adapter.SingleTextRVAdapter;

/**
 * A list of choices at the bottom of the screen, full width. setLayoutId(true) adds a cancel row.
 */
public class NiceBottomSheetDialog extends BaseNiceDialog {
    private boolean mShowCancel;
    private Context mContext;
    private SingleTextRVAdapter mAdapter;

    public NiceBottomSheetDialog() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity BOTTOM with MATCH_PARENT width; the margin stays at 0, so the sheet spans the
        // full screen width.
        gravity = Gravity.BOTTOM;
    }

    /**
     * Stores only whether the cancel row is visible; the layout resource itself never changes.
     */
    public NiceBottomSheetDialog setLayoutId(boolean showCancel) {
        mShowCancel = showCancel;
        return this;
    }

    public NiceBottomSheetDialog setAdapter(Context context, SingleTextRVAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        return this;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.utils_dialog_bottom_sheet;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        RecyclerView list = holder.getView(R.id.utilsList);
        // mContext comes from setAdapter, so setAdapter must be called before the view is created.
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        View cancel = holder.getView(R.id.utilsCancel);
        cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        // The cancel row dismisses the dialog directly; picking an item is handled by the
        // adapter's own listener.
        cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void bindView(ViewHolder holder, BaseNiceDialog dialog, Window window) {
    }
}
