package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class ContactFriend extends BaseBean {
}
