/*
 * Shows toasts through the application context, so any class can call it without an Activity; the
 * int overload takes a string resource id rather than text.
 */
package com.zalvetec.search.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.zalvetec.search.AppApplication;

public class ToastUtils {

    public static void toastShort(String msg) {
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(@StringRes int resId) {
        Toast.makeText(AppApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msg) {
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
