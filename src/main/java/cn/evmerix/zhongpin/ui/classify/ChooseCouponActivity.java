/*
 * Lets the user pick one coupon from the list the server says can be used, and hands that choice
 * back to the screen that opened it. A caller opens it through start with a point amount and the
 * ids already chosen. onCreate reads those ids back, builds the list, and initData fetches coupons
 * using both values. Tapping a row returns the coupon id and its point value as RESULT_OK and
 * closes the screen; the back button closes it without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package cn.evmerix.zhongpin.ui.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.data.data.bean.user.CouponBean;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.user.PossibleCouponAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 选择优惠卷
 *
 */
public class ChooseCouponActivity extends BaseHeadActivity {

    /**
     * Coupon ids already chosen, decoded from the JSON "list" extra in onCreate and passed
     * unchanged to getPossibleCouponList.
     */
    List<Integer> ids;
    private UserRepository mUserRepository = new UserRepository();
    private RecyclerView mRecyclerView;
    private PossibleCouponAdapter mAdapter;

    /**
     * @param list        已选择了的优惠卷
     */
    public static void start(Context context, int needPoint, int requestCode, List<Integer> list) {
        // The context must be an Activity, because it is cast to one to call
        // startActivityForResult; any other Context throws ClassCastException. The chosen ids
        // travel as one JSON string extra, and the result comes back to the caller's
        // onActivityResult under requestCode.
        Intent intent = new Intent(context, ChooseCouponActivity.class);
        intent.putExtra("needPoint", needPoint);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("list", GsonUtil.objectToJson(list));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        // Expects the extras written by start. The list string is turned back into a List<Integer>
        // through a Gson TypeToken, because the generic element type is otherwise lost at runtime.
        Bundle extras = getIntent().getExtras();
        String string = extras.getString("list");
        ids = GsonUtil.jsonToList(string, new TypeToken<List<Integer>>() {
        }.getType());
        // Order matters: initView finds the RecyclerView that initRecyclerView configures, and
        // initRecyclerView creates the adapter that initData's callback fills and initListener
        // hooks into.
        initView();
        initToolbar();
        initRecyclerView();
        initData();
        initListener();
    }

    private void initToolbar() {
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBaseHeadView().showTitle("选择优惠券");
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new PossibleCouponAdapter(this);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size((int) CommonUtil.convertDpToPixel(12, this))
                .build());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    private void initData() {
        getBaseLoadingView().showLoading();
        // needPoint falls back to -1 when the extra is missing. An empty result and an error both
        // end in the same empty view; an error also shows the server message as a toast.
        mUserRepository.getPossibleCouponList(getIntent().getIntExtra("needPoint", -1), ids, new DataListCallBack<CouponBean>() {
            @Override
            public void onSuccess(List<CouponBean> data, boolean isEnd) {
                if (data.size() > 0) {
                    mAdapter.setData(data);
                } else {
                    getBaseEmptyView().setEmptyView(R.drawable.ic_default_news, "没有可使用的优惠券哦~");
                    getBaseEmptyView().showEmptyView();
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastHelper.ShowToast(error.getInfo(), ChooseCouponActivity.this);
                getBaseEmptyView().setEmptyView(R.drawable.ic_default_news, "没有可使用的优惠券哦~");
                getBaseEmptyView().showEmptyView();
            }

            @Override
            public void onComplete() {
                // Hides the loading view that initData showed before sending the request.
                getBaseLoadingView().hideLoading();
            }
        });
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new PossibleCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CouponBean bean) {
                // The caller reads "id" for the chosen coupon and "discountPoint" for the point
                // value taken from bean.coupon; setResult must run before finish so the result is
                // delivered.
                Intent intent = new Intent();
                intent.putExtra("id", bean.id);
                intent.putExtra("discountPoint", bean.coupon.point);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository together with the screen.
        mUserRepository.onDestroy();
    }
}
