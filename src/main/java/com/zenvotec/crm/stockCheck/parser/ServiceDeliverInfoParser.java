/*
 * Reads a deliverer query reply into a ServiceDeliverAck, taking only the first array element and,
 * when its T matches, copying the ack type, the result range, the Total count and one DeliverBean
 * per Form entry; other tags give null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.DeliverBean;
import com.zenvotec.crm.stockCheck.bean.ServiceDeliverAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDeliverInfoParser {
	
	/**
	 * Each parser call writes into and returns this one instance, so a parser reused for two
	 * replies hands back the same object twice.
	 */
	ServiceDeliverAck mInfo = new ServiceDeliverAck();

	public ServiceDeliverAck parser(JSONArray result) throws Exception {

		int j;
		
		// An empty array makes getJSONObject throw rather than return null.
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_ServiceDeliverQueryAck")){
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
			
			ArrayList<DeliverBean> forms = new ArrayList<DeliverBean>();
			JSONArray formArr = body.optJSONArray("Form");
			for(j = 0; j < formArr.length(); j++){
				DeliverBean form = new DeliverBean();
				JSONObject formObj = formArr.getJSONObject(j);
				
				// Each entry is copied field by field; an absent key gives 0 for the IDs and an
				// empty string for K3 and the names.
				form.setDeliverID(formObj.optInt("DeliverID"));
				form.setDeliverName(formObj.optString("DeliverName"));
				form.setParentFranchiserID(formObj.optInt("ParentFranchiserID"));
				form.setParentFranchiserName(formObj.optString("ParentFranchiserName"));
				form.setK3(formObj.optString("K3"));
				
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
