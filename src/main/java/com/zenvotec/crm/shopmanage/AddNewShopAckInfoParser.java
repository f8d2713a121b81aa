/*
 * Builds an AddNewShopAckInfo from a JSON reply, but only when its "T" field equals the new-shop
 * acknowledgement name. A null object, any other type, or a reply with no "B" body or no "Form"
 * inside it yields null. Callers therefore get either a fully filled object or null.
 */
package com.zenvotec.crm.shopmanage;

import org.json.JSONObject;

/**
 * 
 * 解析新建店面返回实体类
 */
public class AddNewShopAckInfoParser {

	public AddNewShopAckInfoParser()
	{
	}
	public AddNewShopAckInfo parser(JSONObject jsonObject) throws Exception
	{
		if (jsonObject == null) {
			return null;
		}
		// optString returns an empty string for a missing key, so the equals check below cannot
		// throw on a reply without "T".
		String jsonString = jsonObject.optString("T");

		if(jsonString.equals("Dn_R_OperShopInfo2Ack"))
		{
			JSONObject detailObject = jsonObject.optJSONObject("B");

			if (detailObject == null) {
				return null;
			}
			
			AddNewShopAckInfo addNewShopAckInfo=new AddNewShopAckInfo();		
			
			// optInt gives 0 for absent or non-numeric values, so missing fields read as 0 instead
			// of raising an error.
			int AckType=detailObject.optInt("AckType");
			addNewShopAckInfo.setAckType(AckType);
			
			int SerialNum=detailObject.optInt("SerialNum");
			addNewShopAckInfo.setSerialNum(SerialNum);
			
			String OperType=detailObject.optString("OperType");
			addNewShopAckInfo.setOperType(OperType);
			
			String ErrMsg=detailObject.optString("ErrMsg");
			addNewShopAckInfo.setErrMsg(ErrMsg);
			
			JSONObject jsonForm = detailObject.optJSONObject("Form");
			
			// Body fields are already set at this point, but without a Form the half-filled object
			// is dropped and null is returned.
			if (jsonForm==null) {
				return null;
			}
			
			int applyid=jsonForm.optInt("ApplyId");
			addNewShopAckInfo.setApplyId(applyid);
			
			int CheckState=jsonForm.optInt("CheckState");
			addNewShopAckInfo.setCheckState(CheckState);
			
			int OperType2=jsonForm.optInt("OperType");
			addNewShopAckInfo.setOperType2(OperType2);
			
			int ShopID = jsonForm.optInt("ShopID");
			addNewShopAckInfo.setShopID(ShopID);
			
			addNewShopAckInfo.setRepeat(jsonForm.optInt("Repeat"));
			
			return addNewShopAckInfo;
			
		}
		return null;
	}
}
