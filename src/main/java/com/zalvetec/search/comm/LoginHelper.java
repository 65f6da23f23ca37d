/*
 * Holds the signed-in user and session id in static fields for the whole process. It persists
 * small values, such as the account and password, as Base64 text in the preferences store named by
 * LOGIN_USER. Login responses feed the session id through setResponseBean. Logout paths clear the
 * in-memory state first, then wipe or reset stored data and return to MainActivity with an
 * ExitLogin flag. getLocalInfo reverses saveLocalInfo's encoding and can create a random value on
 * demand.
 */
package com.zalvetec.search.comm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalvetec.library.db.SharePreferenceDB;
import com.zalvetec.library.secure.Base64;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.db.LocalSharePreference;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.MainActivity;
import com.zalvetec.search.ui.im.YWIMHelper;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class LoginHelper {

    public static final String LOGIN_USER = "user";

    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASSWORD = "password";

    /**
     * Shared by every caller in the process: set by setLoginUser, nulled on logout and edited in
     * place by setUserNick and setUserImage.
     */
    private static User user = null;

    private static String sid = null;

    public static boolean isLogin() {
        // A User object alone is not enough; its getUserId() value must also be non-empty.
        return getLoginUser() != null && !TextUtils.isEmpty(getLoginUser().getUserId());
    }

    public static void setLoginUser(User u) {
        user = u;
    }

    public static User getLoginUser() {
        return user;
    }

    public static void clearLoginUser() {
        setLoginUser(null);
        setSid(null);
    }

    /**
     * 在线之间做退出操作
     */
    public static void exitLogin(Activity activity) {
        // Memory is cleared before the activity finishes and stored data is wiped, so the screen
        // started next sees a logged-out state.
        LoginHelper.clearLoginUser();
        activity.finish();
        LoginHelper.dropSharePreferenceDB();//退出登录清空数据
        // Runs after the store is dropped, so wxOpenId is written back as an empty entry rather
        // than left absent.
        LoginHelper.saveLocalInfo("wxOpenId", "");
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP targets an existing MainActivity in the task, and the extra passes
        // ExitLogin=true to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ExitLogin", true);
        activity.startActivity(intent);
    }

    /**
     * 处理重复登录
     */
    public static void handleRepeatLogin(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is the confirm button, which logs
        // out both locally and from IM.
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.dialog_repeat_title).setMessage(R.string.dialog_repeat_message).setPositiveButton(R.string.dialog_repeat_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginHelper.clearLoginUser();
                YWIMHelper.loginOutIM();
                // MainActivity is kept because it is the activity being relaunched; any other
                // screen is closed.
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ExitLogin", true);
                activity.startActivity(intent);
            }
        }).show();
    }

    /**
     * 获取登录userID
     */
    public static String getUserId() {
        // These getters return an empty string, never null, when there is no user or no value.
        return (user != null && !TextUtils.isEmpty(user.getId())) ? user.getId() : "";
    }

    /**
     * 获取IM登录userID
     */
    public static String getIMUserId() {
        return (user != null && !TextUtils.isEmpty(user.getiMUserId())) ? user.getiMUserId() : "";
    }

    /**
     * 获取IM登录userPWD
     */
    public static String getIMPassword() {
        return (user != null && !TextUtils.isEmpty(user.getiMPassword())) ? user.getiMPassword() : "";
    }

    /**
     * 检查设置SID
     */
    public static void setResponseBean(ResponseBean responseBean) {
        // The sid is taken only while none is held and only from Login or WxLogin responses. Later
        // responses cannot replace it until clearLoginUser resets it.
        if (TextUtils.isEmpty(sid) && responseBean != null
                && responseBean.getSid() != null) {
            if (responseBean.getTranCode().equals("Login") || responseBean.getTranCode().equals("WxLogin")) {
                setSid(responseBean.getSid());
            }
        }
    }

    public static String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public static void setSid(String sid) {
        LoginHelper.sid = sid;
    }

    /**
     * 获取用户昵称
     */
    public static String getUserNick() {
        return (getLoginUser() != null && getLoginUser().getPersonInfo() != null) ? getLoginUser().getPersonInfo().getUserNickName() : "";
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNick(String nick) {
        // Empty input and a missing user or profile are ignored; the change lives only in memory.
        if (!TextUtils.isEmpty(nick)) {
            if (getLoginUser() != null && getLoginUser().getPersonInfo() != null) {
                getLoginUser().getPersonInfo().setUserNickName(nick);
            }
        }
    }

    /**
     * 设置用户头像
     */
    public static void setUserImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            if (getLoginUser() != null) {
                getLoginUser().setImage(image);
            }
        }
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(String account, String password) {
        saveLocalInfo(KEY_ACCOUNT, account);
        saveLocalInfo(KEY_PASSWORD, password);
    }

    /**
     * 保存本地信息
     */
    public static void saveLocalInfo(String key, String value) {
        SharePreferenceDB sharePrefernereDB = new SharePreferenceDB(AppApplication.getInstance(), LOGIN_USER);
        try {
            // Empty or null values are stored as an empty string without encoding, and others as
            // Base64 of their UTF-8 bytes, so abc is stored as YWJj.
            if (TextUtils.isEmpty(value)) {
                sharePrefernereDB.save(key, "");
            } else {
                sharePrefernereDB.save(key, Base64.encode(value.getBytes("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String getLocalInfo(String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            SharePreferenceDB sharePrefernereDB = new SharePreferenceDB(AppApplication.getInstance(), LoginHelper.LOGIN_USER);
            result = sharePrefernereDB.get(key);
            if (!StringUtils.isEmpty(result)) {
                try {
                    result = new String(Base64.decode(result), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Reached only if UTF-8 is unsupported, in which case the caller gets null
                    // instead of a string.
                    return null;
                }
            } else {
                // Only for the key named key, a missing value is replaced by a new 16-character
                // random string that is saved, so every later call returns that same string.
                if ("key".equals(key)) {
                    result = getRandom();
                    saveLocalInfo(key, result);
                    return result;
                }
            }
        }
        return result;
    }

    /*
    * 函数名：getRandom
    * 功能：随机获取16位长度的字母和数字的key
    * 输入参数：无
    * 输出参数：key
    */
    static public String getRandom() {
        String key = "";
        String sources = "abcdefghijklmnopqrstuvwxyz0123456789";
        int lenOfsources = sources.length();
        int lengthOfCipher = 16;
        SecureRandom rand = new SecureRandom();
        StringBuffer keyBuilder = new StringBuffer();
        for (int j = 0; j < lengthOfCipher; j++) {
            // nextInt(36) gives 0 to 35; index 0 is a and 27 is 1, so each key has 16 lowercase
            // letters or digits.
            int index = rand.nextInt(lenOfsources);
            keyBuilder.append(sources.charAt(index));
        }
        key = keyBuilder.toString();
        return key;
    }

    public static boolean getLocalInfo(String key, boolean defValue) {
        boolean result = defValue;
        try {
            String value = LoginHelper.getLocalInfo(key);
            if (!TextUtils.isEmpty(value)) {
                // parseBoolean ignores case and is false for anything but true, so TRUE gives true
                // and yes gives false. An empty or missing value keeps defValue, as does any
                // exception.
                result = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 清除LOGIN_USER对应的key的 数据
     */
    public static void dropSharePreferenceDB() {
        SharePreferenceDB sharePrefernereDB = new SharePreferenceDB(AppApplication.getInstance(), LoginHelper.LOGIN_USER);
        if (sharePrefernereDB != null) {
            try {
                // The entries are cleared before the store itself is deleted; failures are only
                // printed.
                sharePrefernereDB.clearDB();
                sharePrefernereDB.deleteDB();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除健康数据
     */
    public static void clearHealthData() {
        // Resets four health keys to empty strings through LocalSharePreference rather than the
        // LOGIN_USER store.
        LocalSharePreference.save("health_step", "");
        LocalSharePreference.save("health_distance", "");
        LocalSharePreference.save("health_calories", "");
        LocalSharePreference.save("health_velocity", "");
    }

}
