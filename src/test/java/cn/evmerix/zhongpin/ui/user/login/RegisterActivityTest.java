/*
 * Registers a new user from the login screen against the test server, with the stored account
 * cleared first. A phone that already has an account is refused before any code is sent. A fresh
 * phone gets a code and starts the button's countdown, which the test moves forward by idling the
 * main looper. The form's checks run in order (agreement, code, nickname), and a valid submit logs
 * the new user in and finishes both the register and the login screens.
 */
package cn.evmerix.zhongpin.ui.user.login;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static cn.evmerix.zhongpin.ui.user.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen: SMS code with its countdown, the checks, and the new user logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {
    private static final String MOBILE = "13900000009";

    @Before
    public void setUp() throws Exception {
        AccountRepository.clearUseData();
    }

    @Test
    public void registeringLogsInAndClosesTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.jumpToRegisterView).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        TextView codeButton = activity.findViewById(R.id.send_code_btn);
        type(activity, R.id.edit_phone, "13800000001");
        codeButton.performClick();
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused number leaves the button enabled, so another number can be tried.
        assertTrue(codeButton.isEnabled());
        type(activity, R.id.edit_phone, MOBILE);
        codeButton.performClick();
        waitUntil(() -> !codeButton.isEnabled());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // The countdown runs only as the paused looper is idled. Two seconds in, the label ends
        // with the seconds-remaining suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(codeButton.getText().toString().endsWith("秒后重发"));

        type(activity, R.id.edit_pass, "123456");
        type(activity, R.id.editNikeNameView, "新拼友");
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals("请先勾选用户协议和隐私条款", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_privacy).performClick();
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_code, server.vcode("register", MOBILE));
        // The code is filled in before the nickname is cleared, so the nickname check is the one
        // reached.
        type(activity, R.id.editNikeNameView, "");
        activity.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editNikeNameView, "新拼友");
        activity.findViewById(R.id.registerBtn).performClick();
        waitUntil(activity::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new user is the row at index 3 of users and gets id 4, which matches the token
        // lookup.
        assertEquals(MOBILE, server.db.get("users").get(3).get("mobile").getAsString());
        assertEquals(4, (int) server.tokens.get(AccountRepository.getToken()));
        assertEquals("新拼友", AccountRepository.getUser().nickname);
        assertTrue(login.isFinishing());

        // Idling past the full countdown re-enables the button and restores its first label, even
        // though the screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
    }
}
