/*
 * Holds two report values as Strings: calorie, and jY, which is read and written through getjY and
 * setjY.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class ReportAddiInfo extends BaseBean {
    private String calorie;
    private String jY;

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getjY() {
        return jY;
    }

    public void setjY(String jY) {
        this.jY = jY;
    }
}
