/*
 * Opens CouponDialogActivity with each code in turn and checks where a click on its image leads
 * and that the dialog then finishes. A last run checks that the close button finishes it without
 * starting anything.
 */
package cn.evmerix.zhongpin.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ui.user.MyCouponActivity;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon pop-up: 110 (logged out at start) leads to login, 111 (just registered) to my coupons; close shuts it. */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogActivityTest {

    private CouponDialogActivity open(int code) {
        // The code travels as an int extra named "code", which is all the dialog is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDialogActivity.class);
        intent.putExtra("code", code);
        return Robolectric.buildActivity(CouponDialogActivity.class, intent).setup().get();
    }

    @Test
    public void imageLeadsOnByCodeAndCloseFinishes() {
        // Starts logged out, as the GET_CODE case expects; the token is saved only before the
        // VIEW_CODE case.
        AccountRepository.clearUseData();
        // codes and targets are parallel arrays: index i pairs a code with the activity its image
        // should start.
        int[] codes = {CouponDialogActivity.GET_CODE, CouponDialogActivity.VIEW_CODE};
        Class<?>[] targets = {LoginActivity.class, MyCouponActivity.class};
        for (int i = 0; i < codes.length; i++) {
            if (i == 1) {
                AccountRepository.saveToken("token");  // 111 follows a registration, which logs the user in
            }
            CouponDialogActivity activity = open(codes[i]);
            activity.findViewById(R.id.iv_option).performClick();
            // Each open builds a new dialog, so its queue holds only the intent from this click.
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        CouponDialogActivity activity = open(CouponDialogActivity.GET_CODE);
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        // Close starts no activity, so the queue of started intents is empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
