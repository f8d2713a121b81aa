/*
 * Turns a Dn_OperMeetingInfoAck JSON reply into a MeetingAckInfo, reading header values from "B"
 * and meeting details from the "Form" nested inside it.
 */
package com.zenvotec.crm.quanshi.meeting;

import org.json.JSONObject;

public class MeetingAckInfoParser {
	/***
	 * {"T":"Dn_OperMeetingInfoAck","B":{"AckType":1,"SerialNum":1,"OperType":"START","ErrMsg":"","Form":{"MeetingID":xxxx,"Pcode1":"abc","Pcode2":"abc456","CustomerName":"张三"}}}
	 */
	public MeetingAckInfo parser(JSONObject obj) throws Exception {
		MeetingAckInfo Info = null;
		// Returns null when obj is null, its "T" is any other type, or "B" is missing. A missing
		// "Form" still yields an object, with ID 0 and null pcodes and customer name.
		if(obj != null){
			if(obj.optString("T").equals("Dn_OperMeetingInfoAck")){
				JSONObject result = obj .optJSONObject("B");
				if(result != null ){
					Info = new MeetingAckInfo();
				    int ackType = result.optInt("AckType");
				    Info.setAckType(ackType);
				    int serialNum  = result.optInt("SerialNum");
				    Info.setSerialNum(serialNum);
				    String operType = result.optString("OperType");
				    Info.setOperType(operType);
				    String errMsg = result.optString("ErrMsg");
				    Info.setErrMsg(errMsg);
					JSONObject form = result.optJSONObject("Form");
					if (form != null) {
						// When Form is present but a key is absent, optString stores "" rather
						// than null and optInt stores 0, so the sample's non-numeric MeetingID
						// becomes 0.
						int meetingID = form.optInt("MeetingID");
					    Info.setMeetingID(meetingID);
					    String Pcode1 = form.optString("Pcode1");
					    Info.setPcode1(Pcode1);
					    String Pcode2 = form.optString("Pcode2");
					    Info.setPcode2(Pcode2);
					    String customerName = form.optString("CustomerName");
					    Info.setCustomerName(customerName);
					}
				}
			}
		}
		return Info;
	}
}
