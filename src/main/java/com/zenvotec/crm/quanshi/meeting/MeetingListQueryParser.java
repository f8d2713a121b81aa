/*
 * Turns a meeting-list reply into a MeetingListInfo. It checks the message type in "T", copies
 * AckType, the optional ResultNo range and the optional ExternData total from body "B", then reads
 * each "Form" entry into a MeetingListQueryResultForm. The entries are grouped into one inner list
 * per start date, which is the first ten characters of StartTime.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.util.Log;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议列表请求数据的parser
 * 
 */
public class MeetingListQueryParser {
	
	/**
	 * Returns null when "T" is not "Dn_MeetingListQueryAck"; a null obj throws
	 * NullPointerException at the first call.
	 */
	public MeetingListInfo parser(JSONObject obj) throws Exception {
		MeetingListInfo form = null;
		if (obj.optString("T").equals("Dn_MeetingListQueryAck")) {
			form = new MeetingListInfo();
			JSONObject body = obj.optJSONObject("B");
			int ackType = body.optInt("AckType");
			form.setAckType(ackType);
			ResultNo resultNo = new ResultNo();
			JSONObject resultNoObj = body.optJSONObject("ResultNo");
			// ResultNo and ExternData are set on the result only when their objects are present,
			// so callers may find them unset.
			if (resultNoObj != null) {
				int beginNo = resultNoObj.optInt("BeginNo");
				resultNo.setBeginNo(beginNo);
				int endNo = resultNoObj.optInt("EndNo");
				resultNo.setEndNo(endNo);
				form.setResultNo(resultNo);
			}
			ExternData externData = new ExternData();
			JSONObject externDataObj = body.optJSONObject("ExternData");
			if (externDataObj != null) {
				int total = externDataObj.optInt("Total");
				externData.setTotal(total);
				form.setExternData(externData);
			}
			// getJSONArray throws JSONException when "Form" is missing or is not an array, and the
			// exception goes to the caller; in the async task that makes the result null.
			JSONArray ary = body.getJSONArray("Form");
			if (ary != null) {
				// Outer list order follows the first appearance of each date. For example, entries
				// whose prefixes run A, B, A give [[m1, m3], [m2]]. The search is linear over the
				// groups found so far.
				List<List<MeetingListQueryResultForm>> list = new ArrayList<List<MeetingListQueryResultForm>>();
				for (int i = 0; i < ary.length(); i++) {
					JSONObject jsonObject = ary.getJSONObject(i);
					MeetingListQueryResultForm f = new MeetingListQueryResultForm();
					int MeetingId = jsonObject.optInt("MeetingId");
					String title = jsonObject.optString("Title");
					String StartTime = jsonObject.optString("StartTime");
					String EndTime = jsonObject.optString("EndTime");
					String Pcode1 = jsonObject.optString("Pcode1");
					String Pcode2 = jsonObject.optString("Pcode2");
					int PresiderId = jsonObject.optInt("PresiderId");
					String InviteeId = jsonObject.optString("InviteeId");
					int Email = jsonObject.optInt("Email");
					int Mobile = jsonObject.optInt("Mobile");
					int PassType = jsonObject.optInt("PassType");
					f.setMeetingId(MeetingId);
					f.setTitle(title);
					f.setStartTime(StartTime);
					f.setEndTime(EndTime);
					f.setInviteeId(InviteeId);
					f.setEmail(Email);
					f.setPassType(PassType);
					f.setPcode1(Pcode1);
					f.setPcode2(Pcode2);
					f.setPresiderId(PresiderId);
					f.setMobile(Mobile);
					boolean isContain = false;
					// optString returns "" for a missing StartTime, so any StartTime shorter than
					// ten characters throws StringIndexOutOfBoundsException and aborts the whole
					// parse.
					String subStr = StartTime.substring(0, 10); // 取日期做判断
					for (int j = 0; j < list.size(); j++) {
						// Every inner list is created holding one element, so get(0) always exists
						// and gives that group's date key.
						String listSub = list.get(j).get(0).getStartTime().substring(0, 10); // 取日期做判断
						if (subStr.equals(listSub)) {
							list.get(j).add(f);
							isContain = true;
							break;
						}
					}
					if (!isContain) {
						List<MeetingListQueryResultForm> childList = new ArrayList<MeetingListQueryResultForm>();
						childList.add(f);
						list.add(childList);
					}
				}
				form.setForm(list);
			} else {
				Log.e("Dn_MeetingListQueryAck","Dn_MeetingListQueryAck Form = null");
				form = null;
			}
		} 
		return form;
	}
}
