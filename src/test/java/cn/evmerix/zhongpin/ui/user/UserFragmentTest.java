/*
 * Hosts the user centre fragment in a bare FragmentActivity, with no test server, and drives it
 * through AccountRepository state and EventBus events. The saved token and user decide what it
 * shows and where its entries lead. Posting a load event or a logout event makes it refresh its
 * views from the repository.
 */
package cn.evmerix.zhongpin.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.event.LogoutEvent;
import cn.evmerix.zhongpin.event.UserInfoLoadSuccessfulEvent;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;
import cn.evmerix.zhongpin.ui.user.item.order.MyOrderActivity;
import cn.evmerix.zhongpin.ui.user.message.MessageCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The user centre shows the saved user, follows logins and logouts, and sends a logged-out user to login. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private View view;

    @Before
    public void setUp() {
        // Clearing saved account data first makes each test start logged out, whatever an earlier
        // test saved.
        AccountRepository.clearUseData();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment and builds its view synchronously, so its views can be
        // found right after.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserFragment()).commitNow();
        // The header's root view is kept as the search root for every later lookup.
        view = activity.findViewById(R.id.userHeadLayout).getRootView();
    }

    @After
    public void tearDown() {
        // The fragment leaves EventBus with its view.
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoadedUserAndOffersLoginAfterLogout() {
        UserBean user = new UserBean();
        user.nickname = "小明";
        user.point = 120;
        user.coupon_count = 3;
        AccountRepository.saveToken("token");
        // A token and a user are both saved before the load event, since the event itself carries
        // no data and the views are filled from the repository.
        AccountRepository.saveUser(user);
        EventBus.getDefault().post(new UserInfoLoadSuccessfulEvent());
        // Idles the main looper so anything the event handling posted has run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小明", text(R.id.userNameView));
        assertEquals("120", text(R.id.userPointView));
        assertEquals("3", text(R.id.userCouponView));
        // With a user loaded, the login button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.userLoginBtn).getVisibility());

        view.findViewById(R.id.userOrderItem).performClick();
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logout is simulated by clearing the data and posting the event: the login button returns
        // and the points fall back to 0.
        AccountRepository.clearUseData();
        EventBus.getDefault().post(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.userLoginBtn).getVisibility());
        assertEquals("0", text(R.id.userPointView));
    }

    @Test
    public void loggedOutEntriesLeadToLogin() {
        assertEquals(View.VISIBLE, view.findViewById(R.id.userLoginBtn).getVisibility());
        // When logged out, the share entry opens login instead of its own screen.
        view.findViewById(R.id.userShareItem).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        AccountRepository.saveToken("token");
        AccountRepository.saveUser(new UserBean());
        // Entries and screens are paired by index. Each click's started intent is consumed before
        // the next click, so each assertion sees only its own entry's intent.
        int[] entries = {R.id.userHeadLayout, R.id.userSettingItem, R.id.userCouponItem, R.id.userAddressItem, R.id.userMessageItem};
        Class<?>[] screens = {UserEditActivity.class, SettingActivity.class, MyCouponActivity.class, AddressManagerActivity.class, MessageCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            view.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
