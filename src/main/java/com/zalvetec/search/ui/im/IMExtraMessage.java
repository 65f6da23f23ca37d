package com.zalvetec.search.ui.im;

import com.zalvetec.library.bean.BaseBean;

/**
 * The custom data of an IM message, as JSON: messageType -1 is an ordinary chat; the other types
 * are system messages, and msgData is a JSON string of their data (for example
 * {"messageType":3,"msgData":"{\"friendId\":\"2\",\"trapId\":\"7\"}"}).
 */
public class IMExtraMessage extends BaseBean {

    private int messageType;
    private String msgData;

    public int getMessageType() {
        return messageType;
    }

    public String getMsgData() {
        return msgData;
    }
}
