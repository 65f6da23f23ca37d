/*
 * Shows the user's exchange orders page by page with pull-up loading. onRequest(0) sends pageNum,
 * which starts at "1". Each response with order infos appends them, takes the server's page number
 * and adds one for the next pull. A response without infos marks the last page, after which pulls
 * skip the request and only close the indicator through hideLoadingView.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshBase;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.OrderInfos;
import com.zalvetec.search.bean.UserOrder;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.OrderAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description:兑换订单
 * </p>
 * 
 */
public class OrderActivity extends BaseActivity {

	private PullToRefreshListView pull_refresh_list;
	private OrderAdapter orderAdapter;
	
	private UserOrder userOrder = null;
	private List<OrderInfos> list_order = new ArrayList<OrderInfos>();
	/**
	 * Page to request next, as text; e.g. a response reporting pageNum "2" sets it to "3".
	 */
	private String pageNum = "1";
	
	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		
		//1.兑换订单
		onRequest(0);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_order;
	}

	@Override
	public void initView() {
		setTitle(R.string.user_info);
		
		pull_refresh_list = getView(R.id.pull_refresh_list);
		// Only pulling from the bottom triggers a refresh, which here means loading the next page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void initData() {
		orderAdapter = new OrderAdapter(this, list_order);
	}

	@Override
	public void initListener() {

		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						if (pull_refresh_list.isLastPage()) {
							hideLoadingView(pull_refresh_list);
						} else {
							onRequest(0);
						}
					}
				});
	}

	@Override
	public void bindDataToView() {
		pull_refresh_list.setAdapter(orderAdapter);
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		switch (tag) {
		case 0:
			//1.兑换订单
			JsonRequest jsonRequest = postJsonRequest(tag, "UserMailLog");
			JSONObject jsonparam = new JSONObject();
			try {
				jsonparam.put("pageNum", pageNum);
				jsonRequest
						.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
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
			// Closing the indicator on failure lets the user pull again to retry the same page.
			pull_refresh_list.onRefreshComplete();
		} else {
			switch (responseBean.getResponseTag()) {
			case 0:
				//1.兑换订单
				UserOrder bean = responseBean.parseDataToBean(UserOrder.class);
				// Only a missing bean or a null infos list ends paging. An empty but non-null list
				// adds no rows and still advances pageNum.
				if (bean != null && bean.getInfos() != null) {
					list_order.addAll(bean.getInfos());
					pageNum = bean.getPageNum();
					// An empty page number stays empty and is sent that way next time; a
					// non-numeric one makes Integer.valueOf throw NumberFormatException.
					if (!StringUtils.isEmpty(pageNum))
						pageNum = String.valueOf(Integer.valueOf(pageNum)
								+ 1);
				} else {
					pull_refresh_list.setLastPage(true);
					ToastUtils.toastShort(R.string.pull_islast);
				}
				orderAdapter.notifyDataSetChanged();
				pull_refresh_list.onRefreshComplete();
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
		// message on the UI thread, where view calls must run.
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

}
