package com.zenvotec.crm.visit.xtbf;

import com.zenvotec.crm.visit.VisitResultInfo;

import org.json.JSONObject;

public class SynergyVisitParser {
	
	/**
	 * 数据解析
	 */
	public VisitResultInfo parser(JSONObject obj) throws Exception {
		VisitResultInfo loginInfo = null;
		String type = obj.optString("T");
		// The four visit ack types are read: an AckType of 1 yields Repeat, PlanID and ShopID. A
		// Dn_Exception yields its error code, and anything else returns null.
		if (type.equals("Dn_JGGoVisitAck") || type.equals("Dn_CXGoVisitAck")||type.equals("Dn_KAGoVisitAck")
				|| type.equals("Dn_MarketVisitAck")) {
			JSONObject result = obj.optJSONObject("B");
			if (result.optInt("AckType") == 1) {
				loginInfo = new VisitResultInfo();
				JSONObject temp = new JSONObject();
				JSONObject form = result.optJSONObject("Form");
				loginInfo.setRepeat(form.optInt("Repeat"));
				loginInfo.setPlanID(form.optInt("PlanID"));
				loginInfo.setShopId(form.optInt("ShopID"));
			}
		} else if(type.equals("Dn_Exception")){
			JSONObject result = obj.optJSONObject("B");
			loginInfo = new VisitResultInfo();
			int errorType = result.optInt("Code");
			loginInfo.setErrorType(errorType);
		}
		return loginInfo;
	}
}
