/*
 * Supplies the ListView that PullToRefreshBase wraps, and tells it when a pull may start from
 * either end. The list gets an empty header view that cannot be selected. isReadyForPull reads
 * only the list's current scroll geometry, so it reflects the list at the moment it is asked.
 * mLastPage is a plain flag that callers set and read; no code here acts on it.
 */
package com.zalvetec.olib.pullrefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可上下拉刷新的ListView. 列表有一个表头行, 所以点击位置比数据下标大1.
 * isLastPage/setLastPage 只记录是否已加载到最后一页, 由调用方决定拉动时是否再请求.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private boolean mLastPage;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Gives the list the platform's standard list id, so lookups by android.R.id.list find
		// this view.
		listView.setId(android.R.id.list);
		// 表头行, 高度为0, 不可点击
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull(boolean fromEnd) {
		ListView list = mRefreshableView;
		// A list with no child views cannot be scrolled, so a pull from either end is allowed.
		if (list.getChildCount() == 0) {
			return true;
		}
		if (fromEnd) {
			// A pull from the end needs the last adapter position on screen and its bottom edge
			// inside the padded area. For example, with height 800 and bottom padding 10, the last
			// child's bottom must be at most 790. getCount includes the header row.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		// Position 0 is always the header row here, so this checks that the list is scrolled to
		// the very top and its first child is not tucked under the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public boolean isLastPage() {
		return mLastPage;
	}

	public void setLastPage(boolean lastPage) {
		mLastPage = lastPage;
	}
}
