/*
 * Shows a ranking table of WBRank.Rank entries, one row per entry inflated from list_item_wbrank
 * with the rank, user name and score, through the shared base adapter's layout and holder hooks.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.WBRank;

import java.util.List;

public class WBRankAdapter extends BaseCommonAdapter {

    public WBRankAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_item_wbrank;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        WBRank.Rank rank = (WBRank.Rank) getItem(position);
        // Rank, name and score go straight into their text views; items must be WBRank.Rank
        // objects or the cast fails.
        viewHolder.setText(R.id.tv_no, rank.getRank());
        viewHolder.setText(R.id.tv_name, rank.getUserName());
        viewHolder.setText(R.id.tv_score, rank.getScore());
    }
}
