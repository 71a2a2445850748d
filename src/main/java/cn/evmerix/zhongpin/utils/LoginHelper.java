package cn.evmerix.zhongpin.utils;

import android.content.Context;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

/**
 * 检测登录工具类
 */
public class LoginHelper {
    /**
     * When not logged in, this opens the login screen and returns false.
     */
    public static boolean isLogin(Context context) {
        if (AccountRepository.isLogin()) {
            return true;
        } else {
            LoginActivity.Companion.start(context);
            return false;
        }
    }

}
