/*
 * Splash screen that makes a fresh random key, asks once for a location fix and then chooses where
 * to go. Success or failure of the fix both lead to nextActivity; a fix is copied into
 * AMapHelper.LAT and LON. nextActivity tries an automatic login, first with a saved phone and
 * password, else with a saved wxOpenId, else it opens UserLoginActivity. The login request is
 * built on a background thread, carrying the stored key with its JSON body, and the response leads
 * to MainActivity after the user is stored, or back to UserLoginActivity.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.synotix.logutils.LogUtil;
import com.zalvetec.library.utils.Base64;
import com.zalvetec.library.utils.RSAUtils;
import com.zalvetec.maps.BaseMapLocation;
import com.zalvetec.maps.entity.LocationEntity;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.AMapHelper;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.AreaUtils;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends  BaseActivity{

    private BaseMapLocation baseMapLocation = new BaseMapLocation();
    private String account;
    private String pwd;
    private String code;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        applyTranslucentStatus(true, R.color.transparent);
        // The key is replaced on every launch, before any request is built; requests 1 and 2 read
        // it back under the same "key" name.
        LoginHelper.saveLocalInfo("key",getRandom());
        baseMapLocation.getLocation(this, 4, new BaseMapLocation.OnBaseMapLocationListener() {
            @Override
            public void onSuccess(LocationEntity location) {
                // A null location still moves on, leaving AMapHelper's coordinates as they were.
                if (location != null){
                    AMapHelper.LAT = location.getLat();
                    AMapHelper.LON = location.getLon();
                    LogUtil.d(location.getString());
                }
                nextActivity();
            }
            @Override
            public void onFailure() {
                nextActivity();
            }
        });
    }

    @Override
    public int getLayoutRoot() { return 0; }
    @Override
    public int getLayoutContent() { return R.layout.activity_splash; }
    @Override
    public void initView() { }
    @Override
    public void initData() { }
    @Override
    public void initListener() { }
    @Override
    public void bindDataToView() { }

    /**
     * Builds a 16-character string, each character picked by SecureRandom from a 36-character
     * alphabet of lowercase letters and digits, so there are 36^16 (about 7.96e24) possible
     * values.
     */
    public String getRandom() {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i <16;i++){
            // nextInt(36) yields 0 to 35, one index into the alphabet, each with equal chance.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseMapLocation!=null)
            baseMapLocation.stopLocation();
    }

    private void nextActivity(){
        AreaUtils.loadAreas();
        AreaUtils.getLocalContact();
        account = LoginHelper.getLocalInfo("account");
        pwd = LoginHelper.getLocalInfo("password");
        code = LoginHelper.getLocalInfo("wxOpenId");
        // Phone and password win only when both are non-empty; with an account, an empty password
        // and a saved wxOpenId, tag 2 is sent instead.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)){
            onRequest(1);
        }else if (!TextUtils.isEmpty(code)){
            onRequest(2);
        }else {
            CommIntent.getInstance(this, UserLoginActivity.class).start(true);
        }
    }

    @Override
    public void onRequestStart(final int tag) {

    }

    @Override
    public void onRequest(final int tag) {
        super.onRequest(tag);
        // The request is built off the main thread, so this method returns before addRequest runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonRequest jsonRequest = null;
                switch (tag){
                    case 1:
                        jsonRequest = postJsonRequest(tag,"Login");
                        JSONObject jsonparam = new JSONObject();
                        try {
                            jsonparam.put("phone",account);
                            try {
                                // The password is encrypted with the embedded RSA public key and
                                // Base64-encoded; if that throws, the trace is printed and the
                                // request is still sent without userPassword.
                                jsonparam.put("userPassword", Base64.encode(RSAUtils.encryptByPublicKey(pwd.getBytes(),
                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJwF4iYJzwAGg5YNnxNrUGwtE7k7+tCgzq/TrYNYKooc2ztZWDtlE61Mp03K7CKM9zY4zngFfLr3wvjFexilGxz9zF1YDfodGJUqwib/hi6y4hWLtCQEDuwemsltxY5keA99+KURU129HtcqXdj6s2FpVKQmLld4S3phtSlFtRzQIDAQAB")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both login types pass the key saved at launch along with the JSON
                            // text.
                            jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                            addRequest(jsonRequest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        jsonRequest = postJsonRequest(tag,"WxLogin");
                        JSONObject jsonparam1 = new JSONObject();
                        try {
                            jsonparam1.put("wxOpenId",code);
                            jsonRequest.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                            addRequest(jsonRequest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }).start();
    }
    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // Any failed login, and any success that yields no User, sends the user to the manual
        // login screen.
        if (!isSuccess) {
            CommIntent.getInstance(this, UserLoginActivity.class).start(true);
        } else {
            User user = responseBean.parseDataToBean(User.class);
            // The response tag matches the tag given to onRequest, so 1 is the phone login and 2
            // the wxOpenId login.
            switch (responseBean.getResponseTag()){
                case 1:
                    if (user!=null){
                        LoginHelper.setLoginUser(user);
                        CommIntent.getInstance(this, MainActivity.class).start(true);
                    }else { CommIntent.getInstance(this, UserLoginActivity.class).start(true); }
                    break;
                case 2:
                    if (user!=null){
                        LoginHelper.setLoginUser(user);
                        // After a wxOpenId login, the user's id is saved under "wxOpenId" for the
                        // next automatic login.
                        LoginHelper.saveLocalInfo("wxOpenId",user.getId());
                        CommIntent.getInstance(this, MainActivity.class).start(true);
                    }else { CommIntent.getInstance(this, UserLoginActivity.class).start(true); }
                    break;
            }
        }
    }

}
