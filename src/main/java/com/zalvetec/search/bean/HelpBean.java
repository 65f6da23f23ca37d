/*
 * Pairs a list of UserHelp entries, stored as groups, with a list of UserWay entries, stored as
 * ways; both are null until set.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class HelpBean extends BaseBean {
    private List<UserHelp> groups;
    private List<UserWay> ways;

    public void setGroups(List<UserHelp> groups) {
        this.groups = groups;
    }

    public void setWays(List<UserWay> ways) {
        this.ways = ways;
    }

    public List<UserHelp> getGroups() {
        return groups;
    }

    public List<UserWay> getWays() {
        return ways;
    }
}
