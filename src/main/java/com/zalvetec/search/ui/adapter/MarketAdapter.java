/*
 * Renders the hot goods list from UserMarket items, each row inflated from market_item and showing
 * an image, name, description and price.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserMarket;
import com.zalvetec.search.ui.game.common.GameHelper;

import java.util.List;

/**
 * 热门商品
 */
public class MarketAdapter extends BaseCommonAdapter {

    public MarketAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.market_item;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        UserMarket userMarket = (UserMarket) getItem(position);
        // GameHelper resolves the item's image value to a drawable id using the context, and that
        // id is set on mar_civ.
        viewHolder.setImageResource(R.id.mar_civ, GameHelper.getDrawableResouce(mContext,userMarket.getImage()));
        viewHolder.setText(R.id.mar_name, userMarket.getPropName());
        viewHolder.setText(R.id.mar_into,userMarket.getPropDesc());
        // Appending an empty string turns the price into a String, so the text setter receives
        // text; a price of 25 shows as "25".
        viewHolder.setText(R.id.mar_money, userMarket.getPrice() + "");
    }
}
