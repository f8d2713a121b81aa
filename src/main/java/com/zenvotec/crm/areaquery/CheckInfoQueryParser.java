/*
 * Turns a server reply to the check-shop info query into a FormCheckShopInfoList. Only the first
 * element of the reply array is read. If its "T" field is "Dn_R_QueryCheckShopInfo2Ack", the body
 * "B" supplies the ack type, the result number range, the total count and one FormYLCheckShop per
 * entry in "Form"; any other type makes parser return null. Scalar fields are read with opt calls,
 * so a missing one becomes 0 or an empty string.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoQueryParser
{
	/**
	 * Created once with the parser and filled in place, so calling parser twice on one instance
	 * returns the same object with its fields overwritten.
	 */
	FormCheckShopInfoList mFormCheckShopInfo = new FormCheckShopInfoList();

	public CheckInfoQueryParser()
	{
	}

	public FormCheckShopInfoList parser(JSONArray result) throws Exception
	{
		// Throws if the array is empty or its first element is not an object;
		// CheckShopInfoQueryAsyncTask catches this and returns null.
		JSONObject obj = result.getJSONObject(0);

		String msgType = obj.optString("T");
		if (msgType.equals("Dn_R_QueryCheckShopInfo2Ack"))
		{
			// The body, ResultNo, ExternData and Form entries must be present: optJSONObject and
			// optJSONArray give null when they are absent, and the calls that follow then throw
			// out of parser.
			JSONObject ackBody = obj.optJSONObject("B");

		
			int ackType = ackBody.optInt("AckType");
			mFormCheckShopInfo.setAckType(ackType);
			

			ResultNo resultNo = new ResultNo();
			JSONObject resultNoObj = ackBody.optJSONObject("ResultNo");
			
			
			int beginNo = resultNoObj.optInt("BeginNo");
			resultNo.setBeginNo(beginNo);
			int endNo = resultNoObj.optInt("EndNo");
			resultNo.setEndNo(endNo);
			mFormCheckShopInfo.setResultNo(resultNo);
			

			ExternData externData = new ExternData();
			JSONObject externDataObj = ackBody.optJSONObject("ExternData");
			int total = externDataObj.optInt("Total");
			
			externData.setTotal(total);
			mFormCheckShopInfo.setExternData(externData);
		
			
			ArrayList<FormYLCheckShop> checkForms=new ArrayList<FormYLCheckShop>();
			int j=0;
			JSONArray array=ackBody.optJSONArray("Form");

			// One FormYLCheckShop per element of "Form", kept in array order; an empty array
			// yields an empty list.
			while(j<array.length())
			{
				FormYLCheckShop checkForm = new FormYLCheckShop();
				JSONObject formObj = array.getJSONObject(j);
				
				int MilkPET = formObj.optInt("MilkPET");
				checkForm.setMilkPET(MilkPET);
				
				int MilkPET15 = formObj.optInt("MilkPET15");
				checkForm.setMilkPET15(MilkPET15);
				
				int MilkTP = formObj.optInt("MilkTP");
				checkForm.setMilkTP(MilkTP);
				
				int PorridgeCAN = formObj.optInt("PorridgeCAN");
				checkForm.setPorridgeCAN(PorridgeCAN);
				
				int Porridge = formObj.optInt("Porridge");
				checkForm.setPorridge(Porridge);
				
				int porridgeJP = formObj.optInt("PorridgeJP");
				checkForm.setPorridgeJP(porridgeJP);
				
				int CoffeeCAN = formObj.optInt("CoffeeCAN");
				checkForm.setCoffeeCAN(CoffeeCAN);
								
				int CoffeePET = formObj.optInt("CoffeePET");
				checkForm.setCoffeePET(CoffeePET);
								
				// Several keys feed setters with other names: Displays goes to displayExecution,
				// Prices to priceCom, POSMBrand and POSMPrice to the Com fields, each Advent field
				// to the matching Age field, and RequireText to require.
				String Displays = formObj.optString("Displays");
				checkForm.setDisplayExecution(Displays);
				
				String Prices = formObj.optString("Prices");
				checkForm.setPriceCom(Prices);
				
				int POSMBrand = formObj.optInt("POSMBrand");
				checkForm.setPosmBrandCom(POSMBrand);
								
				int POSMPrice = formObj.optInt("POSMPrice");
				checkForm.setPosmPriceCom(POSMPrice);
				
				int MilkAdvent = formObj.optInt("MilkAdvent");
				checkForm.setMilkAge(MilkAdvent);
				
				int MilkAdventT = formObj.optInt("MilkAdventT");
				checkForm.setMilkAgeT(MilkAdventT);
				
				int PorridgeAdvent = formObj.optInt("PorridgeAdvent");
				checkForm.setPorridgeAge(PorridgeAdvent);
				
				int PorridgeAdventT = formObj.optInt("PorridgeAdventT");
				checkForm.setPorridgeAgeT(PorridgeAdventT);
		
				int CoffeeAdvent = formObj.optInt("CoffeeAdvent");
				checkForm.setCoffeeAge(CoffeeAdvent);
				
				int CoffeeAdventT = formObj.optInt("CoffeeAdventT");
				checkForm.setCoffeeAgeT(CoffeeAdventT);		
		
				String RequireText=formObj.optString("RequireText");
				checkForm.setRequire(RequireText);
				
				int IsPush = formObj.optInt("IsPush");
				checkForm.setIsPush(IsPush);
			
				int ChannelID = formObj.optInt("ChannelID");
				checkForm.setChannelId(ChannelID);
			
				String Score = formObj.optString("Score");
				checkForm.setScore(Score);
				
				String collectedPriceStr = formObj.optString("CollectPrice");
				// CollectPrice arrives as a string and is turned into a list by
				// FormYLCheckShopDB.parserCollectPrice.
				checkForm.setCollectedPriceList(FormYLCheckShopDB.parserCollectPrice(collectedPriceStr));
				
				int isDisplayTool = formObj.optInt("IsDisplayTool");
				checkForm.setIsDisplayTool(isDisplayTool);
				
				String displayToolInfo = formObj.optString("DisplayToolInfo");
				checkForm.setDisplayToolInfo(displayToolInfo);
				
				String policyListInfo = formObj.optString("PolicyListInfo");
				checkForm.setPolicyListInfo(policyListInfo);
			
				checkForms.add(checkForm);
				j++;
										
			}
			mFormCheckShopInfo.setForm(checkForms);
			return mFormCheckShopInfo;
		}
		// Any other message type gives null, which CheckShopInfoQueryAsyncTask passes on to its
		// handler as the message object.
		return null;
	}
}
