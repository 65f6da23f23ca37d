// Stand-in for Umeng social (not served here): the content of a share on one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public String title;
    public String targetUrl;
    public String shareContent;
    public UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
