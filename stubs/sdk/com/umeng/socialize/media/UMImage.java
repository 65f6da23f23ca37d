// Stand-in for Umeng social (not served here): a shared picture, a drawable or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    public final int resId;
    public final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
