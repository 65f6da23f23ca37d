/*
 * Holds a play-availability answer: whether play is allowed, a reason string for when it is not,
 * an attack value and a rank flag, all set and read through plain accessors.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class GameWbState extends BaseBean {
    private boolean canPlay;
    private int attack;
    private boolean openRank;
    /**
     * Nothing links this text to canPlay, so it can still be null when canPlay is false.
     */
    private String whyCanNotPlay;

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public boolean isOpenRank() {
        return openRank;
    }

    public void setOpenRank(boolean openRank) {
        this.openRank = openRank;
    }

    public String getWhyCanNotPlay() {
        return whyCanNotPlay;
    }

    public void setWhyCanNotPlay(String whyCanNotPlay) {
        this.whyCanNotPlay = whyCanNotPlay;
    }
}
