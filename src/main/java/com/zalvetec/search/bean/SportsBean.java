/*
 * Records one sport session as Strings: id, sportId, stepNum, kilo, aveSpeed, calorie, geos and
 * sportTime. Nothing is parsed or checked here, so numeric values must be converted by whoever
 * reads them, and each field is null until its setter runs.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class SportsBean extends BaseBean {

    private String id;
    private String sportId;
    private String stepNum;
    private String kilo;
    private String aveSpeed;
    private String calorie;
    /**
     * geos is a single String rather than a list, so any points it carries stay in whatever
     * encoding the setter was given.
     */
    private String geos;
    private String sportTime;

    public void setSportTime(String sportTime) {
        this.sportTime = sportTime;
    }

    public String getSportTime() {
        return sportTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public void setStepNum(String stepNum) {
        this.stepNum = stepNum;
    }

    public void setKilo(String kilo) {
        this.kilo = kilo;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public void setGeos(String geos) {
        this.geos = geos;
    }

    public String getId() {
        return id;
    }

    public String getSportId() {
        return sportId;
    }

    public String getStepNum() {
        return stepNum;
    }

    public String getKilo() {
        return kilo;
    }

    public String getAveSpeed() {
        return aveSpeed;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getGeos() {
        return geos;
    }
}
