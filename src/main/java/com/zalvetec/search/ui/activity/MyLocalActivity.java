/*
 * Lists the user's delivery addresses, deletes one on request and reloads after an add. Creation
 * sends tag 1 to fetch the list. delconsigneeAddrId stores the item in delUserLocal and sends tag
 * 2, and the tag 2 response removes that same object from the local list. The add button opens
 * IncreaseActivity with request code 1, and onActivityResult sends tag 1 again when it returns
 * RESULT_OK.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserLocal;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.LocalAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 用户收货物流
 * </p>
 * 
 */
public class MyLocalActivity extends BaseActivity {

	private Button add_local;
	private ListView lv_local;
	private LocalAdapter localAdapter;

	private List<UserLocal> list_local = new ArrayList<UserLocal>();
	/**
	 * Address awaiting deletion; kept until the tag 2 response so that the same object can be
	 * removed from list_local.
	 */
	private UserLocal delUserLocal = null;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// 收货物流列表
		onRequest(1);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_mylocal;
	}

	@Override
	public void initView() {
		setTitle(R.string.user_local);
		add_local = getView(R.id.add_local);
		lv_local = getView(R.id.lv_local);
	}

	@Override
	public void initData() {
		localAdapter = new LocalAdapter(this, list_local);
	}

	@Override
	public void initListener() {

		add_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one matched in onActivityResult.
				CommIntent.getInstance(MyLocalActivity.this,
						IncreaseActivity.class).startForResult(
						1);
			}
		});
	}

	/**
	 * 删除数据
	 * 
	 * @param userLocal
	 */
	public void delconsigneeAddrId(UserLocal userLocal) {
		// The item is stored before the request because onRequest(2) reads it from this field
		// rather than from a parameter.
		delUserLocal = userLocal;
		onRequest(2);
	}

	@Override
	public void bindDataToView() {
		lv_local.setAdapter(localAdapter);
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		if (tag == 1) {
			// 1.收货物流列表
			JsonRequest jsonRequest = postJsonRequest(tag,
					"ListConsigneeAddr");
			JSONObject jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (tag == 2) {
			// 删除收货地址
			JsonRequest jsonRequest = postJsonRequest(tag,
					"DelConsigneeAddr");
			// With no stored address, addRequest is skipped and nothing is sent.
			if (delUserLocal != null) {
				JSONObject jsonparam = new JSONObject();
				try {
					jsonparam.put("consigneeAddrId", delUserLocal.getId());
					jsonRequest.addParams(jsonparam.toString(),
							LoginHelper.getLocalInfo("key"));
					addRequest(jsonRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg,
			ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		if (!isSuccess) {
			ToastUtils.toastShort(msg);
		} else {
			switch (responseBean.getResponseTag()) {
			case 1:
				// 1.收货物流列表
				List<UserLocal> list = responseBean
						.parseDataToList(UserLocal.class);
				// A null parse leaves the previous entries in place; a non-null list replaces them
				// entirely, so a reload never duplicates rows.
				if (list != null) {
					list_local.clear();
					list_local.addAll(list);
				}
				localAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 删除收货地址
				if (delUserLocal != null && list_local.contains(delUserLocal)) {
					list_local.remove(delUserLocal);
					localAdapter.notifyDataSetChanged();
				}
				ToastUtils.toastShort(msg);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful add or edit reloads the whole list instead of changing it locally.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			onRequest(1);
		}
	}

}
