/*
 * Shows history exercise log entries, one UserOnceHealth per row, inflated from
 * list_item_fragmentsprots_run through the shared base adapter's layout and holder hooks.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserOnceHealth;

import java.util.List;

/**
 * 历史运动日志适配器
 * */
public class RunAdapter extends BaseCommonAdapter{
    public RunAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_item_fragmentsprots_run;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        UserOnceHealth sportsBean = (UserOnceHealth) getItem(position);
        // Start time, step count, calories and distance are each passed straight to their text
        // views without formatting, so they appear exactly as the bean returns them.
        viewHolder.setText(R.id.tv_date, sportsBean.getStartDatetime());
        viewHolder.setText(R.id.tv_step, sportsBean.getStepNum());
        viewHolder.setText(R.id.tv_cal, sportsBean.getCalorie());
        viewHolder.setText(R.id.tv_km, sportsBean.getDistance());
    }
}
