// Stand-in for Umeng social (not served here): anything that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
