package com.zenvotec.crm.declare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvotec.framework.common.ExternData;

public class RecentlyLeaveInfoParser {
	/**
	 * The result object is a field, so repeated calls on one parser instance overwrite and return
	 * the same object.
	 */
	RecentlyLeaveInfo mRecentlyLeaveInfo = new RecentlyLeaveInfo();
	public RecentlyLeaveInfo parser(JSONArray result) throws Exception {
		RecentlyLeaveInfo recentlyLeaveInfo;
		// Only the first element of the reply array is read; an empty array throws JSONException.
		JSONObject obj = result.getJSONObject(0);
		String type = obj.optString("T");
		// Any other message type returns null.
		if (type.equals("Dn_R_QueryLeaveAck")) {
			// A missing "B", "ResultNo", "ExternData" or "Form" makes the opt call return null and
			// ends in a NullPointerException, which the calling task turns into a null result.
			JSONObject finalObj = obj.optJSONObject("B");
			int ackType = finalObj.optInt("AckType");
			mRecentlyLeaveInfo.setAckType(ackType);

			ResultNo resultNo = new ResultNo();
			JSONObject obj1 = finalObj.optJSONObject("ResultNo");
			int beginNo = obj1.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = obj1.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mRecentlyLeaveInfo.setResultNo(resultNo);

			ExternData externData = new ExternData();
			JSONObject obj2 = finalObj.optJSONObject("ExternData");
			int total = obj2.optInt("Total");
			externData.setTotal(total);
			mRecentlyLeaveInfo.setExternData(externData);

			ArrayList<RecentlyLeaveForm> recentlyLeaveForms = new ArrayList<RecentlyLeaveForm>();
			
			JSONArray arr = finalObj.optJSONArray("Form");
			// Form entries become rows in reply order. Missing int fields read as 0 and missing
			// strings as empty.
			for (int j = 0; j < arr.length(); j++) {
				RecentlyLeaveForm recentlyLeaveForm = new RecentlyLeaveForm();
				JSONObject obj5 = arr.getJSONObject(j);
				int formType = obj5.optInt("Type");
				recentlyLeaveForm.setType(formType);
				String checkInTime = obj5.optString("CheckInTime");
				recentlyLeaveForm.setCheckInTime(checkInTime);
				String reason = obj5.optString("Reason");
				recentlyLeaveForm.setReason(reason);
				int state = obj5.optInt("State");
				recentlyLeaveForm.setState(state);
				String beginTime = obj5.optString("BeginTime");
				recentlyLeaveForm.setBeginTime(beginTime);
				String endTime = obj5.optString("EndTime");
				recentlyLeaveForm.setEndTime(endTime);
				recentlyLeaveForms.add(recentlyLeaveForm);
			}
			mRecentlyLeaveInfo.setForm(recentlyLeaveForms);
			recentlyLeaveInfo = mRecentlyLeaveInfo;
		} else {
			recentlyLeaveInfo = null;
		}
		return recentlyLeaveInfo;
	}
}
