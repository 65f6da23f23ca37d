/*
 * Holds one page of results: the page number and page size as Strings, plus lists of UserFriend
 * and UserMarket entries.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class CommonPageBean extends BaseBean {
    /**
     * Both paging values are Strings, so a caller doing arithmetic must parse them first.
     */
    private String pageNum;
    private String perPageNum;
    private List<UserFriend> friends;
    /**
     * This list is stored under the name items but is read and written only through getMarkets and
     * setMarkets.
     */
    private List<UserMarket> items;

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPerPageNum(String perPageNum) {
        this.perPageNum = perPageNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPerPageNum() {
        return perPageNum;
    }

    public List<UserFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<UserFriend> friends) {
        this.friends = friends;
    }

    public List<UserMarket> getMarkets() {
        return items;
    }

    public void setMarkets(List<UserMarket> markets) {
        this.items = markets;
    }
}
