package cn.evmerix.data.data;

import android.content.Context;

/**
 * Holds the application context the data layer reads preferences and settings from.
 */
public class DataInterface {
    public static Context context;

    public static void init(Context context) {
        DataInterface.context = context;
    }
}
