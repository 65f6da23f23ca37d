package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only friend entry holding the friend's id, nickname and image string; it has getters only.
 */
public class ContactFriend extends BaseBean {

    private String friendId;
    private String userNickName;
    private String image;

    public String getFriendId() {
        return friendId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getImage() {
        return image;
    }
}
