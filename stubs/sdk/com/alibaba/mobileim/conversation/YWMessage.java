// Stand-in for the Alibaba IM SDK (not served here): one message, plain text with optional custom
// data (the app's own JSON, e.g. its system messages).
package com.alibaba.mobileim.conversation;

public class YWMessage {

    private final long msgId;
    private final String authorId;
    private final String content;
    private final String customData;
    private final long time = System.currentTimeMillis();

    public YWMessage(long msgId, String authorId, String content, String customData) {
        this.msgId = msgId;
        this.authorId = authorId;
        this.content = content;
        this.customData = customData;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getContent() {
        return content;
    }

    public String getCustomData() {
        return customData;
    }

    public long getTime() {
        return time;
    }
}
