// Stand-in for the Alibaba IM SDK (not served here): an account's conversation with one peer.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMKit;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

    private final String targetId;
    private final List<YWMessage> messages = new ArrayList<>();
    private int unreadCount;

    public YWConversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getShowName() {
        String name = YWIMKit.getContactName(targetId);
        return name != null ? name : targetId;
    }

    public String getAvatarPath() {
        String avatar = YWIMKit.getContactAvatar(targetId);
        return avatar != null ? avatar : "";
    }

    public List<YWMessage> getMessages() {
        synchronized (YWIMKit.class) {
            return new ArrayList<>(messages);
        }
    }

    public YWMessage getLatestMessage() {
        synchronized (YWIMKit.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void addMessage(YWMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }

    public boolean markRead() {
        boolean changed = unreadCount > 0;
        unreadCount = 0;
        return changed;
    }
}
