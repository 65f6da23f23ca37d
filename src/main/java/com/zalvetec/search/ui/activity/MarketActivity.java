/*
 * Shows a store of items that can be bought with the user's balance, loads it page by page, and
 * lets the user buy one through a dialog. Creation sends tag 0 for a page of store items and tag 1
 * for the user's balance, and onRequestResponse handles each result by the same tag. Tapping a row
 * opens a dialog. Its callback stores the chosen item and quantity in fields and checks the cost
 * against the cached login user's balance. Only then does it send tag 2, which reads those fields.
 * Paging state lives in pageNum and perPageNum, which start empty and are taken from each page
 * response.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshBase;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonPageBean;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.bean.UserMarket;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.interfaces.DialogCallback;
import com.zalvetec.search.ui.adapter.MarketAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description:经遇市场页面
 * </p>
 * 
 */
public class MarketActivity extends BaseActivity {

	private PullToRefreshListView pull_refresh_list;
	private MarketAdapter marketAdapter; // 经遇市场列表适配器
	private TextView tv_num, tv_energy, tv_cal;
	
	/**
	 * Item chosen in the dialog; MyCallBack sets it before onRequest(2) reads its id, so tag 2 is
	 * only meaningful after a dialog confirm.
	 */
	private UserMarket userMarket = null;
	private List<UserMarket> list_market = new ArrayList<UserMarket>();
	private AlertDialog alertDialog = null;

	/**
	 * Empty on the first request; after each non-empty page it holds the server's page number plus
	 * one, e.g. a response with pageNum "3" makes the next pull ask for "4".
	 */
	private String pageNum = "";
	private String perPageNum = "";
	/**
	 * Quantity chosen in the dialog, sent as pNum with the tag 2 purchase.
	 */
	private int totalNumber = 0;  

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		showLeftRightButtonText(R.string.buy_jingyu, false);
		
		// 经遇市场
		onRequest(0);

