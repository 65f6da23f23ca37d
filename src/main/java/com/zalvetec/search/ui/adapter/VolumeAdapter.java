/*
 * Lists exchange vouchers from UserPropsItems, showing the merchant name, platform sequence
 * number, expiry date, merchant address and amount. Tapping the address opens ShopActivity with
 * the voucher. Tapping the number copies it to the clipboard and then shows a VolumeDialog.
 */
package com.zalvetec.search.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.ui.activity.ShopActivity;
import com.zalvetec.search.views.VolumeDialog;

import java.util.List;

/**
 * 兑换券适配器
 */
public class VolumeAdapter extends BaseCommonAdapter {

    public VolumeAdapter(Activity context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResource(int viewType) {
        return R.layout.volume_items;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent) {
        return new BaseViewHolder(viewType, convertView, parent);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final UserProps.UserPropsItems chip = (UserProps.UserPropsItems) getItem(position);
        viewHolder.setText(R.id.vol_name,chip.getMerName());
        final TextView tv_number = viewHolder.getView(R.id.vol_number);
        tv_number.setText(chip.getPlatformSeq());
        viewHolder.setText(R.id.vol_time,chip.getExpireDate());

        final UserProps.UserPropsItems.MerGeoInfo geo = chip.getMerGeoInfo();
        TextView tvAddress = viewHolder.getView(R.id.vol_add);
        // The address text is set only when geo info exists; city and area pass through
        // nullStrToEmpty and are joined to the detail address without separators.
        if (geo != null) {
            tvAddress.setSelected(true);
            tvAddress.setText(StringUtils.nullStrToEmpty(geo.getCityName()) + StringUtils.nullStrToEmpty(geo.getAreaName()) + geo.getDetailAddress());
        }

        // The character 元 is appended to the amount, so an amount of 50 shows as "50元".
        viewHolder.setText(R.id.vol_money,chip.getAmount() + "元");
        // This listener is attached even when there is no geo info, so the address view always
        // opens ShopActivity with the voucher under "UserPropsItems".
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommIntent.getInstance(mContext, ShopActivity.class).with("UserPropsItems", chip).start(false);
            }
        });

        tv_number.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // Copies the text currently shown in tv_number as plain-text clip data labelled
                // "address", then shows the dialog; the TargetApi annotation marks these clipboard
                // classes as Honeycomb-level API.
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("address", tv_number.getText().toString());
                clipboardManager.setPrimaryClip(clipData);

                VolumeDialog dialog = new VolumeDialog(mContext);
                dialog.show();
            }
        });
    }
}
