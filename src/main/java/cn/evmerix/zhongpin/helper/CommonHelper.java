/*
 * Checks the stored login state through AccountRepository and returns it, opening the login screen
 * as a side effect whenever the user is not logged in.
 */
package cn.evmerix.zhongpin.helper;

import android.content.Context;

import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.zhongpin.ui.user.login.LoginActivity;

/**
 * Common模块相关逻辑处理
 */

public class CommonHelper {

    /**
     * 判断是否登录，未登录时打开登录页
     * @return true == 已登录; false == 未登录;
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
