/*
 * Holds the configuration of one game task as plain fields: its id, level, name, type and
 * description, the target object, time limits, occurrence chances for group collection and traps,
 * collection counts, board and image settings, highlight counts, power and revive values, and
 * background images. It links to a nested GameGroupCollectionTask and to a list of GameProp
 * entries. Spot holds a GameTask in its task field. Every method is a plain getter or setter, so
 * nothing here checks ranges or keeps fields consistent with each other.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class GameTask extends BaseBean {

    private int id;
    /**
     * This level is separate from the level field of any Spot that holds this task; setting one
     * does not change the other.
     */
    private int level;
    private String taskName;
    private String taskType;
    private String taskDesc;
    private String objName;
    private String objImage;
    private int taskTimeLimit;
    private boolean groupColOccur;
    private double occurChance;
    /**
     * This field is declared as a double here, while GameGroupCollectionTask stores a field of the
     * same name as an int.
     */
    private double groupColOccurChance;
    /**
     * This is an int, unlike the double fields occurChance and groupColOccurChance, so mixing them
     * in one calculation promotes the result to double.
     */
    private int collectionOccureChance;
    /**
     * Unlike the Object-typed field of the same name inside GameGroupCollectionTask, this field is
     * typed, so callers get the nested task without a cast. It stays null until
     * setGroupCollectionTask is called.
     */
    private GameGroupCollectionTask groupCollectionTask;
    /**
     * trap, trapOccurChance and trapOccurTimeLimit are independent fields, and setting trap
     * neither sets nor checks the chance or the time limit.
     */
    private boolean trap;
    private double trapOccurChance;
    private int trapOccurTimeLimit;
    private int selectKindNum;
    private int collectionNum;
    private int finalCollectionKindNum;

    private String bgImage;
    /**
     * Each GameProp's getObjImage returns one piece of its comma-separated image string chosen
     * through RandomUtils, so reading a prop's image picks a piece on every call.
     */
    private List<GameProp> props;
    /**
     * xImageNum and yImageNum are reached through getxImageNum, setxImageNum, getyImageNum and
     * setyImageNum, with a lowercase letter after get and set.
     */
    private int xImageNum;
    private int yImageNum;
    /**
     * position, itemImageNames, itemLayout, imageCoord and taskTimePreiod are raw Strings. This
     * class never parses them, so any format they carry is handled by the code that reads them.
     */
    private String position;
    private int round;
    private String itemImageNames;
    private String itemLayout;
    private String imageCoord;
    private int highLightImageNum;
    /**
     * This is a double, unlike the int counts around it, so fractional intervals are kept.
     */
    private double highLightTimeInterval;
    private int power;
    private int revivedTimeLimt;
    private String taskTimePreiod;
    /**
     * xRevivedPower is a double and, like the other x-prefixed fields, is accessed through
     * getxRevivedPower and setxRevivedPower.
     */
    private double xRevivedPower;
    /**
     * rankBgImage and gameOverBgImage join bgImage as three separate image strings, each with its
     * own getter and setter.
     */
    private String rankBgImage;
    private String gameOverBgImage;

    private int initHlImageNum; //初始化高亮的图块的数量
    private int maxHlImageNum;  //高亮图块数量最多可以达到多少
    /**
     * Together with initHlImageNum and maxHlImageNum, this forms a group of three ints that
     * nothing here keeps ordered. For example, initHlImageNum can be set above maxHlImageNum
     * without any error.
     */
    private int stepHlImageNum;


    public int getInitHlImageNum() {
        return initHlImageNum;
    }

    public void setInitHlImageNum(int initHlImageNum) {
        this.initHlImageNum = initHlImageNum;
    }

    public int getMaxHlImageNum() {
        return maxHlImageNum;
    }

    public void setMaxHlImageNum(int maxHlImageNum) {
        this.maxHlImageNum = maxHlImageNum;
    }

    public int getStepHlImageNum() {
        return stepHlImageNum;
    }

    public void setStepHlImageNum(int stepHlImageNum) {
        this.stepHlImageNum = stepHlImageNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getObjImage() {
        return objImage;
    }

    public void setObjImage(String objImage) {
        this.objImage = objImage;
    }

    public int getTaskTimeLimit() {
        return taskTimeLimit;
    }

    public void setTaskTimeLimit(int taskTimeLimit) {
        this.taskTimeLimit = taskTimeLimit;
    }

    public boolean isGroupColOccur() {
        return groupColOccur;
    }

    public void setGroupColOccur(boolean groupColOccur) {
        this.groupColOccur = groupColOccur;
    }

    public double getOccurChance() {
        return occurChance;
    }

    public void setOccurChance(double occurChance) {
        this.occurChance = occurChance;
    }

    public double getGroupColOccurChance() {
        return groupColOccurChance;
    }

    public void setGroupColOccurChance(double groupColOccurChance) {
        this.groupColOccurChance = groupColOccurChance;
    }

    public int getCollectionOccureChance() {
        return collectionOccureChance;
    }

    public void setCollectionOccureChance(int collectionOccureChance) {
        this.collectionOccureChance = collectionOccureChance;
    }

    public GameGroupCollectionTask getGroupCollectionTask() {
        return groupCollectionTask;
    }

    public void setGroupCollectionTask(GameGroupCollectionTask groupCollectionTask) {
        this.groupCollectionTask = groupCollectionTask;
    }

    public boolean isTrap() {
        return trap;
    }

    public void setTrap(boolean trap) {
        this.trap = trap;
    }

    public double getTrapOccurChance() {
        return trapOccurChance;
    }

    public void setTrapOccurChance(double trapOccurChance) {
        this.trapOccurChance = trapOccurChance;
    }

    public int getTrapOccurTimeLimit() {
        return trapOccurTimeLimit;
    }

    public void setTrapOccurTimeLimit(int trapOccurTimeLimit) {
        this.trapOccurTimeLimit = trapOccurTimeLimit;
    }

    public int getSelectKindNum() {
        return selectKindNum;
    }

    public void setSelectKindNum(int selectKindNum) {
        this.selectKindNum = selectKindNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getFinalCollectionKindNum() {
        return finalCollectionKindNum;
    }

    public void setFinalCollectionKindNum(int finalCollectionKindNum) {
        this.finalCollectionKindNum = finalCollectionKindNum;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public List<GameProp> getProps() {
        return props;
    }

    public void setProps(List<GameProp> props) {
        this.props = props;
    }

    public int getxImageNum() {
        return xImageNum;
    }

    public void setxImageNum(int xImageNum) {
        this.xImageNum = xImageNum;
    }

    public int getyImageNum() {
        return yImageNum;
    }

    public void setyImageNum(int yImageNum) {
        this.yImageNum = yImageNum;
    }

    public String getItemLayout() {
        return itemLayout;
    }

    public void setItemLayout(String itemLayout) {
        this.itemLayout = itemLayout;
    }

    public String getItemImageNames() {
        return itemImageNames;
    }

    public void setItemImageNames(String itemImageNames) {
        this.itemImageNames = itemImageNames;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImageCoord() {
        return imageCoord;
    }

    public void setImageCoord(String imageCoord) {
        this.imageCoord = imageCoord;
    }

    public int getHighLightImageNum() {
        return highLightImageNum;
    }

    public void setHighLightImageNum(int highLightImageNum) {
        this.highLightImageNum = highLightImageNum;
    }

    public double getHighLightTimeInterval() {
        return highLightTimeInterval;
    }

    public void setHighLightTimeInterval(double highLightTimeInterval) {
        this.highLightTimeInterval = highLightTimeInterval;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getRevivedTimeLimt() {
        return revivedTimeLimt;
    }

    public void setRevivedTimeLimt(int revivedTimeLimt) {
        this.revivedTimeLimt = revivedTimeLimt;
    }

    public String getTaskTimePreiod() {
        return taskTimePreiod;
    }

    public void setTaskTimePreiod(String taskTimePreiod) {
        this.taskTimePreiod = taskTimePreiod;
    }

    public double getxRevivedPower() {
        return xRevivedPower;
    }

    public void setxRevivedPower(double xRevivedPower) {
        this.xRevivedPower = xRevivedPower;
    }

    public String getRankBgImage() {
        return rankBgImage;
    }

    public void setRankBgImage(String rankBgImage) {
        this.rankBgImage = rankBgImage;
    }

    public String getGameOverBgImage() {
        return gameOverBgImage;
    }

    public void setGameOverBgImage(String gameOverBgImage) {
        this.gameOverBgImage = gameOverBgImage;
    }
}
