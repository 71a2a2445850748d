/*
 * Logs in, opens IntegralOrderActivity and waits for its tab 0 list to hold one won draw.
 * `openClaim` binds that row, clicks its claim button and builds ReceiveConfirmationActivity from
 * the started intent. The first test picks another address through request code 198, confirms the
 * claim and finds the trade for draw 2 with the new receiver. It then sees the draw move from tab
 * 0 to tab 1. The second test clears all addresses and checks that confirming is refused.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.user.AddressManagerActivity;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.BuyGoodsRecordFragment;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Claiming a won prize from the won-goods list: goods, default or picked address, confirm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveConfirmationActivityTest extends ServerTest {
    private IntegralOrderActivity won;

    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
        won = Robolectric.buildActivity(IntegralOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralOrderActivity.class)).setup().get();
        // The tab may not exist yet and its view may not be created yet, so the checks run in this
        // order to avoid a null.
        waitUntil(() -> tab(0) != null && tab(0).getView() != null && tab(0).getMAdapter().entities.size() == 1);
    }

    /**
     * Finds the won-list tab whose `position` argument matches, or returns null before that
     * fragment is attached.
     */
    private BuyGoodsRecordFragment tab(int position) {
        for (Fragment f : won.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyGoodsRecordFragment && f.getArguments().getInt("position") == position) return (BuyGoodsRecordFragment) f;
        }
        return null;
    }

    private static View row(RecyclerView list, int index) {
        // Creates and binds a fresh holder with view type 0, so a row can be read or clicked
        // without a layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, index);
        return holder.itemView;
    }

    private ReceiveConfirmationActivity openClaim() throws Exception {
        View claim = row(tab(0).getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.rightBtnView);
        // The row's button must read as the claim action before it is clicked.
        assertEquals("领取", ((TextView) claim).getText().toString());
        claim.performClick();
        ReceiveConfirmationActivity activity = Robolectric.buildActivity(ReceiveConfirmationActivity.class,
                shadowOf(won).getNextStartedActivity()).setup().get();
        RecyclerView goods = activity.findViewById(R.id.goodsList);
        waitUntil(() -> goods.getAdapter().getItemCount() == 1);
        return activity;
    }

    private static String receiver(ReceiveConfirmationActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvReceiver)).getText().toString();
    }

    @Test
    public void claimToAPickedAddressAndTheWonListFollows() throws Exception {
        ReceiveConfirmationActivity activity = openClaim();
        assertEquals("收货人：张三", receiver(activity));

        activity.findViewById(R.id.orderEditAddressView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 198 is the one the claim screen uses for an address pick.
        assertEquals(198, pick.requestCode);
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup().get();
        RecyclerView addresses = manager.findViewById(R.id.recyclerView);
        waitUntil(() -> addresses.getAdapter().getItemCount() == 2);
        row(addresses, 1).performClick();
        // The two activities are built separately, so the manager's result is passed back by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("收货人：张三公司", receiver(activity));

        activity.findViewById(R.id.confirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("成功领取", ShadowToast.getTextOfLatestToast());
        JsonObject trade = null;
        // Only trades from claims carry `draw_id`. The loop keeps the last trade whose draw is 2.
        for (JsonObject t : server.db.get("trades")) if (t.has("draw_id") && t.get("draw_id").getAsInt() == 2) trade = t;
        assertEquals("张三公司", trade.getAsJsonObject("trade_common").get("reciver_name").getAsString());

        // After the claim, the won list refreshes: tab 0 empties and tab 1 gains the claimed draw.
        waitUntil(() -> tab(0).getMAdapter().entities.isEmpty() && tab(1).getMAdapter().entities.size() == 1);
        assertEquals(2, tab(1).getMAdapter().entities.get(0).draw.id);
    }

    @Test
    public void claimWithoutAnAddressIsRefused() throws Exception {
        // With no addresses at all, the claim screen has no default to use.
        server.db.get("addresses").clear();
        ReceiveConfirmationActivity activity = openClaim();
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("还未选择默认地址", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
