/*
 * Shares one Gson instance, which is thread-safe, for converting objects to JSON and JSON back to
 * objects.
 */
package cn.evmerix.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * type is the full list type, e.g. new TypeToken&lt;List&lt;Integer&gt;&gt;() {}.getType().
     */
    public static <T> T jsonToList(String json, Type type) {
        // T is taken from the call site without a check, so a type that does not match the
        // assignment fails with ClassCastException there.
        return gson.fromJson(json, type);
    }

    public static <T> List<T> fromJsonArray(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Converts each element on its own with clazz; an empty array gives an empty list.
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
