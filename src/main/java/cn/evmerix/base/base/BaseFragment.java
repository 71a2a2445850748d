/*
 * Gives fragments one progress dialog showing the base_loading text, built on the first show and
 * reused afterwards; calling dismiss before any show does nothing.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import cn.evmerix.base.R;

/**
 * Fragment with a progress dialog.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.base_loading));
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
