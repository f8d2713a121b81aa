/*
 * Listens for package broadcasts and, only for the package named in the check, logs whether it was
 * added or removed.
 */
package com.zenvotec.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageInstallReceiver extends BroadcastReceiver {

	private static final String TAG = "PackageInstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The data URI has the form scheme:name, so element 1 is the package name.
		String[] strarray = intent.getData().toString().split(":");

		if (strarray[1].equals("com.zenvotec.crm.yinlu")) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				Log.v(TAG, "packet is added " + strarray[1]);

			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

				Log.v(TAG, "packet is removed " + strarray[1]);
			}
		}
	}
}
