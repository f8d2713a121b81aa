package com.zenvotec.crm.workplan;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerWorkPlanInfoParser
{
	/**
	 * This one instance is filled and returned by every parser call. Reusing a parser overwrites
	 * the previously returned object.
	 */
	ManagerWorkPlanInfo mManagerWorkPlanInfo = new ManagerWorkPlanInfo();
	
	public ManagerWorkPlanInfo parser(JSONArray result) throws Exception
	{
		// Only the first element of the reply is read. An empty array throws, and the task catches
		// that and returns null.
		JSONObject obj = result.getJSONObject(0);
		String type = obj.optString("T");

		// Any other reply type yields null.
		if (type.equals("Dn_R_ManagerWorkPlanQueryAck"))
		{
			// optJSONObject and optJSONArray return null for missing keys. A missing B, ResultNo,
			// ExternData or Form therefore throws. Missing numeric fields become 0.
			JSONObject result0 = obj.optJSONObject("B");
			int ackType = result0.optInt("AckType");
			mManagerWorkPlanInfo.setAckType(ackType);
			
			ResultNo resultNo = new ResultNo();
			JSONObject obj2 = result0.optJSONObject("ResultNo");
			int beginNo = obj2.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = obj2.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mManagerWorkPlanInfo.setResultNo(resultNo);
			
			ExternData externData = new ExternData();
			JSONObject obj1 = result0.optJSONObject("ExternData");
			int total = obj1.optInt("Total");
			externData.setTotal(total);
			mManagerWorkPlanInfo.setExternData(externData);
			
			ArrayList<ManagerWorkPlanForm> forms = new ArrayList<ManagerWorkPlanForm>();
			JSONArray arr = result0.optJSONArray("Form");
			for (int j = 0; j < arr.length(); j++)
			{
				ManagerWorkPlanForm form = new ManagerWorkPlanForm();
				JSONObject obj3 = arr.getJSONObject(j);
				
				String date =obj3.optString("Date");
				form.setDate(date);
				int amplanType = obj3.optInt("AMPlanType");
				form.setAMPlanType(amplanType);
				int pmplanType = obj3.optInt("PMPlanType");
				form.setPMPlanType(pmplanType);
				int amTarget = obj3.optInt("AMTarget");
				form.setAMTarget(amTarget);
				int pmTarget = obj3.optInt("PMTarget");
				form.setPMTarget(pmTarget);
				int state = obj3.optInt("State");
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
