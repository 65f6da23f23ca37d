/*
 * Base activity that ties lifecycle callbacks to statistics tracking and to a per-activity Volley
 * request queue. Statistics resume in onResume and pause in onPause. Requests added without a tag
 * are tagged with the class name and are cancelled when the activity stops. Subclasses can
 * override OnMemeoryRelease, which runs only when the interface is hidden.
 */
package com.zalvetec.library.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.zalvetec.library.bean.BaseResponseBean;
import com.zalvetec.library.http.VolleyManager;
import com.zalvetec.library.utils.ui.ViewUtils;
import com.zalvetec.sharestatistics.statistics.BaseStatistics;

/**
 * Activity基类
 */
public class BaseCurveActivity extends AppCompatActivity {

	/** 类名 */
	public final String TAG = this.getClass().getName();
	/** 当前Activity是否已经Destroyed */
	public boolean isDestoryed = false;

	/**
	 * Each activity instance owns its own manager, and every add and cancel call goes through it.
	 */
	private final VolleyManager mVolleyManager = new VolleyManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseStatistics.onStatisticsResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseStatistics.onStatisticsPause(this);
	}

	 @Override
	protected void onStop() {
        super.onStop();
		// Only requests tagged with TAG are cancelled here; requests added under a custom tag keep
		// running after the activity stops.
		cancelRequest(TAG);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestoryed = true;
	}

	/**
	 * 当界面隐藏(TRIM_MEMORY_UI_HIDDEN)时调用OnMemeoryRelease释放内存资源
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		switch (level) {
		// Other trim levels, such as the background or critical ones, are ignored, so
		// OnMemeoryRelease runs only once the UI is hidden.
		case TRIM_MEMORY_UI_HIDDEN:
			OnMemeoryRelease();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 当内存不足时候调用,在这里可以释放一些内存资源<br>
	 * 释放策略:<br>
	 * 1.可以重新生成<br>
	 * 2.不是一直需要<br>
	 * 3.不是销毁重要类,比如MaiApplication<br>
	 * 4.非正在运行的前台Activity<br>
	 */
	public void OnMemeoryRelease() {
	}

	/**
	 * 退出应用程序<br>
	 * 结束统计并关闭当前Activity
	 */
	public void exitApp() {
		BaseStatistics.stopStatistics(this);
		finish();
	}

	/**
	 * findViewById
	 * 
	 * @param id
	 * @return
	 */
	public <T extends View> T getView(int id) {
		return ViewUtils.findViewById(this, id);
	}

	/**
	 * @Name : addRequest
	 * @Note : 添加请求对象
	 * @param request
	 */
	public void addRequest(Request<BaseResponseBean> request, String tag) {
		if(mVolleyManager != null){
			// A null or empty tag falls back to TAG, which puts the request under the automatic
			// cancel in onStop.
			mVolleyManager.addRequestQueue(request, TextUtils.isEmpty(tag)?TAG:tag);
		}
	}

	public void addRequest(Request<BaseResponseBean> request) {
		addRequest(request, TAG);
	}

	/**
	 * @Name : cancelRequest
	 * @Note : 取消 所有tag的请求
	 */
	public void cancelRequest(String tag) {
		if(mVolleyManager != null){
			mVolleyManager.cancelAllRequest(tag);
		}
	}
}
