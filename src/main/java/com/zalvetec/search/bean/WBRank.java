package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

/**
 * A ranking list together with the current user's own entry. Both use the Rank type, whose rank,
 * user name and score are strings. myRank can be null independently of the list.
 */
public class WBRank extends BaseBean {

    private List<Rank> rankList;
    private Rank myRank;

    public List<Rank> getRankList() {
        return rankList;
    }

    public Rank getMyRank() {
        return myRank;
    }

    public static class Rank extends BaseBean {

        private String rank;
        private String userName;
        private String score;

        public String getRank() {
            return rank;
        }

        public String getUserName() {
            return userName;
        }

        public String getScore() {
            return score;
        }
    }
}
