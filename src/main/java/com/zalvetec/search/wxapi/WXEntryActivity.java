/*
 * Handles the WeChat SDK's answer to an auth or share request: cancelled, denied and non-login
 * results go to the Umeng callback base class, while a successful login's auth code is posted to
 * the app server as a "WxLogin" transaction. Both the success and the error listener feed the
 * reply into one filter, which records it and then either handles a repeat-login flag or decrypts
 * the data with the locally stored "key" before the login user is saved and MainActivity is
 * brought to the front.
 */
package com.zalvetec.search.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvetec.library.http.VolleyManager;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.search.app.AppHost;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.ErrorHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.MainActivity;
import com.zalvetec.search.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity{

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Any other error code matches no case, so neither the base class nor the server is
        // called.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                super.onResp(resp);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A share's answer also arrives here; only a login's answer carries an auth code.
                if (!(resp instanceof SendAuth.Resp)) {
                    super.onResp(resp);
                    break;
                }
                String code = ((SendAuth.Resp) resp).code;
                JsonRequest jsonRequest = new JsonRequest(AppHost.URL, ResponseBean.class, getResponseListener(), getResponseErrorListener());
                JSONObject jsonparam= new JSONObject();
                try {
                    jsonparam.put("wxCode",code);
                    // The locally stored "key" sent here is the same one the filter later uses to
                    // decrypt the reply.
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    jsonRequest.addParam("tranCode", "WxLogin");
                    // The request is queued under this activity's class name, held in TAG.
                    mVolleyManager.addRequestQueue(jsonRequest, TAG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reached only through the filter, after decryption; the message is always toasted, but the
     * user is saved and the screen changed only when the call succeeded and the data parsed into a
     * User.
     */
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {

        ToastUtils.toastShort(msg);
        if(isSuccess){

            User user = responseBean.parseDataToBean(User.class);
            if (user != null) {
                LoginHelper.setLoginUser(user);
                LoginHelper.saveLocalInfo("wxOpenId", user.getId());
                    LoginHelper.getLocalInfo("wxOpenId");
                Intent mIntent = new Intent();
                mIntent.setClass(this, MainActivity.class);
                // These flags reuse an existing MainActivity and drop the activities above it
                // rather than stacking a new copy; finish then removes this callback activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mIntent);
                finish();
            }
        }
    }


    private void onRequestResponseFilter(boolean isSuccess, String msg, ResponseBean responseBean) {

        // The bean is recorded before any check, so after a network error null is stored.
        LoginHelper.setResponseBean(responseBean);
        if(responseBean != null && responseBean.isRepeatLogin()) {
            LoginHelper.handleRepeatLogin(this);

        }else {
            // 解密
            try {
                // If decryption throws, the trace is printed and the bean goes on with its data
                // unchanged; for a network error isSuccess is false, so only the message is shown.
                responseBean.setData(AndroidAESUtils.decrypt(responseBean.getData().toString(), LoginHelper.getLocalInfo("key")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRequestResponse(isSuccess, msg, responseBean);
        }
    }

    private Response.Listener<ResponseBean> getResponseListener() {
        return new Response.Listener<ResponseBean>() {

            @Override
            public void onResponse(final ResponseBean response) {
                onRequestResponseFilter(response.isSuccess(), response.getResMsg(), response);
            }
        };
    }

    private Response.ErrorListener getResponseErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                onRequestResponseFilter(false, ErrorHelper.getMessage(error, WXEntryActivity.this), null);
            }
        };
    }

    /**
     * Created with the activity, so it exists before onResp queues a request.
     */
    private  final VolleyManager mVolleyManager = new VolleyManager();
    /**
     * activity其他对象标识
     */
    public final String TAG = this.getClass().getName();

}
