/*
 * Lets the user pick items from one package and pass the selection to WriteActivity for mailing.
 * The package comes from the intent extra "UserPackages", and its id is sent with each tag 1
 * request along with an integer page. The page starts at 1 and grows after each non-empty page.
 * Row taps toggle the row's CheckBox, record its state in the adapter's isSelected by item index,
 * and keep checkNum and the userChecked list in step. The post button passes userChecked on only
 * when it is not empty.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshBase;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.ProductAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description:选择包裹中的物品
 * </p>
 * 
 */
public class ProductActivity extends BaseActivity {

	private PullToRefreshListView pull_refresh_list;
	private ProductAdapter productAdapter;
	private LinearLayout layout_error, layout_bottom;
	private Button btn_post;//确认邮寄
	private TextView tv_need;//物品选择个数
	private int checkNum = 0; // 选中物品的个数
	
	/**
	 * Read from the intent in onBaseCreate before onRequest(1), which calls getPkgId on it, so the
	 * extra must be present.
	 */
	private UserPackages userPackages = null;  //用户包裹
	private UserProps userProps = null;  //用户物品
	private List<UserProps.UserPropsItems> list_props = new ArrayList<UserProps.UserPropsItems>();  //用户物品
	/**
	 * Next page to request; increased only when a page returned at least one item.
	 */
	private int pageNum = 1;
	/**
	 * Selected items, kept free of duplicates by the contains checks in the click handler and
	 * passed to WriteActivity as is.
	 */
	private List<UserProps.UserPropsItems> userChecked = new ArrayList<UserProps.UserPropsItems>(); // 用户选中的列表

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		userPackages = (UserPackages)getIntent().getSerializableExtra("UserPackages");
		onRequest(1);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_product;
	}

	@Override
	public void initView() {
		setTitle(R.string.pack);
		
		btn_post = getView(R.id.btn_post);
		tv_need = getView(R.id.tv_need);
		pull_refresh_list = getView(R.id.pull_refresh_list);
		// Only pulling from the bottom triggers a refresh, which loads the next page of the
		// package.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		layout_error = getView(R.id.layout_error);
		layout_bottom = getView(R.id.layout_bottom);
	}

	@Override
	public void initData() {
		if(userPackages!=null && ListUtils.isEmpty(userPackages.getItems())){
			list_props.addAll(userProps.getItems());
		}
		productAdapter = new ProductAdapter(this, list_props);
	}
	
	@Override
	public void initListener() {
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				int i = position - 1;
				// The CheckBox is reached through the holder stored as the row view's tag, so the
				// row must have been built with a BaseViewHolder tag.
				BaseViewHolder viewHolder = (BaseViewHolder) view.getTag();
				// 最重要的一步, 改变CheckBox的状态
				CheckBox cb = viewHolder.getView(R.id.cb_select);
				cb.toggle();
				// 将CheckBox的选中状况记录下来
				productAdapter.isSelected.put(i, cb.isChecked());
				if (cb.isChecked()) {
					// checkNum changes by one per toggle, so it matches userChecked.size() while
					// rows change only here. For example, checking two rows and unchecking one
					// leaves 1.
					checkNum ++;
					if (!userChecked.contains(list_props.get(i)))
						userChecked.add(list_props.get(i));
				} else if (!cb.isChecked()) {
					checkNum --;
					if (userChecked.contains(list_props.get(i)))
						userChecked.remove(list_props.get(i));
				}
				// 调整选定条目
				productAdapter.notifyDataSetChanged();
				// 用于显示选择个数
				tv_need.setText(""+checkNum);
			}
		});

		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pull_refresh_list.isLastPage()) {
					// After an empty page has set the last-page flag, pulls call showLastPage
					// instead of sending a request.
					showLastPage(pull_refresh_list);
				} else {
					onRequest(1);
				}
			}
		});	
		
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_need.getText().toString();
				// The decision rests on the userChecked list, not on the count shown in tv_need.
				if (userChecked.size() > 0) {
					CommIntent.getInstance(ProductActivity.this, WriteActivity.class)
					.with("UserPropsItems", userChecked).start(false);
				} else {
					ToastUtils.toastShort("请选择需要邮寄的物品");
				}
			}
		});
	}

	@Override
	public void bindDataToView() {
		pull_refresh_list.setAdapter(productAdapter);
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		switch (tag) {
		case 1:
			//用户背包
			JsonRequest jsonRequest1 = postJsonRequest(tag, "UserPackages");
			JSONObject jsonparam1 = new JSONObject();
			try {
				// pkgIndex takes the package id from the intent extra, and pageNum the current
				// integer page.
				jsonparam1.put("pkgIndex",userPackages.getPkgId());
				jsonparam1.put("pageNum",pageNum);
				jsonRequest1.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg,
			ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		if (!isSuccess) {
			ToastUtils.toastShort(msg);
		}
			switch (responseBean.getResponseTag()) {
			case 1:
				//用户背包
				UserProps userProps = responseBean.parseDataToBean(UserProps.class);
				if(userProps!=null){
					// A null or empty item list marks the last page, and pageNum then stays
					// unchanged, so it only counts pages that had items.
					if(userProps.getItems()!=null&&userProps.getItems().size()>0){
						list_props.addAll(userProps.getItems());
						pageNum++;
					}else{
						pull_refresh_list.setLastPage(true);
					}
				}
				// The error layout replaces the bottom bar whenever no items have loaded so far,
				// including when the very first page comes back empty.
				if (list_props == null || list_props.size() == 0) {
					layout_error.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.GONE);
				} else {
					layout_error.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.VISIBLE);
				}
				productAdapter.notifyDataSetChanged();
				// Closes the pull indicator after every tag 1 response, whether or not new items
				// arrived.
				pull_refresh_list.onRefreshComplete();
				break;
		}
	}
	
}
