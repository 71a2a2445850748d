package cn.evmerix.base.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.base.R;
import cn.evmerix.base.view.EmptyView;
import cn.evmerix.base.view.LoadingView;

/**
 * Fragment whose view sits in the same frame as BaseHeadActivity's (hidden head bar, loading and empty covers).
 */
public class BaseHeadFragment extends BaseFragment {

    private LoadingView baseLoadingView;
    private EmptyView baseEmptyView;

    /**
     * Puts view into the frame and returns the frame, for onCreateView to return.
     */
    public View setContentView(View view) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.base_head_layout, null);
        ((ViewGroup) root.findViewById(R.id.base_content_area)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseLoadingView = root.findViewById(R.id.base_loading_view);
        baseEmptyView = root.findViewById(R.id.base_empty_area);
        return root;
    }

    public LoadingView getBaseLoadingView() {
        return baseLoadingView;
    }

    public EmptyView getBaseEmptyView() {
        return baseEmptyView;
    }
}
