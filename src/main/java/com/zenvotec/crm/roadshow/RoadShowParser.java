/*
 * Turns an upload reply into a VisitResultInfo, but only for replies whose "T" is "Dn_PerformAck";
 * any other type returns null.
 */
package com.zenvotec.crm.roadshow;

import android.util.Log;

import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

public class RoadShowParser {


	public RoadShowParser(){
	}
	
	public VisitResultInfo parser(JSONObject obj) throws Exception{
		VisitResultInfo resultInfo = null;
		String cmd = obj.optString("T");
		if(cmd.equals("Dn_PerformAck")){
			JSONObject B = obj.optJSONObject("B");
			JSONObject form = new JSONObject();
			resultInfo = new VisitResultInfo();
            int ackType = B.optInt("AckType");
            Log.v("RoadShowParser", "ackType = " +ackType);
            // The ack type is also written to the work log, and the returned PlanID fills both the
            // plan id and the visit id.
            resultInfo.setAckType(ackType);
			WorklogManage.saveWorklog(6, ackType, "路演车应答", 1);
			form = B.optJSONObject("Form");
			int planID = form.optInt("PlanID");
			resultInfo.setPlanID(planID);
			resultInfo.setVisitId(planID);		
		}
		return resultInfo;
	}
}
