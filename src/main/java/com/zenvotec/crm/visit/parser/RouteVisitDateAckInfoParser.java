/*
 * Turns an acknowledgement JSON message into a RouteVisitInfoAckInfo. It returns null when the
 * input is null, its "T" tag is not "Dn_R_RouteVisitDateAck", or the "B" or "Form" object is
 * absent.
 */
package com.zenvotec.crm.visit.parser;

import com.zenvotec.crm.visit.bean.RouteVisitInfoAckInfo;

import org.json.JSONObject;

public class RouteVisitDateAckInfoParser {
	public RouteVisitInfoAckInfo parser(JSONObject jsonObject)throws Exception{

		if(null == jsonObject){
			return null;
		}
		String tag = jsonObject.optString("T"); //Map层元素
		// optString yields an empty string for a missing tag, so that case also returns null
		// rather than throwing.
		if(!tag.equals("Dn_R_RouteVisitDateAck")){
			return null;
		}
		JSONObject jsonObjectB = jsonObject.optJSONObject("B");//Detail层元素
	
		if(null == jsonObjectB){
			return null;
		}

		RouteVisitInfoAckInfo routeVisitInfoAckInfo = new RouteVisitInfoAckInfo();
		// optInt and optString fall back to 0 or an empty string for missing keys, so absent
		// fields do not fail parsing.
		routeVisitInfoAckInfo.setAckType(jsonObjectB.optInt("AckType"));
		routeVisitInfoAckInfo.setSerialNum(jsonObjectB.optInt("SerialNum"));
		routeVisitInfoAckInfo.setOperType(jsonObjectB.optString("OperType"));
		routeVisitInfoAckInfo.setErrMsg(jsonObjectB.optString("ErrMsg"));

		JSONObject jsonObjectForm= jsonObjectB.optJSONObject("Form");//取form数据
	
		// A missing "Form" discards the fields already filled and returns null.
		if(null == jsonObjectForm){
			return null;
		}
		
		routeVisitInfoAckInfo.setResult(jsonObjectForm.optInt("Result"));//Result
	
		return routeVisitInfoAckInfo;
	}
}
