/*
 * Lays out a content child and a panel child, placing the panel at a top that topFor derives from
 * mState. Touch events go into a ViewDragHelper. DragCallback lets only the panel move, clamps it
 * between its expanded and collapsed tops, and reports the slide fraction. On release it settles
 * the panel at one end; the mSettle runnable, posted each frame, drives that settle. When the
 * helper goes idle, mState is recomputed from where the panel stopped and the listener is told.
 * setPanelState either starts the same settle or, when nothing can animate, sets mState and
 * relayouts.
 */
package com.zalvetec.olib.slideuppanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 两个子View: 第一个是主内容, 第二个是从底部拉起的面板. 收起时面板露出PANEL_HEIGHT高,
 * 展开时整个面板露出, 隐藏时面板全部在下面. 拖动面板时报告滑动比例(收起0, 展开1).
 * 触摸用于拖动面板; 没有移动的轻触算作本布局的点击.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/** 收起时露出的高度(dp) */
	private static final int PANEL_HEIGHT = 68;

	public enum PanelState {
		EXPANDED, COLLAPSED, HIDDEN
	}

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	/**
	 * The collapsed strip in pixels, fixed at construction. For example, at density 2 it is 68 × 2
	 * = 136 px.
	 */
	private final int mPanelHeight;
	private final ViewDragHelper mDragHelper;
	/**
	 * onLayout reads this only while the drag helper is idle; during a drag or settle the panel's
	 * live position wins.
	 */
	private PanelState mState = PanelState.COLLAPSED;
	private PanelSlideListener mListener;
	/**
	 * Set on each ACTION_DOWN in onInterceptTouchEvent and compared on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float mDownY;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPanelHeight = (int) (PANEL_HEIGHT * getResources().getDisplayMetrics().density);
		// Sensitivity 1f keeps ViewDragHelper's default touch slop, which onTouchEvent also uses
		// as the tap threshold.
		mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	/** 滑动到该状态 */
	public void setPanelState(PanelState state) {
		View panel = getChildAt(1);
		// Animation is tried only after layout (height > 0). smoothSlideViewTo returns false when
		// the panel is already at the target, so that case and the unlaid-out case both set mState
		// directly. When the animation does start, mState changes later, in
		// onViewDragStateChanged, once the settle ends.
		if (getHeight() > 0 && mDragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(state))) {
			ViewCompat.postOnAnimation(this, mSettle);
		} else {
			mState = state;
			requestLayout();
		}
	}

	/**
	 * Tops are measured from this layout's top edge. For example, with height 1000, a panel of 600
	 * and a strip of 136: EXPANDED gives 400, HIDDEN gives 1000 and COLLAPSED gives 864. Any other
	 * state falls to the collapsed top.
	 */
	private int topFor(PanelState state) {
		switch (state) {
			case EXPANDED:
				return getHeight() - getChildAt(1).getMeasuredHeight();
			case HIDDEN:
				return getHeight();
			default:
				return getHeight() - mPanelHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are taken as given, whatever the spec mode, so this layout always fills what
		// its parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The content is shortened by the collapsed strip so that the strip sits below the
		// content, not over it.
		getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(height - mPanelHeight, MeasureSpec.EXACTLY));
		View panel = getChildAt(1);
		// The panel's own layout height is resolved against the full height. MATCH_PARENT gives
		// the whole height; WRAP_CONTENT gives at most the whole height.
		panel.measure(exactWidth, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
				0, panel.getLayoutParams().height));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View panel = getChildAt(1);
		// 拖动或滑动中保持面板当前位置
		int top = mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE ? topFor(mState) : panel.getTop();
		getChildAt(0).layout(0, 0, r - l, getChildAt(0).getMeasuredHeight());
		panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		// Whether to steal the gesture from children is left entirely to the drag helper, for
		// example once the panel is being dragged past the slop.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// An up that ends within touch slop of its down, vertically, counts as a click on this
		// layout. This happens even after the helper has processed the event.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - mDownY) < mDragHelper.getTouchSlop()) {
			performClick();
		}
		// Returning true keeps the rest of the gesture coming here, so the drag helper sees every
		// move and the up.
		return true;
	}

	/** 逐帧把面板滑到目标位置 */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			// Keeps reposting itself each frame until continueSettling reports that the settle is
			// done.
			if (mDragHelper.continueSettling(false)) {
				ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
			}
		}
	};

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the panel (child 1) can be dragged; touches on the content never capture.
			return child == getChildAt(1);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A non-zero vertical range is what lets the helper treat the panel as vertically
			// draggable once the slop is passed.
			return getHeight();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the panel between its expanded and collapsed tops. With tops 400 and 864, a
			// drag to 300 gives 400 and a drag to 900 gives 864, so a drag never reaches HIDDEN.
			return Math.max(topFor(PanelState.EXPANDED), Math.min(top, topFor(PanelState.COLLAPSED)));
		}

		@Override
		public void onViewPositionChanged(View panel, int left, int top, int dx, int dy) {
			if (mListener != null) {
				int collapsed = topFor(PanelState.COLLAPSED);
				// Gives 0 when collapsed and 1 when expanded. For example, top 632 gives (864 −
				// 632) / (864 − 400) = 0.5. Math.max(1, …) avoids dividing by zero when the panel
				// is no taller than the strip.
				mListener.onPanelSlide(panel, (collapsed - top) / (float) Math.max(1, collapsed - topFor(PanelState.EXPANDED)));
			}
		}

		@Override
		public void onViewReleased(View panel, float xvel, float yvel) {
			int expanded = topFor(PanelState.EXPANDED);
			int collapsed = topFor(PanelState.COLLAPSED);
			// Any upward fling (negative yvel) expands and any downward fling collapses. With no
			// velocity, the midpoint decides: with tops 400 and 864 the midpoint is 632, and a top
			// above 632 expands.
			boolean expand = yvel < 0 || (yvel == 0 && panel.getTop() < (expanded + collapsed) / 2);
			mDragHelper.settleCapturedViewAt(panel.getLeft(), expand ? expanded : collapsed);
			// settleCapturedViewAt only sets up the settle; the posted mSettle runnable is what
			// moves the panel frame by frame.
			ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, mSettle);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Dragging and settling are ignored; state is decided only once motion has stopped.
			if (state != ViewDragHelper.STATE_IDLE) {
				return;
			}
			View panel = getChildAt(1);
			// The state comes from the panel's resting top. A top at or below the layout's bottom
			// is HIDDEN, a top at or above the expanded top is EXPANDED, and anything else is
			// COLLAPSED.
			if (panel.getTop() >= getHeight()) {
				mState = PanelState.HIDDEN;
			} else if (panel.getTop() <= topFor(PanelState.EXPANDED)) {
				mState = PanelState.EXPANDED;
			} else {
				mState = PanelState.COLLAPSED;
			}
			// Called each time the helper returns to idle, even if the state is the same as
			// before.
			if (mListener != null) {
				if (mState == PanelState.HIDDEN) {
					mListener.onPanelHidden(panel);
				} else if (mState == PanelState.EXPANDED) {
					mListener.onPanelExpanded(panel);
				} else {
					mListener.onPanelCollapsed(panel);
				}
			}
		}
	}
}
