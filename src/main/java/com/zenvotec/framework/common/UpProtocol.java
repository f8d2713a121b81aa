/*
 * Static helpers that build request bodies: query bodies wrap a number range and query criteria,
 * form bodies wrap an optional operation type, a serial number and a form array. Each helper
 * catches JSONException, prints it and returns null.
 */
package com.zenvotec.framework.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpProtocol {
    /**
     * Default query range used when no bounds are given: numbers 1 through 1000.
     */
    public static final int BEGIN_NO = 1;
    public static final int ENG_NO = 1000;
	/**
	 * Produces {QueryResultNo:{BeginNo:1,EndNo:1000},QueryInfo:[...]}; the inner object is put
	 * before it is filled, which works because put keeps the object itself.
	 */
	public static JSONObject getQueryObj(JSONArray queryInfoArray) {
		try {
			JSONObject queryObj = new JSONObject();
			JSONObject queryResultNoObj = new JSONObject();
			queryObj.put("QueryResultNo", queryResultNoObj);
			queryResultNoObj.put("BeginNo", BEGIN_NO);
			queryResultNoObj.put("EndNo", ENG_NO);
			queryObj.put("QueryInfo", queryInfoArray);
			return queryObj;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getQueryObj(int beginNo, int endNo,
			JSONArray queryInfoArray){
		try {
			JSONObject queryObj = new JSONObject();
			JSONObject queryResultNoObj = new JSONObject();
			queryObj.put("QueryResultNo", queryResultNoObj);
			queryResultNoObj.put("BeginNo", beginNo);
			queryResultNoObj.put("EndNo", endNo);
			queryObj.put("QueryInfo", queryInfoArray);
			return queryObj;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getFormObj(String operType,
			int serialNum, JSONArray formArray){
		try {
			JSONObject formObj = new JSONObject();
			// operType must be non-null, as equals is called on it; for Default the OperType key
			// is left out, which ParserFormProtocol reads back as Default.
			if (operType.equals(OperType.DEFAULT) == false) {
				formObj.put("OperType", operType);
			}
			formObj.put("SerialNum", serialNum);
			formObj.put("Form", formArray);
			return formObj;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getFormObj(int serialNum, JSONArray formArray){
		return getFormObj(OperType.DEFAULT, serialNum, formArray);
	}

	public static JSONObject getFormObj(String operType, JSONArray formArray){
		try {
			JSONObject formObj = new JSONObject();
			if (operType.equals(OperType.DEFAULT) == false) {
				formObj.put("OperType", operType);
			}
			// Fixed serial number 1, matching ParserFormProtocol constructors that take no serial
			// number.
			formObj.put("SerialNum", 1);
			formObj.put("Form", formArray);
			return formObj;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getFormObj(JSONArray formArray){
		return getFormObj(OperType.DEFAULT, formArray);
	}
}