		// 用户经遇
		onRequest(1);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_market;
	}

	@Override
	public void initView() {
		setTitle(R.string.user_market);
		showLeftRightButton(true, true);
		
		tv_num = getView(R.id.tv_num);
		tv_energy = getView(R.id.tv_energy);
		tv_cal = getView(R.id.tv_cal);

		pull_refresh_list = getView(R.id.pull_refresh_list);
		// Only pulling from the bottom triggers a refresh, so the pull loads the next page rather
		// than reloading from the start.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		CommIntent.getInstance(this, JadeActivity.class).start(false);
	}

	@Override
	public void initData() {
		marketAdapter = new MarketAdapter(this, list_market);
	}

	@Override
	public void initListener() {
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is treated as a header slot, so positions 0 and 1 both map to the
				// first item and position 5 maps to index 4.
				int i = position;
				if (position > 0)
					i = position - 1;
				alertDialog = new AlertDialog(MarketActivity.this,
						list_market.get(i), new MyCallBack());
				alertDialog.show();
			}
		});

		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Once an empty page has marked the list as last, further pulls send no
						// request and only close the indicator.
						if (pull_refresh_list.isLastPage()) {
							hideLoadingView(pull_refresh_list);
						} else {
							// 经遇市场
							onRequest(0);
						}
					}
				});
	}

	@Override
	public void bindDataToView() {
		pull_refresh_list.setAdapter(marketAdapter);
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		switch (tag) {
		case 0:
			// 1.经遇市场
			JsonRequest jsonRequest0 = postJsonRequest(tag, "ListMallProps");
			JSONObject jsonparam0 = new JSONObject();
			try {
				jsonparam0.put("pageNum", pageNum);
				jsonparam0.put("perPageNum", perPageNum);
				// The JSON body is sent together with the locally stored "key" value, as with
				// every request in this activity.
				jsonRequest0.addParams(jsonparam0.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// 2.用户经遇
			JsonRequest jsonRequest1 = postJsonRequest(tag, "UserJYCurrency");
			JSONObject jsonparam1 = new JSONObject();
			try {
				jsonparam1.put("", "");
				jsonRequest1.addParams(jsonparam1.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// 3.消费商店物品
			JsonRequest jsonRequest2 = postJsonRequest(tag, "ConsumeMallProps");
			JSONObject jsonparam2 = new JSONObject();
			try {
				// Both values come from the last dialog confirm handled by MyCallBack.
				jsonparam2.put("gId", userMarket.getId());
				jsonparam2.put("pNum", totalNumber);
				jsonRequest2.addParams(jsonparam2.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest2);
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
		} else {
			switch (responseBean.getResponseTag()) {
			case 0:
				// 1.经遇市场
				CommonPageBean pageBean = responseBean
						.parseDataToBean(CommonPageBean.class);
				if (pageBean != null) {
					if (responseBean.getResponseTag() == 1) {
						list_market.clear();
					}
					// A missing or empty item list marks the end, so later pulls go to
					// hideLoadingView without a request.
					if (pageBean.getMarkets() == null
							|| pageBean.getMarkets().size() == 0) {
						pull_refresh_list.setLastPage(true);
						ToastUtils.toastShort(R.string.pull_islast);
					} else {
						list_market.addAll(pageBean.getMarkets());
						pageNum = pageBean.getPageNum();
						perPageNum = pageBean.getPerPageNum();
						// An empty page number stays empty and is sent that way next time; a
						// non-numeric one makes Integer.valueOf throw NumberFormatException.
						if (!StringUtils.isEmpty(pageNum))
							pageNum = String.valueOf(Integer.valueOf(pageNum) + 1);
					}
				}
				// These run even when parsing returns null, so the pull indicator closes after
				// every successful tag 0 response.
				marketAdapter.notifyDataSetChanged();
				pull_refresh_list.onRefreshComplete();
				break;
			case 1:
				// 2.用户经遇
				User loginUser = LoginHelper.getLoginUser();
				// The response data is the new balance as text. It is written into the cached
				// login user, so later dialog checks compare against it.
				loginUser.setJy(Double.valueOf(responseBean.getData().toString()));
				LoginHelper.setLoginUser(loginUser);
				tv_num.setText("" + loginUser.getJy());
				break;
			case 2:
				// 3.消费商店物品
				double userJY = Double.parseDouble(responseBean.getData().toString());
				User user = LoginHelper.getLoginUser();
				user.setJy(userJY);
				LoginHelper.setLoginUser(user);
				ToastUtils.toastShort(getString(R.string.dealsuccess));
				tv_num.setText(String.valueOf(user.getJy()));
				break;
			}
		}
	}

	/**
	 * 隐藏View
	 * 
	 * @param listView
	 */
	private void hideLoadingView(final PullToRefreshListView listView) {
		// Waits 500 ms on a worker thread, then closes the pull indicator and toasts the last-page
		// message on the UI thread, since view calls must run there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
						ToastUtils.toastShort(R.string.pull_islast);
					}
				});
			}
		}).start();
	}
	

	/**
	 * 弹出框数据回调
	 */
	private class MyCallBack implements DialogCallback {
		@Override
		public void onClick(Object... obj) {
			// obj must hold the item, an Integer quantity and the total cost as a String, in that
			// order; any other type at those slots throws ClassCastException.
			alertDialog.dismiss();
			// 赋值
			userMarket = (UserMarket) obj[0];
			totalNumber = (Integer) obj[1];	
			//判断用户所需经遇和余额比较
			String totalMoney = (String) obj[2];
			double doubleMoney = Double.parseDouble(totalMoney);
			// The cost is compared with the cached balance, which tag 1 and tag 2 responses
			// refresh. An equal amount is allowed, so a cost of 50 against a balance of 50 goes on
			// to purchase.
			if (doubleMoney > LoginHelper.getLoginUser().getJy()) {
				// 提示经遇不足
				ToastUtils.toastShort(R.string.jy_not_enough);
			} else {
				// 购买物品
				onRequest(2);
			}
		}
	}

}
