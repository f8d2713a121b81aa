package com.zenvotec.framework.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;

/**
 * Network state of the phone: whether a network is connected, whether it is Wi-Fi, and the APN
 * name (lower case) that decides whether requests go through a WAP proxy.
 */
public class NetWork {
	private static final String TAG = "NetWork";
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * A network of any kind is connected.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The connected network is Wi-Fi.
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetWorkConnected() {
		return isConnected(CrmApplication.getApp());
	}

	/**
	 * "wifi" on Wi-Fi, the APN of the mobile connection, or "unknown".
	 */
	public static String getAPN() {
		NetworkInfo info = getActiveInfo(CrmApplication.getApp());
		if (info == null) {
			return "unknown";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		if (extra == null || extra.length() == 0) {
			return "unknown";
		}
		return extra.toLowerCase();
	}

	public static String getCurrentAPNFromSetting() {
		return getCurrentAPNFromSetting(CrmApplication.getApp());
	}

	/**
	 * The preferred APN from the phone's settings, or "unknown" when it cannot be read.
	 */
	public static String getCurrentAPNFromSetting(Context context) {
		String apn = "unknown";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String value = cursor.getString(cursor.getColumnIndex("apn"));
				if (value != null && value.length() > 0) {
					apn = value.toLowerCase();
				}
			}
		} catch (Exception e) {
			// Reading the APN table needs a system permission on newer phones.
			Log.w(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return apn;
	}
}
