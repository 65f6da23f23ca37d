/*
 * Holds one game entry: its String id, a type string, a nested GcGameInfo and a captain flag.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class GcGame extends BaseBean {

    private String id;
    private boolean captain;
    private String type;
    private GcGameInfo info;


    /**
     * isCaptain and getCaptain both return the same captain field, so either name can be used;
     * setCaptain is the only writer.
     */
    public boolean isCaptain() {
        return captain;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GcGameInfo getInfo() {
        return info;
    }

    public void setInfo(GcGameInfo info) {
        this.info = info;
    }
}
