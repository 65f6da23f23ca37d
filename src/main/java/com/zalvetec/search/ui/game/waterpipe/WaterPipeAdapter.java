/*
 * Feeds the layout's WaterPipeItem list to the grid, inflating the same item layout for every cell
 * and showing each item's current image.
 */
package com.zalvetec.search.ui.game.waterpipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;

import java.util.List;

public class WaterPipeAdapter extends BaseCommonAdapter {
    public WaterPipeAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_game_yingjiu_item;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Casts each element to WaterPipeItem, so the list must hold only those; the image comes
        // from the item's code and angle, so notifyDataSetChanged after a rotation redraws it.
        WaterPipeItem item = (WaterPipeItem) getItem(position);
        ImageView imageView = viewHolder.getView(R.id.iv_yingjiu);
        imageView.setImageResource(item.getImageRes());
    }
}
