/*
 * Holds the signed-in user's local state in key/value storage: tokens, phone, password, the cached
 * profile, the app lock and its error count, and the agreement and permission flags. Every
 * accessor is static and reads or writes one key. Most use SpHelper, but the unlock error count
 * goes through SPUtils with DataInterface.context.
 */
package cn.evmerix.data.data.provider.user;

import android.text.TextUtils;

import cn.evmerix.base.util.SPUtils;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.Constants;
import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.SpHelper;
import cn.evmerix.data.data.bean.user.UserBean;

public class AccountRepository {

    /**
     * Login is judged only by the stored access token. TextUtils.isEmpty treats both null and ""
     * as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return SpHelper.getString(Constants.SP.USER_TOKEN);
    }

    public static void saveToken(String token) {
        SpHelper.saveData(Constants.SP.USER_TOKEN, token);
    }

    public static String getUserPhone() {
        return SpHelper.getString(Constants.SP.USER_PHONE);
    }

    public static void saveUserPhone(String phone) {
        SpHelper.saveData(Constants.SP.USER_PHONE, phone);
    }

    public static String getRefreshToken() {
        return SpHelper.getString(Constants.SP.USER_REFRESH_TOKEN);
    }

    public static void saveRefreshToken(String refreshToken) {
        SpHelper.saveData(Constants.SP.USER_REFRESH_TOKEN, refreshToken);
    }

    public static String getTokenType() {
        return SpHelper.getString(Constants.SP.USER_TOKEN_TYPE);
    }

    public static void saveTokenType(String tokenType) {
        SpHelper.saveData(Constants.SP.USER_TOKEN_TYPE, tokenType);
    }

    public static void saveAgreement(boolean is) {
        SpHelper.saveData(Constants.SP.AGREE_AGREEMENT, is);
    }

    public static boolean isAgreement() {
        return SpHelper.getBoolean(Constants.SP.AGREE_AGREEMENT);
    }

    public static boolean isPermission() {
        return SpHelper.getBoolean(Constants.SP.REQUEST_PERMISSION);
    }

    public static void savePermission(boolean is) {
        SpHelper.saveData(Constants.SP.REQUEST_PERMISSION, is);
    }

    /**
     * The profile is stored as an object under USER_DATA and read back typed as UserBean.
     */
    public static UserBean getUser() {
        return SpHelper.getData(Constants.SP.USER_DATA, UserBean.class);
    }

    public static void saveUser(UserBean user) {
        SpHelper.saveData(Constants.SP.USER_DATA, user);
    }

    public static String getPassword() {
        return SpHelper.getString(Constants.SP.USER_PASSWORD);
    }

    public static void savePassword(String password) {
        SpHelper.saveData(Constants.SP.USER_PASSWORD, password);
    }

    /**
     * Logs out by overwriting the user data, token, refresh token, token type and individual keys
     * with "" and resetting the unlock error count to 0. Phone, password, lock, agreement and
     * permission values stay as they were. After this call isLogin returns false.
     */
    public static void clearUseData() {
        SpHelper.saveData(Constants.SP.USER_DATA, "");
        SpHelper.saveData(Constants.SP.USER_TOKEN, "");
        SpHelper.saveData(Constants.SP.USER_REFRESH_TOKEN, "");
        SpHelper.saveData(Constants.SP.USER_TOKEN_TYPE, "");
        SpHelper.saveData(Constants.SP.USER_INDIVIDUAL, "");
        setUnLockErrorCount(0);
    }

    public static String getLock() {
        return SpHelper.getString(Constants.SP.USER_LOCK);
    }

    public static void setLock(String lock) {
        SpHelper.saveData(Constants.SP.USER_LOCK, lock);
    }

    /**
     * Clears the lock by writing "" rather than removing the key, so hasUserLock reports no lock
     * afterward.
     */
    public static void clearLock() {
        SpHelper.saveData(Constants.SP.USER_LOCK, "");
    }

    public static boolean hasUserLock() {
        return !StringUtils.isEmpty(getLock());
    }

    /**
     * Unlike the other setters, this one writes through SPUtils with DataInterface.context, so
     * that context must be set before it is called.
     */
    public static void setUnLockErrorCount(int count) {
        SPUtils.setSP(DataInterface.context, Constants.SP.USER_UNLOCK_ERROR_COUNT, count);
    }

    public static int getUnLockErrorCount() {
        // The stored value is cast to Integer, with a default of 0 when none has been saved. For
        // example, it returns 0 right after clearUseData.
        return (Integer) SPUtils.getSp(DataInterface.context, Constants.SP.USER_UNLOCK_ERROR_COUNT, 0);
    }

}
