/*
 * Keeps one debug flag shared by the whole process in static state; it is false until setDebug
 * changes it.
 */
package com.zalvetec.sharestatistics;

public class BaseShareStatisticsConfig {

	private static boolean isDebug = false;


	/**
	 * 是否为开发阶段, TRUE 表示开发阶段, FALSE 对应为生产阶段
	 *
	 */
	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * Replaces the single shared value, since no instance holds its own setting.
	 */
	public static void setDebug(boolean isDebug) {
		BaseShareStatisticsConfig.isDebug = isDebug;
	}

}
