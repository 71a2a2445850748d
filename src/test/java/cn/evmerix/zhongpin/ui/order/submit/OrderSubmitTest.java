/*
 * Covers OrderMoneyPaySubmitActivity in its three entry modes: no extra checks out the selected
 * money cart, an `id` extra buys one item now, and an `sn` extra buys a cancelled order's goods
 * again. It also covers OrderIntegralSubmitActivity for the points cart. The tests change counts
 * through the row's add button and pick addresses by building AddressManagerActivity from the
 * captured intent and feeding its result back by hand. After paying, they read the newest trade
 * from the server's data.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.user.AddressManagerActivity;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Checking out the money cart or one goods, and the points cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest extends ServerTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String right(Activity activity, int id) {
        // Reads the right-hand text of an option row, found through the view library's
        // `view_option_right` id inside the row.
        return text(activity.findViewById(id), cn.evmerix.view.R.id.view_option_right);
    }

    /**
     * Reads the text of a TextView found under any root view.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Measuring and laying out at 1080×1920 binds the visible holders. Without it,
     * `findViewHolderForAdapterPosition` returns null.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void moneyCartCheckoutWithAnotherAddressCreatesTheTradeAndOpensThePayPage() throws Exception {
        TestSupport.login("13800000001");
        // selected in the money cart: item 7, 2 x 99.00
        OrderMoneyPaySubmitActivity activity = Robolectric.buildActivity(OrderMoneyPaySubmitActivity.class).setup().get();
        // 2 × 99.00 = 198.00.
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥198.00"));
        assertEquals("收货人：张三", text(activity, R.id.tvReceiver));
        assertEquals("￥0.00", right(activity, R.id.freight)); // free from 99

        // The add button raises the count from 2 to 3, so the total becomes 3 × 99.00 = 297.00.
        laidOut(activity, R.id.goodsList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥297.00"));

        activity.findViewById(R.id.addressLayout).performClick();
        // The address pick is started for a result, and its intent is reused to build the manager,
        // so the manager sees the same extras.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup().get();
        TestSupport.waitUntil(() -> ((RecyclerView) addresses.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        // Clicking position 1 picks the second of the two addresses and sets the manager's result.
        laidOut(addresses, R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The two activities are built separately, so the manager's result code and intent are
        // handed back to the submit screen here.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("收货人：张三公司", text(activity, R.id.tvReceiver));

        activity.findViewById(R.id.pay).performClick();
        // Finishing marks that the trade was created and the pay page started.
        TestSupport.waitUntil(activity::isFinishing);
        List<JsonObject> trades = server.db.get("trades");
        // The newest trade is the last one in the server's list.
        JsonObject trade = trades.get(trades.size() - 1);
        assertEquals("张三公司", trade.getAsJsonObject("trade_common").get("reciver_name").getAsString());
        // A `buy_num` of 3 shows that the count changed on screen reached the created trade.
        assertEquals(3, trade.getAsJsonArray("trade_items").get(0).getAsJsonObject().get("buy_num").getAsInt());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page gets the created order as CreateOrderBean JSON under `bean`, and its `sn`
        // must match the new trade.
        assertEquals(trade.get("sn").getAsString(),
                GsonUtil.jsonToBean(pay.getStringExtra("bean"), CreateOrderBean.class).sn);
    }

    @Test
    public void buyNowWithoutAnAddressIsRefused() throws Exception {
        TestSupport.login("13800000002"); // no address
        // item 5: 128.00, 120 gift points each
        Intent intent = new Intent().putExtra("id", 5);
        OrderMoneyPaySubmitActivity activity = Robolectric.buildActivity(OrderMoneyPaySubmitActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥128.00"));
        laidOut(activity, R.id.goodsList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        // 2 × 128.00 = 256.00.
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥256.00"));
        // 2 × 120 gift points = 240.
        assertTrue(text(activity, R.id.hint_Integral).startsWith("可获得积分240"));

        // Counts the trades beforehand to prove that the refused payment adds none.
        int trades = server.db.get("trades").size();
        activity.findViewById(R.id.pay).performClick();
        // The toast is read at once, so the refusal happens on the click itself, before any
        // request.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertEquals(trades, server.db.get("trades").size());
    }

    @Test
    public void buyNowKeepsThePickedAddressWhenTheCountChanges() throws Exception {
        TestSupport.login("13800000001");
        OrderMoneyPaySubmitActivity activity = Robolectric.buildActivity(OrderMoneyPaySubmitActivity.class,
                new Intent().putExtra("id", 5)).setup().get();
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥128.00"));
        activity.findViewById(R.id.addressLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup().get();
        TestSupport.waitUntil(() -> ((RecyclerView) addresses.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        laidOut(addresses, R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        // The count changes after the address was picked, and the receiver must still be the
        // picked one, not the default.
        laidOut(activity, R.id.goodsList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥256.00"));
        assertEquals("收货人：张三公司", text(activity, R.id.tvReceiver));
        activity.findViewById(R.id.pay).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        List<JsonObject> trades = server.db.get("trades");
        assertEquals("张三公司", trades.get(trades.size() - 1).getAsJsonObject("trade_common").get("reciver_name").getAsString());
    }

    @Test
    public void reBuyingACancelledOrderChecksOutItsGoods() throws Exception {
        TestSupport.login("13800000001");
        // cancelled order T202601010005: item 2, 1 x 599.00
        Intent intent = new Intent().putExtra("sn", "T202601010005").putExtra("addressId", "");
        OrderMoneyPaySubmitActivity activity = Robolectric.buildActivity(OrderMoneyPaySubmitActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> text(activity, R.id.money).equals("￥599.00"));
        activity.findViewById(R.id.pay).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        List<JsonObject> trades = server.db.get("trades");
        JsonObject item = trades.get(trades.size() - 1).getAsJsonArray("trade_items").get(0).getAsJsonObject();
        // The single trade item must be item 2, the cancelled order's goods.
        assertEquals(2, item.get("item_id").getAsInt());
        assertEquals(1, trades.get(trades.size() - 1).getAsJsonArray("trade_items").size());
    }

    @Test
    public void pointsCartCheckoutWithACouponJoinsTheDraws() throws Exception {
        TestSupport.login("13800000001");
        // selected in the points cart: item 1, 2 shares of 10 points
        OrderIntegralSubmitActivity activity = Robolectric.buildActivity(OrderIntegralSubmitActivity.class).setup().get();
        TestSupport.waitUntil(() -> right(activity, R.id.coupon).equals("有1张可用")); // the earphone coupon: 20 needed
        // 2 shares × 10 points = 20.
        assertEquals("总计积分：20积分", text(activity, R.id.totalScore));

        activity.findViewById(R.id.coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A coupon result is built here instead of coming from a coupon screen. A `discountPoint`
        // of 5 lowers the total from 20 to 15.
        Intent result = new Intent().putExtra("id", 2).putExtra("discountPoint", 5);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("总计积分：15积分", text(activity, R.id.totalScore));

        activity.findViewById(R.id.pay).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        // The first seeded user, starting at 800 points, is charged the discounted 15.
        assertEquals(800 - 15, server.db.get("users").get(0).get("point").getAsInt());
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(15, success.getIntExtra("totlePoint", 0));
        // `selectCount` is 1, the one selected cart row, even though that row holds 2 shares.
        assertEquals(1, success.getIntExtra("selectCount", 0));
    }
}
