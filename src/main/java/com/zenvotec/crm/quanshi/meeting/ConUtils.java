/*
 * Starts a fixed activity in another installed app, passing the username, password and pcode as
 * string extras.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ConUtils {
	public static void LaunchQuanShiClient(Context ct,String username,String password,String pcode){
		Intent mIntent = new Intent();
		mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// NEW_TASK is needed because the given Context may not be an Activity; startActivity
		// throws ActivityNotFoundException if the target component is not installed.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName comp = new ComponentName("com.quanshi.tangphone","com.quanshi.tangphone.MainActivity");
		mIntent.setComponent(comp);
		mIntent.putExtra("username", username);
		mIntent.putExtra("password", password);
		mIntent.putExtra("pcode", pcode);
		mIntent.setAction("android.intent.action.MAIN");
		ct.startActivity(mIntent);
	}
}
