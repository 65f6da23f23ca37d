package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only record with a start time, step count, calorie and distance, all kept as strings, so
 * numeric use needs parsing first.
 */
public class UserOnceHealth extends BaseBean {

    private String startDatetime;
    private String stepNum;
    private String calorie;
    private String distance;

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getStepNum() {
        return stepNum;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getDistance() {
        return distance;
    }
}
