/*
 * Drives the order list screen under Robolectric against the test server, logged in by phone
 * number. setUp builds the activity and blocks until all five tab fragments exist and each holds
 * its expected row count, so the tests can index rows without racing the loads. row() binds an
 * adapter row into a fresh holder by hand, and answerDialog confirms the dialog that an action
 * opens. Each test then checks the intent that was started, or the trade stored on the server
 * after the action and the reload of that tab.
 */
package cn.evmerix.zhongpin.ui.user.item.order;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity;
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity;
import cn.evmerix.zhongpin.ui.order.submit.WebConfirmPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My orders: five tabs by status; each row's actions by its status. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends ServerTest {
    /**
     * Expected row count per tab position. Position 0 holds all five orders, and each of positions
     * 1–4 holds the one order in its status (paying, payed, shipped, confirmed).
     */
    private static final int[] COUNTS = {5, 1, 1, 1, 1};
    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
        activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        // Loads run asynchronously, so the wait is on exact counts rather than non-empty lists,
        // and a partly loaded tab is not ready. A fragment or view that is still missing also
        // counts as not ready.
        waitUntil(() -> {
            for (int p = 0; p < 5; p++) {
                OrderFragment f = tab(p);
                if (f == null || f.getView() == null || f.getMAdapter().entities.size() != COUNTS[p]) return false;
            }
            return true;
        });
    }

    /**
     * Looks a tab up by the "position" argument its fragment carries. It returns null until that
     * fragment has been added, which the setUp wait relies on.
     */
    private OrderFragment tab(int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getArguments().getInt("position") == position) return (OrderFragment) f;
        }
        return null;
    }

    /**
     * Creates and binds a holder through the adapter itself, so the click listeners set during
     * binding exist without the RecyclerView laying out. View type 0 is passed for every row.
     */
    private View row(OrderFragment tab, int index) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = tab.getMAdapter().onCreateViewHolder(list, 0);
        tab.getMAdapter().onBindViewHolder(holder, index);
        return holder.itemView;
    }

    private void answerDialog(OrderFragment tab) {
        // The dialog is shown by a fragment transaction, so the main looper is idled before the
        // fragment and its view can be found by tag. Clicking the right button confirms the
        // action.
        shadowOf(Looper.getMainLooper()).idle();
        NiceAlertDialog dialog = (NiceAlertDialog) tab.getChildFragmentManager().findFragmentByTag(NiceAlertDialog.class.getName());
        dialog.getView().findViewById(R.id.rightBtn).performClick();
    }

    @Test
    public void tabsSplitByStatusAndRowsOpenPaymentReBuyAndDetail() {
        // Indexed by tab position. Index 0 is null because the all-orders tab mixes statuses and
        // is not checked here.
        String[] status = {null, "paying", "payed", "shipped", "confirmed"};
        for (int p = 1; p < 5; p++) {
            assertEquals(status[p], tab(p).getMAdapter().entities.get(0).status);
        }

        // The paying order's main button opens the web payment screen, with the order serialized
        // as JSON under "bean".
        row(tab(1), 0).findViewById(R.id.orderBtnView).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        CreateOrderBean bean = GsonUtil.jsonToBean(pay.getStringExtra("bean"), CreateOrderBean.class);
        assertEquals("T202601010001", bean.sn);
        assertEquals(99.0, bean.price, 0.001);

        // Goods line of the payed order: the quantity is prefixed with "x", and the price carries
        // a currency sign and two decimals.
        View goods = row(tab(2), 0).findViewById(R.id.ItemOrderGoodsView1);
        assertEquals("x2", ((TextView) goods.findViewById(R.id.numView)).getText().toString());
        assertEquals("￥128.00", ((TextView) goods.findViewById(R.id.priceView)).getText().toString());

        // Scans the all-orders tab for the first canceled order, because the test does not fix
        // that tab's ordering. That row's main button is the re-buy action.
        int canceled = 0;
        while (!"canceled".equals(tab(0).getMAdapter().entities.get(canceled).status)) canceled++;
        View buyAgain = row(tab(0), canceled).findViewById(R.id.orderBtnView);
        assertEquals(View.VISIBLE, buyAgain.getVisibility());
        buyAgain.performClick();
        Intent reBuy = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderMoneyPaySubmitActivity.class.getName(), reBuy.getComponent().getClassName());
        assertEquals("T202601010005", reBuy.getStringExtra("sn"));

        // Tapping a whole row opens the order detail, keyed by that row's sn.
        row(tab(0), 2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tab(0).getMAdapter().entities.get(2).sn, detail.getStringExtra("sn"));
    }

    @Test
    public void cancelConfirmReceiptAndDeleteAskFirstThenReloadTheTab() throws Exception {
        // Cancel sits in the top control of a paying row. After confirming, the tab reloads empty
        // because the order has left that status.
        OrderFragment paying = tab(1);
        row(paying, 0).findViewById(R.id.topControlView).performClick();
        answerDialog(paying);
        waitUntil(() -> paying.getMAdapter().entities.isEmpty());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("canceled", server.trade("T202601010001").get("status").getAsString());

        // Confirming receipt moves the shipped order to confirmed on the server, which empties the
        // shipped tab.
        OrderFragment shipped = tab(3);
        row(shipped, 0).findViewById(R.id.orderBtnView).performClick();
        answerDialog(shipped);
        waitUntil(() -> shipped.getMAdapter().entities.isEmpty());
        assertEquals("confirmed", server.trade("T202601010003").get("status").getAsString());

        // This tab loaded in setUp, before the receipt above, so it still holds only the older
        // confirmed order, and that is the one deleted here.
        OrderFragment confirmed = tab(4);
        row(confirmed, 0).findViewById(R.id.topControlView).performClick();
        answerDialog(confirmed);
        waitUntil(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
        // the reload shows the order confirmed above in place of the deleted one
        waitUntil(() -> confirmed.getMAdapter().entities.size() == 1 && "T202601010003".equals(confirmed.getMAdapter().entities.get(0).sn));
        // Deletion sets a flag on the stored trade instead of removing it, so the record can still
        // be read.
        assertEquals(true, server.trade("T202601010004").get("deleted").getAsBoolean());
    }
}
