/*
 * Starts the app as its launcher would and walks through the first screens against the local API
 * server. The launch intent must resolve to the splash, which is expected to open main after 1500
 * ms of looper time. The MainActivity tests take whatever BaseNiceDialog the fragment manager
 * holds: the agreement dialog first, and after agreeing, a coupon screen and the permission
 * dialog. The later tests save the agreement first so no dialog blocks the home, tab and back
 * checks. shows searches the view tree for a visible text view that contains the given text.
 */
package cn.evmerix.zhongpin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.utilslibrary.dialog.BaseNiceDialog;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;
import cn.evmerix.zhongpin.dialog.AgreementDialog;
import cn.evmerix.zhongpin.dialog.PermissionDialog;
import cn.evmerix.zhongpin.ui.classify.ClassifyFragment;
import cn.evmerix.zhongpin.ui.index.CouponDialogActivity;
import cn.evmerix.zhongpin.ui.index.IndexFragment;
import cn.evmerix.zhongpin.ui.latest.LatestAnnouncementFragment;
import cn.evmerix.zhongpin.ui.shoppingCart.fragment.ShoppingCartFragment;
import cn.evmerix.zhongpin.ui.user.UserFragment;

import com.gun0912.tedpermission.TedPermissionActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app's start through its launcher: splash, main shell, agreement, home from the server, tabs, back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {
    @Test
    public void theLauncherOpensMainAfterTheSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling 1400 ms and then 100 more brackets the splash delay: nothing has started at 1400
        // ms, and main has started by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingSavesTheAgreementAndGoesOn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The same button id confirms both the agreement dialog and the permission dialog.
        dialog(main).getView().findViewById(R.id.continue_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountRepository.isAgreement());
        Intent coupon = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponDialogActivity.class.getName(), coupon.getComponent().getClassName());
        // After agreeing, the coupon screen is expected with code 110.
        assertEquals(110, coupon.getIntExtra("code", 0));
        assertFalse(main.isFinishing());

        // The second MainActivity reads the saved agreement, so any dialog it shows must be of
        // another kind.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertFalse("the agreement is asked once", dialog(again) instanceof AgreementDialog);
    }

    @Test
    public void agreeingToThePermissionDialogAsksForStorageAndCamera() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        dialog(main).getView().findViewById(R.id.continue_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The coupon intent is taken off the queue so the next one read is the permission request.
        shadowOf(main).getNextStartedActivity();   // the coupon screen
        BaseNiceDialog permission = dialog(main);
        assertTrue(permission instanceof PermissionDialog);
        permission.getView().findViewById(R.id.continue_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.getStringArrayExtra("permissions"));
    }

    @Test
    public void refusingTheAgreementLeaves() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        dialog(main).getView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountRepository.isAgreement());
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "h2400dp")   // tall enough for the recommended grid
    public void theHomeTabShowsTheServersBannersAndGoods() throws Exception {
        AccountRepository.saveAgreement(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = main.getIndexFragment().requireView();
        // Both seeded texts must be visible at once, which means the banners and the recommended
        // goods have both loaded and been laid out.
        TestSupport.waitUntil(() -> shows(home, "新手教程") && shows(home, "保温杯"));
        assertEquals(2, server.db.get("banners").size());
    }

    @Test
    public void eachTabOpensItsPage() {
        AccountRepository.saveAgreement(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        int[] tabs = {R.id.mainTab1, R.id.mainTab2, R.id.mainTab3, R.id.mainTab4, R.id.mainTab5};
        Class<?>[] pages = {IndexFragment.class, ClassifyFragment.class, LatestAnnouncementFragment.class,
                ShoppingCartFragment.class, UserFragment.class};
        // The loop walks from the last tab to the first because the pager starts at page 0;
        // clicking tab 1 first would prove nothing.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem hands back the page the adapter already holds for that position, so
            // its view can be checked.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.getView().isShown());
        }
    }

    @Test
    public void backOnceShowsTheToastTwiceWithinTwoSecondsLeaves() {
        AccountRepository.saveAgreement(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        assertEquals("再按一次返回键退出众拼商城", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Looper time does not advance between the two presses, so the second one falls inside the
        // two-second window and finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the first BaseNiceDialog among the activity's fragments, or null when there is none.
     */
    private static BaseNiceDialog dialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseNiceDialog) {
                return (BaseNiceDialog) fragment;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible, so text on a hidden page or in a
        // collapsed section doesn't count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
