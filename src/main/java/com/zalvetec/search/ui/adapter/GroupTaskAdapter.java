/*
 * Lists group task members or friend statistics, one item_group_task row per GcGameInfo, with the
 * nickname and the collected count.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GcGameInfo;

import java.util.List;

/**
 * 群任务成员（或好友统计）：昵称与已收集数量
 */
public class GroupTaskAdapter extends BaseCommonAdapter {

    public GroupTaskAdapter(Activity context, List<GcGameInfo> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_group_task;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        GcGameInfo info = (GcGameInfo) getItem(position);
        viewHolder.setText(R.id.tv_user_nick, info.getUserNickName());
        // The count gets the suffix 个, so a num of 5 displays as "5个".
        viewHolder.setText(R.id.tv_number, info.getNum() + "个");
    }
}
