/*
 * Turns a server reply into ModifyPwdInfo, but only when its "T" field equals "Dn_R_ModifyPwdAck";
 * any other type returns null. Fields come from the "B" object, where the opt getters turn missing
 * keys into 0 or an empty string.
 */
package com.zenvotec.crm.tools;

import org.json.JSONObject;

public class ModifyPwdInfoParser {
	public ModifyPwdInfo parser(JSONObject obj) throws Exception{
		if(obj.optString("T").equals("Dn_R_ModifyPwdAck")){
			ModifyPwdInfo modifyPwdInfo;
			JSONObject result = obj.optJSONObject("B");
			modifyPwdInfo = new ModifyPwdInfo();
			int ackType = result.optInt("AckType");
			modifyPwdInfo.setAckType(ackType);
			int serialNum = result.optInt("SerialNum");
			modifyPwdInfo.setSerialNum(serialNum);
			String operType = result.optString("OperType");
			modifyPwdInfo.setOperType(operType);
			String errMsg = result.optString("ErrMsg");
			modifyPwdInfo.setErrMsg(errMsg);
			
			return modifyPwdInfo;
		}
		return null;
	}
}
