/*
 * Turns a group display policy query reply into a GroupDisplayPolicyInfo. Only the first element
 * of the reply array is read, and its T tag must equal the expected acknowledgement name; any
 * other tag returns null. The B body then supplies the ack type, the BeginNo/EndNo range, the
 * Total count and one form per Form entry.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDisplayPolicyInfoParser {
	/**
	 * There is one result object per parser instance, so calling parser twice on the same instance
	 * refills and returns this same object.
	 */
	GroupDisplayPolicyInfo mInfo = new GroupDisplayPolicyInfo();
	public GroupDisplayPolicyInfo parser(JSONArray result) throws Exception {
		int ackType;
		ResultNo resultNo;
		ExternData externData;
		
		JSONObject childObject = result.getJSONObject(0);
		if (childObject.optString("T").equals("Dn_R_GroupDisplayPolicyQueryAck")) {
			// B, ResultNo, ExternData and Form must all be present, because optJSONObject and
			// optJSONArray return null for a missing key and the next call on them throws. An
			// empty reply array already throws at getJSONObject(0).
			JSONObject B = childObject.optJSONObject("B") ;
			
			ackType = B.optInt("AckType");
			mInfo.setAckType(ackType);
			
			resultNo = new ResultNo();
			JSONObject resultNoObject = B.optJSONObject("ResultNo");
			int beginNo = resultNoObject.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = resultNoObject.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mInfo.setResultNo(resultNo);
			
			externData = new ExternData();
			JSONObject externDataObject = B.optJSONObject("ExternData") ;
			int total = externDataObject.optInt("Total");
			externData.setTotal(total);
			mInfo.setExternData(externData) ;
			
			ArrayList<GroupDisplayPolicyForm> formList = new ArrayList<GroupDisplayPolicyForm>() ;
			JSONArray formArray = B.optJSONArray("Form");
			for (int j = 0; j < formArray.length(); j++) {
				GroupDisplayPolicyForm form = new GroupDisplayPolicyForm();
				JSONObject formObject = formArray.getJSONObject(j);
				// The policy ID is read from the DisplayID key, not from a key named after the
				// policy.
				int PolicyID = formObject.optInt("DisplayID");
				form.setPolicyID(PolicyID);
				String Name = formObject.optString("Name");
				form.setName(Name);
				formList.add(form);
			}
			mInfo.setForm(formList) ;
			return mInfo ;
		} else {
			return null;
		}
	}
	
}
