/*
 * Shows the user's packages as a plain list, one item_enwrap row per UserPackages, binding only
 * the package name.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserPackages;

import java.util.List;

/**
 * 我的包裹：一行一个包裹，顺序与列表相同
 */
public class EnwrapAdapter extends BaseCommonAdapter {

    public EnwrapAdapter(Activity context, List<UserPackages> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_enwrap;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // getItem returns the element untyped, so every element of the data list must be a
        // UserPackages or this cast throws ClassCastException.
        UserPackages userPackages = (UserPackages) getItem(position);
        viewHolder.setText(R.id.tv_name, userPackages.getPkgName());
    }
}
