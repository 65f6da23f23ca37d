/*
 * Saves and reads strings in a SharePreferenceDB store named "curve_search", which is opened on
 * first use from the application context. Class-based calls key their entries by the fully
 * qualified class name. The class-based get parses the stored JSON with GsonUtils into toClazz and
 * returns null when the entry is empty or either class is null.
 */
package com.zalvetec.search.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvetec.library.bean.BaseBean;
import com.zalvetec.library.db.SharePreferenceDB;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.AppApplication;

public class LocalSharePreference {

    private static final String DB_NAME = "curve_search";

    private static SharePreferenceDB localDB = null;

    private static SharePreferenceDB getInstance() {
        if (localDB == null) {
            localDB = new SharePreferenceDB(AppApplication.getInstance(), DB_NAME);
        }
        return localDB;
    }

    /***************************************Save Data********************************************************/
    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void save(@NonNull String key, @NonNull String value) {
        if (!TextUtils.isEmpty(key)) {
            // Null becomes an empty string, and a call with an empty or null key is dropped.
            value = value == null ? "" : value;
            getInstance().save(key, value);
        }
    }

    public static void save(Class<?> clazz, @NonNull String value) {
        if (clazz != null) {
            value = value == null ? "" : value;
            save(clazz.getName(), value);
        }
    }

    /***************************************Get Data********************************************************/
    public static String get(@NonNull String key) {
        return getInstance().get(key);
    }

    public static BaseBean get(@NonNull Class<?> clazz, @NonNull Class<?> toClazz) {
        BaseBean value = null;
        if (clazz != null && toClazz != null) {
            String result = get(clazz.getName());
            if (!TextUtils.isEmpty(result)) {
                // toClazz should name a BaseBean type, since the parsed result is cast to
                // BaseBean.
                value = (BaseBean) GsonUtils.jsonStringToBean(result, toClazz);
            }
        }
        return value;
    }

}
