package com.zalvetec.search;

import android.content.pm.ApplicationInfo;

import com.umeng.message.PushAgent;
import com.zalvetec.library.app.BaseApp;
import com.zalvetec.library.app.BaseAppInfo;
import com.zalvetec.search.ui.im.YWIMHelper;

public class AppApplication extends BaseApp {

    private static AppApplication instance;

    /** 推送注册id, sent as "token" at login and registration */
    public static String mregistrationId;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * A build is a release unless it is debuggable; a debuggable build pays 0.01 for every order.
     */
    public static boolean isRelease() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every request sends the device info read here.
        BaseAppInfo.initAppInfo(this);
        YWIMHelper.init(this);
        mregistrationId = PushAgent.getInstance(this).getRegistrationId();
    }
}
