package com.zenvotec.crm.common;

import android.content.Context;

import com.zenvotec.crm.views.DialogView;

/**
 * Shows a message in the app's prompt dialog, which closes by itself after two seconds.
 */
public class ShowWarningDialog {

	/**
	 * @param context the screen to show it on
	 * @param msg     the message
	 * @param issuc   true shows the success icon (a notice), false the alert icon (an error)
	 */
	public void openAlertWin(Context context, String msg, boolean issuc) {
		DialogView dialog = new DialogView(context, issuc, msg);
		dialog.show();
	}
}
