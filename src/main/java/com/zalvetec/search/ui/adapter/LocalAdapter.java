/*
 * Lists the user's delivery addresses as swipeable rows, backed by the list that MyLocalActivity
 * passes in. generateView builds each row and wires its swipe layout, and fillValues fills in the
 * consignee name, phone and full address. Count and items come straight from that same list. The
 * edit icon opens EditActivity for a result, and the trash action closes the row before asking the
 * activity to delete the address.
 */
package com.zalvetec.search.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.olib.swipe.SwipeLayout;
import com.zalvetec.olib.swipe.adapters.BaseSwipeAdapter;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserLocal;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.ui.activity.EditActivity;
import com.zalvetec.search.ui.activity.MyLocalActivity;

import java.util.List;

/**
 * 我的地址
 */
public class LocalAdapter extends BaseSwipeAdapter {
    private MyLocalActivity mContext;
    private List<UserLocal> mLists;

    public LocalAdapter(MyLocalActivity context, List<UserLocal> data) {
        this.mLists = data;
        this.mContext = context;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.mylocal_items, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the swipe layout while it is on screen closes it.
                if (swipeLayout.isShown()) {
                    swipeLayout.close(true);
                }
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final UserLocal userLocal = (UserLocal) getItem(position);
        TextView tvHumen = (TextView) convertView.findViewById(R.id.tv_humen);
        TextView tvTele = (TextView) convertView.findViewById(R.id.tv_tele);
        TextView tvDeta = (TextView) convertView.findViewById(R.id.tv_deta);
        TextView tvTrash = (TextView) convertView.findViewById(R.id.trash);
        ImageView ivEdit = (ImageView) convertView.findViewById(R.id.btn_edit);
        tvHumen.setText(userLocal.getConsigneeName());
        tvTele.setText(userLocal.getConsigneePhone());
        tvDeta.setText(userLocal.getFullAddress());
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tapped address under the key "UserLocal" and starts EditActivity for a
                // result with request code 1.
                CommIntent.getInstance(mContext, EditActivity.class).with("UserLocal", userLocal).startForResult(1);
            }
        });
        tvTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed first, so its swipe state for this position is reset before
                // the activity deletes the address.
                closeItem(position);
                mContext.delconsigneeAddrId(userLocal);
            }
        });
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow list order rather than identifying a
        // particular address.
        return position;
    }
}
