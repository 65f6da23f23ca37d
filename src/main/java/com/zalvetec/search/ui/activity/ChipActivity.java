/*
 * Lists the props of one package. onBaseCreate reads the UserPackages extra and posts a
 * "UserPackages" request with its pkgId. The response is parsed into UserProps, and its items are
 * appended to list_props, the list that ChipAdapter shows. The screen then switches between the
 * list and the error layout. The footer and the right button only show toasts.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.ChipAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChipActivity extends BaseActivity {

    private ListView lv_chip;
    private ChipAdapter chipAdapter;
    /**
     * The same instance is handed to ChipAdapter, so appending here and calling
     * notifyDataSetChanged is how the screen updates.
     */
    private List<UserProps.UserPropsItems> list_props = new ArrayList<UserProps.UserPropsItems>();
    private View foot;
    private LinearLayout layout_error;

    private UserProps userProps = null;
    private UserPackages userPackages = null;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // A UserPackages extra is required: onRequest reads its pkgId without a null check.
        userPackages = (UserPackages) getIntent().getSerializableExtra("UserPackages");
        onRequest(1);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_chip;
    }

    @Override
    public void initView() {
        setTitle(R.string.pack_chip);
        lv_chip = getView(R.id.lv_chip);
        foot = View.inflate(this, R.layout.foot_add, null);
        //数据为空时提示视图
        layout_error = getView(R.id.layout_error);

        showLeftRightButton(true,false);
        showLeftRightButtonText(R.string.chip_right,false);
    }
    @Override
    public void initData() {
        // Props are copied here only if userProps is already set and the package has no items.
        // Otherwise the list starts empty and is filled in onRequestResponse.
        if(userPackages != null){
            if (ListUtils.isEmpty(userPackages.getItems())) {
                if (userProps != null)
                    list_props.addAll(userProps.getItems());
            }
        }

        chipAdapter = new ChipAdapter(this, list_props);
    }

    @Override
    public void initListener() {
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.toastShort("add...");
            }
        });
    }

    @Override
    public void bindDataToView() {
        lv_chip.setAdapter(chipAdapter);
    }


    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        ToastUtils.toastShort("合成...");
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);

        // The tag passed in is kept with the request. "UserPackages" names the call.
        JsonRequest jsonRequest = postJsonRequest(tag,"UserPackages");
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("pkgIndex", userPackages.getPkgId());
            // The JSON body is paired with the locally stored "key". If building the JSON fails,
            // the request is never added and the error is only printed.
            jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean success, String tip, ResponseBean responseBean) {
        super.onRequestResponse(success, tip, responseBean);
        // A failed response only shows its tip. Only a non-null parsed bean changes the list.
        if(!success){
            ToastUtils.toastShort(tip);
            return;
        }
        userProps = responseBean.parseDataToBean(UserProps.class);
        if(userProps != null){
            // Items are appended rather than replacing the list, so each successful response adds
            // to what is already shown.
            list_props.addAll(userProps.getItems());
            // An empty result shows the error layout in place of the list.
            if(list_props == null || list_props.size() == 0){
                layout_error.setVisibility(View.VISIBLE);
                lv_chip.setVisibility(View.GONE);
            }else{
                layout_error.setVisibility(View.GONE);
                lv_chip.setVisibility(View.VISIBLE);
            }
            chipAdapter.notifyDataSetChanged();
        }
    }
}
