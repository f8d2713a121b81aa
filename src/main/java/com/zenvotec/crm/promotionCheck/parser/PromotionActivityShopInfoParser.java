/*
 * Turns a promotion shop query reply into a PromotionActivityInfoAck. It reads the first element,
 * checks its type tag, copies the ack type, result range and total, then builds one form per entry
 * of "Form" with the shop's identity, grade, visit state, promotion count and score.
 */
package com.zenvotec.crm.promotionCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivityShopInfoParser {
	/**
	 * Reused across calls, so each successful parse returns the same object with its fields
	 * replaced.
	 */
	PromotionActivityInfoAck mInfo = new PromotionActivityInfoAck();

	public PromotionActivityInfoAck parser(JSONArray result) throws Exception {
		JSONObject j = result.getJSONObject(0);
		// A reply of any other type returns null.
		if (j.optString("T").equals("Dn_R_PromotionActivityShopQuery2Ack")) {
			// "B", "ResultNo", "ExternData" and "Form" must exist, because their lookups are
			// dereferenced directly.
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
			// Missing keys do not fail: optInt gives 0 and optString gives an empty string, so an
			// entry with only ShopID yields a form with ShopName "" and Score 0.
			for(int j4=0;j4<arr.length();j4++){
				 form=new PromotionActivityForm();
				 j3=arr.getJSONObject(j4);
				 form.setShopID(j3.optInt("ShopID"));
				 form.setCamDetailID(j3.optInt("CamDetailID"));
				 form.setPost(j3.optString("Post"));
				 form.setShopName(j3.optString("ShopName"));
				 form.setShopAddress(j3.optString("ShopAddress"));
				 form.setShopGrade(j3.optString("ShopGrade"));
				 form.setChannel(j3.optInt("Channel"));
				 form.setMemo(j3.optInt("Memo"));
				 form.setLastOrder(j3.optInt("LastOrder"));
				 form.setCheckDate(j3.optString("CheckDate"));
				 form.setIsVisited(j3.optInt("IsVisited"));
				 form.setPromotionNums(j3.optInt("PromotionNums"));
				 form.setScore(j3.optInt("Score"));
				 forms.add(form);
			}
			
			
			mInfo.setForm(forms);
			return mInfo;
		}
		
		return null;
	}
}
