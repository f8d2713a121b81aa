/*
 * Parses a stock-check record query reply into a StockRecordInfoAck. Only the first array element
 * is read; if its T matches, B provides the ack type, the BeginNo/EndNo range and the Total count,
 * and each Form entry becomes a StockRecordBean holding one checked commodity line; other tags
 * give null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordInfoAck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockRecordInfoParser {
	
	/**
	 * Every parser call fills and returns this one field, so a parser instance yields the same
	 * object on each call.
	 */
	StockRecordInfoAck mInfo = new StockRecordInfoAck();

	public StockRecordInfoAck parser(JSONArray result) throws Exception {

		int j;
		
		JSONObject obj = result.getJSONObject(0);
		
		if(obj.optString("T").equals("Dn_R_StockCheckQueryAck")){
			// B, ResultNo and ExternData must be present, since optJSONObject returns null for a
			// missing key and the values are read from it directly.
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
			
			ArrayList<StockRecordBean> forms = new ArrayList<StockRecordBean>();
			JSONArray formArr = body.optJSONArray("Form");
			for(j = 0; j < formArr.length(); j++){
				StockRecordBean form = new StockRecordBean();
				JSONObject formObj = formArr.getJSONObject(j);
				
				form.setStockCheckID(formObj.optInt("StockCheckID"));
				form.setDeliverName(formObj.optString("DeliverName"));
				form.setCheckNO(formObj.optString("CheckNO"));
				form.setCheckTime(formObj.optString("CheckTime"));
				form.setCommodityID(formObj.optInt("CommodityID"));
				form.setCommodityName(formObj.optString("CommodityName"));
				form.setScaleName(formObj.optString("ScaleName"));
				form.setProductDate(formObj.optString("ProductDate"));
				// The three counts are read with optDouble, so a missing one becomes NaN; DiffNums
				// is taken from the message, not computed from the other two.
				form.setRecordNums(formObj.optDouble("RecordNums"));
				form.setRealNums(formObj.optDouble("RealNums"));
				form.setDiffNums(formObj.optDouble("DiffNums"));
				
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
