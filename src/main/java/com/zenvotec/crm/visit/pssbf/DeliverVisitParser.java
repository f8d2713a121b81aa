/*
 * Turns a server JSON message into a VisitResultInfo. A "Dn_DeliverVisitAck" with AckType 1 yields
 * the repeat flag, plan id and deliverer id from B.Form, and "Dn_Exception" yields B.Code as the
 * error type. Any other type, or another AckType, returns null.
 */
package com.zenvotec.crm.visit.pssbf;

import com.zenvotec.crm.visit.VisitResultInfo;

import org.json.JSONObject;

public class DeliverVisitParser {
	public VisitResultInfo parser(JSONObject obj) throws Exception{
		VisitResultInfo resultInfo = null;
        String type = obj.optString("T");
        if(type.equals("Dn_DeliverVisitAck")){
            JSONObject result = obj.optJSONObject("B");
            int ackType = result.optInt("AckType");
            if(ackType ==1){
             resultInfo =new VisitResultInfo();
            JSONObject from = result.optJSONObject("Form");
            resultInfo.setRepeat(from.optInt("Repeat"));
            resultInfo.setPlanID(from.optInt("PlanID"));
            // The deliverer id is stored in the shop id slot.
            resultInfo.setShopId(from.optInt("DeliverID"));
            }
    }
        else if(type.equals("Dn_Exception")){
            resultInfo =new VisitResultInfo();
           JSONObject result = obj.optJSONObject("B");
            int errorType = result.optInt("Code");
            resultInfo.setErrorType(errorType);
    }
        return resultInfo;
}
}
