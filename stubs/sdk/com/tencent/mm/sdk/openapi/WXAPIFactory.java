// Stand-in for the WeChat SDK (not served here). It also plays the WeChat app: a login request is
// granted at once, and the answer (ERR_OK and a fresh auth code) is delivered to the caller's
// <package>.wxapi.WXEntryActivity in the intent extras, as the WeChat app would.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_AUTH_CODE = "wx_resp_auth_code";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {

            private String registeredAppId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
