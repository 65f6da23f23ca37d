/*
 * Shows the props of one package in a list. The package arrives as a serializable intent extra,
 * and its id is posted as pkgIndex in a UserPackages request. The parsed items are appended to the
 * list that PropsAdapter wraps. The response handler and the adapter share list_props, so the
 * handler only adds rows and calls notifyDataSetChanged instead of building a new adapter. An
 * error layout is shown when the list ends up empty.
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
import com.zalvetec.search.ui.adapter.PropsAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PropActivity extends BaseActivity {

    private ListView lv_props;
    private View foot;
    private LinearLayout layout_error;
    private UserProps userProps = null;
    private PropsAdapter propsAdapter;
    /**
     * Backing list handed to PropsAdapter in initData; it is changed in place, so it must stay the
     * same instance for notifyDataSetChanged to reach the adapter.
     */
    private List<UserProps.UserPropsItems> list_props = new ArrayList<UserProps.UserPropsItems>();
    private UserPackages userPackages = null;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Read before onRequest(1), which calls getPkgId on it to build the request.
        userPackages = (UserPackages) getIntent().getSerializableExtra("UserPackages");
        onRequest(1);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_prop;
    }

    @Override
    public void initView() {
        setTitle(R.string.pack_prop);

        lv_props = getView(R.id.lv_prop);
        foot = View.inflate(this, R.layout.foot_add, null);
        layout_error = getView(R.id.layout_error);
    }

    @Override
    public void initData() {
        if (userPackages!=null&&ListUtils.isEmpty(userPackages.getItems()))
        {
            list_props.addAll(userProps.getItems());
        }
        propsAdapter = new PropsAdapter(this, list_props);
    }

    @Override
    public void initListener() {
        foot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void bindDataToView() {
        lv_props.setAdapter(propsAdapter);
    }


    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        JsonRequest jsonRequest = postJsonRequest(tag, "UserPackages");
        JSONObject jsonparam = new JSONObject();
        try {
            // The package id from the intent extra is the only parameter; its JSON text is added
            // together with the locally stored "key" value.
            jsonparam.put("pkgIndex", userPackages.getPkgId());

            jsonRequest.addParams(jsonparam.toString(),
                    LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            userProps = responseBean.parseDataToBean(UserProps.class);
            if (userProps != null) {
                // Rows are appended, not replaced, so a second response would add its items after
                // those of the first.
                list_props.addAll(userProps.getItems());
                // The error layout follows the list after the append: it is hidden once the list
                // holds any item and shown when it holds none.
                if (list_props == null || list_props.size() == 0)
                    layout_error.setVisibility(View.VISIBLE);
                else
                    layout_error.setVisibility(View.GONE);
                propsAdapter.notifyDataSetChanged();
            }
        }
    }
}
