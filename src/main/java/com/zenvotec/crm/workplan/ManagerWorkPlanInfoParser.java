/*
 * Turns the server's JSON reply to a work-plan query into a ManagerWorkPlanInfo. Only the first
 * element of the reply array is read, and if its T value is not the expected ack type, the result
 * is null. Otherwise it copies the AckType, the BeginNo and EndNo numbers, the Total and each
 * entry of the Form array. optInt gives 0 for any missing number.
 */
package com.zenvotec.crm.workplan;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerWorkPlanInfoParser
{
	/**
	 * Created once per parser, so repeated successful calls fill and return the same object. The
	 * query task makes a fresh parser for each request.
	 */
	ManagerWorkPlanInfo mManagerWorkPlanInfo = new ManagerWorkPlanInfo();
	
	public ManagerWorkPlanInfo parser(JSONArray result) throws Exception
	{
		JSONObject obj = result.getJSONObject(0);
		String type = obj.optString("T");

		if (type.equals("Dn_R_ManagerWorkPlanQueryAck"))
		{
			JSONObject body = obj.optJSONObject("B");
			int ackType = body.optInt("AckType");
			mManagerWorkPlanInfo.setAckType(ackType);
			
			ResultNo resultNo = new ResultNo();
			JSONObject objResultNo = body.optJSONObject("ResultNo");
			int beginNo = objResultNo.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = objResultNo.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mManagerWorkPlanInfo.setResultNo(resultNo);
			
			ExternData externData = new ExternData();
			JSONObject objExtern = body.optJSONObject("ExternData");
			int total = objExtern.optInt("Total");
			externData.setTotal(total);
			mManagerWorkPlanInfo.setExternData(externData);
			
			ArrayList<ManagerWorkPlanForm> forms = new ArrayList<ManagerWorkPlanForm>();
			JSONArray arr = body.optJSONArray("Form");
			// Creates one ManagerWorkPlanForm per Form element, in array order. An empty array
			// leaves an empty list, which the activity treats as having no plan.
			for (int j = 0; j < arr.length(); j++)
			{
				ManagerWorkPlanForm form = new ManagerWorkPlanForm();
				JSONObject item = arr.getJSONObject(j);
				
				String date =item.optString("Date");
				form.setDate(date);
				int amplanType = item.optInt("AMPlanType");
				form.setAMPlanType(amplanType);
				int pmplanType = item.optInt("PMPlanType");
				form.setPMPlanType(pmplanType);
				int amTarget = item.optInt("AMTarget");
				form.setAMTarget(amTarget);
				int pmTarget = item.optInt("PMTarget");
				form.setPMTarget(pmTarget);
				int state = item.optInt("State");
				form.setState(state);
				
				forms.add(form);
			}
			mManagerWorkPlanInfo.setForm(forms);
			
			return mManagerWorkPlanInfo;
		}
		else
		{
			return null;
		}
	}
}
