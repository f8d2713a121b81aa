/*
 * Uploads sign records from table_work_time_manage that are not yet marked as uploaded, one row at
 * a time. openReSend walks the table and deletes rows that no longer need sending. It then starts
 * a SignAsyncTask for the first row that still has to go out and stops its walk there.
 * TimeManageHandler receives the reply, marks that row uploaded and calls openReSend again while a
 * network is up, so pending rows go out as a chain. mDate and mSignType carry the row being sent
 * from openReSend to the handler. Sends are started by the inherited timer listener, by each start
 * command, and by SignPauseHandler restarting the service after onDestroy.
 */
package com.zenvotec.crm.declare;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:补传未上传的签到记录.
 */
public class SignupService extends UploadService {

	/**
	 * Created with the field, so it is bound to the looper of the thread that constructs the
	 * service.
	 */
	private SignPauseHandler mSignPauseHandler = new SignPauseHandler();
	/**
	 * Date and sign type of the row last sent by openReSend; TimeManageHandler uses them to find
	 * the row to mark.
	 */
	private String mDate;
	private int mSignType;
	private Handler mTimerHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mTimeListener = new TimerListener() {
			@Override
			public void onPeriod(Object obj) {
				// On each timer period, pending uploads are retried if a connection or Wi-Fi is
				// reported.
				if (NetWork.isConnected(SignupService.this) || NetWork.isWifi(SignupService.this)) {
					openReSend();
				}
			}
		};

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// A null intent arrives when the system recreates this sticky service, and no send is
		// started from here in that case.
		if (intent != null) {
			if (NetWork.isConnected(SignupService.this) || NetWork.isWifi(SignupService.this)) {
				openReSend();
			}
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only when the web login flag is set does the message below start this service again
		// after it is destroyed.
		if (Global.G.getIsWebLogin()) {
			Log.e("SignupService", "send msg");
			Message msg = mSignPauseHandler.obtainMessage();
			msg.what = 0;
			mSignPauseHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns true once a send is started and false when no row is left to send. Example: rows
	 * (type 1, today, uploaded), (type 2, yesterday, uploaded), (type 3, not uploaded, signtime
	 * set) keep row 1, delete row 2, send row 3 and return true.
	 */
	protected boolean openReSend() {
		Cursor cur = mSQLiteDatabase.query(true, "table_work_time_manage", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				int nIsUpload = cur.getInt(cur.getColumnIndex("isupload"));
				int nSginType = cur.getInt(cur.getColumnIndex("signtype"));
				String strTempDate = cur.getString(cur.getColumnIndex("date"));
				if (nIsUpload == 1) {
					// Uploaded rows from today are kept. Deletion matches on signtype and date, so
					// every row sharing both is removed.
					if (strTempDate != null && !strTempDate.equals(GpsUtils.getDate())) {
						Database db = new Database();
						db.DeleteDataBy2Condition(mSQLiteDatabase, "table_work_time_manage", "signtype", nSginType,
								"date", strTempDate);
					}
				} else {
					String strSignTime = cur.getString(cur.getColumnIndex("signtime"));
					if (strSignTime != null) {
						JSONObject obj = null;
						// The singpos blob is read as JSON text. If it does not parse, obj stays
						// null and the send still goes ahead.
						byte[] blob = cur.getBlob(cur.getColumnIndex("singpos"));
						try {
							obj = new JSONObject(new String(blob));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Stored before execute so the reply handler can locate this row.
						mDate = strTempDate;
						mSignType = nSginType;
						mTimerHandler = new TimeManageHandler();
						mAsyncTask = new SignAsyncTask(SignupService.this, mTimerHandler)
								.execute(Global.G.getJsonUrl(), "Up_R_Sign", obj, 1, nSginType, strSignTime);
						// The walk ends here, so only one send runs at a time. The next row is
						// reached when the handler calls openReSend again.
						mTimeoutTimer.start(TIMEOUT_PERIOD);
						if (cur != null) {
							cur.close();
						}
						return true;
					} else {
						// A row that is not uploaded and has no signtime is deleted without being
						// sent.
						Database db = new Database();
						db.DeleteDataBy2Condition(mSQLiteDatabase, "table_work_time_manage", "signtype", nSginType,
								"date", strTempDate);
					}
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return false;
	}
	
	private class TimeManageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mTimeoutTimer == null) {
				return;
			}
			mTimeoutTimer.stop();

			SignInfo signInfo = (SignInfo) msg.obj;
			if (signInfo == null) {
				return;
			}

			// Only an ack type of 1 marks the row. Any other reply leaves it pending and ends the
			// chain until the timer or a start command calls openReSend.
			if (signInfo.getAckType() != 1) {
				return;
			}

			ContentValues cv = new ContentValues();
			int nCount = 1;
			int nInnerType = mSignType;
			if (signInfo.getForm() != null) {
				if (signInfo.getForm().getRepeat() != 0) {
					nCount = signInfo.getForm().getRepeat();
				}
				// When the reply has a form, its type replaces the type that was sent when
				// choosing the row to mark.
				nInnerType = signInfo.getForm().getType();
			}
			cv.put("isupload", 1); // 标记为已上传
			Database db = new Database();
			// The row is matched on the type from the reply (or the sent type) plus mDate, not on
			// the cursor row.
			db.UpData(mSQLiteDatabase, cv, "table_work_time_manage", "signtype", nInnerType, "date", mDate);

			if (NetWork.isConnected(SignupService.this) || NetWork.isWifi(SignupService.this)) {

				openReSend();
			}

		}
	}

	public class SignPauseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 restarts the service, using an explicit intent for this class.
			if (msg.what == 0) {
				Log.e("SignupService", "recv msg SignPauseHandler");
				Intent intent = new Intent();
				intent.setClass(SignupService.this, SignupService.class);
				startService(intent);
			}
		}

	}

}
