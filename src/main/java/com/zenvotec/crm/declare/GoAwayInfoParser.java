/*
 * Converts a reply JSON into a GoAwayInfo only when its "T" field equals "Dn_R_GoAwayAck". It
 * reads the fields from the nested "B" object and the GoAwayID from "B.Form". Any other reply type
 * yields null.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

public class GoAwayInfoParser {
    public GoAwayInfo parser(JSONObject object) throws Exception {
        GoAwayInfo goAwayInfo = null;
        // optString gives "" for a missing "T", so such replies also return null.
        if (!object.optString("T").equals("Dn_R_GoAwayAck")) {
            return null;
        } else {
            JSONObject b = object.optJSONObject("B");
            goAwayInfo = new GoAwayInfo();
            int ackType;
            int serialNum;
            String operType;
            String errMsg;
            
            // The opt getters turn missing keys into 0 or "", but "B" itself must exist. A missing
            // "B" throws NullPointerException, which GoAwayAsyncTask catches and reports as null.
            ackType = b.optInt("AckType");
            goAwayInfo.setAckType(ackType);
            
            serialNum = b.optInt("SerialNum");
            goAwayInfo.setSerialNum(serialNum);
            
            operType = b.optString("OperType");
            goAwayInfo.setOperType(operType);
            
            errMsg = b.optString("ErrMsg");
            goAwayInfo.setErrMsg(errMsg);
            
            {
                RecentlyLeaveForm recentlyLeaveForm = new RecentlyLeaveForm();
                int goAwayID;
                
                JSONObject form = b.optJSONObject("Form");
                
                // The same holds for "Form": it must be present, while a missing GoAwayID reads as
                // 0.
                goAwayID = form.optInt("GoAwayID");
                recentlyLeaveForm.setGoAwayID(goAwayID);
                
                goAwayInfo.setForm(recentlyLeaveForm);
            }
        }
        return goAwayInfo;
    }
}
