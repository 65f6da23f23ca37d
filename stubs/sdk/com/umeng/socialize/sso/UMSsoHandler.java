// Stand-in for Umeng social (not served here): a platform handler; adding it makes the platform usable.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {

    private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);

    protected SHARE_MEDIA platform;
    private String targetUrl;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public static synchronized boolean isAdded(SHARE_MEDIA platform) {
        return added.contains(platform);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        synchronized (UMSsoHandler.class) {
            added.add(platform);
        }
    }
}
