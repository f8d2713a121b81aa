/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 * This client hands on the fix that Android's LocationManager reports for GPS_PROVIDER: the updates
 * it receives after start(), and the last known location on requestLocation(). Under Robolectric
 * a test sets that fix with ShadowLocationManager (simulateLocation / setLastKnownLocation).
 * Listeners are called on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final LocationListener mSystemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public String getVersion() {
		return "stand-in";
	}

	public void start() {
		if (mStarted) {
			return;
		}
		LocationManager lm = locationManager();
		if (lm == null) {
			return;
		}
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, mOption.scanSpan), 0f,
					mSystemListener, Looper.getMainLooper());
			mStarted = true;
		} catch (SecurityException | IllegalArgumentException e) {
			// no location permission or no GPS provider: no fixes, as on a phone without them
		}
	}

	public void stop() {
		LocationManager lm = locationManager();
		if (lm != null) {
			lm.removeUpdates(mSystemListener);
		}
		mStarted = false;
	}

	public void restart() {
		stop();
		start();
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Hands on the last known GPS fix, if there is one, to the listeners (asynchronously). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		LocationManager lm = locationManager();
		Location last = null;
		try {
			last = (lm == null) ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException | IllegalArgumentException e) {
			last = null;
		}
		if (last == null) {
			return 6;
		}
		final Location fix = last;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(fix);
			}
		});
		return 0;
	}

	/** No indoor positioning in the stand-in. */
	public boolean startIndoorMode() {
		return false;
	}

	public boolean stopIndoorMode() {
		return false;
	}

	private void deliver(Location location) {
		if (!mStarted || location == null) {
			return;
		}
		BDLocation bdLocation = new BDLocation(location);
		for (BDAbstractLocationListener listener : mListeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
