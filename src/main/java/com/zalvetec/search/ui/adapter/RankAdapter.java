/*
 * Shows a ranking list of UserFriend entries with a serial number, praise count, nickname, value
 * text and avatar. Tapping the praise count asks the owning RankFragment to praise that user and
 * plays the support_addone animation on tv_one. Tapping the add icon opens FriendAddActivity for
 * that user. The fragment must be attached through setRankFragment first.
 */
package com.zalvetec.search.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.ui.activity.FriendAddActivity;
import com.zalvetec.search.ui.fragment.RankFragment;

import java.util.List;

public class RankAdapter extends BaseCommonAdapter {

    private RankFragment rankFragment;
    /**
     * One Animation instance, loaded once in the constructor, is shared by every row's praise
     * click.
     */
    private Animation animation;

    public RankAdapter(Activity context, List<UserFriend> data) {
        super(context, data);
        animation = AnimationUtils.loadAnimation(context, R.anim.support_addone);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.list_item_rank;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {

        final UserFriend user = (UserFriend) getItem(position);

        int support = user.getBeSupport();
        // Serial numbers are one-based: position 0 shows "1:" and position 9 shows "10:".
        viewHolder.setText(R.id.tv_serial_num, StringUtils.nullStrToEmpty(position + 1 + ":"));
        viewHolder.setText(R.id.tv_user_praise, StringUtils.nullStrToEmpty(support + ""));
        viewHolder.setText(R.id.tv_user_nick, user.getUserNickName());
        viewHolder.setText(R.id.tv_user_desc, user.getValue());

        final TextView tv_one = viewHolder.getView(R.id.tv_one);
        GlideDisplay.loadAvator(mContext, (ImageView) viewHolder.getView(R.id.civ_user_head), user.getUserImage());
        viewHolder.setOnClickLister(R.id.tv_user_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fragment set through setRankFragment, the tap is ignored and neither
                // the praise nor the animation happens.
                if (rankFragment != null) {
                    rankFragment.praiseItem(user);
                    tv_one.setVisibility(View.VISIBLE);
                    tv_one.startAnimation(animation);
                    // tv_one is shown and animated, then hidden again after 1000 ms by a Handler
                    // bound to the thread handling the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_one.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });

        viewHolder.setOnClickLister(R.id.fiv_user_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes this user under the key "UserFriend" to FriendAddActivity.
               CommIntent.getInstance(mContext, FriendAddActivity.class).with("UserFriend", user).start(false);
            }
        });

    }

    public void setRankFragment(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
