/*
 * Static helpers that query Android for process, task and external storage state, and that launch
 * the dialer or the SMS app through implicit intents. Each method reads the system service or
 * Environment fresh on every call and keeps no state.
 */
package com.zalvetec.library.utils.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.zalvetec.library.utils.ObjectUtils;

import java.io.File;
import java.util.List;

public class AppUtils {
    /**
     *  是否是某一进程
     * 
     * @param context
     * @param processName
     * @return
     */
    public static boolean isNamedProcess(Context context, String processName) {
        if (context == null) {
            return false;
        }
        // Finds the current process by pid in the running list, then compares its name with
        // ObjectUtils.isEquals.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager
                .getRunningAppProcesses();
        // A null process list counts as a match, so the method answers true when the system
        // reports no processes.
        if (processInfoList == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                if (ObjectUtils.isEquals(processName, appProcess.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否在后台运行
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. The app counts as backgrounded when that
        // task's top activity belongs to another package. It counts as in the foreground when the
        // list is empty or no top activity is given.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName()))
                return true;
        }
        return false;
    }

    public static boolean isActivityRuning(Context context, Class<?> className) {
        boolean isRuning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // With a limit of 1 the loop sees at most one task, so only an activity on top of the
        // front task counts as running, matched by its fully qualified class name.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                ComponentName topActivity = rti.topActivity;
                if (topActivity != null
                        && topActivity
                        .getClassName()
                        .equals(className.getName()))
                    return true;
            }
        }
        return isRuning;
    }

    /**
     * SDCard是否存在
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取应用程序根目录(data/data/${PACKAGE_NAME}/files)
     */
    public static String getAppRootPath(Context context) {
        if (context == null) return null;
        return context.getFilesDir().getPath();
    }

    /**
     * 获得SDCard目录
     */
    public static String getSDCardPath() {
        String sdcardPath = null;
        if (isSDCardEnable()) {
            // The path ends with File.separator, so callers can append a file name directly; it
            // stays null when storage is not mounted.
            sdcardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator;
        }
        return sdcardPath;
    }

    /**
     * 获取SDCard存储空间大小
     */
    public static long getSDCardAllSize() {
        // Stays 0 when external storage is not mounted.
        long allSize = 0;
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // The cast makes the product long: 1,000,000 blocks of 4096 bytes give 4,096,000,000,
            // which would overflow int.
            allSize = (long) stat.getBlockCount() * stat.getBlockSize();
        }
        return allSize;
    }

    /**
     *  打电话，isCall = true,为拨打电话
     *  打电话，isCall = false,打开拨号界面
     * @param phoneNum
     * @param isCall
     */
    public static void sendPhone(Context context,String phoneNum,boolean isCall){
        Intent intent;
        // ACTION_CALL places the call directly. The dial branch only opens the dialer with the
        // number filled in, and it adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the
        // activity is started from a non-activity context.
        if (isCall) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        } else {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 跳转到短信界面
     */
    public static void sendSms(Context mContext,String smsphone, String smsMsg){
        Uri smsToUri = Uri.parse("smsto:" + smsphone);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // SMS apps read the sms_body extra to prefill the message text for the smsto: recipient.
        mIntent.putExtra("sms_body",smsMsg);
        mContext.startActivity(mIntent);
    }
}
