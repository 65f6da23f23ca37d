/*
 * Lets the user give one of their ShareCp coupons to another user. The coupon list is fetched at
 * creation (request tag 0). Tapping a row stores that coupon and asks for confirmation. Confirming
 * sends ShareCpCoupon (tag 1) with the friend id from the intent and the coupon's id. After a
 * successful share, the notice dialog's button fetches the list again so the rows match the
 * server's current set. The list, the adapter and the selected coupon are shared between the click
 * handler, onRequest and onRequestResponse.
 */
package com.zalvetec.search.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.ShareCp;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.ShareCpAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送CP
 */
public class ShareCpActivity extends BaseActivity {

    private ListView listview;
    /**
     * Same instance the adapter wraps; a fetched list replaces its contents in place.
     */
    private List<ShareCp> shareCpList = new ArrayList<ShareCp>();
    private ShareCpAdapter adapter;
    /**
     * Read from the "userId" intent extra in initData and sent as friendId in the share request.
     */
    private String userId;
    /**
     * Row chosen by the last tap. onRequest(1) reads its id, so it must be set before the share
     * request is sent.
     */
    private ShareCp coupon;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        onRequest(0);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_share_cp;
    }

    @Override
    public void initView() {
        setTitle(R.string.friend_choose_share_cp);

        listview = getView(R.id.listview);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        adapter = new ShareCpAdapter(this, shareCpList);
    }

    @Override
    public void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shareCpList directly, which matches the adapter's rows because
                // both use the same list.
                coupon = shareCpList.get(position);
                share();
            }
        });
    }

    @Override
    public void bindDataToView() {
        listview.setAdapter(adapter);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch (tag) {
            case 0:
                JsonRequest jsonRequest = postJsonRequest(tag, "UserCPCoupon");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("", "");
                    jsonRequest.addParams(jsonparam.toString(),
                            LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                JsonRequest jsonRequestShare = postJsonRequest(tag, "ShareCpCoupon");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    jsonparam1.put("friendId", userId);
                    jsonparam1.put("couponId", coupon.getId());
                    jsonRequestShare.addParams(jsonparam1.toString(),
                            LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequestShare);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            // A failure of either request only shows the message; the list and the stored coupon
            // stay as they were.
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    List<ShareCp> dataList = responseBean.parseDataToList(ShareCp.class);
                    // A null parse keeps the current rows, while an empty list clears them.
                    if (dataList != null) {
                        shareCpList.clear();
                        shareCpList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // The success notice's button reloads the coupon list, which replaces the rows
                    // with the server's current set.
                    new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("赠送成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRequest(0);
                        }
                    }).show();
                    break;
            }
        }
    }

    private void share() {
        // The 确定 button dismisses the dialog and sends the share request for the stored coupon.
        // The 取消 button only dismisses it, and the next tap replaces the stored coupon.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否赠送").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onRequest(1);
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }
}
