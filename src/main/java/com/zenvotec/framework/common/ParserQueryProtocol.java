/*
 * Decodes a query reply array into a DnQueryProtocol for the protocol type given at construction.
 * The single element must carry the matching T key and a B object; unlike the form parser, no
 * serial number or operation type is checked. On acknowledgement 1 the Form array goes to the
 * parseForm hook, then handleOtherData runs.
 */
package com.zenvotec.framework.common;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserQueryProtocol<T extends AppType> extends ParserJsonArray<DnQueryProtocol<T>>{
	private final String mDnProtocolType;

	public ParserQueryProtocol(String dnProtocolType) {
		mDnProtocolType = dnProtocolType;
	}

	@Override
	public DnQueryProtocol<T> parse(JSONArray infoArray) throws JSONException{
		// Accepts only a one-element array; any other length gives null.
		if (infoArray.length() != 1) {
			return null;
		}
		JSONObject infoObj = infoArray.getJSONObject(0);

		return parse(mDnProtocolType, infoObj);
	}

	public DnQueryProtocol<T> parse(String dnProtocolType, JSONObject infoObj)
			throws JSONException{
		if (infoObj == null || dnProtocolType == null) {
			return null;
		}
		String typeName = infoObj.optString("T");
		if (!typeName.equals(dnProtocolType)) {
			return null;
		}
		JSONObject protocolObj = infoObj.optJSONObject("B");
		if (protocolObj == null) {
			return null;
		}
		DnQueryProtocol<T> p = JSON.parseObject(protocolObj.toString(), DnQueryProtocol.class);
		if (p.getAckType() == 1) {
			if (protocolObj.has("Form")) {
				JSONArray formObj = protocolObj.optJSONArray("Form");
				// An empty Form array leaves the list unset rather than empty.
				if ((formObj != null) && (formObj.length() > 0)) {
					List<T> form = parseForm(dnProtocolType, formObj);
					p.setFormArray(form);
				}
			}
			handleOtherData(p);
		}
		return p;
	}

	protected List<T> parseForm(String dnProtocolType, JSONArray infoArray) throws JSONException{
		return null;
	}

	protected void handleOtherData(DnQueryProtocol<T> p) {}
}
