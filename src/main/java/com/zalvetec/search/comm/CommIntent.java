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

    public void start(boolean isFinish) {
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public void startForResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public CommIntent with(String key, Object obj) {
        if (!TextUtils.isEmpty(key) && obj != null) {
            if (obj instanceof Integer) {
                intent.putExtra(key, (Integer) obj);
            } else if (obj instanceof String) {
                intent.putExtra(key, String.valueOf(obj));
            } else if (obj instanceof Boolean) {
                Boolean value = (Boolean) obj;
                intent.putExtra(key, value.booleanValue());
            } else if (obj instanceof Float) {
                Float value = (Float) obj;
                intent.putExtra(key, value.floatValue());
            } else if (obj instanceof Byte) {
                Byte value = (Byte) obj;
                intent.putExtra(key, value.byteValue());
            } else if (obj instanceof Long) {
                Long value = (Long) obj;
                intent.putExtra(key, value.longValue());
            } else if (obj instanceof Double) {
                Double value = (Double) obj;
                intent.putExtra(key, value.doubleValue());
            } else if (obj instanceof CharSequence) {
                intent.putExtra(key, (CharSequence) obj);
            } else if (obj instanceof Bundle) {
                intent.putExtra(key, (Bundle) obj);
            } else if (obj instanceof Serializable) {
                intent.putExtra(key, (Serializable) obj);
            } else if (obj instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) obj);
            } else if (obj instanceof String[]) {
                intent.putExtra(key, (String[]) obj);
            }
        }
        return this;
    }

}
