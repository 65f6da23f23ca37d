/*
 * Data holder with an id and a name, each with a getter and a setter, built on BaseBean.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class BusiTypeLev1 extends BaseBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
