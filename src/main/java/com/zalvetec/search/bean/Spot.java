/*
 * Describes one spot: its id, its sportName code, description and level, its coordinates as a
 * SpotLonLat, the GameTask played there, a game id, calorie and multiple settings, a trap id and a
 * play flag. getSpotTypeRes turns the sportName code into a drawable resource. getLat and getLon
 * turn the string coordinates of locationGeo into doubles, falling back to 0.
 */
package com.zalvetec.search.bean;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.zalvetec.library.bean.BaseBean;
import com.zalvetec.search.R;

public class Spot extends BaseBean {

    private String id;
    private String sportName;
    private String sportDesc;
    private int level;
    private SpotLonLat locationGeo;
    private GameTask task;
    private String gameId;
    //该游戏的最小卡路里、该游戏的倍数
    private int minCalorie;
    private int multiple;
    private String trapId;
    private boolean play;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getTrapId() {
        return trapId;
    }

    public void setTrapId(String trapId) {
        this.trapId = trapId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GameTask getTask() {
        return task;
    }

    public void setTask(GameTask task) {
        this.task = task;
    }

    public SpotLonLat getLocationGeo() {
        return locationGeo;
    }

    public void setLocationGeo(SpotLonLat locationGeo) {
        this.locationGeo = locationGeo;
    }

    public String getSportDesc() {
        return sportDesc;
    }

    public void setSportDesc(String sportDesc) {
        this.sportDesc = sportDesc;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getMinCalorie() {
        return minCalorie;
    }

    public void setMinCalorie(int minCalorie) {
        this.minCalorie = minCalorie;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    @DrawableRes
    public int getSpotTypeRes() {
        // Compares sportName against six fixed codes in order and returns the drawable for the
        // first match; any other value returns R.drawable.ic_launcher. The match is
        // case-sensitive, and sportName must be set first because equals is called on it.
        return sportName.equals("ZB") ?
                R.drawable.zhuabu :
                sportName.equals("ZD") ?
                        R.drawable.zhandou :
                        sportName.equals("CJ") ?
                                R.drawable.caiji :
                                sportName.equals("YJ") ?
                                        R.drawable.yingjiu :
                                        sportName.equals("JTZD") ?
                                                R.drawable.jitizhandou :
                                                sportName.equals("WB") ?
                                                        R.drawable.weibu : R.drawable.ic_launcher;
    }

    public double getLat() {
        // Returns 0 when locationGeo is null or its latitude string is null or empty. Otherwise
        // Double.parseDouble parses the string, which throws NumberFormatException for text that
        // is not a number.
        return locationGeo != null && !TextUtils.isEmpty(locationGeo.getLatitude()) ? Double.parseDouble(locationGeo.getLatitude()) : 0;
    }

    public double getLon() {
        // Follows the same rule as getLat for the longitude string, so a spot without coordinates
        // reads as 0, 0 rather than failing.
        return locationGeo != null && !TextUtils.isEmpty(locationGeo.getLongitude()) ? Double.parseDouble(locationGeo.getLongitude()) : 0;
    }

}
