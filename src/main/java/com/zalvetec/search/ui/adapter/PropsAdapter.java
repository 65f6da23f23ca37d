/*
 * Lists the user's props from UserPropsItems. Each row is inflated from list_item_props and shows
 * the prop's image, name and description together with the item's num value.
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
 * 我的道具
 */
public class PropsAdapter extends BaseCommonAdapter {

    public PropsAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_item_props;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        UserProps.UserPropsItems userProps = (UserProps.UserPropsItems) getItem(position);
        // The nested prop supplies the image, name and description, while the count comes from the
        // outer item; GameHelper maps the image value to a drawable id before it is set on
        // civ_props.
        UserProps.UserPropsItems.UserPropsItemsProp prop = userProps.getProp();
        viewHolder.setImageResource(R.id.civ_props, GameHelper.getDrawableResouce(mContext,prop.getImage()));
        viewHolder.setText(R.id.tv_name, userProps.getProp().getName());
        viewHolder.setText(R.id.tv_desc, userProps.getProp().getDesc());
        // getNum is passed straight to setText on tv_number.
        viewHolder.setText(R.id.tv_number, userProps.getNum());
    }
}
