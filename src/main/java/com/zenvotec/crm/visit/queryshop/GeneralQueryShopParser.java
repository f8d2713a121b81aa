/*
 * Turns a shop-search reply into a GeneralQueryShopInfoAck. Four reply kinds named in "T" share
 * one body layout, and any other kind returns null. The list of shops and the ExternData and
 * ResultNo counts are read only when AckType is 1, so other ack types return an ack holding just
 * its type.
 */
package com.zenvotec.crm.visit.queryshop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralQueryShopParser {

	public GeneralQueryShopInfoAck parser(JSONObject mjson) throws Exception {

		GeneralQueryShopInfoAck queryShopInfoAck = null;
		String usertype = mjson.optString("T");// 包头
		GeneralQueryShopForm mShopForm;
		if (usertype.equals("Dn_LF_GeneralDarkQueryShopAck") 
				|| usertype.equals("Dn_GeneralDarkQueryShopAck")
				|| usertype.equals("Dn_TX_DarkQueryEPSAck")
				|| usertype.equals("Dn_XZY_QueryShopInfoAck")) {// 正确反馈结果
			JSONObject jb = mjson.optJSONObject("B");// 包体
			
			queryShopInfoAck = new GeneralQueryShopInfoAck();
			// 应答类型
			int ackType = jb.optInt("AckType");
			queryShopInfoAck.setAckType(ackType);

			if (ackType == 1) {
				
				// getJSONArray throws a JSONException when Form is missing or not an array. array
				// is therefore never null below, and the exception leaves parser.
				JSONArray array = jb.getJSONArray("Form");
				if (array != null) {
					ArrayList<GeneralQueryShopForm> forms = new ArrayList<GeneralQueryShopForm>();
					// Each element becomes one GeneralQueryShopForm, kept in the same order;
					// missing keys read as 0 or an empty string.
					for (int i = 0; i < array.length(); i++) {
						mShopForm = new GeneralQueryShopForm();
						JSONObject obj = array.getJSONObject(i);

						// 商店id
						int shopid = obj.optInt("ShopID");
						mShopForm.setShopID(shopid);
						// 商店名称
						String name = obj.optString("ShopName");
						mShopForm.setShopName(name);
						// 所在地id
						int s = obj.optInt("S");
						mShopForm.setS(s);
						// 经度
						int x = obj.optInt("X");
						mShopForm.setX(x);
						// 纬度
						int y = obj.optInt("Y");
						mShopForm.setY(y);
						// 区域ID
						int areaid = obj.optInt("AreaID");
						mShopForm.setAreaID(areaid);
						// 街道
						String town = obj.optString("Town");
						mShopForm.setTown(town);
						
						forms.add(mShopForm);
					}
					queryShopInfoAck.setForms(forms);
				}
				
				// ExternData and ResultNo are required too. If either is missing the whole call
				// throws, discarding the forms already built.
				JSONObject externDataObj = jb.getJSONObject("ExternData");
				// 数量
				int total = externDataObj.optInt("Total");
				queryShopInfoAck.setTotal(total);
				
				JSONObject resultNoObj = jb.getJSONObject("ResultNo");
				// 起始编号
				int beginNo = resultNoObj.optInt("BeginNo");
				queryShopInfoAck.setBeginNo(beginNo);
				// 结束编号
				int endNo = resultNoObj.optInt("EndNo");
				queryShopInfoAck.setEndNo(endNo);
			}
			return queryShopInfoAck;

		}

		return queryShopInfoAck;

	}

}
