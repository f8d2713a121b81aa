/*
 * Turns the server's JSON reply to an issue query into a CheckRequestInfo. The first array element
 * must carry "Dn_R_CheckRequestQuery2Ack" in "T". Its body "B" then supplies the ack type, the
 * BeginNo/EndNo range, the Total, and one CheckRequestForm per element of "Form".
 */
package com.zenvotec.crm.checkrequest;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRequestInfoParser {
	
	/**
	 * This object is created once per parser, so calling parser twice on the same instance
	 * overwrites it and returns the same object.
	 */
	CheckRequestInfo mCheckRequestInfo;
	
	public CheckRequestInfoParser() {
		mCheckRequestInfo = new CheckRequestInfo();
	}
	
	public CheckRequestInfo parser(JSONArray result)  throws Exception {
		JSONObject                  obj;
		JSONObject                  ResultNo;
		JSONObject                  ExternData;
		JSONObject                  temp;
		ResultNo                    rno;
		ExternData                  ext;
		CheckRequestForm			formInfo;
        ArrayList<CheckRequestForm> formBusiList;
        JSONArray                   busiArr;
		
		// An empty array makes getJSONObject throw, and the exception leaves through the throws
		// clause.
		obj = result.getJSONObject(0);
		// Any other type string gives null rather than an exception.
		if(obj.optString("T").equals("Dn_R_CheckRequestQuery2Ack")){
			obj = obj.optJSONObject("B");
			int ackType = obj.optInt("AckType");
			mCheckRequestInfo.setAckType(ackType);
			
			rno = new ResultNo();
			ResultNo = obj.optJSONObject("ResultNo");
			int beginNo = ResultNo.optInt("BeginNo");
			rno.setBeginNo(beginNo);
			int endNo = ResultNo.optInt("EndNo");
			rno.setEndNo(endNo);
			mCheckRequestInfo.setResultNo(rno);
			
			ext = new ExternData();
			ExternData = obj.optJSONObject("ExternData");
			int total = ExternData.optInt("Total");
			ext.setTotal(total);
			mCheckRequestInfo.setExternData(ext);
			
			formBusiList = new ArrayList<CheckRequestForm>();
			busiArr = obj.optJSONArray("Form");
			for (int i = 0; i < busiArr.length(); i++) {
				formInfo = new CheckRequestForm();
				temp = busiArr.getJSONObject(i);
				// optInt and optString give 0 and "" for absent keys, so a missing field does not
				// stop the parse; shopName is not read.
				formInfo.setShopID(temp.optInt("ShopID"));
				formInfo.setRecordID(temp.optInt("RecordID"));
				formInfo.setCheckRequest(temp.optString("CheckRequest"));
				formInfo.setCheckDate(temp.optString("CheckDate"));
				formInfo.setCheckPerson(temp.optString("CheckPerson"));
				formInfo.setCheckScore(temp.optString("CheckScore"));
				formBusiList.add(formInfo);
			}
			mCheckRequestInfo.setForm(formBusiList);
			return mCheckRequestInfo;
		}
		return null;
	}
}
