/*
 * Turns a stock-check acknowledgement JSON object into a CheckStockAckInfo, copying the ack header
 * from B and the check identifiers from B's nested Form object; null input, a different T, or a
 * missing B or Form all yield null.
 */
package com.zenvotec.crm.stockCheck.parser;

import com.zenvotec.crm.stockCheck.bean.CheckStockAckInfo;

import org.json.JSONObject;

public class CheckStockAckInfoParser {

	public CheckStockAckInfo parser(JSONObject obj) throws Exception {

		CheckStockAckInfo info = null;
		
		
		if(obj == null){
			return null;
		}
	
		
		// For any other T the block is skipped, info stays null and null is returned.
		if(obj.optString("T").equals("Dn_R_StockCheckAck")){
			JSONObject result = obj.optJSONObject("B");
			
			if(result == null){
				return null;
			}
			
			info = new CheckStockAckInfo();
			
			int ackType = result.optInt("AckType");
			info.setAckType(ackType);
			
			int serialNum = result.optInt("SerialNum");
			info.setSerialNum(serialNum);
			 
			String operType = result.optString("OperType");
			info.setOperType(operType);
			
			String errMsg = result.optString("ErrMsg");
			info.setErrMsg(errMsg);
			
			JSONObject form = result.optJSONObject("Form");
			
			// A missing Form discards the header fields already copied into info.
			if(form == null){
				return null;
			}
			
			int stockCheckID = form.optInt("StockCheckID");
			info.setStockCheckID(stockCheckID);
			
			String checkNO = form.optString("CheckNO");
			info.setCheckNO(checkNO);
			
			int repeat = form.optInt("Repeat");
			info.setRepeat(repeat);
			
		}
		
		return info;
	}

}
