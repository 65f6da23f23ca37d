/*
 * Fluent wrapper that builds an explicit Intent for a target Activity class, collects extras
 * through with() and launches it from the stored Activity. Extras must be added before start or
 * startForResult, because those send the Intent as it stands at call time.
 */
package com.zalvetec.search.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class CommIntent {

    private Intent intent = new Intent();

    private Activity activity;

    public CommIntent(Activity activity, Class<?> clasz) {
        this.activity = activity;
        this.intent.setClass(activity, clasz);
    }

    public static CommIntent getInstance(Activity activity, Class<?> clasz) {
        return new CommIntent(activity, clasz);
    }

    /**
     * When isFinish is true, the calling activity is closed right after the launch, so Back will
     * not return to it.
     */
    public void start(boolean isFinish) {
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public void startForResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null or empty keys and null values are skipped, as are values no branch matches; returns
     * this for chaining.
     */
    public CommIntent with(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // Branch order matters: Integer and String are also Serializable and Bundle is
            // Parcelable, so they are matched first to reach their specific putExtra overloads.
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra(key, String.valueOf(value));
            } else if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                intent.putExtra(key, ((Float) value).floatValue());
            } else if (value instanceof Byte) {
                intent.putExtra(key, ((Byte) value).byteValue());
            } else if (value instanceof Long) {
                intent.putExtra(key, ((Long) value).longValue());
            } else if (value instanceof Double) {
                intent.putExtra(key, ((Double) value).doubleValue());
            } else if (value instanceof CharSequence) {
                intent.putExtra(key, (CharSequence) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            }
        }
        return this;
    }

}
