/*
 * Opens the won-goods screen on its shipped tab and checks, as a logged-in user against the test
 * server, what its two shipped rows show and start. Rows come from binding a fresh holder by hand,
 * and clicks are checked through the intents the activity starts. The first test ends by swapping
 * in rows without a draw or without a trade and checks that no click starts anything. The second
 * rebinds one holder across rows in changed states, checking that buttons and time labels follow
 * each row's own state.
 */
package cn.evmerix.zhongpin.ui.user.item.integralOrder;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.order.IntegralOrderBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.adapter.index.SharePrizeDetailActivity;
import cn.evmerix.zhongpin.ui.classify.GoodsDetailActivity;
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity;
import cn.evmerix.zhongpin.ui.user.SendSharePrizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Won goods, shipped tab: the right button by the trade's state (share, or view the post), order and goods. */
@RunWith(RobolectricTestRunner.class)
public class IntegralOrderActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
    }

    @Test
    public void shippedRowsOfferShareOrThePostAndOpenOrderAndGoods() throws Exception {
        IntegralOrderActivity activity = openShipped();
        BuyGoodsRecordFragment shipped = shippedTab(activity);
        RecyclerView list = shipped.getView().findViewById(R.id.recyclerView);

        View toShare = row(list, 0);
        // Row 0's right button reads as the share action and starts SendSharePrizeActivity with
        // the whole order passed as JSON under "bean"; decoding that JSON must give the same trade
        // sn.
        assertEquals(9, shipped.getMAdapter().entities.get(0).draw.id);
        TextView share = toShare.findViewById(R.id.rightBtnView);
        assertEquals("晒单", share.getText().toString());
        share.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendSharePrizeActivity.class.getName(), next.getComponent().getClassName());
        IntegralOrderBean bean = GsonUtil.jsonToBean(next.getStringExtra("bean"), IntegralOrderBean.class);
        assertEquals("T202601010007", bean.trade_item.trade.sn);

        // The left button opens the order detail by trade sn, and a click on the row itself opens
        // the goods detail by draw id.
        toShare.findViewById(R.id.leftBtnView).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T202601010007", next.getStringExtra("sn"));

        toShare.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("drawId", -1));

        // Row 1 is already shared, so its button text changes and it opens the post's detail by
        // comment id.
        TextView shared = row(list, 1).findViewById(R.id.rightBtnView);
        assertEquals("我已晒单", shared.getText().toString());
        shared.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePrizeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("commentId", -1));

        // The replacement rows are parsed from minimal JSON holding only a join time: one has no
        // draw at all, and the other has a closed draw but no trade item.
        String at = "\"created_at\": \"2026-01-01 10:00:00.000000\"";
        shipped.getMAdapter().entities.set(0, GsonUtil.jsonToBean("{" + at + "}", IntegralOrderBean.class));  // no draw
        shipped.getMAdapter().entities.set(1, GsonUtil.jsonToBean("{" + at + ", \"draw\": {\"id\": 9, \"status\": \"closed\"}}",
                IntegralOrderBean.class));                                                                        // closed, no trade yet
        View noDraw = row(list, 0);
        noDraw.findViewById(R.id.rightBtnView).performClick();
        noDraw.performClick();
        row(list, 1).findViewById(R.id.rightBtnView).performClick();
        // Every earlier intent was consumed by getNextStartedActivity, so null here means none of
        // the three clicks started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aReboundRowShowsTheButtonsAndTimeOfItsOwnState() throws Exception {
        IntegralOrderActivity activity = openShipped();
        BuyGoodsRecordFragment shipped = shippedTab(activity);
        RecyclerView list = shipped.getView().findViewById(R.id.recyclerView);
        IntegralOrderBean toShare = shipped.getMAdapter().entities.get(0), waited = shipped.getMAdapter().entities.get(1);
        // The same holder is bound to rows in turn, so each bind must set every view it shows
        // rather than inherit the previous row's state.
        toShare.created_at = "2026-01-02 03:04:05.999999";
        waited.draw.status = "waited";
        waited.created_at = "2026-01-02 03:04:05.999999";
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        TextView left = holder.itemView.findViewById(R.id.leftBtnView), right = holder.itemView.findViewById(R.id.rightBtnView);
        TextView time = holder.itemView.findViewById(R.id.timeView);

        list.getAdapter().onBindViewHolder(holder, 1);
        // A waited draw labels its time as the time won and a shipped row labels its time as the
        // shipping time; both show seconds only, so 03:04:05.999999 is shown as 03:04:05.
        assertEquals("获得时间：2026-01-02 03:04:05", time.getText().toString());
        list.getAdapter().onBindViewHolder(holder, 0);
        // Binding the shipped row right after the waited one shows the left button again.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("发货时间：2026-01-02 03:04:05", time.getText().toString());

        // Row 0 is rebound as paid just before row 1, and the checked button comes from row 1's
        // bind: the waited draw shows a visible claim button whatever the previous bind left.
        toShare.trade_item.trade.status = "payed";
        list.getAdapter().onBindViewHolder(holder, 0);
        list.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("领取", right.getText().toString());

        // A null created_at leaves only the label, for both the won time and the shipping time.
        waited.created_at = null;
        list.getAdapter().onBindViewHolder(holder, 1);
        assertEquals("获得时间：", time.getText().toString());
        toShare.trade_item.trade.status = "shipped";
        toShare.created_at = null;
        list.getAdapter().onBindViewHolder(holder, 0);
        assertEquals("发货时间：", time.getText().toString());
    }

    private static View row(RecyclerView list, int index) {
        // Each call builds a fresh holder of view type 0, so rows read from it carry no state from
        // an earlier bind.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, index);
        return holder.itemView;
    }

    private IntegralOrderActivity openShipped() {
        // The position extra 2 selects the shipped tab, which shippedTab then finds by the same
        // position argument.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IntegralOrderActivity.class).putExtra("position", 2);
        return Robolectric.buildActivity(IntegralOrderActivity.class, start).setup().get();
    }

    /** The shipped tab once its two rows have loaded. */
    private static BuyGoodsRecordFragment shippedTab(IntegralOrderActivity activity) throws Exception {
        // A one-slot array lets the polling lambda hand back the fragment it found; the wait also
        // requires the fragment's view and exactly two loaded rows.
        BuyGoodsRecordFragment[] shipped = new BuyGoodsRecordFragment[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BuyGoodsRecordFragment && f.getArguments().getInt("position") == 2) shipped[0] = (BuyGoodsRecordFragment) f;
            }
            return shipped[0] != null && shipped[0].getView() != null && shipped[0].getMAdapter().entities.size() == 2;
        });
        return shipped[0];
    }
}
