/*
 * Sends one shop change to the server in the background and reports the parsed acknowledgement
 * through a Handler. doInBackground loads the shop's detail row and new-shop row from the local
 * database. It then builds a JSON body with OperType, SerialNum and a positional Form array whose
 * contents depend on the operation, posts it and parses the reply. onPostExecute hands the result
 * to the handler as message what 0; the result is null when a row is missing or posting or parsing
 * throws.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLCustomerInfoUpAsyncTask extends AsyncTask<Object, Void, AddNewShopAckInfo>{
	private static final String TAG ="CustomerInfoUpAsyncTask"; 
	private Context context;
	private Handler handler;
	
	public YLCustomerInfoUpAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler!=null){
		    handler=null;
		}
		if(context!=null){
		    context=null;
		}
	}
	
	@Override
	protected void onPreExecute() {
	
		super.onPreExecute();			  
	}
	
	@Override
	protected AddNewShopAckInfo doInBackground(Object... params) {
		AddNewShopAckInfo info=null;
		JSONObject obj=new JSONObject();
		JSONArray ary = new JSONArray();
		
		// Parameters are positional: url, query string, serial number, shop id, apply id and
		// operation type; the last four must be Integer objects or the casts throw.
		String url=(String)params[0];
		String  queryinfo=(String)params[1];
		int serialNum=(Integer)params[2];
		int shopId=(Integer)params[3];
		int applyId=(Integer)params[4];
		int operType=(Integer)params[5];

        SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
        if (null == sqlite) {
            return null;
        }
        FormShopItem item = null;
        FormNewShopItem newShop = null;
        // Type 3 (CancelAdd) looks both rows up by apply id; every other type looks them up by
        // shop id.
        if(operType==3){
        	item = ShopManageUtil.getShopDetailFromBasicTable2(sqlite, applyId);
        	newShop = BaseInfoReferUtil.queryNewShopTable2(sqlite, applyId);
        }else{
        	item = ShopManageUtil.getShopDetailFromBasicTable(sqlite, shopId);
        	newShop = BaseInfoReferUtil.queryNewShopTable(sqlite, shopId);
        }
        if (null == item) {
            return null;
        }
        if (null == newShop) {
            return null;
        }
		
		try {
			// Types 0 to 4 map to Add, Modify, Del, CancelAdd and CancelDel; any other value
			// leaves OperType out but still builds the full field list below.
			if(operType==0)	 //add
				obj.put("OperType", "Add");
			else if(operType==1)
				obj.put("OperType", "Modify"); //modify
			else if(operType==2)
				obj.put("OperType", "Del"); //del
			else if(operType==3)
				obj.put("OperType", "CancelAdd");
            else if(operType==4)
                    obj.put("OperType", "CancelDel");
			
			obj.put("SerialNum", serialNum);
			// The array is attached before it is filled; org.json keeps this same instance, so the
			// entries added below are part of the posted body.
			obj.put("Form", ary);
			
			// Form is read by position, so the order of these puts must not change. Add sends 29
			// entries: 14 base fields, 4 KA fields, 10 more and IsPotential. Modify sends 26: shop
			// id, the 14 and 10 fields, and the reason. Del sends shop id and reason, and the
			// cancel types send only the apply id.
			if(operType ==1||operType ==2){
	             ary.put(shopId);
			}
			if (operType==2){
                ary.put(item.getOperReason());
			}else if(operType==3||operType==4){
			    ary.put(item.getApplyId());
            }else {
                ary.put(item.getCustomerName());
                ary.put(item.getShortName());
                ary.put(item.getChannelID());
                ary.put(item.getPolicyID());
                ary.put(item.getResponsableMan());
                ary.put(item.getLinkMobile());
                ary.put(item.getCustomerAddress());
                ary.put(item.getStrFranchiserID());
                ary.put(item.getStrDeliverID());
                ary.put(item.getStrSecondDeliverID());
                ary.put(item.getPostcode());
                ary.put(item.getAreaId());
                ary.put(item.getVillage());
                ary.put(item.getTownType());
                if(operType==0){
                    ary.put(item.getIsKA());//是否KA
                    ary.put(item.getkAType());//KA零售体系
                    ary.put(item.getKATypeID());//KA门店类型ID
                    ary.put(item.getKAShopTypeID());//KA商店类型ID
                }

                ary.put(item.getBoss());
                ary.put(item.getLicence());
                ary.put(item.getTax());
                ary.put(item.getBank());
                ary.put(item.getNumber());
                ary.put("");
                ary.put(newShop.getTime());
                ary.put(newShop.getPos());
                ary.put(newShop.getRouteId());
                ary.put(newShop.getUserId());
                if(operType==0){
                    ary.put(item.getIsPotential());
                }else if(operType==1){
                    ary.put(item.getOperReason());
                }
            }
			// The work log entry is written only if building the body did not throw; the post
			// below runs either way.
			WorklogManage.saveWorklog(0,shopId,"send Shop:"+item.getCustomerName()+" Time:"+newShop.getTime(),1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		try {		  
			JSONObject responseObj=HttpRequest.sendPostRequest(url,queryinfo,obj);
			info=new AddNewShopAckInfoParser().parser(responseObj);
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
							
		return info;
	}
	
	
	@Override
	protected void onPostExecute(AddNewShopAckInfo result) {
		super.onPostExecute(result);
		// onPostExecute does not run for a cancelled task, so this point is never reached after
		// onCancelled has cleared the handler.
		Message msg = handler.obtainMessage();
		msg.what=0;
		msg.obj=result;
		handler.sendMessage(msg);
		Log.v(TAG,"onPostExecute");
			
	}
}
