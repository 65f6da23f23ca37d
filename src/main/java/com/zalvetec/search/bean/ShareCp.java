package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only id and description pair, both kept as strings.
 */
public class ShareCp extends BaseBean {

    private String id;
    private String desc;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
