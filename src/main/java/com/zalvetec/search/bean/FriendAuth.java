package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only entry with an id, a user nickname, an image string and a comment text; it has getters
 * only.
 */
public class FriendAuth extends BaseBean {

    private String id;
    private String userNickName;
    private String image;
    private String comment;

    public String getId() {
        return id;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getImage() {
        return image;
    }

    public String getComment() {
        return comment;
    }
}
