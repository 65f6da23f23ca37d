package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class FriendAuth extends BaseBean {

    private String id;

    public String getId() {
        return id;
    }
}
