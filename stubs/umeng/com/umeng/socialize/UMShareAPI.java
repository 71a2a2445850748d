// Stand-in for Umeng's UMShareAPI (com.umeng.socialize): no platform is reached. isInstall asks the
// package manager for the platform's app; getPlatformInfo signs in as a local test identity: a user id
// made once per platform and kept in the SharedPreferences file "umeng_local_identity" (key: the
// platform's name), answered at once to the listener as a profile map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                packageName = "com.tencent.mm";
                break;
            case SINA:
                packageName = "com.sina.weibo";
                break;
            default:
                packageName = "com.tencent.mobileqq";
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences preferences = mContext.getSharedPreferences("umeng_local_identity", Context.MODE_PRIVATE);
        String uid = preferences.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(platform.name(), uid).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("unionid", uid);
        data.put("name", "test-" + uid.substring(0, 8));
        data.put("gender", "0");
        data.put("iconurl", "");
        data.put("city", "");
        data.put("province", "");
        data.put("country", "");
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }

    /** Sign-in answers at once, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
