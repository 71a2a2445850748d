/*
 * Runs the user-refresh service by hand and watches the event bus for its success event. The test
 * registers itself on the default bus in set-up and unregisters in tear-down, so events from one
 * test never reach a later test's list. In the logged-in test, the server's user is renamed before
 * the refresh, so the saved nickname shows the fresh copy was stored. In the logged-out test,
 * nothing should be posted or saved.
 */
package cn.evmerix.zhongpin.service;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user refresh saves the server's user and tells the screens when logged in; logged out it does nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoLoadServiceTest extends ServerTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(UserInfoLoadSuccessfulEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * create runs the service's onCreate, and the tests then call onHandleIntent directly on the
     * test thread rather than starting the service with an intent.
     */
    private UserInfoLoadService service() {
        return Robolectric.buildService(UserInfoLoadService.class).create().get();
    }

    @Test
    public void loggedInItSavesTheUserAndPostsTheEvent() throws Exception {
        TestSupport.login("13800000001");
        synchronized (server) {
            // The rename happens under the server's lock because the server reads its db on
            // OkHttp's threads.
            server.db.get("users").get(0).addProperty("nickname", "改过的名字");
        }
        UserInfoLoadService service = service();
        service.onHandleIntent(new Intent());
        waitUntil(() -> events.size() == 1);
        assertEquals("改过的名字", AccountRepository.getUser().nickname);
        // The push alias preference is expected to hold "1" once the refresh has finished.
        assertEquals("1", service.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void loggedOutItDoesNothing() throws Exception {
        service().onHandleIntent(new Intent());
        // With no condition to wait on, a fixed pause gives any request time to come back before
        // the looper is drained and the absence is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
        assertNull(AccountRepository.getUser());
    }
}
