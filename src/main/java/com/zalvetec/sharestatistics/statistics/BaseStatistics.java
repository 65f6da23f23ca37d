/*
 * Static wrappers that forward page resume, page pause and app exit to the Umeng MobclickAgent
 * analytics SDK, passing the given Context straight through.
 */
package com.zalvetec.sharestatistics.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计(友盟统计)
 */
public class BaseStatistics {

	public static void onStatisticsResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onStatisticsPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/** 退出应用时结束统计 */
	public static void stopStatistics(Context context) {
		MobclickAgent.onKillProcess(context);
	}
}
