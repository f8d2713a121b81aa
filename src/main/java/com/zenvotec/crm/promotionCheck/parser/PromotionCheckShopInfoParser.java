/*
 * Turns a promotion shop information reply into a PromotionActivityInfoAck. It checks the first
 * element's type tag, copies the ack type, result range and total, then reads each form's
 * promotion count and performance score.
 */
package com.zenvotec.crm.promotionCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionCheckShopInfoParser {
	/**
	 * Reused by every call, so callers all get the same object back.
	 */
	PromotionActivityInfoAck mInfo = new PromotionActivityInfoAck();

	public PromotionActivityInfoAck parser(JSONArray result) throws Exception {
		JSONObject j = result.getJSONObject(0);
		// A mismatched type tag gives null.
		if (j.optString("T").equals("Dn_R_QueryPromotionShopInfoAck")) {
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
			// Only PromotionNums and PerformanceScore are read, which is the same pair that
			// PromotionStepDataDb.getData rebuilds from local rows.
			for(int j4=0;j4<arr.length();j4++){
				 form=new PromotionActivityForm();
				 j3=arr.getJSONObject(j4);
				 form.setPromotionNums(j3.optInt("PromotionNums"));
				 form.setPerformanceScore(j3.optString("PerformanceScore"));
				 forms.add(form);
			}
			
			
			mInfo.setForm(forms);
			return mInfo;
		}
		
		return null;
	}
}
