/*
 * Sends push broadcasts through the application so the receiver registered in the manifest gets
 * them, then reads which activities were started. push puts the JSON under the push library's
 * extra key, adds the package name as a category, and idles the main looper so the receiver has
 * run before any check. Opened notifications are expected to start the splash screen and, for
 * known types, a target screen on top of it. Received notifications start a popup only for a win
 * while an activity is in the foreground.
 */
package cn.evmerix.zhongpin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.evmerix.zhongpin.ui.DialogActivityHomeWin;
import cn.evmerix.zhongpin.ui.SplashActivity;
import cn.evmerix.zhongpin.ui.user.MyCouponActivity;
import cn.evmerix.zhongpin.ui.user.item.integralOrder.IntegralOrderActivity;
import cn.evmerix.zhongpin.ui.user.message.DiscountMessageActivity;
import cn.evmerix.zhongpin.ui.user.message.MessageCenterActivity;
import cn.evmerix.zhongpin.ui.user.message.OrderMessageActivity;
import cn.evmerix.zhongpin.ui.user.message.SystemMessageActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push broadcasts reach MyReceive through the manifest; a tapped notification opens its screen over the app. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, String extras) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one entry from the shadow's queue of started activities and returns null
     * once the queue is empty.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tappedNotificationOpensItsScreenOverTheApp() {
        // Each pair is a push type and the screen it should open; custom and message-custom are
        // expected to open the same screen.
        Object[][] cases = {
                {"win", IntegralOrderActivity.class}, {"custom", DiscountMessageActivity.class},
                {"message-custom", DiscountMessageActivity.class}, {"order", OrderMessageActivity.class},
                {"message-system", SystemMessageActivity.class}, {"message", MessageCenterActivity.class},
                {"ticket", MyCouponActivity.class}};
        for (Object[] c : cases) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"" + c[0] + "\"}");
            assertEquals(((Class<?>) c[1]).getName(), nextStarted()); // the last started comes first
            assertEquals(SplashActivity.class.getName(), nextStarted());
        }
        // An unknown type and text that is not JSON still start the splash screen, but no screen
        // on top of it.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"other\"}");
        assertEquals(SplashActivity.class.getName(), nextStarted());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json");
        assertEquals(SplashActivity.class.getName(), nextStarted());
        // An empty queue shows that no case started more screens than the test read.
        assertNull(nextStarted());
    }

    @Test
    public void winReceivedInTheForegroundShowsThePopup() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"win\"}");
        assertNull(nextStarted()); // in the background the notification waits to be tapped

        // Setting up any activity puts the app in the foreground for the broadcasts that follow.
        Robolectric.buildActivity(Activity.class).setup();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"order\"}");
        // In the foreground an order notification starts nothing; only the win type shows the
        // popup.
        assertNull(nextStarted());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"win\"}");
        assertEquals(DialogActivityHomeWin.class.getName(), nextStarted());
    }
}
