/*
 * Shows a fixed list of four package categories and opens a separate screen for whichever row is
 * tapped. initData fills packagesList and wraps it in the adapter. bindDataToView attaches that
 * adapter to the list view found in initView. The click listener reads back from the same list, so
 * row positions and list indexes stay aligned. No network data is loaded here.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.EnwrapAdapter;
import com.zalvetec.search.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EnwrapActivity extends BaseActivity{

	//我的包裹
	private EnwrapAdapter enwrapAdapter;
	private ListView lv_enwrap;
	private UserPackages userPackages=null;
	/**
	 * The adapter and the click handler share this list, so position n in the list view is element
	 * n here.
	 */
	private List<UserPackages> packagesList=new ArrayList<>();
	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_enwrap;
	}

	@Override
	public void initView() {
		setTitle(R.string.user_package);
		lv_enwrap= getView(R.id.lv_enwrap);
	}

	@Override
	public void initData() {
		// One row for each id that the click handler maps, in id order.
		UserPackages up=new UserPackages();
		up.setPkgId("1");
		up.setPkgName("道具");
		packagesList.add(up);
		up=new UserPackages();
		up.setPkgId("2");
		up.setPkgName("碎片");
		packagesList.add(up);
		up=new UserPackages();
		up.setPkgId("3");
		up.setPkgName("商品");
		packagesList.add(up);
		up=new UserPackages();
		up.setPkgId("4");
		up.setPkgName("优惠券");
		packagesList.add(up);
		enwrapAdapter =new EnwrapAdapter(this,packagesList);
	}

	@Override
	public void initListener() {
		// Picks the target screen from the tapped row's id and passes that row along under the
		// "UserPackages" extra. For example, tapping the second row reads id "2" and opens
		// ChipActivity with that row. An id outside "1" to "4" matches no case, and the tap does
		// nothing.
		lv_enwrap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserPackages mup=packagesList.get(position);
				String pkgId=mup.getPkgId();
				switch (pkgId){
					case "1"://道具
						CommIntent.getInstance(EnwrapActivity.this,PropActivity.class).with("UserPackages",mup).start(false);
						break;
					case "2"://碎片
						CommIntent.getInstance(EnwrapActivity.this,ChipActivity.class).with("UserPackages",mup).start(false);
						break;
					case "3"://商品属性
						CommIntent.getInstance(EnwrapActivity.this,ProductActivity.class).with("UserPackages",mup).start(false);
						break;
					case "4"://卷
						CommIntent.getInstance(EnwrapActivity.this,VolumeActivity.class).with("UserPackages",mup).start(false);
						break;
				}
			}
		});
	}

	@Override
	public void bindDataToView() {
		// Relies on initData having built enwrapAdapter before this runs.
		lv_enwrap.setAdapter(enwrapAdapter);
	}
	/**
	 * Both request hooks only defer to BaseActivity, as this screen sends no requests of its own.
	 */
	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
	}
	@Override
	public void onRequestResponse(boolean success, String message, ResponseBean responseBean) {
		super.onRequestResponse(success, message, responseBean);
	}
}
