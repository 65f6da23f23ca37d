// Stand-in for Umeng social (not served here): the share and login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, FACEBOOK, TWITTER, SMS
}
