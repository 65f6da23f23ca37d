/*
 * Touch handling is split across two methods. onInterceptTouchEvent takes the gesture only when
 * the finger has moved past the touch slop in the pull direction and the child reports that it is
 * at that edge. onTouchEvent then turns the finger offset into scrollY at half speed and updates
 * the prompt text. On release it either holds the loading view open and calls the listener, or
 * animates back to 0. While mRefreshing is set no new pull starts, until onRefreshComplete clears
 * it.
 */
package com.zalvetec.olib.pullrefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下拉刷新的容器: 头部、可刷新的View、尾部竖排, 头尾用负的padding藏起来, 拉动时滚动整个容器露出它们.
 * 设置了OnRefreshListener才可拉动; 拉过头尾的高度再松开就进入刷新并回调, onRefreshComplete后收回.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 阻尼: 手指移动两个像素, 容器滚动一个像素 */
	private static final int FRICTION = 2;

	public enum Mode {
		/** 在顶部下拉 */
		PULL_FROM_START,
		/** 在底部上拉, 加载下一页 */
		PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * 60 dp in pixels: the height of the header and footer and the pull distance needed before
	 * release starts a refresh.
	 */
	private final int mLoadingSize;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mLastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = loadingView(context);
		// This runs inside this constructor, so field initializers in the subclass have not run
		// yet when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterView = loadingView(context);
		addView(mHeaderView);
		// Zero height with weight 1 lets the child fill the space left between the header and the
		// footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterView);
		setPadding(0, -mLoadingSize, 0, -mLoadingSize);
	}

	private TextView loadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已到顶部(fromEnd为false)或底部(fromEnd为true) */
	protected abstract boolean isReadyForPull(boolean fromEnd);

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新结束, 收回头部或尾部; 不在刷新时也可调用 */
	public void onRefreshComplete() {
		mRefreshing = false;
		// Animates scrollY back to 0 over 200 ms, which hides the header or footer again.
		ObjectAnimator.ofInt(this, "scrollY", 0).setDuration(200).start();
	}

	private boolean canPull() {
		return mOnRefreshListener != null && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The start position is kept so later moves can be measured against it.
			mLastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			boolean fromEnd = mMode == Mode.PULL_FROM_END;
			float dy = ev.getY() - mLastY;
			// In PULL_FROM_START mode, with a slop of 8 px and a finger that goes down at y=100
			// and moves to y=110, dy is 10 and the gesture is taken if the child is at the top.
			// PULL_FROM_END flips the sign, so it needs an upward move.
			if ((fromEnd ? -dy : dy) > mTouchSlop && isReadyForPull(fromEnd)) {
				// Resetting to the current y makes the scroll start at 0 from here, instead of
				// jumping by the slop already moved.
				mLastY = ev.getY();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		boolean fromEnd = mMode == Mode.PULL_FROM_END;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// mLastY is not updated during moves, so the scroll follows the total offset from
				// the grab point. For example, mLastY=100 and y=340 give (100-340)/2 = -120; at
				// density 3 the threshold is 180 px, which is reached at y=460.
				int scroll = (int) (mLastY - ev.getY()) / FRICTION;
				// The clamp keeps a pull in the wrong direction from revealing the view at the
				// other end.
				scrollTo(0, fromEnd ? Math.max(scroll, 0) : Math.min(scroll, 0));
				boolean release = Math.abs(getScrollY()) >= mLoadingSize;
				if (fromEnd) {
					mFooterView.setText(release ? "松开加载更多" : "上拉加载更多");
				} else {
					mHeaderView.setText(release ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (Math.abs(getScrollY()) >= mLoadingSize) {
					mRefreshing = true;
					// Jumps without animation to exactly one loading-view height, so the header or
					// footer stays fully shown during the refresh.
					scrollTo(0, fromEnd ? mLoadingSize : -mLoadingSize);
					(fromEnd ? mFooterView : mHeaderView).setText(fromEnd ? "正在加载..." : "正在刷新...");
					mOnRefreshListener.onRefresh(this);
				} else {
					// A short pull springs back; mRefreshing is false here already.
					onRefreshComplete();
				}
				break;
		}
		// Consuming every event, down included, keeps the later moves and the up event coming to
		// this view.
		return true;
	}
}
