/*
 * Binds the user's prop chips to rows of item_chip, each showing the prop's image, name and
 * description plus the count held. The base adapter owns the list and calls onBindViewHolder once
 * per visible position.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.ui.game.common.GameHelper;

import java.util.List;

/**
 * 我的碎片
 */
public class ChipAdapter extends BaseCommonAdapter {

    public ChipAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.item_chip;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // getItem returns an untyped element of the raw List, so every element must be a
        // UserPropsItems with a non-null prop, or this cast or the next line throws.
        UserProps.UserPropsItems chip = (UserProps.UserPropsItems) getItem(position);
        UserProps.UserPropsItems.UserPropsItemsProp prop = chip.getProp();
        // The prop's image field is resolved through GameHelper into a drawable resource id at
        // bind time, because setImageResource takes an id.
        viewHolder.setImageResource(R.id.iv_chip, GameHelper.getDrawableResouce(mContext, prop.getImage()));
        viewHolder.setText(R.id.tv_name, prop.getName());
        viewHolder.setText(R.id.tv_desc, prop.getDesc());
        // The count comes from the owning item, not from its prop, so two entries sharing a prop
        // can show different numbers.
        viewHolder.setText(R.id.tv_number, chip.getNum());
    }
}
