/*
 * Renders pending friend-verification requests with avatar, nickname and the request's comment,
 * plus two buttons per row. The adapter changes no data itself: both buttons pass the row's
 * FriendAuth back to the hosting activity, with true for accept and false for refuse.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.FriendAuth;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.ui.activity.FriendAuthsActivity;

import java.util.List;

/**
 * 好友验证消息：接受或拒绝交给 FriendAuthsActivity.doAuthFriend
 */
public class FriendAuthsAdapter extends BaseCommonAdapter {

    public FriendAuthsAdapter(Activity context, List<FriendAuth> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_friend_auth;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Final so both click listeners capture this row's request; they are reinstalled on every
        // bind, so a recycled row never answers an earlier request.
        final FriendAuth friendAuth = (FriendAuth) getItem(position);
        GlideDisplay.loadAvator(mContext, (ImageView) viewHolder.getView(R.id.civ_user_head), friendAuth.getImage());
        viewHolder.setText(R.id.tv_user_nick, friendAuth.getUserNickName());
        viewHolder.setText(R.id.tv_user_desc, friendAuth.getComment());
        // Both handlers cast mContext to FriendAuthsActivity, so this adapter must be constructed
        // with that activity; any other host throws ClassCastException on the first tap.
        viewHolder.setOnClickLister(R.id.btn_accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendAuthsActivity) mContext).doAuthFriend(friendAuth, true);
            }
        });
        viewHolder.setOnClickLister(R.id.btn_refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendAuthsActivity) mContext).doAuthFriend(friendAuth, false);
            }
        });
    }
}
