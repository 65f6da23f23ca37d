/*
 * ViewPager adapter base that keeps the pages' data in a List taken directly from the caller, with
 * the same position-checked mutators as the list adapter and no automatic refresh. Pages are
 * Views: isViewFromObject compares by identity and destroyItem removes the object from the
 * container, so a subclass's instantiateItem must add its page view to the container and return
 * that same view.
 */
package com.zalvetec.library.base.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：ViewPager的Adapter基类
 */
public class BasePagerAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> dataSet;

	public BasePagerAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public BasePagerAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.dataSet = list == null ? new ArrayList<T>() : list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/** 获取指定位置的数据 */
	public T getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates to the base class; callers invoke it after any of the mutators below to
		// update the pager.
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state is saved.
		return null;
	}

	/**
	 * 更新节点
	 */
	public void setItem(int position, T obj) {
		if (position < dataSet.size()) {
			dataSet.set(position, obj);
		}
	}
	
	/** 添加一个对象 */
	public void addItem(T obj) {
		dataSet.add(obj);
	}

	public void addItem(int position, T obj) {
		// Positions equal to or above the size are ignored, so with an empty list addItem(0, x)
		// does nothing; use addItem(x) to append.
		if (position < dataSet.size()) {
			dataSet.add(position, obj);
		}
	}

	public void addItems(Collection<T> lists) {
		dataSet.addAll(lists);
	}

	public void addItems(int position, Collection<T> lists) {
		if (position < dataSet.size()) {
			dataSet.addAll(position, lists);
		}
	}

	public void remove(T obj) {
		if (dataSet.contains(obj)) {
			dataSet.remove(obj);
		}
	}

	public void remove(int position) {
		if (position < dataSet.size()) {
			dataSet.remove(position);
		}
	}

	public void removeAll() {
		dataSet.clear();
	}
	
	
}
