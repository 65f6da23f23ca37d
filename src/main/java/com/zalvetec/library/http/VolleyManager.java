/*
 * Thin facade over the request queue held by BaseApp: it starts the queue, adds tagged requests
 * and cancels requests by tag.
 */
package com.zalvetec.library.http;

import android.text.TextUtils;

import com.android.volley.Request;
import com.zalvetec.library.app.BaseApp;

public class VolleyManager {
    /**
     * 开始volley
     */
    public void startVolley() {
        BaseApp.getInstance().getRequestQueue().start();
    }

    /**
     * 将一个request添加到请求队列中
     *
     * @param req
     * @param tag
     * @param <T>
     */
    public <T> void addRequestQueue(Request<T> req, String tag) {
        BaseApp.getInstance().addToRequestQueue(req, tag);
    }

    public void cancelAllRequest(String tag) {
        // A null or empty tag cancels nothing and never reaches cancelPendingRequests.
        if (!TextUtils.isEmpty(tag)) {
            BaseApp.getInstance().cancelPendingRequests(tag);
        }
    }
}
