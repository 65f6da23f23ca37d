package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only record with a task type, task name, date and success value, all kept as strings
 * exactly as received.
 */
public class GameReport extends BaseBean {

    private String taskType;
    private String taskName;
    private String date;
    private String success;

    public String getTaskType() {
        return taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDate() {
        return date;
    }

    public String getSuccess() {
        return success;
    }
}
