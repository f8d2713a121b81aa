/*
 * Decodes a single-form reply array into a DnFormProtocol, checking it against the protocol type,
 * operation type and serial number fixed at construction. parse(JSONArray) unwraps the one element
 * for parse(String, JSONObject), which binds the B envelope with fastjson and, on acknowledgement
 * 1, calls the parseForm and handleOtherData hooks that subclasses override to build the typed
 * form.
 */
package com.zenvotec.framework.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserFormProtocol<T extends AppType>extends ParserJsonArray<DnFormProtocol<T>> {
	private static final String TAG = ParserFormProtocol.class.getSimpleName();
	private final String mDnProtocolType;
	private final String mOperType;
	private final int mSerialNum;

	/**
	 * Expects serial number 1 and the Default operation type, matching requests built by
	 * UpProtocol without those arguments.
	 */
	public ParserFormProtocol(String dnProtocolType) {
		mDnProtocolType = dnProtocolType;
		mSerialNum = 1;
		mOperType = OperType.DEFAULT;
	}

	public ParserFormProtocol(String dnProtocolType, String operType) {
		mDnProtocolType = dnProtocolType;
		mSerialNum = 1;
		mOperType = operType;
	}

	public ParserFormProtocol(String dnProtocolType, int serialNum,
			String operType) {
		mDnProtocolType = dnProtocolType;
		mSerialNum = serialNum;
		mOperType = operType;
	}

	@Override
	public DnFormProtocol<T> parse(JSONArray infoArray) throws JSONException{
		// Only a one-element array is accepted; empty or longer arrays yield null.
		if (infoArray.length() != 1) {
			return null;
		}
		JSONObject infoObj = infoArray.getJSONObject(0);

		return parse(mDnProtocolType, infoObj);
	}

	public DnFormProtocol<T> parse(String dnProtocolType, JSONObject infoObj) throws JSONException{
		if (infoObj == null || dnProtocolType == null) {
			return null;
		}
		String typeName = infoObj.optString("T");
		// A missing or different T key means the reply belongs to another protocol, so null is
		// returned.
		if (!typeName.equals(dnProtocolType)) {
			return null;
		}
		JSONObject protocolObj = infoObj.optJSONObject("B");
		if (protocolObj == null) {
			return null;
		}
		DnFormProtocol<T> p = JSON.parseObject(protocolObj.toString(), DnFormProtocol.class);
		int dnSerialNum = p.getSerialNum();
		// A serial number mismatch is only logged; parsing carries on.
		if (dnSerialNum != mSerialNum) {
			Log.e(TAG, dnProtocolType + " 流水号出错  serialNum:" +
					mSerialNum + " dnSerialNum:" + dnSerialNum);
		}
		String dnOperType = OperType.DEFAULT;
		if (p.getOperType() != null) {
			dnOperType = p.getOperType();
		}
		// An operation type mismatch rejects the reply; an absent OperType counts as Default.
		if (dnOperType.equals(mOperType) == false) {
			Log.e(TAG, dnProtocolType + " 操作类型出错 operType:" +
					mOperType + " dnOperType:" + dnOperType);
			return null;
		}
		if (p.getAckType() == 1) {
			if (protocolObj.has("Form")) {
				JSONObject formObj = protocolObj.optJSONObject("Form");
				if ((formObj != null) && (formObj.length() > 0)) {
					T form = parseForm(dnProtocolType, formObj);
					p.setForm(form);
				}
			}
			handleOtherData(p);
		}
		return p;
	}

	protected T parseForm(String dnProtocolType, JSONObject infoObj) throws JSONException{
		return null;
	}

	protected void handleOtherData(DnFormProtocol<T> p) {}

}
