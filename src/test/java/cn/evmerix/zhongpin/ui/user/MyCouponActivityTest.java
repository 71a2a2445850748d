/*
 * Covers the coupon screen for a user with coupons and for one with none. The first test reads
 * each list's status text and the section titles. It then taps a usable coupon with a subscriber
 * on the default EventBus to catch the JumpToTab event it posts. The second test starts the screen
 * logged out to see it send the caller to login, then logs in a second user and waits for the
 * empty view.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static cn.evmerix.zhongpin.ui.user.AddressManagerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.JumpToTab;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My coupons: the usable and unusable lists with their states, using one, and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Starts logged out; the second test relies on this to reach the login screen, and each
        // test logs in itself where needed.
        AccountRepository.clearUseData();
    }

    public static class Tabs {
        Integer position;

        @Subscribe
        public void on(JumpToTab event) {
            position = event.position;
        }
    }

    private static String status(RecyclerView list, int index) {
        // Lays out the list through the shared row helper, then reads that row's status label.
        return ((TextView) row(list, index).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void usableAndUnusableCouponsAndUsingOne() throws Exception {
        TestSupport.login("13800000001");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView valid = activity.findViewById(R.id.validRecyclerView);
        RecyclerView invalid = activity.findViewById(R.id.invalidRecyclerView);
        // Waiting for the loading view to leave gives both lists time to fill before their counts
        // are read.
        waitUntil(() -> activity.getBaseLoadingView().getVisibility() != View.VISIBLE);
        assertEquals(2, valid.getAdapter().getItemCount());
        assertEquals(2, invalid.getAdapter().getItemCount());
        assertEquals("可使用", status(valid, 0));
        assertEquals("已使用", status(invalid, 0));
        assertEquals("已过期", status(invalid, 1));
        // With coupons, the section title shows and the empty view stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title_2).getVisibility());
        assertEquals(View.GONE, activity.getBaseEmptyView().getVisibility());

        Tabs tabs = new Tabs();
        // The subscriber is registered just around the click and unregistered in finally, so a
        // failing click does not leave it on the shared default bus.
        EventBus.getDefault().register(tabs);
        try {
            row(valid, 1).findViewById(R.id.status).performClick();
        } finally {
            EventBus.getDefault().unregister(tabs);
        }
        // Using a coupon posts a jump to tab 1 and closes the screen.
        assertEquals(Integer.valueOf(1), tabs.position);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFirstAndAnEmptyViewWhenThereAreNone() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Logged out, start sends the caller to LoginActivity.
        MyCouponActivity.Companion.start(caller);
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        // The second user gets an empty view, and the first section title is gone.
        TestSupport.login("13800000002");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        waitUntil(() -> activity.getBaseEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title_1).getVisibility());
    }
}
