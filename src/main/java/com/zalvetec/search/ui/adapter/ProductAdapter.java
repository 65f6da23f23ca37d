/*
 * Shows the user's doll items with a checkbox in each row. Rows take the name, description and
 * image from each item's prop. The checked state lives in a map keyed by position rather than in
 * the views, so a recycled row is reset to the state recorded for the position it now shows. The
 * map is public so callers can read which positions are checked.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.ui.game.common.GameHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 我的玩偶
 */
public class ProductAdapter extends BaseCommonAdapter{

    /**
     * 用来控制CheckBox的选中状态
     * */
    public final HashMap<Integer, Boolean> isSelected;

    public ProductAdapter(Activity context, List list) {
        super(context, list);
        mInflater = LayoutInflater.from(mContext);
        // The map starts empty, so every row begins unchecked until its box is clicked.
        isSelected = new HashMap<Integer, Boolean>();
        isSelected.clear();
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.product_items;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        UserProps.UserPropsItems userProps = (UserProps.UserPropsItems) getItem(position);
        final CheckBox cb = viewHolder.getView(R.id.cb_select);
        viewHolder.setText(R.id.pro_name, userProps.getProp().getName());
        viewHolder.setText(R.id.pro_into,userProps.getProp().getDesc());
        viewHolder.setImageResource(R.id.pro_civ, GameHelper.getDrawableResouce(mContext,userProps.getProp().getImage()));
        // A position with no entry reads as unchecked.
        cb.setChecked(isSelected.containsKey(position) ? isSelected.get(position) : false);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled by the time the click listener runs, so
                // isChecked gives the new state; unchecking stores false rather than dropping the
                // key.
                if (isSelected.containsKey(position)) {
                    isSelected.remove(position);
                }
                isSelected.put(position, cb.isChecked());
            }
        });
    }
}
