/*
 * Exercises the points purchase screen end to end against the test server. Each test loads a goods
 * detail through GoodsRepository and opens the screen with it as JSON. It then clicks the count
 * buttons, the coupon row and the compute button, and reads labels, toasts and the server's user
 * table. The first test registers with EventBus around the purchase to count
 * OrderIntegralPaySuccessEven posts, and follows the success page on. The others check that a
 * count change drops a coupon the new total no longer meets, and that short points bring up a
 * NiceTipsDialog whether the server or the app refuses.
 */
package cn.evmerix.zhongpin.ui.classify.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.utilslibrary.dialog.NiceTipsDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.OrderIntegralPaySuccessEven;
import cn.evmerix.zhongpin.service.UserInfoLoadService;
import cn.evmerix.zhongpin.ui.classify.ChooseCouponActivity;
import cn.evmerix.zhongpin.ui.order.submit.OrderIntegralPaySuccessNewActivity;
import cn.evmerix.zhongpin.ui.user.item.BuyRecordActivity;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Joining a draw with points: counts, limits, totals, a coupon, the purchase and its success page. */
@RunWith(RobolectricTestRunner.class)
public class IntegralBuyGoodsActivityTest extends ServerTest {
    /**
     * Counts success events received while this object is registered; only the first test
     * registers, and it expects exactly one.
     */
    private int paidEvents;

    @Subscribe
    public void onPaid(OrderIntegralPaySuccessEven event) {
        paidEvents++;
    }

