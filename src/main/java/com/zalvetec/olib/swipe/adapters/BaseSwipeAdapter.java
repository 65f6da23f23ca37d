/*
 * Subclasses create a row, give the id of its SwipeLayout and bind data to it. getView creates a
 * row only when none is recycled, and records that row's SwipeLayout in mSwipeLayouts. It tags the
 * SwipeLayout with the position it is showing, which is how closeItem finds the row for a given
 * position.
 */
package com.zalvetec.olib.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvetec.olib.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 行里有SwipeLayout的列表adapter: generateView生成新行, fillValues绑定数据, closeItem关上某一行
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 所有行的SwipeLayout, tag为当前绑定的位置 */
	private final List<SwipeLayout> mSwipeLayouts = new ArrayList<SwipeLayout>();

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
			// Each row is recorded once, when it is created, so the list grows with the number of
			// rows created, not with the item count.
			mSwipeLayouts.add((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position)));
		}
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// 复用到别的位置的行先关上
		if (!Integer.valueOf(position).equals(swipeLayout.getTag())) {
			swipeLayout.close(false);
			swipeLayout.setTag(position);
		}
		fillValues(position, convertView);
		return convertView;
	}

	public void closeItem(int position) {
		for (SwipeLayout swipeLayout : mSwipeLayouts) {
			// Every recorded layout whose tag equals the position closes with animation; if none
			// matches, nothing happens.
			if (Integer.valueOf(position).equals(swipeLayout.getTag())) {
				swipeLayout.close(true);
			}
		}
	}
}
