/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 * The stand-in has no place data: a reverse geocode answers, on the main looper, with the asked
 * point itself as the address and as the only nearby place (PoiInfo).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (mDestroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		String text = String.format(Locale.US, "经度%.6f 纬度%.6f", point.longitude, point.latitude);
		PoiInfo poi = new PoiInfo();
		poi.setName("当前位置");
		poi.setAddress(text);
		poi.setLocation(point);
		ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
		poiList.add(poi);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(text, point, poiList);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
		mListener = null;
	}
}
