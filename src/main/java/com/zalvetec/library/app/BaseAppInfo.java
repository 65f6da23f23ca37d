/*
 * Collects package, version, screen and device details into static fields once initAppInfo runs
 * with a Context, and exposes each one through static getters and setters. Until initAppInfo is
 * called, the getters return the field defaults: an empty string for package name, device id and
 * model, zero for sizes and version code, and null for the remaining strings. All state is static
 * and the setters are public, so any caller can overwrite a value after initialization.
 */
package com.zalvetec.library.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synotix.logutils.LogUtil;
import com.zalvetec.library.bean.BaseBean;

/**
 * 程序和设备的信息类
 *
 */
public class BaseAppInfo extends BaseBean{
	
	/** 包名,本程序的package */
	private static String packageName = "";
	
	/**屏幕高度 */
	private static int height = 0;
	
	/**屏幕宽度 */
	private static int width = 0;
	
	/** 屏幕密度(0.75 / 1.0 / 1.5)*/
	private static float density;
	
	/**屏幕密度(120 / 160 / 240 / 320)*/
	private static int densityDip;
	
	/** App版本名*/
	private static String versionName;
	
	/** App版本号 */
	private static int versionCode;
	
	/** App 的名字 */
	private static String appName;
	
	/** 当前设备 id */
	private static String deviceId = "";
	
	/** 当前设备型号*/
	private static String deviceModel = "";
	
	/** 当前设备系统版本 */
	private static String deviceOsVersion;

	/**
	 * 读取客户端版本信息，屏幕尺寸和设备信息
	 */
	public static void initAppInfo(Context context) {
		// The package name is stored first because the package lookup below reads it back through
		// getPackageName.
		setPackageName(context.getPackageName());
		//packageInfo
		PackageInfo packageInfo = null;
		try {
        	PackageManager packageManager = context.getPackageManager();
            // Flag 0 asks for the basic package record only; if the name lookup fails, version
            // name and code keep their previous values.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            setVersionName(packageInfo.versionName);
            setVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.e(e);
        }
		//displayMetrics
		DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        setWidth(displayMetrics.widthPixels);
        setHeight(displayMetrics.heightPixels);
        // density is the scale factor relative to 160 dpi, so a screen reporting densityDpi 240
        // stores density 1.5 and densityDip 240.
        setDensity(displayMetrics.density);
        setDensityDip(displayMetrics.densityDpi);
        //deviceId
        try {
			// Reading the device id can throw, for example a SecurityException when the
			// phone-state permission is missing; any exception is logged and the id falls back to
			// an empty string.
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			deviceId = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(e);
			deviceId = "";
		}
        // A device without telephony gives no id (null): it is kept as an empty string, since
        // every request sends it and a null form value fails the request.
        setDeviceId(deviceId == null ? "" : deviceId);
        //model
        setDeviceModel(Build.MODEL);

		//os version
        setDeviceOsVersion(Build.VERSION.RELEASE);
        //app info
        setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
	}


	/**
	 * Stays null until initAppInfo reaches its last step, which reads the label from the package
	 * record.
	 */
	public static String getAppName() {
		return appName;
	}


	public static void setAppName(String appName) {
		BaseAppInfo.appName = appName;
	}


	public static int getVersionCode() {
		return versionCode;
	}


	public static void setVersionCode(int versionCode) {
		BaseAppInfo.versionCode = versionCode;
	}


	public static String getVersionName() {
		return versionName;
	}


	public static void setVersionName(String versionName) {
		BaseAppInfo.versionName = versionName;
	}


	public static String getPackageName() {
		return packageName;
	}


	public static void setPackageName(String packageName) {
		BaseAppInfo.packageName = packageName;
	}


	public static int getHeight() {
		return height;
	}


	public static void setHeight(int height) {
		BaseAppInfo.height = height;
	}


	public static int getWidth() {
		return width;
	}


	public static void setWidth(int width) {
		BaseAppInfo.width = width;
	}


	public static int getDensityDip() {
		return densityDip;
	}


	public static void setDensityDip(int densityDip) {
		BaseAppInfo.densityDip = densityDip;
	}


	public static float getDensity() {
		return density;
	}


	public static void setDensity(float density) {
		BaseAppInfo.density = density;
	}


	/**
	 * After initAppInfo, and unless setDeviceId is later given null, this holds an empty string
	 * rather than null when no id is available.
	 */
	public static String getDeviceId() {
		return deviceId;
	}


	public static void setDeviceId(String deviceId) {
		BaseAppInfo.deviceId = deviceId;
	}


	public static String getDeviceModel() {
		return deviceModel;
	}


	public static void setDeviceModel(String deviceModel) {
		BaseAppInfo.deviceModel = deviceModel;
	}


	public static String getDeviceOsVersion() {
		return deviceOsVersion;
	}


	public static void setDeviceOsVersion(String deviceOsVersion) {
		BaseAppInfo.deviceOsVersion = deviceOsVersion;
	}
}
