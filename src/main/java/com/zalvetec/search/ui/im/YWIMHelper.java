/*
 * Keeps one logged-in IM session for the whole process in static fields and turns the kit's
 * conversations into the strings and custom data the screens show. loginIM replaces any earlier
 * session and registers conversationListener only when the login succeeds; loginOutIM undoes both.
 * On each conversation change the listener reloads the list and hands it to the single IMListener
 * stored by getConversationList. Before a successful login, loadConversationList gives null.
 */
package com.zalvetec.search.ui.im;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;

import java.util.List;

/**
 * The IM login, conversation list and chat of the logged-in user.
 */
public class YWIMHelper {

    /**
     * Null before the first login and after loginOutIM; after a failed login it still holds the
     * kit obtained for that user.
     */
    private static YWIMKit mIMKit;
    private static boolean isLoginSuccess = false;
    private static IMListener mIMListener;

    public interface IMListener {
        void onConverationChanged(List<YWConversation> conversationList);
    }

    /**
     * One shared instance, so the same object that loginIM adds can be removed again by
     * loginOutIM.
     */
    private static final IYWConversationListener conversationListener = new IYWConversationListener() {
        @Override
        public void onConversationChanged() {
            if (mIMListener != null) {
                // Sends the whole reloaded list rather than only what changed.
                mIMListener.onConverationChanged(loadConversationList());
            }
        }
    };

    public static void init(Application application) {
        YWIMKit.init(application.getString(R.string.umeng_appkey));
    }

    public static void loginIM(String imUserId, String imPassword) {
        // Logging out first drops the listener from a previous kit and ends that session, so a
        // repeated login leaves at most one registration.
        loginOutIM();
        mIMKit = YWIMKit.getInstance(imUserId);
        isLoginSuccess = mIMKit.login(imPassword);
        if (isLoginSuccess) {
            mIMKit.addConversationListener(conversationListener);
        }
    }

    public static void loginOutIM() {
        if (mIMKit != null) {
            mIMKit.removeConversationListener(conversationListener);
            mIMKit.logout();
        }
        mIMKit = null;
        isLoginSuccess = false;
    }

    public static boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public static YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * Null while not logged in.
     */
    public static List<YWConversation> loadConversationList() {
        return isLoginSuccess ? mIMKit.getConversationList() : null;
    }

    public static void getConversationList(IMListener listener) {
        // Only stores the listener; it receives nothing until the next conversation change, so a
        // screen that needs the list at once calls loadConversationList as well.
        mIMListener = listener;
    }

    /**
     * The custom data of the latest message; null for an ordinary chat.
     */
    public static IMExtraMessage getIMExtraMessage(YWConversation conversation) {
        YWMessage message = conversation.getLatestMessage();
        // Only the latest message is read, so an older system message followed by a newer chat
        // gives null.
        if (message == null || TextUtils.isEmpty(message.getCustomData())) {
            return null;
        }
        return GsonUtils.jsonStringToBean(message.getCustomData(), IMExtraMessage.class);
    }

    /**
     * what: 0 nickname, 1 latest message, 2 unread count, 4 peer IM id, 5 avatar.
     */
    public static String getConversationMessageInfo(int what, YWConversation conversation, Object extra) {
        // Any other value, 3 included, falls to default and gives an empty string; for example
        // what 2 on a conversation with 3 unread messages gives "3".
        switch (what) {
            case 0:
                return conversation.getShowName();
            case 1:
                YWMessage message = conversation.getLatestMessage();
                return message != null ? message.getContent() : "";
            case 2:
                return String.valueOf(conversation.getUnreadCount());
            case 4:
                return conversation.getTargetId();
            case 5:
                return conversation.getAvatarPath();
            default:
                return "";
        }
    }

    public static void setMessageRead(YWConversation conversation) {
        // Before any login and after loginOutIM there is no kit, and the call does nothing.
        if (mIMKit != null) {
            mIMKit.markRead(conversation);
        }
    }
}
