// Stand-in for the Alibaba IM SDK (not served here): an in-memory IM service for this process.
// Each IM account has one kit; a message from one account to another lands in both accounts'
// conversations, unread for the receiver. Runs and tests play other users with the static
// putContact (a peer's name and avatar) and receive (an incoming message, plain or with custom
// data). Listeners hear of changes on the main thread.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWIMKit {

    private static String appKey;
    private static long lastMsgId;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String[]> contacts = new HashMap<>();
    private static final Map<String, YWIMKit> kits = new HashMap<>();

    private final String userId;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final List<IYWConversationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loggedIn;

    private YWIMKit(String userId) {
        this.userId = userId;
    }

    public static synchronized void init(String key) {
        appKey = key;
    }

    public static synchronized YWIMKit getInstance(String userId) {
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId);
            kits.put(userId, kit);
        }
        return kit;
    }

    public static synchronized void putContact(String id, String showName, String avatarPath) {
        contacts.put(id, new String[]{showName, avatarPath});
    }

    public static synchronized String getContactName(String id) {
        String[] contact = contacts.get(id);
        return contact != null ? contact[0] : null;
    }

    public static synchronized String getContactAvatar(String id) {
        String[] contact = contacts.get(id);
        return contact != null ? contact[1] : null;
    }

    /** An incoming message for toUserId from fromId; customData may be null. */
    public static YWMessage receive(String toUserId, String fromId, String content, String customData) {
        YWMessage message;
        synchronized (YWIMKit.class) {
            message = new YWMessage(++lastMsgId, fromId, content, customData);
            getInstance(toUserId).conversationWith(fromId).addMessage(message, true);
            if (kits.containsKey(fromId)) {
                getInstance(fromId).conversationWith(toUserId).addMessage(message, false);
                getInstance(fromId).notifyChanged();
            }
        }
        getInstance(toUserId).notifyChanged();
        return message;
    }

    /** The first login of an id sets its password; later logins must give the same one. */
    public boolean login(String password) {
        synchronized (YWIMKit.class) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
                return false;
            }
            // The password is checked only against the first one given for this id within this
            // process, whereas the real SDK logs in through its server.
            if (!passwords.containsKey(userId)) {
                passwords.put(userId, password);
            }
            loggedIn = password.equals(passwords.get(userId));
            return loggedIn;
        }
    }

    public void logout() {
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUserId() {
        return userId;
    }

    public boolean sendText(String targetId, String text) {
        if (!isLoggedIn() || TextUtils.isEmpty(text)) {
            return false;
        }
        // The text never leaves the process: it is handed straight to receive and stored in the
        // kits' memory, whereas the real SDK sends messages through its server.
        receive(targetId, userId, text, null);
        return true;
    }

    /** The conversations that have messages, the latest first. */
    public List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>();
        synchronized (YWIMKit.class) {
            for (YWConversation conversation : conversations.values()) {
                if (conversation.getLatestMessage() != null) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                return Long.compare(b.getLatestMessage().getMsgId(), a.getLatestMessage().getMsgId());
            }
        });
        return list;
    }

    public YWConversation getConversation(String targetId) {
        synchronized (YWIMKit.class) {
            return conversationWith(targetId);
        }
    }

    private YWConversation conversationWith(String targetId) {
        YWConversation conversation = conversations.get(targetId);
        if (conversation == null) {
            conversation = new YWConversation(targetId);
            conversations.put(targetId, conversation);
        }
        return conversation;
    }

    public void markRead(YWConversation conversation) {
        boolean changed;
        synchronized (YWIMKit.class) {
            changed = conversation.markRead();
        }
        if (changed) {
            notifyChanged();
        }
    }

    public void addConversationListener(IYWConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    public Fragment getChattingFragment(String targetId) {
        return ChattingFragment.newInstance(userId, targetId);
    }

    private void notifyChanged() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener listener : listeners) {
                    listener.onConversationChanged();
                }
            }
        });
    }
}
