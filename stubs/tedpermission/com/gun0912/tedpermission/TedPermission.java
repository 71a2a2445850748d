// Stand-in for the tedpermission entry point that the app calls (TedPermission.with(context)...check()), which
// the served tedpermission 3.3.0 library no longer has. It hands on to that library: the builder is its
// PermissionBuilder, given the context it was called with, and check() starts its TedPermissionActivity.
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        TedPermissionProvider.context = context;
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
