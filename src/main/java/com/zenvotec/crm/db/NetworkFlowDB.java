package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Process;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Traffic of this app per day and network type, kept in the runrecord database. Type 1 is the
 * mobile network, type 2 Wi-Fi. The bytes counted since the last save (PrefsSys flow holds the
 * app's total byte counter at that save) are added to today's row of the given type.
 */
public class NetworkFlowDB {
	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_WIFI = 2;
	// Rows older than this many days are removed (the tools screen shows up to last month).
	private static final int KEEP_DAYS = 62;

	private static NetworkFlowDB mInstance;
	private static int mUid = -1;

	private NetworkFlowDB() {
	}

	public static synchronized NetworkFlowDB getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkFlowDB();
		}
		return mInstance;
	}

	/**
	 * Total bytes this app's uid has sent and received since the phone started.
	 */
	public static long getUidTotalBytes() {
		if (mUid == -1) {
			mUid = Process.myUid();
		}
		long rx = TrafficStats.getUidRxBytes(mUid);
		long tx = TrafficStats.getUidTxBytes(mUid);
		long total = 0;
		if (rx > 0) {
			total += rx;
		}
		if (tx > 0) {
			total += tx;
		}
		return total;
	}

	/**
	 * Saves the traffic since the last save under the type of the current network.
	 */
	public void saveNetworkFlow() {
		saveNetworkFlow(NetWork.isWifi(CrmApplication.getApp()) ? TYPE_WIFI : TYPE_MOBILE);
	}

	/**
	 * Saves the traffic since the last save under type (the network it went over).
	 */
	public synchronized void saveNetworkFlow(int type) {
		long total = getUidTotalBytes();
		long last = PrefsSys.getFlow();
		// The counter restarts with the phone: then everything counted so far is new.
		long flow = (total >= last) ? total - last : total;
		PrefsSys.setFlow(total);
		if (flow <= 0) {
			return;
		}
		SQLiteDatabase db = RunRecordDatabase.getInstance().getSQLiteDatabase();
		String date = GpsUtils.getDate();
		Cursor cursor = db.query(RunRecordDatabase.TABLE_NETWORK_FLOW, new String[] { "flow" },
				"date=? and type=?", new String[] { date, String.valueOf(type) }, null, null, null);
		try {
			ContentValues cv = new ContentValues();
			if (cursor != null && cursor.moveToFirst()) {
				cv.put("flow", cursor.getLong(0) + flow);
				db.update(RunRecordDatabase.TABLE_NETWORK_FLOW, cv, "date=? and type=?",
						new String[] { date, String.valueOf(type) });
			} else {
				cv.put("date", date);
				cv.put("type", type);
				cv.put("flow", flow);
				db.insert(RunRecordDatabase.TABLE_NETWORK_FLOW, null, cv);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Bytes of type between the dates start and end ("yyyy-MM-dd"), both included.
	 */
	public float getNetworkFlow(String start, String end, int type) {
		float flow = 0f;
		SQLiteDatabase db = RunRecordDatabase.getInstance().getSQLiteDatabase();
		Cursor cursor = db.rawQuery("SELECT SUM(flow) FROM " + RunRecordDatabase.TABLE_NETWORK_FLOW
				+ " WHERE date>=? AND date<=? AND type=?", new String[] { start, end, String.valueOf(type) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				flow = cursor.getLong(0);
			}
			cursor.close();
		}
		return flow;
	}

	/**
	 * Mobile traffic of the seven days before today, in M with two decimals (e.g. "3.25").
	 */
	public String getPrevWeekFlow() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		String end = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_MONTH, -6);
		String start = sdf.format(cal.getTime());
		float flow = getNetworkFlow(start, end, TYPE_MOBILE);
		return String.format(Locale.US, "%.2f", flow / (1024 * 1024));
	}

	/**
	 * Removes the rows older than KEEP_DAYS days.
	 */
	public void deleteOverdueRec() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -KEEP_DAYS);
		String limit = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
		SQLiteDatabase db = RunRecordDatabase.getInstance().getSQLiteDatabase();
		db.delete(RunRecordDatabase.TABLE_NETWORK_FLOW, "date<?", new String[] { limit });
	}
}
