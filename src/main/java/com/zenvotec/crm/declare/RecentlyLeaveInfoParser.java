/*
 * Converts the JSON array reply to the leave query into a RecentlyLeaveInfo. Only the first array
 * element is read, and it must carry the query acknowledgement tag, or the result is null.
 */
package com.zenvotec.crm.declare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvotec.framework.common.ExternData;

public class RecentlyLeaveInfoParser {
	/**
	 * Returned as the result itself. A parser reused for a second call would hand back and
	 * overwrite the same object, so callers create one parser per reply.
	 */
	RecentlyLeaveInfo mRecentlyLeaveInfo = new RecentlyLeaveInfo();
	public RecentlyLeaveInfo parser(JSONArray result) throws Exception {
		RecentlyLeaveInfo recentlyLeaveInfo;
		// getJSONObject throws on an empty array, and RecentlyLeaveAsyncTask turns that into a
		// null result.
		JSONObject obj = result.getJSONObject(0);
		String type = obj.optString("T");
		if (type.equals("Dn_R_QueryLeaveAck")) {
			JSONObject finalObj = obj.optJSONObject("B");
			int ackType = finalObj.optInt("AckType");
			mRecentlyLeaveInfo.setAckType(ackType);

			ResultNo resultNo = new ResultNo();
			// "ResultNo", "ExternData" and "Form" must all be present. optJSONObject and
			// optJSONArray return null for a missing key, and the following calls would then
			// throw.
			JSONObject resultNoObj = finalObj.optJSONObject("ResultNo");
			int beginNo = resultNoObj.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = resultNoObj.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mRecentlyLeaveInfo.setResultNo(resultNo);

			ExternData externData = new ExternData();
			JSONObject externDataObj = finalObj.optJSONObject("ExternData");
			int total = externDataObj.optInt("Total");
			externData.setTotal(total);
			mRecentlyLeaveInfo.setExternData(externData);

			ArrayList<RecentlyLeaveForm> recentlyLeaveForms = new ArrayList<RecentlyLeaveForm>();
			
			JSONArray arr = finalObj.optJSONArray("Form");
			// Each array element becomes one form in order. For example, three elements give three
			// rows, numbered 1 to 3 in the list.
			for (int j = 0; j < arr.length(); j++) {
				RecentlyLeaveForm recentlyLeaveForm = new RecentlyLeaveForm();
				JSONObject formObj = arr.getJSONObject(j);
				int formType = formObj.optInt("Type");
				recentlyLeaveForm.setType(formType);
				String checkInTime = formObj.optString("CheckInTime");
				recentlyLeaveForm.setCheckInTime(checkInTime);
				String reason = formObj.optString("Reason");
				recentlyLeaveForm.setReason(reason);
				int state = formObj.optInt("State");
				recentlyLeaveForm.setState(state);
				String beginTime = formObj.optString("BeginTime");
				recentlyLeaveForm.setBeginTime(beginTime);
				String endTime = formObj.optString("EndTime");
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
