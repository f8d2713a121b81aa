/*
 * Turns a server reply into a SignInfo only when its "T" field is "Dn_R_SignAck"; any other type
 * gives null. Fields come from the "B" object through opt getters, so absent keys become 0 or
 * empty strings. Each accepted reply also saves a work-log entry carrying its AckType. An optional
 * "Form" object becomes a RecentlyLeaveForm holding its Type and Repeat.
 */
package com.zenvotec.crm.declare;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

/**
 * 用于解析签到应答信息
 */
public class SignInfoParser {
	/**
	 * 解析签到应答信息
	 * 
	 * @param obj
	 *            JSONObject对象
	 * @return 签到应答信息，类型不符时返回null
	 * @throws Exception
	 *             异常
	 */
	public SignInfo parser(JSONObject obj) throws Exception {
		String type = obj.optString("T");
		// optString turns a missing "T" into an empty string, so such a reply is rejected instead
		// of throwing.
		if (!type.equals("Dn_R_SignAck")) {
			return null;
		}

		JSONObject result = obj.optJSONObject("B");
		SignInfo info = new SignInfo();
		int ackType = result.optInt("AckType");
		info.setAckType(ackType);
		WorklogManage.saveWorklog(6, ackType, "打卡应答", 1);
		int serialNum = result.optInt("SerialNum");
		info.setSerialNum(serialNum);
		String operType = result.optString("OperType");
		info.setOperType(operType);
		String errMsg = result.optString("ErrMsg");
		info.setErrMsg(errMsg);
		JSONObject formObj = result.optJSONObject("Form");
		if (formObj != null) {
			RecentlyLeaveForm recentlyLeaveForm = new RecentlyLeaveForm();
			int formType = formObj.optInt("Type");
			recentlyLeaveForm.setType(formType);
			int repeat = formObj.optInt("Repeat");
			recentlyLeaveForm.setRepeat(repeat);
			info.setForm(recentlyLeaveForm);
		}
		return info;
	}
}
