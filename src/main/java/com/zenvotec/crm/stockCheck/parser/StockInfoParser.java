/*
 * Parses a stock-information reply into a StockAck: the first array element's T selects it, then B
 * supplies the ack type, result range and Total, and each Form entry becomes a StockBean with
 * commodity, production time and quantity; other tags give null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.StockAck;
import com.zenvotec.crm.stockCheck.bean.StockBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockInfoParser {
	
	/**
	 * Reused across calls, so each parse overwrites and returns the same StockAck.
	 */
	StockAck mInfo = new StockAck();

	public StockAck parser(JSONArray result) throws Exception {

		int j;
		
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_StockInfoQueryAck")){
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
			
			ArrayList<StockBean> forms = new ArrayList<StockBean>();
			JSONArray formArr = body.optJSONArray("Form");
			// An absent Form makes optJSONArray return null, and formArr.length() then throws.
			for(j = 0; j < formArr.length(); j++){
				StockBean form = new StockBean();
				JSONObject formObj = formArr.getJSONObject(j);
				
				form.setCommodityID(formObj.optInt("CommodityID"));
				form.setProductDateTime(formObj.optString("ProductDateTime"));
				// optDouble yields NaN, not 0, when Quantity is absent.
				form.setQuantity(formObj.optDouble("Quantity"));
				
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
