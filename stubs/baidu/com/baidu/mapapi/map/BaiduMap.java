/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 * Keeps the map status, location data and overlays it is given and draws nothing. A status update
 * moves the map at once and tells the listener (start, then finish) on the main looper, as the real
 * map does after its animation.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		int REASON_GESTURE = 1;
		int REASON_API_ANIMATION = 2;

		void onMapStatusChangeStart(MapStatus mapStatus);

		void onMapStatusChangeStart(MapStatus mapStatus, int reason);

		void onMapStatusChange(MapStatus mapStatus);

		void onMapStatusChangeFinish(MapStatus mapStatus);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private OnMapStatusChangeListener mListener;
	private MapStatus mStatus = new MapStatus(null, 12.0f);
	private MyLocationData mLocationData;
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public void clear() {
		mOverlays.clear();
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus target = update.apply(mStatus);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MapStatus from = mStatus;
				if (mListener != null) {
					mListener.onMapStatusChangeStart(from);
					mListener.onMapStatusChangeStart(from, OnMapStatusChangeListener.REASON_API_ANIMATION);
				}
				mStatus = target;
				if (mListener != null) {
					mListener.onMapStatusChange(target);
					mListener.onMapStatusChangeFinish(target);
				}
			}
		});
	}
}
