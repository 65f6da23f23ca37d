/*
 * Signs a user in by phone and password, or through a QQ or WeChat account, and opens MainActivity
 * once a session exists. Password login checks the form, then sends tag 1 to "Login" with the
 * password RSA-encrypted and Base64-encoded, and stores the returned user and credentials. WeChat
 * login sends an auth request through the WeChat API registered in onBaseCreate. QQ login runs the
 * social service's OAuth and then its profile fetch, and the result fills the userX fields. In
 * handlerUserInfo, only the WEIXIN branch sends a request (tag 0, "WxLogin"). Each tag passed to
 * onRequest comes back through getResponseTag, so onRequestResponse can pick the matching branch.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetec.library.utils.RSAUtils;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

    /**
     * Holds the social service that initData configures with SSO handlers; the OAuth and profile
     * calls below go through it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private EditText etAccount;
    private EditText etPassword;
    /**
     * Filled by handlerUserInfo: the type is "1" for QQ and "3" for WeChat, and the sex is "0" for
     * male and "1" otherwise.
     */
    private String userSocialType;
    private String userSocialId;
    private String userSex;
    private String userIcon;
    private String userAge;
    private String userNickname;
    private String umengToken;
    /**
     * Set by regToWx from onBaseCreate, so it exists before sendToWx can be triggered by a click.
     */
    private IWXAPI api;
    /**
     * Taken from the WeChat profile and sent as "wxCode" in the tag 0 request.
     */
    private String userUnionid;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(R.string.login_text);
        // Clicks on the header buttons arrive in onLeftClick, which opens registration, and
        // onRightClick, which opens the reset screen.
        showLeftRightButtonText(R.string.login_password_reset, false);
        showLeftRightButtonText(R.string.login_register, true);
        regToWx();
    }

    public int getLayoutContent() {
        return R.layout.activity_user_login;
    }

    public void initView() {
        etAccount = getView(R.id.et_account);
        etPassword = getView(R.id.et_password);
        ((TextView) getView(R.id.btn_register)).setPaintFlags( Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
    }

    @Override
    public int getLayoutRoot() {
        return R.layout.activity_root_login;
    }

    public void initData() {
        // Attaches the Sina, WeChat and QQ handlers to the service config so that doOauthVerify
        // can use each platform's single sign-on.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMQQSsoHandler qQSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qQSsoHandler.addToSocialSDK();
    }

    public void initListener() {
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    public void sendToWx() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the authorization scope that allows the app to read the user's profile.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        CommIntent.getInstance(this, UserRegisterActivity.class).start(false);
    }

    @Override
    public void bindDataToView() {
    }


    public void onClick(View v) {
        // Dispatches by view id. The WeChat icon goes straight to the WeChat SDK, while the QQ
        // icon goes through the social service OAuth.
        switch (v.getId()) {
            case R.id.btn_login:
                checkFormAndLogin();
                break;
            case R.id.iv_weixin_login:
                sendToWx();
                break;
            case R.id.iv_qq_login:
                loginWithSocial(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_register:
                CommIntent.getInstance(this, UserRegisterActivity.class).start(false);
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        CommIntent.getInstance(this, ResetActivity.class).startForResult(0);

    }

    private void loginWithSocial(SHARE_MEDIA platform) {
        // Starts OAuth for the platform. On completion, QQ and WeChat must return a non-empty
        // openid, and only then is the profile fetched.
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils.toastShort("授权退出");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // This success toast appears before the checks below run, so a failure toast can
                // follow it.
                ToastUtils.toastShort("授权成功");
                if (value == null) {
                    ToastUtils.toastShort("授权失败,请稍候再试");
                    return;
                }
                if (platform == SHARE_MEDIA.WEIXIN && TextUtils.isEmpty(value.getString("openid"))) {
                    ToastUtils.toastShort("授权失败,请稍候再试");
                    return;
                }
                if (platform == SHARE_MEDIA.QQ && TextUtils.isEmpty(value.getString("openid"))) {
                    ToastUtils.toastShort("授权失败,请稍候再试");
                    return;
                }
                // For any other platform, userSocialId keeps whatever value it held before.
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN)
                    userSocialId = value.getString("openid");
                loadSocialInfo(platform);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastUtils.toastShort("授权失败");
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        });
    }


    private void loadSocialInfo(final SHARE_MEDIA platform) {
        // The fetch counts as successful only when status is 200 and the map is non-null; in any
        // other case the user gets a toast and nothing is stored.
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status != 200 || info == null) {
                    ToastUtils.toastShort("获取用户信息失败，请稍候再试");
                    return;
                }
                handlerUserInfo(platform, info);
            }
        });
    }

    /**
     * Missing keys do not become null: String.valueOf on a null value gives the text "null". For
     * QQ, a gender of "男" gives sex "0", and anything else, including a missing value, gives "1".
     * For WeChat, a sex of "1" gives "0", so for example a sex of 2 gives "1".
     */
    private void handlerUserInfo(SHARE_MEDIA platform, Map<String, Object> info) {
        switch (platform) {
            case QQ:
                userSocialType = "1";
                String gen = String.valueOf(info.get("gender"));
                if (!TextUtils.isEmpty(gen) && gen.equalsIgnoreCase("男")) {
                    userSex = "0";
                } else {
                    userSex = "1";
                }
                userIcon = String.valueOf(info.get("profile_image_url"));
                userNickname = String.valueOf(info.get("screen_name"));
                break;

            case WEIXIN:
                // Displays the raw profile map as a toast.
                ToastUtils.toastShort(info.toString());
                userSocialType = "3";
                userSocialId = String.valueOf(info.get("openid"));
                userSex = String.valueOf(info.get("sex")).equalsIgnoreCase("1") ? "0" : "1";
                userIcon = String.valueOf(info.get("headimgurl"));
                userNickname = String.valueOf(info.get("nickname"));
                userUnionid = String.valueOf(info.get("unionid"));
                // Sends WxLogin with the openid and unionid just stored. The QQ branch only fills
                // the fields and sends nothing.
                onRequest(0);
                break;
            default:
                break;
        }

        // Runs after the switch, so every platform, the default case included, ends with an empty
        // age.
        userAge = "";
    }

    private void checkFormAndLogin() {
        // Each empty field is reported by showing that field's hint text. The account is checked
        // before the password.
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShort(etAccount.getHint().toString());
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(String.valueOf(etPassword.getHint()));
            return;
        }
        // onRequest reads both fields again when it builds the request body.
        onRequest(1);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        if (tag == 0) {
            JsonRequest jsonObjectRequest = postJsonRequest(tag, "WxLogin");
            JSONObject jsonObject = new JSONObject();
            try {
                // The unionid is sent under the name "wxCode", together with the openid.
                jsonObject.put("wxCode", userUnionid);
                jsonObject.put("wxOpenId", userSocialId);
                // addParams takes the JSON text together with the locally stored "key" value, and
                // addRequest then queues the request.
                jsonObjectRequest.addParams(jsonObject.toString(), LoginHelper.getLocalInfo("key"));
                addRequest(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag == 1) {
            JsonRequest jsonObjectRequest = postJsonRequest(tag, "Login");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", etAccount.getText().toString());
                // The password bytes, in the platform default charset, are encrypted with the
                // embedded public key and then Base64-encoded before they go into the body.
                jsonObject.put("userPassword", com.zalvetec.library.utils.Base64.encode(RSAUtils.encryptByPublicKey(etPassword.getText().toString().getBytes(), "MIGfMA0GCSbDNUo5JVRWNHULP3OEFRWUhYCVkGONvY6xFJomDYg2PXkpRxKStsC7v7+mCgia/GuEHNAzfq1pqRVZglM82Rj90D6HGP5pC6cavOtMa8toiHuvdeRab4nP1PXvjzTUSabci/vu8c1lKUoKZDOpobfjzvxC5blQ50+EPVJ994CslbYbg4y1WxAIJuEpc7T6nrtHgJwIqUTDRNTY")));
                // The application-wide registration id is sent as "token".
                jsonObject.put("token", AppApplication.mregistrationId);
                jsonObjectRequest.addParams(jsonObject.toString(), LoginHelper.getLocalInfo("key"));
                addRequest(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // A failure on either tag shows the server message and does nothing else.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            return;
        }

        switch (responseBean.getResponseTag()) {
            case 0:
                // A successful WeChat login only stores the openid under "wxOpenId"; it does not
                // open another screen.
                ToastUtils.toastShort(msg);
                LoginHelper.saveLocalInfo("wxOpenId", userSocialId);
                break;
            case 1:
                // If the data cannot be parsed into a User, nothing is stored and the screen stays
                // open. On success, the account and the plain password text are saved, and
                // MainActivity opens.
                User user = responseBean.parseDataToBean(User.class);
                if (user != null) {
                    LoginHelper.setLoginUser(user);
                    LoginHelper.saveLoginInfo(etAccount.getText().toString(), etPassword.getText().toString());
                    CommIntent.getInstance(this, MainActivity.class).start(true);
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with RESULT_OK opens MainActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CommIntent.getInstance(this, MainActivity.class).start(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from registration, so any existing
        // session skips this screen.
        if (LoginHelper.isLogin()) {
            CommIntent.getInstance(this, MainActivity.class).start(true);
        }
    }
}
