/*
 * Puts each page layout inside the shared base_head_layout frame, so subclasses reach the head
 * bar, the loading cover and the empty cover through getters. Only setContentView(int) is
 * overridden. Until it runs, or if a subclass uses another setContentView overload, the getters
 * return null. One progress dialog is created on the first show and reused by later calls.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;
import android.view.View;

import cn.evmerix.base.R;
import cn.evmerix.base.view.EmptyView;
import cn.evmerix.base.view.HeadView;
import cn.evmerix.base.view.LoadingView;

/**
 * Activity whose content sits under a head bar (hidden until one of its show methods is called), with a
 * loading cover, an empty-page cover and a progress dialog.
 */
public class BaseHeadActivity extends BaseActivity {

    private HeadView baseHeadView;
    private LoadingView baseLoadingView;
    private EmptyView baseEmptyView;
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.base_head_layout, null);
        // Passing the content area as parent attaches the page, so the subclass's findViewById
        // finds its views right after this call.
        getLayoutInflater().inflate(layoutResID, root.findViewById(R.id.base_content_area));
        baseHeadView = root.findViewById(R.id.base_head_view);
        baseLoadingView = root.findViewById(R.id.base_loading_view);
        // All three lookups run before super.setContentView, so the getters work as soon as this
        // method returns.
        baseEmptyView = root.findViewById(R.id.base_empty_area);
        super.setContentView(root);
    }

    public HeadView getBaseHeadView() {
        return baseHeadView;
    }

    public LoadingView getBaseLoadingView() {
        return baseLoadingView;
    }

    public EmptyView getBaseEmptyView() {
        return baseEmptyView;
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.base_loading));
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Set on every call because the dialog is reused, so each show gets the message it was
        // given, not the first one.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
