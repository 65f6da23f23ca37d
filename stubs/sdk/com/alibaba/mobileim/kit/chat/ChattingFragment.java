// Stand-in for the Alibaba IM SDK (not served here): the chat screen of one conversation, built in
// code: its messages in a list ("我" for the account's own), a text box and a send button.
// Messages are marked read while it is shown.
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;

/**
 * Builds the chat screen in code, listens to the conversation and rebuilds the whole list on each
 * change, labelling the account's own messages "我"; it marks the conversation read on resume, on
 * onShow and on a change while resumed.
 */
public class ChattingFragment extends Fragment implements IYWConversationListener {

    private YWIMKit kit;
    private YWConversation conversation;
    private ArrayAdapter<String> adapter;
    private EditText input;

    public static ChattingFragment newInstance(String userId, String targetId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("targetId", targetId);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        kit = YWIMKit.getInstance(getArguments().getString("userId"));
        conversation = kit.getConversation(getArguments().getString("targetId"));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kit.sendText(conversation.getTargetId(), input.getText().toString().trim())) {
                    input.setText("");
                } else {
                    Toast.makeText(v.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        kit.addConversationListener(this);
        showMessages();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        kit.markRead(conversation);
    }

    @Override
    public void onDestroyView() {
        kit.removeConversationListener(this);
        super.onDestroyView();
    }

    @Override
    public void onConversationChanged() {
        // A change that arrives while paused still refreshes the list but leaves its messages
        // unread.
        if (isResumed()) {
            kit.markRead(conversation);
        }
        showMessages();
    }

    private void showMessages() {
        adapter.clear();
        for (YWMessage message : conversation.getMessages()) {
            String author = kit.getUserId().equals(message.getAuthorId()) ? "我" : conversation.getShowName();
            adapter.add(author + ": " + message.getContent());
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onShow() {
        kit.markRead(conversation);
    }
}
