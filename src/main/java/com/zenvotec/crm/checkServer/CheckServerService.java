/*
 * Runs a repeating server health check in the background and raises an alarm when a check keeps
 * failing. On each timer tick, startCheckServer launches up to three async probes, chosen by the
 * saved settings: a link request with a fixed payload, a login request carrying the IMEI, and a
 * test photo upload. The photo upload first requests a photo id and then sends the file in chunks.
 * When results arrive later, the handlers reset or raise the static failure counters. In the same
 * tick as the launch, alarmAction compares those counters with the trigger count and may play the
 * alarm tone, send an SMS and place a call.
 */
package com.zenvotec.crm.checkServer;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.login.HanlerLoginAsyncTask;
import com.zenvotec.crm.login.LinkAsyncTask;
import com.zenvotec.crm.login.LinkResultInfo;
import com.zenvotec.crm.login.LoginCheckInfo;
import com.zenvotec.crm.photomanage.PhotoRequestResultInfo;
import com.zenvotec.crm.photomanage.PhotoUploadAsyncTask;
import com.zenvotec.crm.photomanage.PhotoUploadInfo;
import com.zenvotec.crm.photomanage.PhotoUploadRequestAsyncTask;
import com.zenvotec.crm.photomanage.PhotoUploadResultInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckServerService extends Service {

	private static final String TAG = "CheckServerService";
	/**
	 * Delay handed to Timer.start for every tick after the first; the first tick uses the much
	 * shorter value 2.
	 */
	private static final int TIMEOUT_PERIOD = 180000;
	public static final String POSTFIX = ".jpg";

	private Timer mTimer;
	/**
	 * Guards onStartCommand so repeated start requests never build a second timer; it is cleared
	 * only in onDestroy.
	 */
	private boolean mIsRunning = false;
	/**
	 * Refilled from preferences on every onStartCommand, so a later start changes which checks run
	 * and the alarm options without restarting the timer.
	 */
	private CheckSettingForm mSetting = new CheckSettingForm();

	/**
	 * Each task field holds the probe whose result is still pending; a field still set when the
	 * next tick starts marks a probe that never answered.
	 */
	private LinkAsyncTask mLinkTask;
	private HanlerLoginAsyncTask mLoginTask;
	private PhotoUploadRequestAsyncTask mPhotoRequestTask;
	private PhotoUploadAsyncTask mSendPhotoTask;
	/**
	 * Carries the photo id and upload offset from the id request through each uploaded chunk.
	 */
	private PhotoUploadInfo mPhotoInfo;
	private MediaPlayer mAlarmPlayer;

	/**
	 * The three error counters count consecutive failures, because each success handler sets its
	 * own counter back to zero; mTotalCount counts ticks. onDestroy zeroes all four.
	 */
	private static int mTotalCount;
	private static int mLinkErrorCount;
	private static int mLoginErrorCount;
	private static int mPhotoErrorCount;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadSetting();
		// Only the first start that finds the check enabled in preferences builds the timer; later
		// starts just refresh the settings loaded above.
		if (!mIsRunning) {
			if (PrefsSys.isCheckRun()) {
				mIsRunning = true;
				if (mSetting.isCheckPhoto()) {
					getPhotoUploadInfo();
				}
				mTimer = new Timer(timerListener);
				// timerListener restarts the timer with TIMEOUT_PERIOD on every tick, so this
				// short first delay applies only once.
				mTimer.start(2);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Zeroes the static counters so a later start begins fresh, then releases the alarm
		// player, stops the timer and cancels any probe still pending.
		mIsRunning = false;
		mTotalCount = 0;
		mLinkErrorCount = 0;
		mLoginErrorCount = 0;
		mPhotoErrorCount = 0;
		mSetting = null;
		mPhotoInfo = null;
		if (mAlarmPlayer != null) {
			mAlarmPlayer.release();
			mAlarmPlayer = null;
		}
		if (mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
		if (mLinkTask != null) {
			mLinkTask.cancel(true);
			mLinkTask = null;
		}
		if (mLoginTask != null) {
			mLoginTask.cancel(true);
			mLoginTask = null;
		}
		if (mPhotoRequestTask != null) {
			mPhotoRequestTask.cancel(true);
			mPhotoRequestTask = null;
		}
		if (mSendPhotoTask != null) {
			mSendPhotoTask.cancel(true);
			mSendPhotoTask = null;
		}
	}

	private void startCheckServer() {
		Log.v(TAG, "Start Check Server");
		// Counted on every tick even when no check is enabled, so it equals the number of check
		// rounds since the service was started.
		mTotalCount++;
		if (mSetting.isCheckLink()) {
			// A task still set at the next tick never reported a result, so it is cancelled and
			// counted as one failure. The result handlers clear the field to avoid this.
			if (mLinkTask != null) {
				mLinkTask.cancel(true);
				mLinkErrorCount++;
			}
			// Constant payload for the link probe; LinkHandler looks only at the error type of the
			// reply, not at what the server does with this data.
			String posStr = "[{\"ID\":0,\"GT\":4,\"GPS\":{\"T\":\"2014-05-14 15:31:17\",\"S\":0,\"Y\":88134600,\"X\":425474048}}]";
			try {
				JSONArray dataArray = new JSONArray(posStr);
				mLinkTask = new LinkAsyncTask(this, new LinkHandler());
				mLinkTask.execute(Global.G.getJsonUrl(), dataArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mSetting.isCheckLogin()) {
			// Same timeout rule as the link probe: a login task that is still unanswered costs one
			// failure.
			if (mLoginTask != null) {
				mLoginTask.cancel(true);
				mLoginErrorCount++;
			}
			mLoginTask = new HanlerLoginAsyncTask(this, new loginCheckHandler());
			mLoginTask.execute(Global.G.getLoginUrl(), Global.G.getIMEI());
		}
		if (mSetting.isCheckPhoto()) {
			// A photo round has two stages, so a pending id request and a pending chunk upload
			// each count as one failure.
			if (mPhotoRequestTask != null) {
				mPhotoRequestTask.cancel(true);
				mPhotoRequestTask = null;
				mPhotoErrorCount++;
			}
			if (mSendPhotoTask != null) {
				mSendPhotoTask.cancel(true);
				mPhotoErrorCount++;
			}
			// The photo is rebuilt every tick with an empty photo id, so each round requests a
			// fresh id. If no file is found, the previous mPhotoInfo is sent again; if the file
			// cannot be read, mPhotoInfo becomes null and this round sends nothing.
			getPhotoUploadInfo();
			if (mPhotoInfo != null) {
				sendTestPhoto();
			}
		}
	}

	private void sendTestPhoto() {
		// With an empty photo id, the id request goes out first and PhotoRequestHandler starts the
		// upload; once an id is set, the upload starts directly.
		if (mPhotoInfo.getPhotoId() != null
				&& mPhotoInfo.getPhotoId().length() > 0) {
			mSendPhotoTask = new PhotoUploadAsyncTask(this,
					new PhotoUploadHandler());
			mSendPhotoTask.execute(Global.G.getBinaryUrl(), mPhotoInfo);
		} else {
			mPhotoRequestTask = new PhotoUploadRequestAsyncTask(this,
					new PhotoRequestHandler());
			mPhotoRequestTask.execute(Global.G.getJsonUrl(),
					mPhotoInfo.getVisitId(), mPhotoInfo.getPhotoType(),
					mPhotoInfo.getObjId(), mPhotoInfo.getIndex(),
					mPhotoInfo.getShopId(), mPhotoInfo.getPicOtherItemArray(),mPhotoInfo.getOtherId());
		}
	}

	private void getPhotoUploadInfo() {
		// The shop id is taken from the first row of table_basic_shop and used as both object id
		// and shop id; it stays 0 when the table has no rows.
		int shopId = 0;
		SQLiteDatabase sqliteDatabase = CrmApplication.getApp().getSQLDatabase();
		Cursor cur = sqliteDatabase.query("table_basic_shop", null, null,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopId = cur.getInt(cur.getColumnIndex("shopid"));
		}
		if (cur != null) {
			cur.close();
		}
		File file = getRandomPhotoFile();
		// A missing directory, an empty directory or a file that has vanished returns before
		// mPhotoInfo is touched.
		if (file == null || !file.exists()) {
			return;
		}
		Log.v(TAG, file.toString());
		mPhotoInfo = new PhotoUploadInfo();
		mPhotoInfo.setVisitId(0);
		mPhotoInfo.setPhotoType(YLAddNewShopActivity.SHOP_NEW_PHOTO);
		mPhotoInfo.setObjId(shopId);
		mPhotoInfo.setIndex(1);
		mPhotoInfo.setShopId(shopId);
		mPhotoInfo.setVisitTime(GpsUtils.getTimeId());
		mPhotoInfo.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		mPhotoInfo.setOtherId(0);
		mPhotoInfo.setPhotoId("");
		mPhotoInfo.setLon(0);
		mPhotoInfo.setLat(0);
		// Offset 0 makes the upload start at the first byte; PhotoUploadHandler advances it by the
		// length each reply reports.
		mPhotoInfo.setOffset(0);
		byte[] result = getPhotoData(file);
		// A file that cannot be read drops the info, so this tick sends no photo.
		if (result == null) {
			mPhotoInfo = null;
			return;
		}
		mPhotoInfo.setPhotodata(result);
		if (mPhotoInfo.getPhotodata() != null) {
			mPhotoInfo.setDatalen(mPhotoInfo.getPhotodata().length);
			mPhotoInfo.setTotalLen(mPhotoInfo.getPhotodata().length);
		}
		try {
			// The bytes are written into the array returned by getRemark, so that array must hold
			// at least four bytes or arraycopy throws IndexOutOfBoundsException.
			System.arraycopy("abcd".getBytes("GBK"), 0,
					mPhotoInfo.getRemark(), 0, "abcd".getBytes("GBK").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mPhotoInfo.setTime(GpsUtils.getDateTimeBytes(mPhotoInfo.getVisitTime()));
	}

	private void alarmAction() {
		// A counter must exceed the trigger count, not just reach it. With a trigger count of 3,
		// the fourth consecutive failure of any one check raises the alarm. Nothing here resets
		// the counters, so the alarm repeats on every tick until a success clears that counter.
		boolean isAlarm = false;
		int count = mSetting.getTriggerCount();
		if (mLoginErrorCount > count) {
			isAlarm = true;
		} else if (mLinkErrorCount > count) {
			isAlarm = true;
		} else if (mPhotoErrorCount > count) {
			isAlarm = true;
		}
		if (isAlarm) {
			// Releasing the previous player first keeps a single alarm sound playing.
			if (mAlarmPlayer != null) {
				mAlarmPlayer.release();
			}
			MediaPlayer mp = new MediaPlayer();
			mAlarmPlayer = mp;
			mp.reset();
			// A failure to load or play the default alarm tone is only logged; the SMS and call
			// steps still run.
			try {
				mp.setDataSource(CrmApplication.getAppContext(),
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_ALARM));
				mp.prepare();
				mp.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String smsTel = mSetting.getSms();
			String smsContent = mSetting.getSmsContent();
			// Both getters turn null into an empty string, so an SMS goes out only when both a
			// number and a text are set; divideMessage splits long text into parts that are sent
			// one by one.
			if (smsTel.length() > 0 && smsContent.length() > 0) {
				SmsManager sms = SmsManager.getDefault();
				ArrayList<String> texts = sms.divideMessage(smsContent);
				for (String text : texts) {
					sms.sendTextMessage(smsTel, null, text, null, null);
				}
			}
			String tel = mSetting.getTel();
			if (tel != null && tel.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tel));
				// A Service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	private void loadSetting() {
		// Missing keys fall back to false, 0 or an empty string through optBoolean, optInt and
		// optString. A saved setting without TriggerCount therefore alarms after the first
		// failure. When no setting is saved, the form defaults stay.
		String settingStr = PrefsSys.getCheckSetting();
		if (settingStr != null && settingStr.length() > 0) {
			try {
				JSONObject obj = new JSONObject(settingStr);
				mSetting.setCheckLogin(obj.optBoolean("CheckLogin"));
				mSetting.setCheckLink(obj.optBoolean("CheckLink"));
				mSetting.setCheckPhoto(obj.optBoolean("CheckPhoto"));
				mSetting.setCheckPeriod(obj.optInt("CheckPeriod"));
				mSetting.setTriggerCount(obj.optInt("TriggerCount"));
				mSetting.setSms(obj.optString("Sms"));
				mSetting.setTel(obj.optString("Tel"));
				mSetting.setSmsContent(obj.optString("SmsContent"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success each result handler resets its count and clears its task field, so the next tick
	 * does not count the task as a timeout. On failure it increments the count and clears the field
	 * too.
	 */
	private class LinkHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LinkResultInfo result = (LinkResultInfo) msg.obj;
			// A null reply or any positive error type counts as a failure.
			if (result == null || result.getErrorType() > 0) {
				mLinkErrorCount++;
				mLinkTask = null;
			} else {
				mLinkErrorCount = 0;
				if (mLinkTask != null) {
					mLinkTask.cancel(true);
					mLinkTask = null;
				}
			}
		}
	}

	private class loginCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginCheckInfo result = (LoginCheckInfo) msg.obj;
			// Only an ack type of exactly 1 is a success; null and every other value count as
			// failures.
			if (result == null || result.getAcktype() != 1) {
				mLoginErrorCount++;
				mLoginTask = null;
			} else {
				mLoginErrorCount = 0;
				if (mLoginTask != null) {
					mLoginTask.cancel(true);
					mLoginTask = null;
				}
			}
		}
	}

	private class PhotoUploadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PhotoUploadResultInfo result = (PhotoUploadResultInfo) msg.obj;

			// A reply with no accepted data ends this upload as a failure; the chunk is not
			// retried until the next tick builds a new photo.
			if ((result == null) || (result.getDatalen() <= 0)) {
				mPhotoErrorCount++;
				mSendPhotoTask = null;
				Log.e(TAG, "photoUploadResultInfo is null");
				return;
			}
			mPhotoErrorCount = 0;
			if (mSendPhotoTask != null) {
				mSendPhotoTask.cancel(true);
				mSendPhotoTask = null;
			}
			// Example: with offset 0 and a 10000-byte total, replies of 4096, 4096 and 1808 give
			// offsets 4096, 8192 and then 10000, which ends the chain.
			int offset = mPhotoInfo.getOffset() + result.getDatalen();
			// Checking both the server's total and the local total stops the chain when either one
			// says the file is complete; the offset goes back to 0 for the next round.
			if (offset >= result.getTotalLen()
					|| offset >= mPhotoInfo.getTotalLen()) {
				mPhotoInfo.setOffset(0);
			} else {
				// more data left: upload the next chunk
				mPhotoInfo.setOffset(offset);
				mSendPhotoTask = new PhotoUploadAsyncTask(
						CheckServerService.this, new PhotoUploadHandler());
				mSendPhotoTask.execute(Global.G.getBinaryUrl(), mPhotoInfo);
			}

		}
	}

	private class PhotoRequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PhotoRequestResultInfo result = (PhotoRequestResultInfo) msg.obj;
			// Cleared before either outcome, so the next tick does not count this request as
			// unanswered.
			mPhotoRequestTask = null;
			// Only a positive photo id is accepted.
			if (result == null || result.getPhotoId() <= 0) {
				mPhotoErrorCount++;
				Log.v(TAG, "request photo id fail!");
				return;
			} else {
				mPhotoInfo.setPhotoId(String.valueOf(result.getPhotoId()));
			}
			mSendPhotoTask = new PhotoUploadAsyncTask(CheckServerService.this,
					new PhotoUploadHandler());
			mSendPhotoTask.execute(Global.G.getBinaryUrl(), mPhotoInfo);
		}
	}

	private TimerListener timerListener = new TimerListener() {
		@Override
		public void onPeriod(Object dwTimerID) {
			// onDestroy sets mTimer to null, which stops the restart chain here.
			if (mTimer != null) {
				mTimer.start(TIMEOUT_PERIOD);
			}
			startCheckServer();
			// Runs right after the probes are launched, so it sees the failures counted for
			// unanswered tasks in this tick but none of the results from probes just started.
			alarmAction();
		}
	};

	/**
	 * Package-level readers of the shared counters; the values cover the current run of the
	 * service.
	 */
	static int getTotalCount() {
		return mTotalCount;
	}

	static int getLoginErrorCount() {
		return mLoginErrorCount;
	}

	static int getLinkErrorCount() {
		return mLinkErrorCount;
	}

	static int getPhotoErrorCount() {
		return mPhotoErrorCount;
	}

	private File getRandomPhotoFile() {
		// Picks one directory entry uniformly at random; returns null when the directory is
		// missing, cannot be listed or is empty.
		File result = null;
		File file = new File(Constant.CHECK_IMAGE_DIR);
		if (file.exists()) {
			File[] list = file.listFiles();
			if (list != null && list.length != 0) {
				if (list.length == 1) {
					result = list[0];
				} else {
					Random random = new Random();
					int value = random.nextInt(list.length);
					result = list[value];
				}
			}
		}
		return result;
	}

	/**
	 * Reads the whole file into memory; returns null when opening or reading throws, which
	 * getPhotoUploadInfo treats as having no photo.
	 */
	public byte[] getPhotoData(File file) {
		FileInputStream fis;
		byte[] bs = null;
		try {

			String fileName = file.toString();

			fis = new FileInputStream(fileName);
			bs = StreamUtil.inputStreamToByteArray(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;

	}

}
