/*
 * Turns a JSON array reply from the shop-query service into a DisplayCheckShopInfo. Only the first
 * element is read, and its "T" type must be one of five accepted reply types. Its "B" body
 * supplies the ack type, the BeginNo/EndNo range, the Total count and a "Form" array; each entry
 * of that array becomes a DisplayCheckShopForm. The result object is a field, so reusing one
 * parser fills and returns the same instance again.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayCheckShopInfoParser {
	/**
	 * Created once per parser and returned by every successful call, so two parses on one parser
	 * share this object.
	 */
	DisplayCheckShopInfo mDisplayCheckShopInfo = new DisplayCheckShopInfo();
	
	/**
	 * Body里面的属性参数对应的JSON字符串转换为bean对象
	 * @param result 应答JSON数组
	 * @return 解析结果，应答类型不匹配时返回 null
	 */
	
	
	public DisplayCheckShopInfo parser(JSONArray result) throws Exception
	{
		// An empty array throws here; DisplayCheckShopQueryAsyncTask catches any exception and
		// reports null instead.
		JSONObject  obj = result.getJSONObject(0);
		String type =obj.optString("T");

		// The five reply types share one body layout, so one mapping serves the display, property,
		// route, KA and route-assist queries.
		if (type.equals("Dn_R_DisplayCheckShopQueryAck")||type.equals("Dn_R_PropertyCheckShopQueryAck")||type.equals("Dn_R_RouteCheckShopQueryAck")||type.equals("Dn_R_KACheckShopQueryAck")||type.equals("Dn_R_RouteAssistShopQueryAck"))
		{
			// optJSONObject returns null when "B" is absent, so the next line then throws
			// NullPointerException; the same holds for ResultNo, ExternData and Form below.
			JSONObject B = obj.optJSONObject("B");
			int AckType = B.optInt("AckType");// 请求类型
			mDisplayCheckShopInfo.setAckType(AckType);
			ResultNo mResultNo = new ResultNo();
			JSONObject ResultNo = B.optJSONObject("ResultNo");
			int BeginNo = ResultNo.optInt("BeginNo");
			mResultNo.setBeginNo(BeginNo);
			int EndNo = ResultNo.optInt("EndNo");
			mResultNo.setEndNo(EndNo);
			mDisplayCheckShopInfo.setResultNo(mResultNo);
			
			ExternData mExternData = new ExternData();
			JSONObject ExternData = B.optJSONObject("ExternData");
			int Total = ExternData.optInt("Total");
			mExternData.setTotal(Total);
			mDisplayCheckShopInfo.setExternData(mExternData);
			
			ArrayList<DisplayCheckShopForm> displayCheckShopFormList = new ArrayList<DisplayCheckShopForm>();
			
			JSONArray FormArray = B.optJSONArray("Form");
			// Entries keep the reply's order in the list.
			for (int i = 0; i < FormArray.length(); i++) {
				DisplayCheckShopForm monitorForm = new DisplayCheckShopForm();
				JSONObject form = FormArray.getJSONObject(i);
				
				// When a key is missing, unguarded fields fall back to 0 for optInt and "" for
				// optString, so a missing score and a score of 0 look alike.
				monitorForm.setShopID(form.optInt("ShopID"));
				monitorForm.setPersonID(form.optInt("PersonID"));
				monitorForm.setShopName(form.optString("ShopName"));
				monitorForm.setShopAddress(form.optString("ShopAddress"));
				monitorForm.setChannel(form.optInt("Channel"));
				monitorForm.setGrade(form.optInt("Grade"));
				monitorForm.setPrevSaled(form.optString("PrevSaled"));
				monitorForm.setMonthSaled(form.optString("MonthSaled"));
				monitorForm.setLastVisit(form.optString("LastVisit"));
				monitorForm.setVisitFreq(form.optString("VisitFreq"));
				monitorForm.setScore(form.optInt("Score"));
				monitorForm.setSelfScore(form.optInt("SelfScore"));
				monitorForm.setPolicyList(form.optString("PolicyList"));
				// These has() checks leave the form's own default in place when the key is absent,
				// instead of overwriting it with 0 or "".
				if(form.has("PropertyCount"))monitorForm.setPropertyCount(form.optInt("PropertyCount"));
				if(form.has("PropertyType"))monitorForm.setPropertyType(form.optString("PropertyType"));
				if(form.has("DeposityMoney"))monitorForm.setDeposityMoney(form.optString("DeposityMoney"));
				monitorForm.setPropertyCode(form.optString("PropertyCode"));
				monitorForm.setCheckDate(form.optString("CheckDate"));
				monitorForm.setIsVisited(form.optInt("IsVisited"));
				monitorForm.setKAShopTypeID(form.optInt("KAShopTypeID"));
				monitorForm.setTodayScore(form.optInt("TodayScore"));
				if(form.has("KASysID"))monitorForm.setKASysID(form.optInt("KASysID"));
				if(form.has("PromoterCount"))monitorForm.setPromoterCount(form.optInt("PromoterCount"));
				monitorForm.setIsNeedPrice(form.optInt("IsNeedPrice"));
				monitorForm.setSaleRecord(form.optString("SaleRecord"));
				monitorForm.setLinkMobile(form.optString("LinkMobile"));
				monitorForm.setIsExist(form.optInt("IsExist"));
				monitorForm.setCollectShopInfoDate(form.optString("CollectShopInfoDate"));
				monitorForm.setChannelPlan(form.optString("ChannelPlan"));
				monitorForm.setSKUOrderRecord(form.optString("SKUOrderRecord"));
				monitorForm.setIsNeedCheckDisplay(form.optInt("IsNeedCheckDisplay"));
				
				displayCheckShopFormList.add(monitorForm);
				
			}
			mDisplayCheckShopInfo.setForm(displayCheckShopFormList);
			return mDisplayCheckShopInfo;
		}
		return null;
	}
}
