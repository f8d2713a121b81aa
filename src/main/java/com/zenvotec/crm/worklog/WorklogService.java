/*
 * Uploads a day's work log in numbered packs, one at a time. onStartCommand picks the date, from
 * the "Date" extra or the newest earlier log file, loads pack 1 and starts a task; the handler, on
 * the main looper, matches each acknowledgement to the pack just sent and starts the next until
 * the last is acknowledged.
 */
package com.zenvotec.crm.worklog;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.ArrayList;

public class WorklogService extends Service {
	private WorklogForm mLog;
	private String mDate;
	// 是否是该日期前的日志
	private boolean isPrevDate;
	private WorklogHandler mHandler;
	private WorklogAsyncTask mWorklogTask;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isPrevDate = false;
		mHandler = new WorklogHandler(Looper.getMainLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLog = null;
		if (mWorklogTask != null) {
			mWorklogTask.cancel(true);
			mWorklogTask = null;
		}
		
		if (mHandler != null) {
			mHandler = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// Nothing is sent without an intent and the web login flag, but the service stays sticky.
		if ((intent == null) || (!Global.G.getIsWebLogin())) {
			return START_STICKY;
		}
		
		isPrevDate = false;
		if (intent != null) mDate = intent.getStringExtra("Date");
		if (mDate == null) {
			// 查找今天之前的日志文件
			if (PrefsSys.getUpPrevLog() == 1) {
				mDate = getPrevLogDate();
				isPrevDate = true;
			}
		}
		
		if (mWorklogTask != null) {
			mWorklogTask.cancel(true);
			mWorklogTask = null;
		}
		
		// The date must be exactly 10 characters; an empty result from getPrevLogDate fails this
		// and nothing is sent.
		if ((mDate != null) && (mDate.length() == 10)) {
			mLog = WorklogManage.getWorklog(mDate, 1);
			mWorklogTask = new WorklogAsyncTask(mHandler);
			mWorklogTask.execute(Global.G.getJsonUrl(), mLog);
		}
		
		return START_STICKY;
	}
	
	private String getPrevLogDate() {
		String today = GpsUtils.getDate();
		String prev = "";
		ArrayList<String> logList = new ArrayList<String>();
		File file = new File(Constant.FILE_LOG_DIR);
		if (file.exists()) {
			File[] files = file.listFiles();
			// Directories holding only one entry are skipped; the first 10 characters of a longer
			// file name are taken as its date.
			if ((files != null) && (files.length > 1)) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().length() > 10) {
						logList.add(files[i].getName().substring(0, 10));
					}
				}
			}
		}
		
		for (int i = 0; i < logList.size(); i++) {
			String name = logList.get(i);
			// Keeps the greatest prefix by string order other than today's; with no candidates ""
			// is returned.
			if ((name.compareTo(prev) > 0) && (!name.equals(today))) {
				prev = logList.get(i);
			}
		}
		
		return prev;
	}

	public class WorklogHandler extends Handler {
		public WorklogHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LogResultForm result = (LogResultForm)msg.obj;
			if ((result == null) || (result.getAckType() != 1)) {
				return ;
			}
			
			int curPack = result.getCurPack();
			int total = result.getTotalPack();
			// A reply for a different pack or total than the one last sent is ignored, so it
			// cannot advance the upload.
			if ((curPack != mLog.getCurPack()) ||
				(total != mLog.getTotalPack())) {
				return ;
			}
			
			// get next pack to upload
			if (curPack < total) {
				mLog = WorklogManage.getWorklog(mDate, curPack+1);
				mWorklogTask = new WorklogAsyncTask(mHandler);
				mWorklogTask.execute(Global.G.getJsonUrl(), mLog);
			} else if (isPrevDate) {
				// The previous-log flag is cleared only once the last pack of an earlier day is
				// acknowledged.
				PrefsSys.setUpPrevLog(0);
			}
		}
	}
}
