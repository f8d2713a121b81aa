package com.zenvotec.crm.views;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a tap following the previous accepted tap on the same listener by
 * less than MIN_CLICK_INTERVAL ms, so a double tap does not open a screen or send a form twice.
 * Subclasses put their work in onNewClick.
 */
public abstract class ZenvotecOnClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL = 800;

	/** Time of the last accepted tap; 0 until the first one. */
	private long mLastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		mLastClickTime = now;
		onNewClick(v);
	}

	public abstract void onNewClick(View v);
}
