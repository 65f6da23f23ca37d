/*
 * Holds a message code and a message sequence id, both as Strings, with one setter and one getter
 * each and no other logic.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class Message extends BaseBean {
    private String msgCode;
    private String msgSeqId;

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgSeqId(String msgSeqId) {
        this.msgSeqId = msgSeqId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgSeqId() {
        return msgSeqId;
    }
}
