/*
 * Central entry point for Glide image loading. Each load method picks a RequestManager from
 * whatever host object the caller passes and normalises the source, either by prefixing a relative
 * URL or by wrapping a path in a File. Most of them also apply a shared placeholder and error
 * drawable. The class also reports the size of Glide's photo disk cache for display.
 */
package com.zalvetec.search.comm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntegerRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.app.AppHost;

import java.io.File;

public class GlideDisplay {

    private GlideDisplay() {
    }

    /**
     * 获取图片磁盘缓存大小
     */
    public static String getDiskCacheSize() {
        // Returned unchanged when the cache directory is missing.
        String cacheSize = "0.00kb";
        File glideDir = Glide.getPhotoCacheDir(AppApplication.getInstance());
        if (glideDir != null && glideDir.exists()) {
            long size = 0;
            // Adds up the lengths of entries directly inside the directory without descending into
            // subdirectories.
            for (File file : glideDir.listFiles()) size += file.length();
            // Formatter picks a human-readable unit for the byte total, using the application
            // context.
            cacheSize = Formatter.formatFileSize(AppApplication.getInstance(), size);
        }
        return cacheSize;
    }

    /**
     * 判断图片的类型
     */
    public static boolean isGif(String url) {
        // Case-insensitive check on the raw string's ending: photo.GIF counts as a GIF,
        // photo.gif?x=1 does not.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }

    /**
     * 根据不同对象获取manager
     */
    private static RequestManager getRequestManager(Object object) {
        RequestManager requestManager = null;
        if (object != null) {
            // Activity is tested before Context because every Activity is a Context, and this
            // binds the request to that Activity. Any other type, or null, gives null and the
            // caller then loads nothing.
            if (object instanceof Activity) {
                requestManager = Glide.with((Activity) object);
            } else if (object instanceof Fragment) {
                requestManager = Glide.with((Fragment) object);
            } else if (object instanceof Context) {
                requestManager = Glide.with((Context) object);
            }
        }
        return requestManager;
    }

    /**
     * 用户头像
     */
    public static void loadAvator(Object object, ImageView view, String url) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager != null) {
            // No placeholder or error drawable here, unlike loadImage.
            requestManager.load(checkUrl(url)).crossFade().into(view);
        }
    }

    public static String checkUrl(String url) {
        // Relative paths get AppHost.URL_IMAGE prepended, so avatar/1.png becomes URL_IMAGE +
        // avatar/1.png. Anything starting with http, including https, passes through unchanged, as
        // do empty or null values.
        return (!TextUtils.isEmpty(url) && !url.startsWith("http")) ? AppHost.URL_IMAGE + url : url;
    }

    /**
     * 图片加载
     */
    public static void loadImage(Object object, ImageView view, String url) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager != null) {
            if (isGif(url)) {
                // asBitmap decodes the GIF as a single still image, so it is shown without
                // animation.
                requestManager.load(checkUrl(url)).asBitmap().placeholder(R.drawable.drawable_load_waitting).error(R.drawable.drawable_load_waitting).into(view);
            } else {
                requestManager.load(checkUrl(url)).placeholder(R.drawable.drawable_load_waitting).error(R.drawable.drawable_load_waitting).crossFade().into(view);
            }
        }
    }

    /**
     * 监听图片是否加载完毕
     */
    public static void loadImage(Object object, ImageView view, String url, RequestListener<String, GlideDrawable> glideListener) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager != null) {
            if (glideListener != null) {
                // The listener reports success or failure for this request only; neither branch
                // sets a placeholder.
                requestManager.load(checkUrl(url)).crossFade().listener(glideListener).into(view);
            } else {
                requestManager.load(checkUrl(url)).crossFade().into(view);
            }
        }
    }

    /**
     * 从本地加载文件
     */
    public static void loadFile(Object object, ImageView view, String path) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager != null) {
            if (isGif(path)) {
                requestManager.load(new File(path)).asBitmap().placeholder(R.drawable.drawable_load_waitting).error(R.drawable.drawable_load_waitting).into(view);
            } else {
                requestManager.load(new File(path)).placeholder(R.drawable.drawable_load_waitting).error(R.drawable.drawable_load_waitting).crossFade().into(view);
            }
        }
    }

    /**
     * 直接加载本地资源图片
     */
    public static void loadResouce(Object object, ImageView view, @IntegerRes int resourecId) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager != null) {
            requestManager.load(resourecId).placeholder(R.drawable.drawable_load_waitting).error(R.drawable.drawable_load_waitting).crossFade().into(view);
        }
    }

}
