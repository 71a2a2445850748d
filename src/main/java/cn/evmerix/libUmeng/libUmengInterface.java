package cn.evmerix.libUmeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Starts Umeng (app key and channel from the manifest's meta-data) and keeps the platform keys
 * that sharing and sign-in use.
 */
public class libUmengInterface {

    public static void init(Context context) {
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void setQQZone(String appId, String appKey) {
        PlatformConfig.setQQZone(appId, appKey);
    }

    public static void setWeixin(String appId, String appSecret) {
        PlatformConfig.setWeixin(appId, appSecret);
    }

    public static void setWeiBo(String appKey, String appSecret, String redirectUrl) {
        PlatformConfig.setSinaWeibo(appKey, appSecret, redirectUrl);
    }
}
