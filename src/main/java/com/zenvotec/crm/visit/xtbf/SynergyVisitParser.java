package com.zenvotec.crm.visit.xtbf;

import com.zenvotec.crm.visit.VisitResultInfo;

import org.json.JSONObject;

public class SynergyVisitParser {
	
	/**
	 * 数据解析
	 */
	public VisitResultInfo parser(JSONObject obj) throws Exception {
		VisitResultInfo resultInfo = null;
		String type = obj.optString("T");
		// The four visit ack types are read: an AckType of 1 yields Repeat, PlanID and ShopID. A
		// Dn_Exception yields its error code, and anything else returns null.
		if (type.equals("Dn_JGGoVisitAck") || type.equals("Dn_CXGoVisitAck")||type.equals("Dn_KAGoVisitAck")
				|| type.equals("Dn_MarketVisitAck")) {
			JSONObject result = obj.optJSONObject("B");
			if (result.optInt("AckType") == 1) {
				resultInfo = new VisitResultInfo();
				JSONObject form = result.optJSONObject("Form");
				resultInfo.setRepeat(form.optInt("Repeat"));
				resultInfo.setPlanID(form.optInt("PlanID"));
				resultInfo.setShopId(form.optInt("ShopID"));
			}
		} else if(type.equals("Dn_Exception")){
			JSONObject result = obj.optJSONObject("B");
			resultInfo = new VisitResultInfo();
			int errorType = result.optInt("Code");
			resultInfo.setErrorType(errorType);
		}
		return resultInfo;
	}
}
