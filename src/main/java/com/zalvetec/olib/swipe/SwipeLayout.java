/*
 * FrameLayout lays out the children; onLayout then right-aligns the first child and, when mOpen is
 * set, shifts the last child left by the first child's width. A ViewDragHelper moves only that
 * last child, horizontally, between −range() and 0. On release the layout picks open or closed and
 * settles there, with the posted mSettle runnable advancing each frame. mDragged separates a tap
 * from a swipe so that only a tap triggers performClick.
 */
package com.zalvetec.olib.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑的行: 第一个子View是底层(靠右), 最后一个是表层. 表层左滑露出底层, 松手后打开或关上.
 * 没有滑动的点按交给setOnClickListener设的监听.
 */
public class SwipeLayout extends FrameLayout {

	private final ViewDragHelper mDragHelper;
	/**
	 * Set when the finger lifts, before the settle ends, and cleared by close. onLayout reads it
	 * to restore the open offset after a relayout.
	 */
	private boolean mOpen;
	/**
	 * Cleared on each down and set by any movement of the surface; if it is still false at the up,
	 * the touch is a click.
	 */
	private boolean mDragged;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
	}

	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	/** 打开时表层左移的距离, 即底层的宽度 */
	private int range() {
		// Read live, so it is 0 before layout. For example, an under view 200 px wide means the
		// surface rests at left −200 when open.
		return getChildAt(0).getWidth();
	}

	public void close(boolean smooth) {
		// Cleared first, so that a relayout during the closing slide does not reapply the open
		// offset.
		mOpen = false;
		View surface = surface();
		// The smooth path is taken only if the helper actually starts a slide. Otherwise any
		// settle in progress is aborted and the surface snaps back by its own left. For example,
		// left −120 is offset by +120, giving 0.
		if (smooth && mDragHelper.smoothSlideViewTo(surface, 0, surface.getTop())) {
			ViewCompat.postOnAnimation(this, mSettle);
		} else {
			mDragHelper.abort();
			surface.offsetLeftAndRight(-surface.getLeft());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = getChildAt(0);
		// Moves the under view to the right edge and keeps the vertical bounds FrameLayout gave
		// it. With width 1000 and an under view 200 wide, it spans 800 to 1000.
		bottomView.layout(getWidth() - bottomView.getMeasuredWidth(), bottomView.getTop(), getWidth(), bottomView.getBottom());
		// super.onLayout puts the surface back at its resting place, so an open row has to be
		// shifted again after each layout.
		if (mOpen) {
			surface().offsetLeftAndRight(-range());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// The helper sees the event before mDragged is reset, so a new down always starts as a
		// possible tap.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mDragged) {
			performClick();
		}
		// Returning true keeps the whole gesture coming here, so the helper receives the moves and
		// the up.
		return true;
	}

	/** 逐帧把面板滑到目标位置 */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mDragHelper.continueSettling(false)) {
				ViewCompat.postOnAnimation(SwipeLayout.this, this);
			}
		}
	};

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == surface();
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			// Once the surface is captured, ancestors such as a scrolling list stop intercepting,
			// so they cannot take over the horizontal swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper capture horizontally; with an under view of width 0
			// the surface cannot be dragged.
			return range();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// With range 200, a left of −250 becomes −200 and a left of 30 becomes 0, so the
			// surface never moves right of its resting place.
			return Math.max(-range(), Math.min(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the surface's current top, so vertical finger movement never moves the row.
			return child.getTop();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mDragged = true;
		}

		@Override
		public void onViewReleased(View surface, float xvel, float yvel) {
			// A leftward fling opens and a rightward fling closes. With no velocity, half the
			// range decides: with range 200, a left below −100 opens.
			mOpen = xvel < 0 || (xvel == 0 && surface.getLeft() < -range() / 2);
			mDragHelper.settleCapturedViewAt(mOpen ? -range() : 0, surface.getTop());
			ViewCompat.postOnAnimation(SwipeLayout.this, mSettle);
		}
	}
}
