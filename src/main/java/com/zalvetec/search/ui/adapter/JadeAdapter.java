/*
 * Shows a list of jade entries, each row inflated from list_item_jade by the shared base adapter
 * and filled with the item's name and money.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserJade;

import java.util.List;

/**
 * 道具
 */
public class JadeAdapter extends BaseCommonAdapter {

    public JadeAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_item_jade;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Items must be UserJade objects, because getItem's result is cast without a check; the
        // name goes to tv_jade and the money value to tv_money.
        final UserJade userJade = (UserJade) getItem(position);
        viewHolder.setText(R.id.tv_jade, userJade.getJadeName());
        viewHolder.setText(R.id.tv_money, userJade.getJadeMoney());
    }
}
