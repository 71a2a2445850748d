/*
 * Uses a bare Activity as a host to call `OrderIntegralPaySuccessActivity.start` and captures the
 * intent it starts. It then builds the screen from that intent. It checks the title and that
 * UserInfoLoadService was started. After moving the main looper clock 2 s, it checks that
 * BuyRecordActivity was opened and the screen is finishing. No server is used here.
 */
package cn.evmerix.zhongpin.ui.order.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.service.UserInfoLoadService;
import cn.evmerix.zhongpin.ui.user.item.BuyRecordActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older points-success screen, opened by its start method, refreshes the user, then opens the records after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class OrderIntegralPaySuccessActivityTest {

    @Test
    public void refreshesTheUserThenOpensTheRecords() {
        // Stores a token first, so the screen is built with a saved login present.
        AccountRepository.saveToken("token");
        // A plain Activity gives `start` a real context, and its shadow records the intent that
        // `start` launches.
        Activity host = Robolectric.setupActivity(Activity.class);
        OrderIntegralPaySuccessActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderIntegralPaySuccessActivity.class.getName(), intent.getComponent().getClassName());
        OrderIntegralPaySuccessActivity activity =
                Robolectric.buildActivity(OrderIntegralPaySuccessActivity.class, intent).setup().get();
        assertEquals("成功跳转", ((TextView) activity.findViewById(R.id.headTitle)).getText().toString());
        assertEquals(UserInfoLoadService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Moving the paused looper clock 2 s runs the delayed step without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BuyRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself once it has opened the records.
        assertTrue(activity.isFinishing());
    }
}
