// Stand-in for Umeng social (not served here): the Sina Weibo handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA);
    }
}
