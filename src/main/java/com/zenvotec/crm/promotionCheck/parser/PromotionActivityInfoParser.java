/*
 * Turns a promotion-activity query reply into a PromotionActivityInfoAck. It reads the first
 * element of the array, checks its type tag, then copies the ack type, result range, total and
 * each activity's ID and name.
 */
package com.zenvotec.crm.promotionCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivityInfoParser {
	/**
	 * One instance is reused across calls, so each successful call overwrites and returns the same
	 * object.
	 */
	PromotionActivityInfoAck mInfo = new PromotionActivityInfoAck();

	public PromotionActivityInfoAck parser(JSONArray result) throws Exception {
		JSONObject j = result.getJSONObject(0);
		// Any other type tag yields null.
		if (j.optString("T").equals("Dn_R_PromotionActivityQueryAck")) {
			// The body "B" and its "ResultNo", "ExternData" and "Form" entries must be present,
			// because the lookups below dereference them without null checks.
			JSONObject result0 = j.optJSONObject("B");
			int ackType = result0.optInt("AckType");
			mInfo.setAckType(ackType);
			
			ResultNo resultNo=new ResultNo();
			JSONObject j0=result0.optJSONObject("ResultNo");
			int beginNo=j0.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo=j0.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mInfo.setResultNo(resultNo);
			
			ExternData externData=new ExternData();
			JSONObject j1=result0.optJSONObject("ExternData");
			int total=j1.optInt("Total");
			externData.setTotal(total);	
			mInfo.setExternData(externData);
			
			ArrayList<PromotionActivityForm> forms=new ArrayList<PromotionActivityForm>();
			JSONArray arr=result0.optJSONArray("Form");

			PromotionActivityForm form=null;
			JSONObject j3=null;
			// Only the activity ID and name are copied; every other form field keeps its default.
			for(int j4=0;j4<arr.length();j4++){
				 form=new PromotionActivityForm();
				 j3=arr.getJSONObject(j4);
				 form.setPromotionActivityID(j3.optInt("PromotionActivityID"));
				 form.setPromotionActivityName(j3.optString("PromotionActivityName"));
				 forms.add(form);
			}
			
			
			mInfo.setForm(forms);
			return mInfo;
		}
		
		return null;
	}
}
