/*
 * Describes a collection task as a set of plain values: its id, name, type, level and description,
 * the object to collect as an id, a name and an image, occurrence settings, a time limit and an
 * object count. Each field has exactly one setter and one getter and nothing else, so the class
 * does no validation and holds no derived state. GameTask keeps an instance of this class in its
 * own groupCollectionTask field.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class GameGroupCollectionTask extends BaseBean {

    private int id;
    private String taskName;
    private String taskType;
    private int level;
    private String taskDesc;
    /**
     * This is an int here, while occurChance is a double. GameTask declares its own
     * groupColOccurChance as a double, so moving that value into this field needs an explicit cast
     * to int.
     */
    private int groupColOccurChance;
    private double occurChance;
    private String objName;
    private String objImage;
    /**
     * This boolean is read through isGroupColOccur rather than a get-prefixed method.
     */
    private boolean groupColOccur;
    /**
     * This field is typed as Object, so whatever is stored here must be cast by the caller before
     * use; the class itself never inspects it.
     */
    private Object groupCollectionTask;
    private String objId;
    private int taskTimeLimit;
    private int collectionObjNum;

    public void setId(int id) {
        this.id = id;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setGroupColOccurChance(int groupColOccurChance) {
        this.groupColOccurChance = groupColOccurChance;
    }

    public void setOccurChance(double occurChance) {
        this.occurChance = occurChance;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public void setObjImage(String objImage) {
        this.objImage = objImage;
    }

    public void setGroupColOccur(boolean groupColOccur) {
        this.groupColOccur = groupColOccur;
    }

    public void setGroupCollectionTask(Object groupCollectionTask) {
        this.groupCollectionTask = groupCollectionTask;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setTaskTimeLimit(int taskTimeLimit) {
        this.taskTimeLimit = taskTimeLimit;
    }

    public void setCollectionObjNum(int collectionObjNum) {
        this.collectionObjNum = collectionObjNum;
    }

    public int getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public int getLevel() {
        return level;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getGroupColOccurChance() {
        return groupColOccurChance;
    }

    public double getOccurChance() {
        return occurChance;
    }

    public String getObjName() {
        return objName;
    }

    public String getObjImage() {
        return objImage;
    }

    public boolean isGroupColOccur() {
        return groupColOccur;
    }

    public Object getGroupCollectionTask() {
        return groupCollectionTask;
    }

    public String getObjId() {
        return objId;
    }

    public int getTaskTimeLimit() {
        return taskTimeLimit;
    }

    public int getCollectionObjNum() {
        return collectionObjNum;
    }
}
