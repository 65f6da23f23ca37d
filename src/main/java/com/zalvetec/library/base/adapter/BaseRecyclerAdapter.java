/*
 * Inflates the layout that a subclass picks for each view type, then asks the subclass to build
 * the holder. Each row's click and long click are forwarded to an optional listener. The row count
 * is read from the caller's list on every call, so changes to that list appear after the usual
 * notify calls.
 */
package com.zalvetec.library.base.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 描述：RecyclerView的adapter基类, 行点击和长按交给OnItemClickLitener
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	protected Activity mContext;
	protected LayoutInflater mInflater;
	/** 调用方的list本身, 不是副本 */
	protected List dataSet;

	private OnItemClickLitener mOnItemClickLitener;

	public BaseRecyclerAdapter(Activity context, List list) {
		this.mContext = context;
		this.dataSet = list;
		mInflater = LayoutInflater.from(context);
	}

	protected abstract int getLayoutResource(int viewType);

	protected abstract BaseViewHolder onCreateViewHolder(int viewType, View convertView, ViewGroup parent);

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot set to false makes the root's layout params apply,
		// while RecyclerView attaches the view itself.
		View convertView = mInflater.inflate(getLayoutResource(viewType), parent, false);
		final BaseViewHolder holder = onCreateViewHolder(viewType, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read when the click happens rather than captured at
					// creation, so it stays correct after the holder is reused for another row.
					mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemLongClick(v, holder.getLayoutPosition());
				}
				// Returning true only when a listener exists consumes the long press, so no click
				// follows it. Without a listener the event passes on.
				return mOnItemClickLitener != null;
			}
		});
		return holder;
	}

	@Override
	public int getItemCount() {
		// A null list is shown as zero rows.
		return dataSet == null ? 0 : dataSet.size();
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		this.mOnItemClickLitener = listener;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}
}
