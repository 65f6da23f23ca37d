/*
 * Holds two ranking lists of UserFriend entries, one under myFollowFriendRank and one under
 * myFriendRank. The setters store the list reference they receive, so the order is whatever the
 * caller passed in.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class RankBean extends BaseBean {
    private List<UserFriend> myFollowFriendRank;
    private List<UserFriend> myFriendRank;

    public List<UserFriend> getMyFollowFriendRank() {
        return myFollowFriendRank;
    }

    public void setMyFollowFriendRank(List<UserFriend> myFollowFriendRank) {
        this.myFollowFriendRank = myFollowFriendRank;
    }

    public List<UserFriend> getMyFriendRank() {
        return myFriendRank;
    }

    public void setMyFriendRank(List<UserFriend> myFriendRank) {
        this.myFriendRank = myFriendRank;
    }
}
