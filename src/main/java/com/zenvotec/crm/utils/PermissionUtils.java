package com.zenvotec.crm.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (API 23 and above).
 */
public class PermissionUtils {

	/**
	 * Returns true when every permission is granted. Otherwise asks for the missing ones with
	 * requestCode (the answer arrives in the activity's onRequestPermissionsResult) and returns
	 * false.
	 */
	public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		return false;
	}

	/**
	 * True when there is at least one result and every result is PERMISSION_GRANTED.
	 */
	public static boolean checkPermission(int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
