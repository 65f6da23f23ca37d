/*
 * Application subclass that stores itself in a static field during onCreate and then runs
 * BaseAppInfo.initAppInfo. It owns one Volley RequestQueue, which is created on the first call to
 * getRequestQueue. Requests get a tag when they are enqueued, so they can later be cancelled by
 * that tag.
 */
package com.zalvetec.library.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application基类: 持有进程唯一的Volley请求队列
 */
public class BaseApp extends Application {

	public static final String TAG = "BaseApp";

	private static BaseApp instance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until the platform has run onCreate.
		instance = this;
		BaseAppInfo.initAppInfo(this);
	}

	public static BaseApp getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The application context is used so the queue does not hold on to an Activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * 加入请求队列, tag为空时用默认TAG
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// If no request was ever queued there is nothing to cancel, and this check avoids creating
		// a queue just to empty it.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
