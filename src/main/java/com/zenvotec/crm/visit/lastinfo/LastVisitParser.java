/*
 * Turns a server reply to a last-visit query into a QueryLastVisitInfoAck and caches the visit
 * form in the local database. The reply's "T" field picks the branch. Either last-visit ack type
 * copies the ack type, serial number and error message; when a "Form" object is present, it also
 * builds a LastVisitForm, attaches it, and inserts or updates a table_basic_shopsale row keyed by
 * shop id and visit type. An exception reply records only its code, and any other type yields
 * null. The ack is a field, so repeated calls on one parser fill the same instance.
 */
package com.zenvotec.crm.visit.lastinfo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONObject;

public class LastVisitParser {
	private QueryLastVisitInfoAck queryLastVisitInfo = new QueryLastVisitInfoAck();
	
	/**
	 * lastVisitType is not read from the reply; it is stamped on the form and used as the second
	 * key of the stored row. The method declares Exception, so failures reach the caller.
	 */
	public QueryLastVisitInfoAck parser(JSONObject obj, SQLiteDatabase sqLiteDatabase, int lastVisitType) throws Exception {
    	Database db = new Database();
    	// optString gives an empty string when "T" is absent, so an untyped reply falls through to
    	// the null branch.
    	String type = obj.optString("T");
    	JSONObject result  = obj.optJSONObject("B");
    	
    	if(type.equals("Dn_R_QueryLastVisitAck")||type.equals("Dn_R_QueryLastKAVisitAck")){
        	int ackType = result.optInt("AckType");
        	queryLastVisitInfo.setAckType(ackType);
        	
        	int serialNum = result.optInt("SerialNum");
        	queryLastVisitInfo.setSerialNum(serialNum);
    		
        	String errMsg = result.optString("ErrMsg");
        	queryLastVisitInfo.setErrMsg(errMsg);
        	
        	JSONObject form = result.optJSONObject("Form");
        	
        	// Without a form the ack carries only status fields and nothing is written to the
        	// database.
        	if (form == null) {
				return queryLastVisitInfo;
			}
        	LastVisitForm formShopSales = new LastVisitForm();
        	formShopSales.setType(lastVisitType);
        	
    		// optInt gives 0 when ShopID is missing, so such a form is stored under shop id 0.
    		int shopID = form.optInt("ShopID");
    		formShopSales.setShopID(shopID);
    		
            // Missing string fields become empty strings through optString, so the columns below
            // get a value rather than null.
            String lastVisitTime = form.optString("LastVisitTime");
            formShopSales.setLastVisitTime(lastVisitTime);
            
            String lastPromotion = form.optString("LastPromotion");
            formShopSales.setLastPromotion(lastPromotion);
            
            String lastOrder = form.optString("LastOrder");
            formShopSales.setLastOrder(lastOrder);
            
            String lastStock = form.optString("LastStock");
            formShopSales.setLastStock(lastStock);
            
            String lastMemo = form.optString("LastMemo");
            formShopSales.setLastMemo(lastMemo);
            
            String lastMatter = form.optString("LastMatter");
            formShopSales.setLastMatter(lastMatter);
            
            String lastorderTime = form.optString("LastOrderTime");
            formShopSales.setLastOrderTime(lastorderTime);
            
            String lastSKU = form.optString("LastSKU");
            formShopSales.setLastSKU(lastSKU);
            
            String unorderSKU = form.optString("UnOrderSKU");
            formShopSales.setunOrderSKU(unorderSKU);
            
            String lastSixTimesAvgOrder = form.optString("LastSixTimeAvgOrder");
            formShopSales.setLastSixTimesAvgOrder(lastSixTimesAvgOrder);
            
            String lastPrimary = form.optString("LastPrimary");
            formShopSales.setLastPrimary(lastPrimary);
            
            String lastPlanOrder = form.optString("LastPlanOrder");
            formShopSales.setLastPlanOrder(lastPlanOrder);
            
            String lastPhoneOrder = form.optString("LastPhoneOrder");
            formShopSales.setLastPhoneOrder(lastPhoneOrder);
            
            String saleCommodity = form.optString("SaleCommodity");
            formShopSales.setSaleCommodity(saleCommodity);
            
            String lastCheck = form.optString("LastCheck");
            formShopSales.setLastCheck(lastCheck);
            
            String lastMajorGoods = form.optString("LastMajorGoods");
            formShopSales.setmLastMajorGoods(lastMajorGoods);
            
            queryLastVisitInfo.setForm(formShopSales);
            
            ContentValues  cv = new ContentValues();
            cv.put("type",formShopSales.getType());
            cv.put("ShopID",formShopSales.getShopID());
            cv.put("LastVisitTime",formShopSales.getLastVisitTime());
            cv.put("LastPromotion",formShopSales.getLastPromotion());
            cv.put("LastOrder",formShopSales.getLastOrder());
            cv.put("LastStock",formShopSales.getLastStock());
            cv.put("LastMemo",formShopSales.getLastMemo());
            cv.put("LastMatter",formShopSales.getLastMatter());
            cv.put("LastOrderTime",formShopSales.getLastOrderTime());
            cv.put("LastSKU",formShopSales.getLastSKU());
            cv.put("UnOrderSKU", formShopSales.getunOrderSKU());
            // The column name here differs from the reply key LastSixTimeAvgOrder read above.
            cv.put("LastSixTimesAvgOrder", formShopSales.getLastSixTimesAvgOrder());
            cv.put("LastPrimary", formShopSales.getLastPrimary());
            cv.put("LastPlanOrder", formShopSales.getLastPlanOrder());
            cv.put("SaleCommodity", formShopSales.getSaleCommodity());
            cv.put("LastPhoneOrder", formShopSales.getLastPhoneOrder());
            cv.put("LastCheck", formShopSales.getLastCheck());
            cv.put("LastMajorGoods", formShopSales.getmLastMajorGoods());
            // Update-or-insert on the ShopID and type pair, so a repeated reply for the same shop
            // and type overwrites its row instead of adding another.
            if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "table_basic_shopsale", "ShopID", shopID, "type", lastVisitType)){
            	db.UpData(sqLiteDatabase, cv, "table_basic_shopsale", "ShopID", shopID, "type", lastVisitType);
            }else{
            	db.AddData(sqLiteDatabase, cv, "table_basic_shopsale");
            }
            
    		
    	} else if (type.equals("Dn_Exception")) {
    		// Code 0 is stored when the exception body has no Code.
    		int errorType = result.optInt("Code");
    		queryLastVisitInfo.setCode(errorType);
    		return queryLastVisitInfo;
    	} else {
    		return null;
    	}
    		// Reached only from the ack branch, after the form has been stored.
    		return this.queryLastVisitInfo;
	}
}
