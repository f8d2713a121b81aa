/*
 * Converts the server's JSON reply into a VisiteffectInfo. It returns null unless the "T" field
 * names the expected acknowledgement type; otherwise it reads AckType from "B" and, on AckType 1,
 * copies each entry of "Form" into a record.
 */
package com.zenvotec.crm.visiteffect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvotec.crm.visiteffect.VisiteffectInfo.QueryVisitEffectAckForm;

public class VisiteffectParser {
	/** 解析获得的JSONObject */
	public VisiteffectInfo parser (JSONObject obj) throws Exception {
		VisiteffectInfo visiteffectInfo = null;
		String type = obj.optString("T");

		if(type.equals("Dn_R_QueryVisitEffectAck")) {
			JSONObject jobj = obj.optJSONObject("B");
			
			visiteffectInfo = new VisiteffectInfo();
			
			/** 操作结果*/
			int ackType = jobj.optInt("AckType");
			visiteffectInfo.setAckType(ackType);
			
			ArrayList<QueryVisitEffectAckForm> visitEffectFormArray = new ArrayList<QueryVisitEffectAckForm>();
			// The list is set before filling, so a recognised reply always carries a non-null
			// list, empty when there is no data or AckType is not 1.
			visiteffectInfo.setVisitEffectForm(visitEffectFormArray);
			
			if (ackType == 1) {
				JSONArray form = jobj.optJSONArray("Form");
				if(form!=null && form.length()!=0) {
					for( int i=0; i< form.length(); i++ ) {
						// getString and getInt throw if a field is missing, which fails the whole
						// parse; VisiteffectAsyncTask then returns null.
						JSONObject formObj = form.getJSONObject(i);
						QueryVisitEffectAckForm visitEffectForm = new QueryVisitEffectAckForm();
						visitEffectForm.setName(formObj.getString("Name"));
						visitEffectForm.setMonthCount(formObj.getInt("MonthCount"));
						visitEffectForm.setDayCount(formObj.getInt("DayCount"));
						visitEffectFormArray.add(visitEffectForm);
					}
				}
			}
		}
		
		return visiteffectInfo;
	}
}
