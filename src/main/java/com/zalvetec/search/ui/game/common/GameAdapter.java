/*
 * Binds a list of PlaySportGameBean.PlayProp entries to image items and routes taps back to the
 * hosting game screen. Each item shows the image of its prop, and a tap calls doBack(position) on
 * the base adapter's mContext when that context is one of four game activity types.
 */
package com.zalvetec.search.ui.game.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvetec.library.base.adapter.BaseRecyclerAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.ui.game.SpotGameCJ;
import com.zalvetec.search.ui.game.SpotGameWB;
import com.zalvetec.search.ui.game.SpotGameYJ;
import com.zalvetec.search.ui.game.SpotGameZB;
import com.zalvetec.search.ui.game.SpotGameZD;

import java.util.List;

public class GameAdapter extends BaseRecyclerAdapter {
    Activity context;
    List<PlaySportGameBean.PlayProp>props;
    /**
     * The list is passed to the base adapter and also kept here; onBindViewHolder reads this field
     * as a list of PlayProp.
     */
    public GameAdapter (Activity context, List props) {
        super(context, props);
        this.context = context;
        this.props = props;
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_game_item_bottom;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {

        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The drawable id is 0 when the prop's image name is empty.
        int drawableId = GameHelper.getDrawableResouce(context,props.get(position).getProp().getImage());
        holder.setImageResource(R.id.iv_item,drawableId);
        holder.setOnClickLister(R.id.iv_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch depends on the concrete activity type; a WB screen, or any other
                // context, ignores the tap.
                if (mContext instanceof SpotGameCJ) {
                    SpotGameCJ  scj= (SpotGameCJ) mContext;
                   // The position is captured when the item is bound.
                   scj.doBack(position);   
                } 
                else if (mContext instanceof SpotGameWB) {
                    // 此类型点击不做处理
                }
                else if (mContext instanceof SpotGameYJ) {
                	SpotGameYJ  syj= (SpotGameYJ) mContext;
                   syj.doBack(position);   
                }
                else if (mContext instanceof SpotGameZB) {
                	SpotGameZB  szb= (SpotGameZB) mContext;
                   szb.doBack(position);   
                }
                else if (mContext instanceof SpotGameZD) {
                	SpotGameZD  szd= (SpotGameZD) mContext;
                   szd.doBack(position);   
                }                
                
            }
        });
    }
}
