/*
 * Fills the social list: each row is inflated from item_share_cp, and only its desc text view is
 * set, from the ShareCp item's description.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.ShareCp;

import java.util.List;

/**
 * *Function: 社交列表适配器
 */
public class ShareCpAdapter extends BaseCommonAdapter {

    public ShareCpAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_share_cp;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Items must be ShareCp instances, because getItem's result is cast without a check.
        ShareCp shareCp = (ShareCp) getItem(position);
        viewHolder.setText(R.id.desc,shareCp.getDesc());
    }
  
}
