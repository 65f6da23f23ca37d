/*
 * Fragment base that keeps its Activity from onAttach and looks up views inside the root view the
 * subclass assigns. It sends Volley requests through its own VolleyManager, tagged with the class
 * name. onDestroy marks the fragment as destroyed and cancels the requests under that tag.
 */
package com.zalvetec.library.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.zalvetec.library.bean.BaseResponseBean;
import com.zalvetec.library.http.VolleyManager;
import com.zalvetec.library.utils.ui.ViewUtils;

/**
 * Fragment基类
 */
public class BaseCurveFragment extends Fragment {

	/** 类名, 也是本Fragment请求的tag */
	public final String TAG = this.getClass().getName();
	/** 当前Fragment是否已经Destroyed */
	public boolean isDestoryed = false;
	/** 根布局, 由子类在onCreateView中生成 */
	protected View view;
	/** 所在的Activity */
	protected Activity context;

	private final VolleyManager mVolleyManager = new VolleyManager();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// getActivity is stored instead of the Context argument so the field has the Activity
		// type.
		this.context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestoryed = true;
		// The tag is the class name, so requests from every instance of the same fragment class
		// share one tag.
		mVolleyManager.cancelAllRequest(TAG);
	}

	/**
	 * 在根布局中findViewById
	 */
	public <T extends View> T getView(int id) {
		// This works only after the subclass has assigned view in onCreateView.
		return ViewUtils.findViewById(view, id);
	}

	/**
	 * 添加请求对象, tag为TAG, Fragment销毁时取消
	 */
	public void addRequest(Request<BaseResponseBean> request) {
		mVolleyManager.addRequestQueue(request, TAG);
	}
}
