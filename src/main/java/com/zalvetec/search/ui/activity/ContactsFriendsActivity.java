/*
 * Shows the contact friends passed in the intent's "list" extra through ContactFriendAdapter; the
 * screen sends no requests and sets no listeners.
 */
package com.zalvetec.search.ui.activity;

import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.ContactFriend;
import com.zalvetec.search.ui.adapter.ContactFriendAdapter;
import com.zalvetec.search.ui.base.BaseActivity;

import java.util.List;

/**
 * 添加通讯录好友界面
 */
public class ContactsFriendsActivity extends BaseActivity {

    private ListView listView_contacts;

    private ContactFriendAdapter adapter;
    private List<ContactFriend> friendsList;
    private String friendId;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_contacts_friends;
    }


    @Override
    public void initView() {
        setTitle(R.string.friend_add);

        listView_contacts = getView(R.id.listView_contacts);
    }
    @Override
    public void initData() {
        // The cast is unchecked: the extra must hold a serializable List of ContactFriend, and if
        // it is absent the adapter receives null.
        friendsList = (List<ContactFriend>) getIntent().getSerializableExtra("list");

        adapter = new ContactFriendAdapter(this, friendsList);
    }
    @Override
    public void initListener() {
    }
    @Override
    public void bindDataToView() {
        listView_contacts.setAdapter(adapter);
    }



}
