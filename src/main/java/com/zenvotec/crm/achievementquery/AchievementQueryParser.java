/*
 * Turns the JSON reply of the achievement query into an AchievementInfo. It returns null when "T"
 * is not "Dn_R_QueryAchieveAck". Otherwise it reads the "B" body: AckType, the optional ResultNo
 * and ExternData, and the Form array of rows.
 */
package com.zenvotec.crm.achievementquery;

import android.util.Log;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementQueryParser {
	/**
	 * Declared to throw: a missing "B", "Form" or row key raises an exception, which
	 * AchievementQueryAsyncTask catches and turns into a null result.
	 */
	public AchievementInfo parser(JSONObject obj)throws Exception{
		AchievementInfo info = null;
		if(obj.optString("T").equals("Dn_R_QueryAchieveAck")){
			info = new AchievementInfo();
			JSONObject body = obj.optJSONObject("B");
			int AckType = body.optInt("AckType");
			info.setAckType(AckType);
			ResultNo mResultNo = new ResultNo();
			JSONObject objResultNo = body.optJSONObject("ResultNo");
			// ResultNo and ExternData are set on the info only when present in the reply, so their
			// getters return null otherwise.
			if (objResultNo != null) {
				int BeginNo = objResultNo.optInt("BeginNo"); 
				mResultNo.setBeginNo(BeginNo);
				int EndNo = objResultNo.optInt("EndNo"); 
				mResultNo.setEndNo(EndNo);
				info.setResultNo(mResultNo);
			}	
			ExternData mExternData = new ExternData();
			JSONObject objExtern = body.optJSONObject("ExternData");
			if (objExtern != null) {
				int Total = objExtern.optInt("Total");
				mExternData.setTotal(Total);
				info.setExternData(mExternData);
			}			
			JSONArray ary = body.getJSONArray("Form");
			if (ary != null) {
				ArrayList<AchievementForm> mForm = new ArrayList<AchievementForm>();
				// Every row must carry Name, Amount, StandardAmount and AssessAmount. getString
				// throws when one is missing, which fails the whole parse instead of skipping that
				// row.
				for(int i=0;i<ary.length();i++) {
					JSONObject item = ary.getJSONObject(i);
					AchievementForm mAchievementForm = new AchievementForm();
					String CommodityName = item.getString("Name");
					String Amount = item.getString("Amount");
					String StandardAmount = item.getString("StandardAmount");
					String AssessAmount = item.getString("AssessAmount");
					mAchievementForm.setCommodityName(CommodityName);
					mAchievementForm.setAmount(Amount);
					mAchievementForm.setStandardAmount(StandardAmount);
					mAchievementForm.setAssessAmount(AssessAmount);
					mForm.add(mAchievementForm);
				}
				// An empty Form array still yields an info with an empty list, which the activity
				// reports as having no data for the period.
				info.setForm(mForm);
			} else {
				info = null;
				Log.e("Dn_QueryAchieveAck", "Dn_QueryAchieveAck Form = null" );
			}
		}
		return info;
	}
}
