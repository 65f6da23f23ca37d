// Stand-in for the Alibaba IM SDK (not served here): a contact as the IM shows it.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getAvatarPath();

    String getShowName();
}
