/*
 * Converts a basic-commodity query reply into a ServiceCommodityInfoAck. Only the first array
 * element is read; when its T matches, B supplies the ack type, the BeginNo/EndNo range, the Total
 * count and one BasicCommodityForm per Form entry, and any other T gives null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.ServiceCommodityInfoAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCommodityInfoParser {
	
	/**
	 * One result object per parser: each parser call refills and returns this same instance,
	 * replacing the form list set by an earlier call.
	 */
	ServiceCommodityInfoAck mInfo = new ServiceCommodityInfoAck();

	public ServiceCommodityInfoAck parser(JSONArray result) throws Exception {

		int j;
		
		// Throws when the array is empty or its first element is not a JSON object.
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_ServiceQueryBasicCommodityInfoAck")){
			// B, ResultNo, ExternData and Form must all be present; optJSONObject and optJSONArray
			// return null for a missing key, so the next dereference would throw.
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
			
			ArrayList<BasicCommodityForm> forms = new ArrayList<BasicCommodityForm>();
			JSONArray formArr = body.optJSONArray("Form");
			for(j = 0; j < formArr.length(); j++){
				BasicCommodityForm form = new BasicCommodityForm();
				JSONObject formObj = formArr.getJSONObject(j);
				
				int commodityID = formObj.optInt("CommodityID");
				String scaleName = formObj.optString("ScaleName");
				int scaleID = formObj.optInt("ScaleID");
				int sortID = formObj.optInt("SortID");
				String commodityName = formObj.optString("CommodityName");
				// Absent numeric keys read as 0 and absent string keys as empty strings.
				int flag = formObj.optInt("Flag");
				int nameID = formObj.optInt("NameID");
				String productinDate = formObj.optString("ProductinDate");
				String commodityCode = formObj.optString("CommodityCode");
						
				form.setCommodityID(commodityID);
				form.setScaleName(scaleName);
				form.setScaleID(scaleID);
				form.setSortID(sortID);
				form.setCommodityName(commodityName);
				form.setNameID(nameID);
				form.setProductinDate(productinDate);
				form.setCommodityCode(commodityCode);
				form.setFlag(flag);
				// Quantity is not in the message; every commodity starts at 0.
				form.setQuantity(0);
				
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
