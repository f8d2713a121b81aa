/*
 * Copies the status, result and content_type strings from a JSON reply into a new CommonAckResult;
 * optString turns any absent key into an empty string.
 */
package com.zenvotec.crm.quanshi.http;

import org.json.JSONObject;

public class CommonAckParser {
	public CommonAckResult parser(JSONObject obj) throws Exception {
		CommonAckResult form = new CommonAckResult();
		
		String status = obj.optString("status");
		String result = obj.optString("result");
		String contentType = obj.optString("content_type");
		form.setStatus(status);
		form.setResult(result);
		form.setContent_type(contentType);
		return form;
	}
}
