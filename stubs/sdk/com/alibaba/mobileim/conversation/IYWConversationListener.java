// Stand-in for the Alibaba IM SDK (not served here): told on the main thread when a conversation
// of the account gets a message or is read.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

    void onConversationChanged();
}
