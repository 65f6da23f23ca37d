/*
 * Shows friends who can be invited to a group task, with avatar, nickname and a checkbox. The
 * adapter sets no listener on the box, so each UserFriend's checked flag is the only source of its
 * state and every rebind reads it afresh.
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
import com.zalvetec.search.comm.GlideDisplay;

import java.util.List;

/**
 * 邀请好友：勾选状态取自 UserFriend.isChecked()，由界面的行点击切换
 */
public class GroupTaskInviteAdapter extends BaseCommonAdapter {

    public GroupTaskInviteAdapter(Activity context, List<UserFriend> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_group_task_invite;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        UserFriend user = (UserFriend) getItem(position);
        GlideDisplay.loadAvator(mContext, (ImageView) viewHolder.getView(R.id.civ_user_head), user.getImage());
        viewHolder.setText(R.id.tv_user_nick, user.getUserNickName());
        // Set on every bind so a recycled row never keeps the previous friend's tick.
        viewHolder.setChecked(R.id.cb_invite, user.isChecked());
    }
}
