/*
 * Persists values under string keys through SPUtils with the static DataInterface.context. Objects
 * are stored as Gson JSON strings and read back with a caller-supplied class or type.
 */
package cn.evmerix.data.data;

import android.text.TextUtils;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.base.util.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpHelper {


    /**
     * An argument whose static type is String binds to the String overload and is stored raw,
     * without JSON quotes.
     */
    public static void saveData(String name, Object object) {
        SPUtils.setSP(DataInterface.context, name, GsonUtil.objectToJson(object));
    }

    public static void saveData(String name, boolean value) {
        SPUtils.setSP(DataInterface.context, name, value);
    }

    public static void saveData(String name, String value) {
        SPUtils.setSP(DataInterface.context, name, value);
    }

    public static <T> List<T> getListData(String name, Type type) {
        String json = (String) SPUtils.getSp(DataInterface.context, name, "");
        // A missing or empty entry yields a new empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return GsonUtil.jsonToList(json, type);
    }

    public static <T> T getData(String name, Class<T> clazz) {
        String json = (String) SPUtils.getSp(DataInterface.context, name, "");
        // Returns null when nothing is stored, so callers must null-check.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return GsonUtil.jsonToBean(json, clazz);
    }


    public static String getString(String name) {
        return (String) SPUtils.getSp(DataInterface.context, name, "");
    }

    public static boolean getBoolean(String name) {
        return (boolean) SPUtils.getSp(DataInterface.context, name, false);

    }
}
