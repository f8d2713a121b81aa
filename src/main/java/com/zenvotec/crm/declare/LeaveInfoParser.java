/*
 * Turns a single JSON reply object into a LeaveInfo when its "T" tag names a leave
 * acknowledgement.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

public class LeaveInfoParser {
    public LeaveInfo parser(JSONObject result) throws Exception{
    	String type = result.optString("T");
    	LeaveInfo leaveInfo = null;
    	// Any other tag returns null, which leaves the caller to treat the reply as unrecognised.
    	if(type.equals("Dn_R_LeaveAck")){
    		// The body "B" must be present as an object. Its nested "Form" object must be present
    		// too, because optJSONObject returns null for a missing key and the next calls would
    		// then throw.
    		JSONObject finalObj = result.optJSONObject("B");
    		leaveInfo = new LeaveInfo();
    		int ackType = finalObj.optInt("AckType");
    		leaveInfo.setAckType(ackType);
    		int serialNum = finalObj.optInt("SerialNum");
    		leaveInfo.setSerialNum(serialNum);
    		String operType = finalObj.optString("OperType");
    		leaveInfo.setOperType(operType);
    		String errMsg = finalObj.optString("ErrMsg");
    		leaveInfo.setErrMsg(errMsg);
    		
			RecentlyLeaveForm recentlyLeaveForm = new RecentlyLeaveForm();
			int leaveID = finalObj.optJSONObject("Form").optInt("LeaveID");
			recentlyLeaveForm.setLeaveID(leaveID);
			leaveInfo.setForm(recentlyLeaveForm);
    	}
		return leaveInfo;
    }
}
