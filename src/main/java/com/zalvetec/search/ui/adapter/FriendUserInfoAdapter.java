/*
 * Shows a friend's profile as key/value rows grouped by a flag. A group title is drawn only where
 * the flag changes from the row above, so the list must already be ordered by group.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonBean;

import java.util.List;

/**
 * 好友资料：每行一项，分组改变的第一行上显示分组标题
 */
public class FriendUserInfoAdapter extends BaseCommonAdapter {

    public FriendUserInfoAdapter(Activity context, List<CommonBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_friend_user_info;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        CommonBean bean = (CommonBean) getItem(position);
        // A row starts a group when it is row 0 or its flag differs from its neighbour above; e.g.
        // flags 1,1,2,1 show titles at positions 0, 2 and 3, because only the neighbour is
        // compared.
        boolean isFirst = position == 0
                || ((CommonBean) getItem(position - 1)).getCommonFlag() != bean.getCommonFlag();
        // Visibility is set on every bind because rows are recycled, and a row left GONE from an
        // earlier position would otherwise hide a needed title.
        viewHolder.getView(R.id.tv_flag_name).setVisibility(isFirst ? View.VISIBLE : View.GONE);
        viewHolder.setText(R.id.tv_flag_name, bean.getCommonFlagName());
        viewHolder.setText(R.id.tv_key_name, bean.getCommonKeyName());
        viewHolder.setText(R.id.tv_key_value, bean.getCommonKeyValue());
    }
}
