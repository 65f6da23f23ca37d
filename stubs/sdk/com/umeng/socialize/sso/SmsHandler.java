// Stand-in for Umeng social (not served here): the SMS handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(SHARE_MEDIA.SMS);
    }
}