    /** The goods bean as the detail screen has it, handed on the way IntegralBuyGoodsActivity.start does. */
    static IntegralBuyGoodsActivity open(int itemId) throws Exception {
        // One-element arrays let the anonymous callback store results that this method reads after
        // the wait.
        GoodsBean[] goods = new GoodsBean[1];
        boolean[] done = new boolean[1];
        new GoodsRepository().getGoodsDetail(itemId, -1, new DataCallBack<GoodsBean>() {
            @Override
            public void onSuccess(GoodsBean data) {
                goods[0] = data;
            }

            @Override
            public void onError(ApiErrorBean error) {
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        // Waits on onComplete rather than onSuccess so the wait also ends on an error, in which
        // case goods[0] stays null.
        TestSupport.waitUntil(() -> done[0]);
        // The screen takes the goods as a JSON string in the "bean" extra, not as an id.
        Intent intent = new Intent().putExtra("bean", GsonUtil.objectToJson(goods[0]));
        return Robolectric.buildActivity(IntegralBuyGoodsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsAreCappedAndACouponLowersThePointsPaid() throws Exception {
        TestSupport.login("13800000001");
        // item 1: 10 points a share, 20 needed, 5 joined
        IntegralBuyGoodsActivity activity = open(1);
        // 15 is 20 needed minus 5 already joined.
        assertEquals("剩余15人次", text(activity, R.id.remainderJoInNumber));
        assertEquals("0", text(activity, R.id.tv_goods_count));
        activity.findViewById(R.id.compute).performClick(); // nothing chosen: nothing is bought
        assertEquals("请选择拼购次数", ShadowToast.getTextOfLatestToast());
        // The balance must still be 800, since no order was sent.
        assertEquals(800, server.db.get("users").get(0).get("point").getAsInt());

        activity.findViewById(R.id.button4).performClick(); // 50 > 15 left
        assertEquals("超过最大购买数，已自动更改", ShadowToast.getTextOfLatestToast());
        // The count was capped at 15 shares of 10 points: 15 × 10 = 150.
        assertEquals("总计积分：150积分", text(activity, R.id.total_integral));
        // At the cap, adding leaves the count at 15.
        activity.findViewById(R.id.iv_add_count).performClick();
        assertEquals("15", text(activity, R.id.tv_goods_count));
        activity.findViewById(R.id.iv_reduce_count).performClick();
        // One step down gives 14 shares: 14 × 10 = 140.
        assertEquals("总计积分：140积分", text(activity, R.id.total_integral));
        // button2 sets 10 shares: 10 × 10 = 100.
        activity.findViewById(R.id.button2).performClick();
        assertEquals("总计积分：100积分", text(activity, R.id.total_integral));
        TextView couponCount = activity.findViewById(R.id.coupon).findViewById(cn.evmerix.view.R.id.view_option_right);
        // The available-coupon count loads asynchronously, so the test waits for it before opening
        // the chooser.
        TestSupport.waitUntil(() -> couponCount.getText().toString().equals("有2张可用"));

        activity.findViewById(R.id.coupon).performClick();
        // The coupon row starts the chooser for a result. Robolectric does not deliver results
        // between activities, so the test passes it back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseCouponActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseCouponActivity chooser = Robolectric.buildActivity(ChooseCouponActivity.class, pick.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the chooser's list creates the view holder for position 1
        // before it is clicked.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the earphone coupon: 5 off
        assertTrue(chooser.isFinishing());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("id", 0));
        // Hands the chooser's own result code and intent to the purchase screen; the 5-point
        // coupon takes 100 down to 95.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("总计积分：95积分", text(activity, R.id.total_integral));

        // Registered only around the purchase and unregistered in finally, so a failed wait cannot
        // leave this object subscribed.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.compute).performClick();
            TestSupport.waitUntil(activity::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, paidEvents);
        // The server deducted the discounted total, 95, not the 100 before the coupon.
        assertEquals(800 - 95, server.db.get("users").get(0).get("point").getAsInt());
        Intent success = shadowOf(activity).getNextStartedActivity();
        OrderIntegralPaySuccessNewActivity page =
                Robolectric.buildActivity(OrderIntegralPaySuccessNewActivity.class, success).setup().get();
        // The success page reports the 10 shares and the 95 points spent.
        assertTrue(text(page, R.id.tvTips).contains("成功抢购 10 件商品，共使用 95 积分"));
        assertEquals(UserInfoLoadService.class.getName(),
                shadowOf(page).getNextStartedService().getComponent().getClassName());
        page.findViewById(R.id.btnRecord).performClick();
        assertEquals(BuyRecordActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheCountDropsThePickedCoupon() throws Exception {
        TestSupport.login("13800000001");
        IntegralBuyGoodsActivity activity = open(1);
        activity.findViewById(R.id.button2).performClick(); // 10 shares, 100 points
        activity.findViewById(R.id.coupon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A chooser result is faked: coupon id 1 with a 10-point discount, taking 100 to 90.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", 1).putExtra("discountPoint", 10));
        assertEquals("总计积分：90积分", text(activity, R.id.total_integral));

        // button1 gives 5 shares, and the reduce below takes it to 4.
        activity.findViewById(R.id.button1).performClick();
        activity.findViewById(R.id.iv_reduce_count).performClick(); // 4 shares, 40 points: under the coupon's 50
        // With the coupon dropped, no discount applies: 4 × 10 = 40.
        assertEquals("总计积分：40积分", text(activity, R.id.total_integral));
        activity.findViewById(R.id.compute).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        // The full 40 points are charged, and the user's coupon stays "received" on the server, so
        // it was not spent.
        assertEquals(800 - 40, server.db.get("users").get(0).get("point").getAsInt());
        assertEquals("received", server.db.get("user_coupons").get(0).get("type").getAsString());
    }

    @Test
    public void shortPointsGiveTheTipsDialog() throws Exception {
        TestSupport.login("13800000002"); // 30 points
        // item 2: 20 points a share, at most 2 a person
        IntegralBuyGoodsActivity activity = open(2);
        assertEquals("该积分拼购为限购商品（2次）/人", text(activity, R.id.finityHint));
        activity.findViewById(R.id.iv_add_count).performClick();
        activity.findViewById(R.id.iv_add_count).performClick();
        activity.findViewById(R.id.iv_add_count).performClick();
        // The third add goes past the limit of 2 a person, so the count stays at 2: 2 × 20 = 40.
        assertEquals("当前为最大库存", ShadowToast.getTextOfLatestToast());
        assertEquals("总计积分：40积分", text(activity, R.id.total_integral));

        activity.findViewById(R.id.compute).performClick(); // 40 > 30: the server answers 422
        // The dialog is a fragment, so it is found through tips once the refused order's reply is
        // handled.
        TestSupport.waitUntil(() -> tips(activity) != null);
        // The second user keeps 30 points because the server refused the order.
        assertEquals(30, server.db.get("users").get(1).get("point").getAsInt());

        // The first dialog is removed so the later check can only find a new one.
        activity.getSupportFragmentManager().beginTransaction().remove(tips(activity)).commitNow();
        JsonObject user = server.db.get("users").get(1);
        // The server holds 10 points only while login runs, so the app caches 10; the balance then
        // goes back to 800, so a request that reached the server would succeed and show.
        user.addProperty("point", 10);
        TestSupport.login("13800000002"); // the app holds 10 points: short of one share, refused at once
        user.addProperty("point", 800);
        // With 10 cached points, less than one 20-point share, the app refuses without calling the
        // server, so idling the main looper is enough.
        activity.findViewById(R.id.compute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tips(activity));
        // An unchanged 800 shows that no order reached the server.
        assertEquals(800, user.get("point").getAsInt());
    }

    /**
     * Returns the first NiceTipsDialog among the activity's fragments, or null if none is
     * attached.
     */
    private static NiceTipsDialog tips(FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NiceTipsDialog) return (NiceTipsDialog) f;
        }
        return null;
    }
}
