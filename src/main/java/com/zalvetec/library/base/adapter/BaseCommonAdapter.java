/*
 * Generic list adapter base over a List of items. getView inflates a row for its view type,
 * creates a holder once and stores it as the row's tag, then rebinds it on every call; subclasses
 * supply the layout, the holder creation and the binding. The list passed in is used directly, so
 * outside changes to it show through. The mutators change the list only, and callers must call
 * notifyDataSetChanged themselves to refresh the view.
 */
package com.zalvetec.library.base.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：adapter基类
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected Fragment mFragment;
	protected LayoutInflater mInflater;

	protected List<T> dataSet;

    public BaseCommonAdapter(Activity context) {
        this(context, new ArrayList<T>());
    }

    public BaseCommonAdapter(Activity context, List<T> list) {
        this.mContext = context;
        this.dataSet = list == null ? new ArrayList<T>() : list;
        mInflater = LayoutInflater.from(context);
    }

    public BaseCommonAdapter(Fragment fragment) {
        this(fragment, new ArrayList<T>());
    }

	/**
	 * Fragment 调用此方法
	 * 
	 * @param fragment
	 * @param list
	 */
    public BaseCommonAdapter(Fragment fragment, List<T> list) {
        this.mFragment = fragment;
        // The fragment must already be attached, since its activity supplies the inflater.
        this.mContext = this.mFragment.getActivity();
        this.dataSet = list == null ? new ArrayList<T>() : list;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(getLayoutResource(getItemViewType(position)), null);
            holder = onCreateViewHolder(getItemViewType(position), convertView, parent);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        onBindViewHolder(holder, position);
        return convertView;
    }


	protected abstract BaseViewHolder onCreateViewHolder(int viewType, View baseView, ViewGroup parent);


	protected abstract void onBindViewHolder(BaseViewHolder viewHolder, int position);

	protected abstract int getLayoutResource(int viewType);

    /**
     * 更新节点
     */
    public void setItem(int position, T obj) {
        if (position < dataSet.size()) {
            dataSet.set(position, obj);
        }
    }

    /**
     * 添加一个对象
     */
    public void addItem(T obj) {
        dataSet.add(obj);
    }

    /**
     * 添加一个对象
     */
    public void addItem(int position, T obj) {
        // Only positions below the current size are accepted, so with three items addItem(3, x)
        // does nothing and appending needs addItem(x); a negative position passes the check and
        // the list throws.
        if (position < dataSet.size()) {
            dataSet.add(position, obj);
        }
    }

    /**
     * 添加一系列对象
     */
    public void addItems(Collection<T> lists) {
        dataSet.addAll(lists);
    }

    /**
     * 添加一系列对象
     */
    public void addItems(int position, Collection<T> lists) {
        if (position < dataSet.size()) {
            dataSet.addAll(position, lists);
        }
    }

	/**
	 * 删除指定对象
	 */
    public void remove(T obj) {
        if (dataSet.contains(obj)) {
            dataSet.remove(obj);
        }
    }

    /**
     * 删除指定位置的节点
     */
    public void remove(int position) {
        // For an Integer adapter, remove(5) binds to this int overload and removes by position,
        // not the value 5.
        if (position < dataSet.size()) {
            dataSet.remove(position);
        }
    }

    public void removeAll() {
        dataSet.clear();
    }

    protected AbsListView absListView;

    public void setListView(AbsListView absListView) {
        this.absListView = absListView;
    }

	/**
	 * 刷新界面，有效区域
	 * 
	 * @param position
	 */
    public void notifyDataSetChanged(int position) {
        if (absListView != null) {
            int start = absListView.getFirstVisiblePosition();
            int end = absListView.getLastVisiblePosition();

            // Only a visible row is redrawn: with rows 10 to 15 on screen, position 12 maps to
            // child 2 and is rebound in place, while position 20 does nothing. The method also
            // does nothing until setListView has been called.
            if (position >= start && position <= end) {
                int location = position - start;
                View view = absListView.getChildAt(location);
                getView(position, view, absListView);
            }
        }
    }

}
