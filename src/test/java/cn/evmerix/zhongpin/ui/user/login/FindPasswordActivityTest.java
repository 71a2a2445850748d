/*
 * Walks the password reset flow. The login screen's link starts the reset activity, which is then
 * built from that same intent. The SMS code is read back from the test server once the request
 * lands. A repeat password that does not match is refused locally with a toast, and a matching one
 * finishes the screen and stores the new password on the server.
 */
package cn.evmerix.zhongpin.ui.user.login;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static cn.evmerix.zhongpin.ui.user.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password from the login screen with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends ServerTest {
    @Test
    public void newPasswordTwiceWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.joinFindPassword).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();

        type(activity, R.id.edit_phone, "13800000002");
        activity.findViewById(R.id.send_code_btn).performClick();
        // The send button disables at once, before the server has answered.
        assertFalse(activity.findViewById(R.id.send_code_btn).isEnabled());
        // The code exists only after the asynchronous request reaches the server, so the test
        // polls for it.
        waitUntil(() -> server.vcode("resetPassword", "13800000002") != null);
        type(activity, R.id.edit_code, server.vcode("resetPassword", "13800000002"));
        type(activity, R.id.edit_pass, "654321");
        type(activity, R.id.editPassAgain, "654320");
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入与上方密码一致", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.editPassAgain, "654321");
        activity.findViewById(R.id.registerBtn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("成功找回", ShadowToast.getTextOfLatestToast());
        // The row at index 1 of the server's users is the account behind this phone number.
        assertEquals("654321", server.db.get("users").get(1).get("password").getAsString());
    }
}
