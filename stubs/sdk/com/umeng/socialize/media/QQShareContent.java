// Stand-in for Umeng social (not served here): share content for one platform.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
