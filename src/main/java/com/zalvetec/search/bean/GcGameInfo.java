/*
 * Several kinds of entry share this one type, so each instance fills only the fields its entry
 * uses. The others stay at their Java defaults: 0 for the int counts and null for strings, lists
 * and inviteInfo. A reader must therefore null-check nested parts before walking them.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

/**
 * One type serves the game info, its inviteInfo and the member, reward and friend-stat entries.
 */
public class GcGameInfo extends BaseBean {

    private int collectionObjNum;
    private String objName;
    private String restTime;
    /**
     * Entries of this same type, each filling only the fields a reward needs; null when absent.
     */
    private List<GcGameInfo> rewards;
    private String userNickName;
    private String name;
    private int num;
    /**
     * A nested instance of this type, not a separate class, so it has the same getters and the
     * same null defaults.
     */
    private GcGameInfo inviteInfo;
    private List<GcGameInfo> members;
    private List<GcGameInfo> friendsStat;

    public int getCollectionObjNum() {
        return collectionObjNum;
    }

    public String getObjName() {
        return objName;
    }

    public String getRestTime() {
        return restTime;
    }

    public List<GcGameInfo> getRewards() {
        return rewards;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public GcGameInfo getInviteInfo() {
        return inviteInfo;
    }

    public List<GcGameInfo> getMembers() {
        return members;
    }

    public List<GcGameInfo> getFriendsStat() {
        return friendsStat;
    }
}
