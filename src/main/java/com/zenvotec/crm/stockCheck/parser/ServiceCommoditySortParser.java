/*
 * Builds a ServiceCommoditySortAck from a commodity-sort query reply: the first array element must
 * carry the expected T, and its B body yields the ack type, the BeginNo/EndNo range, the Total
 * count and a FormCommoditySort for each Form entry; other tags give null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.ServiceCommoditySortAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCommoditySortParser {
	
	/**
	 * Shared by all calls on one parser, so results from repeated calls are the same object
	 * holding the latest values.
	 */
	ServiceCommoditySortAck mInfo = new ServiceCommoditySortAck();

	public ServiceCommoditySortAck parser(JSONArray result) throws Exception {

		int j;
		
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_ServiceQueryCommoditySortAck")){
			// A missing B, ResultNo, ExternData or Form leaves a null reference that the following
			// calls dereference, throwing a NullPointerException.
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
			
			ArrayList<FormCommoditySort> forms = new ArrayList<FormCommoditySort>();
			JSONArray formArr = body.optJSONArray("Form");
			for(j = 0; j < formArr.length(); j++){
				FormCommoditySort form = new FormCommoditySort();
				JSONObject formObj = formArr.getJSONObject(j);
				
				String sortName = formObj.optString("SortName");
				int sortID = formObj.optInt("SortID");
				// PSortID is copied as given; absent numeric fields become 0.
				int pSortID = formObj.optInt("PSortID");
				int flag = formObj.optInt("Flag");
				
				form.setSortName(sortName);
				form.setSortID(sortID);
				form.setPSortID(pSortID);
				form.setFlag(flag);
				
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
