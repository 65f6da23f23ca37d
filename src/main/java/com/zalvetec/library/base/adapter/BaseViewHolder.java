/*
 * ViewHolder that finds each child view by id once, keeps it in mViews and returns the cached view
 * on later lookups. Its setters return the holder, so calls can be chained.
 */
package com.zalvetec.library.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的ViewHolder, ListView(BaseCommonAdapter)和RecyclerView(BaseRecyclerAdapter)共用
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	/** 已查找过的子View */
	private final SparseArray<View> mViews = new SparseArray<View>();

	public BaseViewHolder(int viewType, View convertView, ViewGroup parent) {
		// viewType and parent are accepted but not used; only convertView is kept, as itemView.
		super(convertView);
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A null result from findViewById is stored as well, but it reads back as null, so a
		// missing id is searched again on every call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller's assignment.
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	public BaseViewHolder setOnClickLister(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public BaseViewHolder setChecked(int viewId, boolean checked) {
		((Checkable) getView(viewId)).setChecked(checked);
		return this;
	}
}
