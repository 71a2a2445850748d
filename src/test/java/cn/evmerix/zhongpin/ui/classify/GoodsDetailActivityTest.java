/*
 * Tests GoodsDetailActivity in each state of its draw against the server. open starts it through
 * the companion start from a blank host activity, builds it from the captured intent and waits for
 * the description WebView to load, so each test begins with the detail shown. next asserts the
 * next started screen, row and inCart read the server's JSON tables while holding the server's
 * lock, and dialog idles the main looper and returns a shown DialogFragment's view, looked up by
 * its class-name tag. Tests cover money goods, filling, waiting, computing and announced draws, a
 * failed load, buying and sharing.
 */
package cn.evmerix.zhongpin.ui.classify;

import static cn.evmerix.zhongpin.TestSupport.login;
import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.evmerix.utilslibrary.dialog.NiceGoodsShareDialog;
import cn.evmerix.utilslibrary.dialog.NiceJoinShoppingCartDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.adapter.index.SharePrizeListActivity;
import cn.evmerix.zhongpin.test.WebViewActivity;
import cn.evmerix.zhongpin.ui.classify.integral.GetIntegralActivity;
import cn.evmerix.zhongpin.ui.classify.integral.IntegralBuyGoodsActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.ui.order.submit.OrderMoneyPaySubmitActivity;
import cn.evmerix.zhongpin.ui.order.submit.ReceiveConfirmationActivity;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity;
import cn.evmerix.zhongpin.ui.user.winner.WinnerDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Goods detail in each state of its draw, its entries, the cart, buying and sharing (J14-J17, J25). */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends ServerTest {
    /**
     * Blank activity used only as the launcher whose started intents are captured.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
    }

    /** Opens the detail as GoodsDetailActivity.start does and waits for the goods and their description. */
    private GoodsDetailActivity open(int id, int drawId) throws Exception {
        GoodsDetailActivity.Companion.start(host, id, drawId);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView description = activity.findViewById(R.id.goodsWebView);
        // Waiting on the WebView's loaded data means the detail response has been applied before
        // any assertion.
        waitUntil(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    /**
     * Consumes the next started intent, so successive calls see the started screens in order; with
     * none started the getComponent call throws.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private JsonObject row(String table, String key, int value) {
        // Holds the server object's lock while walking the table, as the tests do when editing
        // rows.
        synchronized (server) {
            // Returns the first row whose key matches, or null when none does.
            for (JsonObject o : server.db.get(table)) if (o.get(key).getAsInt() == value) return o;
        }
        return null;
    }

    private int inCart(String type, int itemId) {
        synchronized (server) {
            for (JsonObject c : server.db.get("carts")) {
                // Counts only user 1's rows, the user logged in with 13800000001; returns that
                // row's buy_num, or 0 when there is no such row.
                if (c.get("user_id").getAsInt() == 1 && c.get("type").getAsString().equals(type)
                        && c.get("item_id").getAsInt() == itemId) return c.get("buy_num").getAsInt();
            }
        }
        return 0;
    }

    private static View dialog(Activity activity, Class<?> type) {
        // Idling first lets a pending show or dismiss take effect, so the lookup sees the current
        // state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((GoodsDetailActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getName());
        // Null when the dialog was never shown or has been dismissed, which the tests use to
        // assert that it closed.
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    @Test
    public void moneyGoodsShowPriceGiftAndDescriptionAndGoStraightIntoTheMoneyCart() throws Exception {
        login("13800000001");
        // Goods 5 with drawId -1 is a money goods: no points button, no history, and the cart
        // button adds straight away without the choice dialog.
        GoodsDetailActivity activity = open(5, -1);
        assertEquals(GoodsDetailActivity.TYPE.MONEY, activity.getType());
        assertEquals("坚果礼盒", text(activity, R.id.goodsDetailTitle));
        assertEquals("￥128.00", text(activity, R.id.goodsPrice));
        assertEquals("(购买赠送120积分)", text(activity, R.id.needPoint));
        assertEquals(View.GONE, visibility(activity, R.id.buyByIntegralBtn));
        assertEquals(View.GONE, visibility(activity, R.id.historyItemView));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.goodsWebView)).getLastLoadDataWithBaseURL().data
                .contains("坚果礼盒，买即送积分。"));

        click(activity, R.id.joinShoppingCartBtn);
        assertNull(dialog(activity, NiceJoinShoppingCartDialog.class));
        waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, inCart("item", 5));
    }

    @Test
    public void fillingDrawShowsProgressMyNumbersAndTheEntries() throws Exception {
        login("13800000001");
        GoodsDetailActivity activity = open(1, -1);
        assertEquals(GoodsDetailActivity.TYPE.PREPARE, activity.getType());
        assertEquals("（第1期）蓝牙耳机", text(activity, R.id.goodsDetailTitle));
        assertEquals("10积分/人次", text(activity, R.id.needPoint));
        ProgressBar progress = activity.findViewById(R.id.goodsDetailProgress);
        // Max 20, progress 5 and 15 left: the bar counts taken places out of the draw's total.
        assertEquals(20, progress.getMax());
        assertEquals(5, progress.getProgress());
        assertEquals("剩余 15", text(activity, R.id.goodsDetailProgressBalanceNum));
        // 3 entries out of 20 places gives 3 / 20 = 15.00%.
        assertEquals("本期参与了3人次，幸运概率 15.00%", text(activity, R.id.tvGoodsMarquee));

        click(activity, R.id.btnViewPhone);
        // The numbers URL carries the open draw's id 6, not the goods id 1, plus the logged-in
        // user's id.
        assertEquals("draw/numbers/6?user_id=1", next(activity, WebViewActivity.class).getStringExtra("url"));
        click(activity, R.id.historyItemView);
        assertEquals(1, next(activity, HistoryWinnerActivity.class).getIntExtra("id", 0));
        click(activity, R.id.publishItemView);
        Intent posts = next(activity, SharePrizeListActivity.class);
        assertEquals(SharePrizeListActivity.GOOD_LIST, posts.getIntExtra("type", 0));
        assertEquals(1, posts.getIntExtra("itemId", 0));
        assertEquals(6, posts.getIntExtra("drawId", 0));
        click(activity, R.id.allBuyIntegralRecordItemView);
        assertEquals("draw/buyed/6", next(activity, WebViewActivity.class).getStringExtra("url"));
        click(activity, R.id.courseBtn);
        assertEquals("article/detail?type=help", next(activity, WebViewActivity.class).getStringExtra("url"));
        click(activity, R.id.integralBtn);
        next(activity, GetIntegralActivity.class);
        click(activity, R.id.buyByIntegralBtn);
        // The goods travel as JSON text in the bean extra; only the presence of the promotion_draw
        // key is checked.
        assertTrue(next(activity, IntegralBuyGoodsActivity.class).getStringExtra("bean").contains("\"promotion_draw\""));
    }

    @Test
    public void drawGoodsAskPointsBehindTheLoginGateOrMoney() throws Exception {
        // Not logged in, so the marquee shows the generic prompt and the my-numbers button is
        // hidden.
        GoodsDetailActivity activity = open(8, -1);
        assertEquals(GoodsDetailActivity.TYPE.PREPARE, activity.getType());
        assertEquals("想要这样的好运气吗？快来参与吧！", text(activity, R.id.tvGoodsMarquee));
        assertEquals(View.GONE, visibility(activity, R.id.btnViewPhone));

        click(activity, R.id.joinShoppingCartBtn);
        // Choosing points without login opens login and leaves the dialog up, so the same dialog
        // is used again after login.
        dialog(activity, NiceJoinShoppingCartDialog.class).findViewById(R.id.integral).performClick();
        next(activity, LoginActivity.class);

        login("13800000001");
        dialog(activity, NiceJoinShoppingCartDialog.class).findViewById(R.id.integral).performClick();
        waitUntil(() -> dialog(activity, NiceJoinShoppingCartDialog.class) == null);
        assertEquals(1, inCart("draw", 8));

        click(activity, R.id.joinShoppingCartBtn);
        // The toast count is taken first because the latest toast text alone could still be an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        dialog(activity, NiceJoinShoppingCartDialog.class).findViewById(R.id.money).performClick();
        assertNull(dialog(activity, NiceJoinShoppingCartDialog.class));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, inCart("item", 8));
    }

    @Test
    public void waitingDrawCountsDownThenReloadsIntoItsResult() throws Exception {
        row("draws", "id", 4).addProperty("waited_second", 230); // it began 60 s before the server started
        // drawId 4 opens that draw rather than the goods' latest one.
        GoodsDetailActivity activity = open(4, 4);
        assertEquals(GoodsDetailActivity.TYPE.WAIT_COUNTDOWN, activity.getType());
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_goods_detail_countdown));
        // Ticking the timer by hand renders the remaining time, which must read as HH:mm:ss under
        // three hours.
        shadowOf(activity.getTimer()).invokeTick(1000);
        assertTrue(text(activity, R.id.countDownView), text(activity, R.id.countDownView).matches("0[0-2]:[0-5]\\d:\\d\\d"));

        synchronized (server) {
            // After this change, the reload triggered by the timer's finish must come back
            // announced, with the draw's winner_num as the lucky number.
            row("draws", "id", 4).addProperty("waited_second", 30);
        }
        shadowOf(activity.getTimer()).invokeFinish();
        waitUntil(() -> activity.getType() == GoodsDetailActivity.TYPE.ANNOUNCE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_goods_detail_winner));
        assertEquals("幸运号码：" + row("draws", "id", 4).get("winner_num").getAsLong(), text(activity, R.id.lucky_num));
    }

    @Test
    public void drawPastItsCountdownIsShownComputingUntilTheServerHasAWinner() throws Exception {
        synchronized (server) {
            // With a 600 s compute time and waited_second at 30 the draw has no winner yet, so the
            // screen shows the computing tips, no countdown and no timer.
            server.settings.addProperty("draw_compute_seconds", 600);
            row("draws", "id", 4).addProperty("waited_second", 30);
        }
        GoodsDetailActivity activity = open(4, 4);
        assertEquals(GoodsDetailActivity.TYPE.CULING, activity.getType());
        assertEquals(View.VISIBLE, visibility(activity, R.id.tipsView));
        assertEquals(View.GONE, visibility(activity, R.id.countDownView));
        assertNull(activity.getTimer());
    }

    @Test
    public void myWonDrawIsClaimedWhileWaitedAndViewedOnceClosed() throws Exception {
        login("13800000001");
        // Draw 2 of goods 3 was won by the logged-in user 1 and is still waited, so the button
        // offers to claim it.
        GoodsDetailActivity waited = open(3, 2);
        assertEquals(GoodsDetailActivity.TYPE.ANNOUNCE, waited.getType());
        assertEquals("获得者：拼友小明 (127.0.0.1)", text(waited, R.id.winnerName));
        assertEquals("本期购买：2人次", text(waited, R.id.currentBuyNum));
        assertEquals("幸运码：10000002", text(waited, R.id.code));
        assertEquals("领取", text(waited, R.id.getBtn));
        click(waited, R.id.getBtn);
        assertEquals(2, next(waited, ReceiveConfirmationActivity.class).getIntExtra("draw_id", 0));
        click(waited, R.id.culDetail);
        assertEquals("draw/number/2", next(waited, WebViewActivity.class).getStringExtra("url"));
        assertEquals("最新一期", text(waited, R.id.buyByIntegralBtn));
        // The latest-issue button restarts the goods with drawId -1 and finishes this screen.
        click(waited, R.id.buyByIntegralBtn);
        Intent latest = next(waited, GoodsDetailActivity.class);
        assertEquals(3, latest.getIntExtra("id", 0));
        assertEquals(-1, latest.getIntExtra("drawId", -1));
        assertTrue(waited.isFinishing());

        // Draw 1 of the same goods is closed, so the button reads 查看 and opens the points orders
        // at position 1.
        GoodsDetailActivity closed = open(3, 1);
        assertEquals("查看", text(closed, R.id.getBtn));
        click(closed, R.id.getBtn);
        assertEquals(1, next(closed, IntegralOrderActivity.class).getIntExtra("position", 0));
    }

    @Test
    public void someoneElsesWinOpensTheWinnerPage() throws Exception {
        login("13800000002");
        GoodsDetailActivity activity = open(3, 2);
        // For another user there is no claim button; the winner area opens WinnerDetailActivity
        // for winner 1 of draw 2.
        assertEquals(View.GONE, visibility(activity, R.id.getBtn));
        click(activity, R.id.clickView);
        Intent winner = next(activity, WinnerDetailActivity.class);
        assertEquals(1, winner.getIntExtra("id", 0));
        assertEquals(2, winner.getIntExtra("drawId", 0));
    }

    @Test
    public void failedDetailHidesTheLoadingViewAndStopsTheRefresh() throws Exception {
        // Id 999 is not on the server, so the load fails and its message is toasted.
        GoodsDetailActivity.Companion.start(host, 999, -1);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.getBaseLoadingView().getVisibility());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // Forcing the refreshing state and firing the private listener checks that a failed reload
        // turns the spinner off; the rising toast count marks the reload as finished.
        refresh.setRefreshing(true);
        int toasts = ShadowToast.shownToastCount();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void buyNowNeedsLoginAndStock() throws Exception {
        // Goods 6 has no stock: before login buy opens login, after login it only toasts and
        // starts nothing.
        GoodsDetailActivity noStock = open(6, -1);
        click(noStock, R.id.buyBtn);
        next(noStock, LoginActivity.class);

        login("13800000001");
        click(noStock, R.id.buyBtn);
        assertEquals("库存为0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noStock).getNextStartedActivity());

        // Goods 5 is in stock, so buy opens the money order screen with its id.
        GoodsDetailActivity activity = open(5, -1);
        click(activity, R.id.buyBtn);
        assertEquals(5, next(activity, OrderMoneyPaySubmitActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void shareShowsTheGoodsCodeSavesItAndSharesIt() throws Exception {
        GoodsDetailActivity activity = open(1, -1);
        click(activity, R.id.shareBtn);
        next(activity, LoginActivity.class);

        login("13800000001");
        click(activity, R.id.shareBtn);
        waitUntil(() -> dialog(activity, NiceGoodsShareDialog.class) != null);
        View share = dialog(activity, NiceGoodsShareDialog.class);
        // The link is built from the server host, the goods id and the logged-in user's invite
        // code.
        assertEquals(server.host + "/share/item/1?inviter=U0001", ((TextView) share.findViewById(R.id.linkView)).getText().toString());
        assertEquals("复制二维码\n或\n分享链接邀请好友", ((TextView) share.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, share.findViewById(R.id.warnTip).getVisibility());
        // The code image arrives asynchronously, so the test waits for the drawable before saving
        // it.
        waitUntil(() -> ((ImageView) share.findViewById(R.id.codeView)).getDrawable() != null);

        // The left button saves the image to the media store and closes the dialog; the first
        // insert must target external images.
        share.findViewById(R.id.leftBtn).performClick();
        waitUntil(() -> "图片已经保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog(activity, NiceGoodsShareDialog.class));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        click(activity, R.id.shareBtn);
        waitUntil(() -> dialog(activity, NiceGoodsShareDialog.class) != null);
        int toasts = ShadowToast.shownToastCount();
        dialog(activity, NiceGoodsShareDialog.class).findViewById(R.id.rightBtn).performClick();
        assertEquals("分享成功...", ShadowToast.getTextOfLatestToast());
        // Sharing raises exactly two toasts, the latest being the success text.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertNull(dialog(activity, NiceGoodsShareDialog.class));
    }
}
