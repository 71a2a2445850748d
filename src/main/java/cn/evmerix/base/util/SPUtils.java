/*
 * Keeps values in one private preferences file. setSP picks the put method from the value's
 * runtime type, and getSp picks the get method from the default's type.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes String, int and boolean values in the app's shared preferences.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void setSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is neither Integer nor Boolean is cast to String, so a Long, for
            // example, throws ClassCastException.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, while reads in the same process see the new
        // value at once.
        editor.apply();
    }

    /**
     * The type of defaultValue decides which type is read.
     */
    public static Object getSp(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null or String default reads a string; a key stored as an int and read with a String
        // default throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
