/*
 * Provides rows for the exchange order list, each inflated from order_items by the shared base
 * adapter and wrapped in a plain BaseViewHolder built from the view type, the recycled view and
 * the parent.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;

import java.util.List;

/**
 * 兑换订单
 */
public class OrderAdapter extends BaseCommonAdapter {

    public OrderAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.order_items;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {

    }
}
