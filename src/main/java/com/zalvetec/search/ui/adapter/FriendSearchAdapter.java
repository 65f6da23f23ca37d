/*
 * Shows users found by a search, with avatar, nickname and signature, plus an add button per row.
 * Tapping add opens FriendAddActivity and hands it the found UserFriend under the "UserFriend"
 * extra key, the same key ContactFriendAdapter uses.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.ui.activity.FriendAddActivity;

import java.util.List;

/**
 * 查找到的用户，可添加为好友
 */
public class FriendSearchAdapter extends BaseCommonAdapter {

    public FriendSearchAdapter(Activity context, List<UserFriend> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_friend_search;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Final so the add listener captures this row's user; the listener is replaced on each
        // bind, so recycled rows stay correct.
        final UserFriend user = (UserFriend) getItem(position);
        GlideDisplay.loadAvator(mContext, (ImageView) viewHolder.getView(R.id.civ_user_head), user.getImage());
        viewHolder.setText(R.id.tv_user_nick, user.getUserNickName());
        viewHolder.setText(R.id.tv_user_desc, user.getSignature());
        viewHolder.setOnClickLister(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike ContactFriendAdapter, this passes the searched object itself rather than
                // a new UserFriend built from an id.
                CommIntent.getInstance(mContext, FriendAddActivity.class).with("UserFriend", user).start(false);
            }
        });
    }
}
