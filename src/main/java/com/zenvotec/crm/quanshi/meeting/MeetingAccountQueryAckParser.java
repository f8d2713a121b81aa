/*
 * Walks a JSON array of downlink replies and reads each one's ack type, result range and extern
 * data into a BaseinfoAckInfo. It then routes by the "T" type. An account reply saves its time
 * version in PrefsSys and writes its Form rows through MeetingAccount, and a group reply does the
 * same through Group. Entries of any other type are read but not stored.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.BaseinfoAckInfo;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccount;
import com.zenvotec.crm.preferences.PrefsSys;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingAccountQueryAckParser {
	private final static String TAG = "MeetingAccountQueryAckParser";
	public BaseInfo parser(JSONArray result, SQLiteDatabase sqLiteDatabase) throws Exception {

		for(int i=0; i<result.length(); i++){
			JSONObject obj = result.getJSONObject(i);
			
			// optString gives "" when "T" is absent, so such an entry matches neither branch
			// below.
			String type = obj.optString("T");
			BaseinfoAckInfo ackInfo = new BaseinfoAckInfo();
			JSONObject databody = obj.optJSONObject("B");			
			int ackType = databody.optInt("AckType");
			ackInfo.setAckType(ackType);
			
			JSONObject resultObj = databody.optJSONObject("ResultNo");
			if (resultObj != null) {
				int beginNo = resultObj.optInt("BeginNo");
				ackInfo.setBeginNo(beginNo);
				int endNo = resultObj.optInt("EndNo");
				ackInfo.setEndNo(endNo);
			}
			
			// Stays null when ExternData is missing, and that null is what gets saved as the time
			// version.
			String timeVersion = null;
			JSONObject externObj = databody.optJSONObject("ExternData");
			if (externObj != null) {
				int total = externObj.optInt("Total");
				ackInfo.setTotal(total);
				timeVersion = externObj.optString("TimeVersion");
				ackInfo.setTimeVersion(timeVersion);
				externObj.optInt("IsUpdate");
			}	
			
			JSONArray formArr = databody.optJSONArray("Form");
			// A missing Form is only logged; the null array is still passed to the account or
			// group writer.
			if (formArr == null) {
				Log.e(TAG, type + " without Form");
			}
			
			if (type.equals("Dn_MeetingAccountQueryAck")) {
				Log.e(TAG, "Dn_MeetingAccountQueryAck  " + obj.toString());
				PrefsSys.setAccountTimeVerson(timeVersion);
				MeetingAccount.parserAccount(sqLiteDatabase, formArr);
			} else if (type.equals("Dn_R_GroupQueryAck")) {
				Log.e(TAG, "Dn_R_GroupQueryAck  " + obj.toString());
				PrefsSys.setGroupTimeVerson(timeVersion);
				Group.parserGroup(sqLiteDatabase, formArr);
			}
		}
		// The parsed ackInfo is not returned, so callers always receive null.
		return null;
	}

}
