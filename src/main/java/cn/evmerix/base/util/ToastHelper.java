package cn.evmerix.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Shows nothing when context is null (e.g. a fragment already detached).
     */
    public static void ShowToast(String msg, Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(int stringRes, Context context) {
        if (context == null) {
            return;
        }
        ShowToast(context.getString(stringRes), context);
    }
}
