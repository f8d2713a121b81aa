/*
 * Turns a shop-list reply into a QueryShopBySpreaderAck. The envelope's "T" must name this ack, or
 * null is returned. The "B" body supplies AckType, and only when AckType is 1 are the shop list,
 * total and result range read.
 */
package com.zenvotec.crm.visit.sdzf;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryShopBySpreaderParser {

	public QueryShopBySpreaderAck parser(JSONObject json) throws Exception{
		QueryShopBySpreaderAck mAck = null;
		JSONObject result;
		
		if(json.optString("T").equals("Dn_QueryShopBySpreaderAck")){
			result = json.optJSONObject("B");
			mAck = new QueryShopBySpreaderAck();
			
			int ackType = result.optInt("AckType");
			mAck.setAckType(ackType);
			
			// Any other AckType returns an ack that holds only that type, with no forms or counts.
			if(ackType == 1){
				// Unlike the opt calls, getJSONArray throws JSONException when Form is missing,
				// and the exception leaves through the method's throws clause.
				JSONArray ary = result.getJSONArray("Form");
				if(ary != null){
					ArrayList<QueryShopBySpreaderForm> forms = new ArrayList<QueryShopBySpreaderForm>();
					for(int i = 0; i < ary.length(); i++){
						QueryShopBySpreaderForm mShopForm = new QueryShopBySpreaderForm();
						JSONObject item = ary.getJSONObject(i);
						
						int shopid = item.optInt("ShopID");
						mShopForm.setShopID(shopid);
						
						String name = item.optString("ShopName");
						mShopForm.setShopName(name);
						
						forms.add(mShopForm);
					}
					
					mAck.setForms(forms);
				}	
				
				// ExternData and ResultNo are required in the same way; a missing one throws
				// before the later fields are set.
				JSONObject externDataObj = result.getJSONObject("ExternData");
				int total = externDataObj.optInt("Total");
				mAck.setTotal(total);
				
				JSONObject resultNoObj = result.getJSONObject("ResultNo");
				int beginNo = resultNoObj.optInt("BeginNo");
				mAck.setBeginNo(beginNo);
				
				int endNo = resultNoObj.optInt("EndNo");
				mAck.setEndNo(endNo);
				
			}
		}
		return mAck;
	}
}
