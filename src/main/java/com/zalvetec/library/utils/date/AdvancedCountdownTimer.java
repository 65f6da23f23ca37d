/*
 * Countdown driven by a Handler on the main looper. start fixes a stop time on the elapsedRealtime
 * clock and posts mTick. mTick reports the remaining time and the percent elapsed, then posts
 * itself again after one interval, or after the remaining time if that is shorter, and calls
 * onFinish once the stop time has passed. setTimer provides the duration; if it has not been
 * called, start finishes at once.
 */
package com.zalvetec.library.utils.date;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时: setTimer设定总时长和间隔, start后在主线程每个间隔调用onTick, 到时调用onFinish
 */
public abstract class AdvancedCountdownTimer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mMillisInFuture;
	private long mCountdownInterval;
	private long mStopTime;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// elapsedRealtime keeps counting in deep sleep and is not affected by changes to the
			// wall clock.
			long left = mStopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				onFinish();
			} else {
				// With 10000 ms in total and 7500 ms left, percent is (2500 * 100) / 10000 = 25.
				// This branch runs only when left is positive, which requires a positive total, so
				// the division never sees zero.
				onTick(left, (int) ((mMillisInFuture - left) * 100 / mMillisInFuture));
				// The shorter delay makes the last post fall on the stop time, so onFinish is not
				// held back by a full interval.
				mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
			}
		}
	};

	/**
	 * @param millisUntilFinished 剩余毫秒
	 * @param percent             已过去的百分比(0-100)
	 */
	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();

	public void setTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/** 开始, 正在计时则重新开始 */
	public void start() {
		// Pending ticks are removed first, so a restart never runs two tick chains.
		cancel();
		mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
	}

	public void cancel() {
		mHandler.removeCallbacks(mTick);
	}
}
