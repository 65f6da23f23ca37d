// Stand-in for Umeng social (not served here). It plays the platforms too: a share on a platform
// whose handler was added completes at once (status 200); an authorisation gives a new uid, and
// the user info of that platform then answers with it. A platform with no handler fails.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shares and logins succeed only for platforms whose handler was added; otherwise postShare
 * reports status 40000 and doOauthVerify calls onError.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, String> uids = new EnumMap<>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> webSites = new EnumMap<>(SHARE_MEDIA.class);
    private String appWebSite;
    private String shareContent;
    private UMediaObject shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        webSites.put(platform, url);
    }

    public void setAppWebSite(String url) {
        appWebSite = url;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        int stCode = UMSsoHandler.isAdded(platform) ? 200 : 40000;
        listener.onComplete(platform, stCode, new SocializeEntity(shareContent, shareMedia));
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (!UMSsoHandler.isAdded(platform)) {
            listener.onError(new SocializeException("未添加平台 " + platform), platform);
            return;
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        uids.put(platform, uid);
        Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("openid", uid);
        value.putString("access_token", UUID.randomUUID().toString());
        listener.onComplete(value, platform);
    }

    /**
     * Answers only after doOauthVerify on the same platform; before that it gives status 40000 and
     * null info. The nickname is the platform name plus the uid's first six characters, for
     * example qq_ followed by six hex digits.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String uid = uids.get(platform);
        if (uid == null) {
            listener.onComplete(40000, null);
            return;
        }
        String nickname = platform.name().toLowerCase() + "_" + uid.substring(0, 6);
        Map<String, Object> info = new HashMap<>();
        info.put("uid", uid);
        info.put("openid", uid);
        info.put("unionid", "u" + uid);
        info.put("screen_name", nickname);
        info.put("nickname", nickname);
        info.put("gender", "男");
        info.put("sex", "1");
        info.put("profile_image_url", "");
        info.put("headimgurl", "");
        listener.onComplete(200, info);
    }
}
