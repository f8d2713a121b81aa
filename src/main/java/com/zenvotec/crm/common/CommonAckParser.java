/*
 * Turns a JSON envelope into a CommonAck only when its "T" value equals the expected type and it
 * contains a "B" object; the body fields and optional Form are copied across.
 */
package com.zenvotec.crm.common;

import org.json.JSONObject;

public class CommonAckParser {
	public CommonAck parser(String type, JSONObject obj) throws Exception {
		// Stays null for a null object, a type mismatch or a missing "B" body, so callers must
		// check for null.
		CommonAck result = null;
		if (obj != null) {
			String msgType = obj.optString("T");
			if (msgType.equals(type)) {
				JSONObject dataBody = obj.optJSONObject("B");
				if (dataBody != null) {
					result = new CommonAck();
					
					// The opt methods return 0 or an empty string for missing keys instead of
					// throwing, so a partial body still yields an ack.
					result.setAckType(dataBody.optInt("AckType"));
					
					result.setSerialNum(dataBody.optInt("SerialNum"));
					result.setOperType(dataBody.optString("OperType"));
					result.setErrMsg(dataBody.optString("ErrMsg"));
					
					JSONObject form = dataBody.optJSONObject("Form");
					
					// Without a Form object the ack keeps result 0 and form null.
					if (form != null) {
						result.setResult(form.optInt("Result"));
						result.setForm(form);
						
					}
				}
			}
		}
		return result;
	}
	
}
