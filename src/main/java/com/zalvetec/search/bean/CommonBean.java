/*
 * Holds one set of values: a list of UserFriend entries, a list of UserGroup entries, a numeric
 * flag with a separate display name, one key name and value pair, and a game id. The class only
 * stores and returns these values and adds no checks, defaults or conversions, so each field stays
 * null, or 0 for commonFlag, until its setter is called.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class CommonBean extends BaseBean {
    private List<UserFriend> friends;
    private List<UserGroup> groups;
    /**
     * commonFlag is a plain int and commonFlagName is a separate String, and nothing here keeps
     * the two in step.
     */
    private int commonFlag;
    private String commonFlagName;
    private String commonKeyName;
    private String commonKeyValue;
    private String gameId;

    public List<UserGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<UserGroup> groups) {
        this.groups = groups;
    }

    public List<UserFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<UserFriend> friends) {
        this.friends = friends;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    public String getCommonFlagName() {
        return commonFlagName;
    }

    public void setCommonFlagName(String commonFlagName) {
        this.commonFlagName = commonFlagName;
    }

    public String getCommonKeyName() {
        return commonKeyName;
    }

    public void setCommonKeyName(String commonKeyName) {
        this.commonKeyName = commonKeyName;
    }

    public String getCommonKeyValue() {
        return commonKeyValue;
    }

    public void setCommonKeyValue(String commonKeyValue) {
        this.commonKeyValue = commonKeyValue;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
