/*
 * Covers login by phone and password and by WeChat, against the test server. Each test starts
 * logged out because setUp clears the stored account. The first test walks the local checks in
 * order (agreement, phone format, password length) before a wrong password is refused by the
 * server. The success test watches the saved token, the started user info service and the posted
 * login event. The WeChat test installs a matching package, binds the new account to a phone with
 * an SMS code, then shows a second login going straight through.
 */
package cn.evmerix.zhongpin.ui.user.login;

import static cn.evmerix.zhongpin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.R;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.event.LoginSuccessEven;
import cn.evmerix.zhongpin.service.UserInfoLoadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone login, and QQ/WeChat login through the sign-in stand-in with the phone binding screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        AccountRepository.clearUseData();
    }

    /**
     * Counts LoginSuccessEven posts while registered on the default EventBus. The subscriber
     * method is public as EventBus requires.
     */
    public static class Events {
        int logins;

        @Subscribe
        public void on(LoginSuccessEven event) {
            logins++;
        }
    }

    /**
     * Shared by the other login-flow tests. It replaces the field's whole text, so a later call
     * overwrites the earlier value.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Pops the next service start that Robolectric recorded. It returns null if there is none, and
     * that fails the comparison with the service name.
     */
    private static String lastStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void checksThenTheServersAnswer() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.edit_phone, "13800000001");
        type(activity, R.id.edit_pass, "123456");
        activity.findViewById(R.id.loginBtn).performClick();
        // The agreement check comes first: with a valid phone and password, the click is still
        // refused until the privacy row is tapped.
        assertEquals("请先勾选用户协议和隐私条款", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_privacy).performClick();
        // With no QQ package installed, the QQ button only shows a toast.
        activity.findViewById(R.id.qqView).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        // A number starting with 12 fails the local phone check before any request is made.
        type(activity, R.id.edit_phone, "12800000001");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "13800000001");
        // Five characters is below the 6–18 range. Seven characters passes locally and reaches the
        // server, which rejects it as the wrong password.
        type(activity, R.id.edit_pass, "12345");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入6-18密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_pass, "1234567");
        activity.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no stored account and keeps the screen open.
        assertFalse(AccountRepository.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginSavesTheTokenLoadsTheUserAndCloses() throws Exception {
        // Registered before the activity is built and unregistered in finally, so the counter does
        // not carry into other tests.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            EditText password = activity.findViewById(R.id.edit_pass);
            ((CheckBox) activity.findViewById(R.id.cb_hide_show)).setChecked(true);
            // Checking the show box removes the password transformation, and unchecking it
            // restores the transformation.
            assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
            ((CheckBox) activity.findViewById(R.id.cb_hide_show)).setChecked(false);
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

            activity.findViewById(R.id.ll_privacy).performClick();
            type(activity, R.id.edit_phone, "13800000001");
            password.setText("123456");
            activity.findViewById(R.id.loginBtn).performClick();
            waitUntil(activity::isFinishing);

            // On the server the saved token maps to user 1, the account with this phone number.
            assertEquals(1, (int) server.tokens.get(AccountRepository.getToken()));
            assertEquals(UserInfoLoadService.class.getName(), lastStartedService());
            assertEquals(1, events.logins);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void wechatLoginBindsANewAccountToAPhoneThenLogsItIn() throws Exception {
        // A package with WeChat's name is installed so the app finds WeChat present and goes on
        // with the login.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_privacy).performClick();
        login.findViewById(R.id.wechatView).performClick();
        // The new WeChat account has no phone yet, so the login screen finishes and opens phone
        // binding instead of logging in.
        waitUntil(login::isFinishing);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(CertifiedPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wechat", server.db.get("accounts").get(0).get("type").getAsString());
        assertFalse(AccountRepository.isLogin());

        CertifiedPhoneActivity certify = Robolectric.buildActivity(CertifiedPhoneActivity.class, bind).setup().get();
        type(certify, R.id.edit_phone, "13800000002");
        certify.findViewById(R.id.send_code_btn).performClick();
        assertFalse(certify.findViewById(R.id.send_code_btn).isEnabled());
        waitUntil(() -> server.vcode("account", "13800000002") != null);
        // Confirming without a code is refused locally.
        certify.findViewById(R.id.cofrimView).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(certify, R.id.edit_code, server.vcode("account", "13800000002"));
        certify.findViewById(R.id.cofrimView).performClick();
        waitUntil(certify::isFinishing);
        // Binding this number ties the WeChat account to user 2, the owner of that phone, and logs
        // in as that user.
        assertEquals(2, (int) server.tokens.get(AccountRepository.getToken()));
        assertEquals(UserInfoLoadService.class.getName(), lastStartedService());

        // The account is known now: the next WeChat login needs no binding.
        AccountRepository.clearUseData();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.ll_privacy).performClick();
        again.findViewById(R.id.wechatView).performClick();
        waitUntil(again::isFinishing);
        assertEquals(2, (int) server.tokens.get(AccountRepository.getToken()));
        // The second time, no binding screen is started.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
