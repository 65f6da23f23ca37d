/*
 * Caches response text in a SharePreferenceDB store named "httpcache", which is created on first
 * use and keyed either by a string or by a class's fully qualified name. get reads the class-keyed
 * entry and parses its JSON with GsonUtils into toClazz, so a value cached for one class is read
 * back only by passing that same class.
 */
package com.zalvetec.search.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvetec.library.bean.BaseBean;
import com.zalvetec.library.db.SharePreferenceDB;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.AppApplication;

/**
 * 请求缓存
 */
public class HttpCache {

    private static final String DB_NAME = "httpcache";

    private static SharePreferenceDB httpCacheDB;

    public static SharePreferenceDB getInstance() {
        if (httpCacheDB == null) {
            httpCacheDB = new SharePreferenceDB(AppApplication.getInstance(), DB_NAME);
        }
        return httpCacheDB;
    }

    public static void cache(Class<?> clazz, @NonNull String value) {
        if (clazz != null) {
            // A null value is stored as an empty string, which get treats as no entry.
            value = value == null ? "" : value;
            cache(clazz.getName(), value);
        }
    }

    public static void cache(@NonNull String key, @NonNull String value) {
        // An empty or null key stores nothing.
        if (!TextUtils.isEmpty(key)) {
            value = value == null ? "" : value;
            getInstance().save(key, value);
        }
    }

    public static BaseBean get(@NonNull Class<?> clazz, @NonNull Class<?> toClazz) {
        BaseBean value = null;
        if (clazz != null && toClazz != null) {
            String result = getInstance().get(clazz.getName());
            if (!TextUtils.isEmpty(result)) {
                value = (BaseBean) GsonUtils.jsonStringToBean(result, toClazz);
            }
        }
        return value;
    }

}
