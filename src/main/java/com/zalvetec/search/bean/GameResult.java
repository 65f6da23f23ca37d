package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only pair of a name and an int count; the count defaults to 0.
 */
public class GameResult extends BaseBean {

    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
