package com.zenvotec.framework.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer whose ticks run on the main looper. start while running re-arms it with the
 * new period; the listener may call start or stop from inside onPeriod.
 */
public class Timer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TimerListener mListener;
	private long mPeriod;
	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			// The next tick is posted first, so a start or stop inside onPeriod replaces it.
			mHandler.postDelayed(this, mPeriod);
			if (mListener != null) {
				mListener.onPeriod(Timer.this);
			}
		}
	};

	public Timer() {
	}

	public Timer(TimerListener listener) {
		mListener = listener;
	}

	public void start(long period) {
		mHandler.removeCallbacks(mTick);
		mPeriod = period;
		mRunning = true;
		mHandler.postDelayed(mTick, period);
	}

	public void start(long period, TimerListener listener) {
		mListener = listener;
		start(period);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public boolean isRunning() {
		return mRunning;
	}
}
