/*
 * Converts a store-house query reply into a StoreHouseAck: the first array element must carry the
 * expected T, after which B yields the ack type, result range and Total, and each Form entry
 * becomes a StoreHouseBean pairing a DeliverID with a StoreHouseID and name; other tags give null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.StoreHouseAck;
import com.zenvotec.crm.stockCheck.bean.StoreHouseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreHouseParser {
	
	/**
	 * One instance per parser; successive calls overwrite it and return it again.
	 */
	StoreHouseAck mInfo = new StoreHouseAck();

	public StoreHouseAck parser(JSONArray result) throws Exception {

		int j;
		
		// Elements after the first are ignored, and an empty array throws here.
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_DeliverStoreHouseQueryAck")){
			JSONObject body = obj.optJSONObject("B");
			
			int ackType = body.optInt("AckType");
			mInfo.setAckType(ackType);
			
			ResultNo resultNo = new ResultNo();  
			JSONObject resultNoObj = body.optJSONObject("ResultNo");
			
			int beginNo = resultNoObj.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = resultNoObj.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mInfo.setResultNo(resultNo);
			
			ExternData externData = new ExternData();
			JSONObject externObj = body.optJSONObject("ExternData");
			int total = externObj.optInt("Total");
			externData.setTotal(total);
			mInfo.setExternData(externData);
			
			ArrayList<StoreHouseBean> forms = new ArrayList<StoreHouseBean>();
			JSONArray formArr = body.optJSONArray("Form");
			// An empty Form array gives an empty list, not null.
			for(j = 0; j < formArr.length(); j++){
				StoreHouseBean form = new StoreHouseBean();
				JSONObject formObj = formArr.getJSONObject(j);
				
				form.setDeliverID(formObj.optInt("DeliverID"));
				form.setStoreHouseID(formObj.optInt("StoreHouseID"));
				form.setStoreHouseName(formObj.optString("StoreHouseName"));
				
				forms.add(form);
			}
			mInfo.setForm(forms);
		}
		else {
			return null;
		}
		
		return mInfo;
	}

}
