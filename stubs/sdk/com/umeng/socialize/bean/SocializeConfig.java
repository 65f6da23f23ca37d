// Stand-in for Umeng social (not served here): the service's settings (its SSO handler).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
        handler.addToSocialSDK();
    }
}
