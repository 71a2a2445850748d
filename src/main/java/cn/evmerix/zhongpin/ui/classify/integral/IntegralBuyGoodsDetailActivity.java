/*
 * Shows a points group-buy detail screen with a titled header and back button, a goods item view,
 * a progress view and a vertical list of join records that loads more pages on request. onCreate
 * binds the views before initRecycler, which needs the list view, and the base class handles
 * paging through the adapter given to setLoadMoreAdapter.
 */
package cn.evmerix.zhongpin.ui.classify.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.data.BaseLoadMore.BaseListLoadMoreActivity;
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.adapter.classify.JoinRecordListAdapter;
import cn.evmerix.zhongpin.view.IntegralProgressView.IntegralProgressView;
import cn.evmerix.zhongpin.view.itemIntegralByGoods.ItemIntegralByGoodsView;

public class IntegralBuyGoodsDetailActivity extends BaseListLoadMoreActivity {

    private RecyclerView mRecordList;
    private IntegralProgressView mIntegralProgressView;
    private ItemIntegralByGoodsView mItemIntegralByGoodsView;
    private JoinRecordListAdapter mAdapter;

    /**
     * The screen is opened with no item data in the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IntegralBuyGoodsDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_buy_goods_detail);
        initHead();
        initView();
        initRecycler();
    }

    private void initHead() {
        getBaseHeadView().showTitle("积分拼购");
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecordList.setLayoutManager(layoutManager);
        mRecordList.setItemAnimator(new DefaultItemAnimator());
        // Records are separated by a 4dp divider, converted to pixels, in the common background
        // colour.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_background))
                .size((int) CommonUtil.convertDpToPixel(4, this))
                .build();
        mRecordList.addItemDecoration(decoration);
        mAdapter = new JoinRecordListAdapter(this, mRecordList);
        mRecordList.setAdapter(mAdapter);
        // The adapter is handed to the base class for its load-more handling, and the listener
        // below calls the inherited loadMore whenever the adapter asks for another page.
        setLoadMoreAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * The views must be bound here before initRecycler reads mRecordList.
     */
    private void initView() {
        mItemIntegralByGoodsView = findViewById(R.id.item_integral_by_goods_view);
        mIntegralProgressView = findViewById(R.id.integralProgressView);
        mRecordList = findViewById(R.id.recordList);
    }

}
