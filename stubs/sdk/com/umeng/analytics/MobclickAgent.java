// Stand-in for Umeng analytics (an analytics service, not run here): counts the sessions of this process and logs them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static int sessions;

    public static void onResume(Context context) {
        sessions++;
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName() + " #" + sessions);
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        Log.d("MobclickAgent", "end after " + sessions + " sessions");
        sessions = 0;
    }
}
