package com.zenvotec.framework.timer;

/**
 * Called by Timer once per period, on the main looper.
 */
public interface TimerListener {
	public void onPeriod(Object obj);
}
