/*
 * Lets the user pick a delivery address. Each row shows the consignee name, phone and full
 * address, and the checkbox is ticked only on the row whose position equals selectPosition.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserLocal;

import java.util.List;

/**
 * 选择收货地址
 */
public class WriteAdapter extends BaseCommonAdapter<UserLocal>{
    /**
     * Starts at 0, so the first address is preselected before any choice is made.
     */
    private int selectPosition = 0;
    public WriteAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.write_items;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        UserLocal userLocal = dataSet.get(position);
        viewHolder.setText(R.id.tv_humen,userLocal.getConsigneeName());
        viewHolder.setText(R.id.tv_tele,userLocal.getConsigneePhone());
        viewHolder.setText(R.id.tv_local,userLocal.getFullAddress());
        viewHolder.setChecked(R.id.cb_write, selectPosition == position);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Redraws all rows, so the old selection is unticked and the new one ticked.
        notifyDataSetChanged();
    }

    public UserLocal getSelectItem() {
        // Returns null when the position is out of range, for example a position of -1, or an
        // empty list where 0 is not below size 0.
        return selectPosition >= 0 && selectPosition < dataSet.size() ? dataSet.get(selectPosition) : null;
    }

}
