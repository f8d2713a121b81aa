package com.zenvotec.crm.notice;

import android.content.Context;
import android.os.Handler;

import com.zenvotec.crm.common.Global;

/**
 * Runs the message notice query for LinkService's heartbeat. NoticeParser stores what arrives in
 * table_other_msg_notice, where the screens after login read it.
 */
public class NoticeQuery {
	private Context mContext;
	private Handler mHandler;

	public NoticeQuery(Context context) {
		mContext = context;
		mHandler = new Handler();
	}

	public void StartQueryNotice(Context context) {
		mContext = context;
		new NoticeAsyncTask(mContext, mHandler).execute(Global.G.getJsonUrl());
	}
}
