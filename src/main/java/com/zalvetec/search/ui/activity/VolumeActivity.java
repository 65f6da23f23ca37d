/*
 * Shows the items of one package in a list and lets the user narrow them by a first-level business
 * type and sort them by price. On creation it asks the server for the type list (tag 2). That
 * response fills the popup's adapter, puts a leading empty-id entry first, and then requests the
 * items (tag 0) with the package id from the intent and the current priceOrder and busiTypeLev1
 * fields. Picking a type in the popup or pressing the price button changes those fields and sends
 * tag 0 again, and its response replaces list_props and switches between the list and the error
 * layout. Requests and responses are matched by these integer tags through onRequest and
 * onRequestResponse.
 */
package com.zalvetec.search.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.BusiTypeLev1;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.bean.UserVolume;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.VolumeAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeActivity extends BaseActivity {
    private Button btn_type, btn_price;
    private ListView lv_volume;
    private LinearLayout layout_error;
    private View foot;
    /**
     * Backing list shared with volumeAdapter; responses clear and refill this same instance so the
     * adapter keeps seeing it.
     */
    private List<UserProps.UserPropsItems> list_props = new ArrayList<>();
    private VolumeAdapter volumeAdapter;
    /**
     * Last parsed tag-0 response; initData reads it only if it is already set.
     */
    private UserProps userProps = null;
    private UserPackages userPackages = null;
    private PopupWindow popupWindow = null;
    /**
     * Source of the propId that tag 1 sends.
     */
    private UserVolume userVolume = null;
    /**
     * Sent as priceOrder in tag 0; it stays -1 until the price button is first pressed, then goes
     * 1, 0, 1 and so on with each press.
     */
    private int priceOrder = -1;
    /**
     * Sent as busiTypeLev1 in tag 0; it is empty until a type is picked, and picking the leading
     * entry sets it back to empty.
     */
    private String busiTypeLev1 = "";
    private BusiTypeAdapter adapter;
    /**
     * Rows of BusiTypeAdapter; index 0 is always the entry the tag-2 response inserts.
     */
    private List<BusiTypeLev1> busiTypeList = new ArrayList<>();
    /**
     * Decides the next price press: false means the next press selects priceOrder 1 with the
     * downward icon, true means priceOrder 0 with the upward icon.
     */
    private boolean isOrder = false;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // The package must be read before the first request, because the tag-0 request chained
        // from the tag-2 response reads its id.
        userPackages = (UserPackages) getIntent().getSerializableExtra("UserPackages");
        // Types come first; the items are fetched only when this response arrives, since case 2 of
        // onRequestResponse calls onRequest(0).
        onRequest(2);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_volume;
    }

    @Override
    public void initView() {
        setTitle(R.string.pack_volume);
        btn_type = getView(R.id.btn_type);
        btn_price = getView(R.id.btn_price);
        lv_volume = getView(R.id.lv_volume);
        // Footer view whose click listener, set in initListener, shows a dialog.
        foot = View.inflate(VolumeActivity.this,R.layout.foot_add,null);
        layout_error = getView(R.id.layout_error);
        // Building the popup here also creates adapter, which the tag-2 response notifies.
        initPopupWindow();
    }

    @Override
    public void initData() {
        userPackages = (UserPackages) getIntent().getSerializableExtra("UserPackages");
        // list_props is pre-filled only when the package has no items and a props response was
        // already parsed; otherwise it starts empty and tag 0 fills it.
        if(userPackages!=null && ListUtils.isEmpty(userPackages.getItems())){
            if (userProps!= null)
                list_props.addAll(userProps.getItems());
        }
        // The adapter wraps list_props itself, so a later clear and addAll followed by
        // notifyDataSetChanged update the visible rows.
        volumeAdapter = new VolumeAdapter(VolumeActivity.this, list_props);

    }

    @Override
    public void initListener() {
        btn_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips isOrder, swaps the arrow drawable and fetches again with the
                // new order; for example, the first press finds isOrder false, so it sends
                // priceOrder 1 with the downward icon.
                if (isOrder) {
                    isOrder = false;
                    priceOrder = 0;
                    btn_price.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(VolumeActivity.this, R.drawable.button_point_top), null);
                    onRequest(0);
                } else {
                    isOrder = true;
                    priceOrder = 1;
                    btn_price.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(VolumeActivity.this, R.drawable.button_point_below), null);
                    onRequest(0);
                }
            }
        });
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(VolumeActivity.this);
                ab.setTitle("提示");
                ab.setMessage("花费99晶玉开启一个格子");
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ab.show();
            }
        });
    }

    @Override
    public void bindDataToView() {
        lv_volume.setAdapter(volumeAdapter);
    }

    public void initPopupWindow() {
        // The null check keeps this idempotent: the popup, its list and its adapter are built only
        // once.
        if (popupWindow == null) {
            View root = View.inflate(this, R.layout.popup_window_volume, null);
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            // 设置点击外部可以被关闭
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 背景不能为空
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setAnimationStyle(R.style.popfromtop);
            ListView listview_type = (ListView) root.findViewById(R.id.listview_type);
            adapter = new BusiTypeAdapter();
            listview_type.setAdapter(adapter);
            // A tap closes the popup, stores the row's id as the filter (empty for the leading
            // entry), shows its name on the type button and fetches the items again.
            listview_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VolumeActivity.this.dismiss();
                    busiTypeLev1 = busiTypeList.get(position).getId();
                    btn_type.setText(busiTypeList.get(position).getName());
                    onRequest(0);
                }
            });
        }
    }

    /**
     * 显示
     */
    private void show() {
        // Works as a toggle: pressing the type button while the popup is open closes it.
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(btn_type);
                popupWindow.showAtLocation(btn_type, Gravity.BOTTOM, 0, 0);
            } else {
                dismiss();
            }
        }
    }

    /**
     * 关闭
     */
    private void dismiss() {
        // Depends on initPopupWindow having run from initView, because popupWindow is null before
        // that.
        popupWindow.dismiss();
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch (tag) {
            case 0:
                JsonRequest jsonRequest = postJsonRequest(tag, "UserPackages");
                JSONObject jsonparam = new JSONObject();
                try {
                    // Requires the intent's package; a null userPackages throws
                    // NullPointerException here, which the JSONException catch does not handle.
                    jsonparam.put("pkgIndex",userPackages.getPkgId());
                    jsonparam.put("priceOrder", priceOrder);
                    jsonparam.put("busiTypeLev1", busiTypeLev1);
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                JsonRequest jsonRequest1 = postJsonRequest(tag, "UserCoupon");
                JSONObject jsonparam2 = new JSONObject();
                try {
                    jsonparam2.put("propId", userVolume.getId());
                    jsonRequest1.addParams(jsonparam2.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                JsonRequest jsonRequest3 = postJsonRequest(tag, "BusiTypeLev1");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    jsonparam1.put("", "");
                    jsonRequest3.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addRequest(jsonRequest3);
                break;

        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // A failure only shows a toast.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
            return;
        }
        // The response tag is the tag that was given to postJsonRequest in onRequest.
        switch (responseBean.getResponseTag()) {
            case 0:
                // If parsing yields null, the list and the visibility of both views stay as they
                // were.
                userProps = responseBean.parseDataToBean(UserProps.class);
                if (userProps != null) {
				    list_props.clear();
                    list_props.addAll(userProps.getItems());
                    // An empty result hides the list and shows layout_error; any item brings the
                    // list back.
                    if (list_props == null || list_props.size() == 0) {
                        layout_error.setVisibility(View.VISIBLE);
                        lv_volume.setVisibility(View.GONE);
                    } else {
                        layout_error.setVisibility(View.GONE);
                        lv_volume.setVisibility(View.VISIBLE);
                    }
                    volumeAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // Tag 1 only redraws the current rows.
                volumeAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Parsing returns null for data it cannot read, and for "[]".
                List<BusiTypeLev1> list = responseBean.parseDataToList(BusiTypeLev1.class);
                busiTypeList.clear();
                if (list != null) busiTypeList.addAll(list);
                // Synthetic leading entry with an empty id, so choosing it sends busiTypeLev1 ""
                // in tag 0; it is added even when the parsed list is null, so the popup always has
                // at least one row.
                BusiTypeLev1 busiTypeLev1 = new BusiTypeLev1();
                busiTypeLev1.setId("");
                busiTypeLev1.setName("全部");
                busiTypeList.add(0, busiTypeLev1);
                adapter.notifyDataSetChanged();
                // Chaining here fixes the start-up order: types, then items.
                onRequest(0);
                break;

        }

    }

    /**
     * Adapter over busiTypeList; each row's id is simply its position.
     */
    private class BusiTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return busiTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return busiTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows only the type's name.
            View view = View.inflate(getBaseContext(), R.layout.list_item_busitype, null);
            TextView typeName = (TextView) view.findViewById(R.id.typeName);
            typeName.setText(busiTypeList.get(position).getName());
            return view;
        }
    }
}
