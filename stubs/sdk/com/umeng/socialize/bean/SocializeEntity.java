// Stand-in for Umeng social (not served here): what a finished share carried.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class SocializeEntity {

    public final String shareContent;
    public final UMediaObject shareMedia;

    public SocializeEntity(String shareContent, UMediaObject shareMedia) {
        this.shareContent = shareContent;
        this.shareMedia = shareMedia;
    }
}
