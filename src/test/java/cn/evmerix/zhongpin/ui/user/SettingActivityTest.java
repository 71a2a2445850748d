/*
 * Checks the settings screen against the test server as a logged-in user. It covers the size the
 * screen shows for Glide's photo cache before and after clearing, and the intents started by the
 * about and version entries. It also covers logging out through a confirm dialog, counted by an
 * EventBus subscriber, after which a freshly built settings screen hides the logout entry.
 */
package cn.evmerix.zhongpin.ui.user;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.utilslibrary.dialog.NiceAlertDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.LogoutEvent;
import cn.evmerix.zhongpin.test.WebViewActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: the image cache's size and clearing it, about, version, and logging out after confirming. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login("13800000001");
        Glide.tearDown(); // Glide keeps the first test application's cache folder
    }

    /**
     * Counts LogoutEvent posts. It is registered only around the logout clicks, so a count of one
     * means the cancelled dialog posted nothing and the confirmed one posted exactly once.
     */
    public static class Logouts {
        int count;

        @Subscribe
        public void on(LogoutEvent event) {
            count++;
        }
    }

    /**
     * Reads the size text from the right-hand label inside the clear-cache option row.
     */
    private static String cacheSize(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.clearCache).findViewById(R.id.view_option_right)).getText().toString();
    }

    @Test
    public void cacheAboutVersionAndLogout() throws Exception {
        // A zero-filled file of 2 × 1024 × 1024 = 2,097,152 bytes in Glide's photo cache folder is
        // shown as 2.00MB, and as 0.00MB once clearing has run.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00MB", cacheSize(activity));
        activity.findViewById(R.id.clearCache).performClick();
        // The test waits for the success toast before rereading the size, so the clear need not
        // complete within the click itself.
        waitUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00MB", cacheSize(activity));

        activity.findViewById(R.id.aboutUs).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page opens in the test WebViewActivity as a relative article URL, while the
        // version entry starts a plain ACTION_VIEW intent.
        assertEquals("article/detail?type=about", about.getStringExtra("url"));
        activity.findViewById(R.id.version).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        Logouts logouts = new Logouts();
        EventBus.getDefault().register(logouts);
        try {
            activity.findViewById(R.id.quick_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NiceAlertDialog.class.getName());
            // The left button cancels and the user stays logged in; the dialog is looked up again
            // after the second press before its right button is clicked.
            confirm.getDialog().findViewById(R.id.leftBtn).performClick();
            assertTrue(AccountRepository.isLogin());
            activity.findViewById(R.id.quick_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NiceAlertDialog.class.getName());
            confirm.getDialog().findViewById(R.id.rightBtn).performClick();
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus even if a lookup
            // or click throws.
            EventBus.getDefault().unregister(logouts);
        }
        assertFalse(AccountRepository.isLogin());
        assertEquals(1, logouts.count);
        // After the right button the login state is cleared, one event has been posted and the
        // screen is finishing.
        assertTrue(activity.isFinishing());
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.quick_login).getVisibility());
    }
}
