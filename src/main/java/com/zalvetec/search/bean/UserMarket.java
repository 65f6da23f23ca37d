package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only item with an id, image string, name, description and an int price; the price defaults
 * to 0.
 */
public class UserMarket extends BaseBean {

    private String id;
    private String image;
    private String propName;
    private String propDesc;
    private int price;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropDesc() {
        return propDesc;
    }

    public int getPrice() {
        return price;
    }
}
