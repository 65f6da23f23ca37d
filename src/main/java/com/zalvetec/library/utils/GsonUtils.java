/*
 * Holds one lazily created Gson, set to keep numbers in Object fields as parsed text, and sends
 * every conversion between JSON strings, beans and lists through it. beanToJsonString returns null
 * for a null object. jsonStringToBean returns null for null input or a parse failure and logs the
 * failure. toJson and parseDataToList let Gson's exceptions propagate.
 */
package com.zalvetec.library.utils;

import com.synotix.logutils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
    private static Gson gson = null;

    public static Gson getInstance() {
        if (gson == null) {
            // Numbers read into Object fields keep their text, so 5 is written back as 5, not 5.0.
            gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        }

        return gson;
    }

    public static String beanToJsonString(Object object) {
        if (object == null) {
            return null;
        }
        return GsonUtils.getInstance().toJson(object);
    }

    public static <T> T jsonStringToBean(String json, Class<T> cls) {
        T t = null;
        try {
            t = GsonUtils.getInstance().fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return t;

    }

    /**
     * 解析数据,字符串转换成List
     *
     * @param data
     * @param cla
     * @return
     */
    public static <T> List<T> parseDataToList(String data, Class<T> cla) {
        // Each element is parsed first as a JsonObject and then converted with the concrete class,
        // because T is erased at runtime. For example, a two-object JSON array gives a two-element
        // list of T.
        Type objectType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        List<JsonObject> objs = GsonUtils.getInstance().fromJson(
                data, objectType);
        // A null or empty string makes Gson return null, so the caller gets null rather than an
        // empty list.
        if (objs == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonObject object : objs) {
            list.add(GsonUtils.getInstance().fromJson(object, cla));
        }
        return list;
    }

    public static String toJson(Object src) {
        return GsonUtils.getInstance().toJson(src);
    }
}
