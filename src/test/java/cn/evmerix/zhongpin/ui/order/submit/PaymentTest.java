/*
 * Builds the pay screens from an intent that carries a CreateOrderBean as JSON. The web test
 * checks the loaded pay URL, then calls the `pay4H5` bridge from a worker thread. Cancel and fail
 * only show toasts, while success finishes the screen and opens PaySuccessActivity with `sn` and
 * `point`. That page shows its dialog only for a non-zero `point`. The in-app tests show that a
 * chosen payment stays unpaid until PaySandbox approves one, and that pressing back asks before
 * leaving.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.order.CreateOrderBean;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.ui.MainActivity;
import cn.evmerix.zhongpin.ui.order.OrderDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import paysandbox.PaySandbox;

/** Paying a trade on the web page or in the app, and the success page with its gift points. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTest {
    private static Intent withBean(Class<?> screen, CreateOrderBean bean) {
        // Sets the package and class name explicitly so the intent names the screen. The bean goes
        // in as JSON under `bean`, the extra the pay screens read.
        return new Intent().setClassName("cn.evmerix.zhongpin", screen.getName())
                .putExtra("bean", GsonUtil.objectToJson(bean));
    }

    private static CreateOrderBean bean(String sn, double price, int gift) {
        CreateOrderBean bean = new CreateOrderBean();
        bean.sn = sn;
        bean.price = price;
        bean.gift_points = gift;
        return bean;
    }

    @Test
    public void webPaymentLoadsThePayPageAndItsBridgeReportsTheOutcome() {
        AccountRepository.saveToken("tok");
        WebConfirmPayActivity activity = Robolectric.buildActivity(WebConfirmPayActivity.class,
                withBean(WebConfirmPayActivity.class, bean("T1", 99.0, 120))).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The URL joins the base pay page, the `sn`, the price as Java prints a double (99.0 gives
        // "99.0") and the stored token.
        assertEquals(ApiConfig.getBasePayH5Url() + "#/_payment/T1?price=99.0&_token=tok",
                shadowOf(web).getLastLoadedUrl());

        WebConfirmPayActivity.JsCallback bridge =
                (WebConfirmPayActivity.JsCallback) shadowOf(web).getJavascriptInterface("pay4H5");
        // The bridge must hand its work to the main thread. `onBridgeThread` runs the call on a
        // worker thread and then idles the main looper so that posted work runs before the
        // assertions.
        onBridgeThread(bridge::onPayCancel); // the page calls the bridge off the main thread
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        onBridgeThread(bridge::onPayFail);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        onBridgeThread(bridge::onPaySuccess);
        assertTrue(activity.isFinishing());
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals("T1", success.getStringExtra("sn"));
        assertEquals(120, success.getIntExtra("point", 0));

        // Builds the success page from the very intent the pay screen started.
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PaySuccessDialog);
        page.findViewById(R.id.btnRecord).performClick();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), record.getComponent().getClassName());
        // With `point` set to 0, the page adds no dialog.
        page = Robolectric.buildActivity(PaySuccessActivity.class, success.putExtra("point", 0)).setup().get();
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("dialog"));
        page.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static void onBridgeThread(Runnable call) {
        // A lambda cannot assign a local variable, so a one-slot array carries any throwable out
        // of the worker thread.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A failure on the worker is rethrown here, so it fails the test instead of dying with the
        // thread.
        if (failure[0] != null) throw new AssertionError(failure[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appPaymentStaysUnpaidUntilThePaymentReportsPaid() throws Exception {
        TestSupport.login("13800000001");
        // Uses the first seeded trade of user 1 that is still in the paying state.
        JsonObject trade = server.db.get("trades").stream()
                .filter(t -> t.get("status").getAsString().equals("paying") && t.get("user_id").getAsInt() == 1)
                .findFirst().get();
        String sn = trade.get("sn").getAsString();
        ConfirmPayActivity activity = Robolectric.buildActivity(ConfirmPayActivity.class,
                withBean(ConfirmPayActivity.class, bean(sn, 99.0, 0))).setup().get();
        // Both payment buttons become visible only once the screen has loaded.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.aliPay).getVisibility() == android.view.View.VISIBLE
                && activity.findViewById(R.id.wechatPay).getVisibility() == android.view.View.VISIBLE);

        activity.findViewById(R.id.wechatPay).performClick();
        activity.findViewById(R.id.confirm).performClick();
        // `payment_code` is absent until a payment starts, hence the `has` check. The wait ends
        // when the server records the WeChat choice.
        TestSupport.waitUntil(() -> "wechat_app".equals(trade.has("payment_code") ? trade.get("payment_code").getAsString() : null));
        shadowOf(Looper.getMainLooper()).idle();
        // Without an approval from the sandbox, the trade stays paying and the screen stays open.
        assertEquals("paying", trade.get("status").getAsString());
        assertFalse(activity.isFinishing());

        // Approves only the next payment, so the Alipay attempt that follows succeeds.
        PaySandbox.approveNextPayment();
        activity.findViewById(R.id.aliPay).performClick();
        activity.findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAppPaymentAsksFirst() {
        ConfirmPayActivity activity = Robolectric.buildActivity(ConfirmPayActivity.class,
                withBean(ConfirmPayActivity.class, bean("T1", 1.0, 0))).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The first fragment must be the confirm dialog, and the screen has not finished.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NiceAlertDialog);
    }

}
