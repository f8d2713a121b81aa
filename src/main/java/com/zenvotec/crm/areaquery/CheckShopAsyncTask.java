/*
 * Uploads one shop check visit in the background and reports the server's reply. doInBackground
 * takes a URL and a VisitDataInfo and packs the visit into a positional JSON array under "Form",
 * with a running serial number. It then writes the request to the work log, posts it, and parses
 * the reply with VisitParser. onPostExecute sends the parsed VisitResultInfo, or null on any
 * failure, to the handler as message 0 and logs the reply. Check type 5 uses a shorter array
 * layout than every other type.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckShopAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> 
{
	/**
	 * Static, so serial numbers keep rising across all instances in the process; the
	 * post-increment means the first request carries 0.
	 */
	private static int seqId = 0;
	private final String TAG= "CheckShopAsyncTask";
	private Handler handler;
	/**
	 * Message type sent with the request; doInBackground replaces it when the check type is 5.
	 */
	private String UP = "Up_R_CheckShop8";
	public CheckShopAsyncTask()
	{
		
	}
	/**
	 * The context argument is not kept; only the handler is stored.
	 */
	public CheckShopAsyncTask(Context context, Handler handler)
	{
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
	protected VisitResultInfo doInBackground(Object... params) 
	{	
		VisitResultInfo info = null;
		JSONObject obj = new JSONObject();	
		JSONArray ary = new JSONArray(); 			
		// params[0] must be the URL string and params[1] a VisitDataInfo; other types throw
		// ClassCastException outside any try block.
		String url = (String)params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		try{
			obj.put("SerialNum", seqId++);
			
			// The array is attached before it is filled; the JSONObject holds the array object
			// itself, so the later puts still appear in the sent request.
			obj.put("Form", ary);
			if(visitDataInfo.checkType == 5){
				UP = "Up_R_KACheckShop5";
				// Positions are fixed by index: here index 0 is the shop ID, while the other
				// layout puts the check type at 0 and shifts every field. In both layouts an empty
				// require is sent as "无".
				ary.put(0, visitDataInfo.shopId);
				ary.put(1, visitDataInfo.startTime);
				ary.put(2, visitDataInfo.startpos);
				ary.put(3, visitDataInfo.endTime);
				ary.put(4, visitDataInfo.endpos);
				ary.put(5, visitDataInfo.skuInfoJson);
				ary.put(6, visitDataInfo.displayInfoJson);
				ary.put(7, visitDataInfo.occupancyInfoJson);
				String require=visitDataInfo.require;
				if(TextUtils.isEmpty(require))
				{
					require="无";
				}
				ary.put(8, require);
				ary.put(9, visitDataInfo.isPush);
				ary.put(10, visitDataInfo.mUserID);	
				
				ary.put(11, visitDataInfo.isJump);	
				ary.put(12, visitDataInfo.jumpExcuse);
				ary.put(13, visitDataInfo.isAsset);					
				ary.put(14, visitDataInfo.isDisplay);	
				ary.put(15, visitDataInfo.isHelpDisplayTool);
				ary.put(16, visitDataInfo.helpDisplayToolInfo);
				ary.put(17, visitDataInfo.feeExcuteInfoJson);
			}else{
				ary.put(0, visitDataInfo.checkType);
				ary.put(1, visitDataInfo.shopId);
				ary.put(2, visitDataInfo.startTime);
				ary.put(3, visitDataInfo.startpos);
				ary.put(4, visitDataInfo.endTime);
				ary.put(5, visitDataInfo.endpos);
				ary.put(6, visitDataInfo.milkPET);
				ary.put(7, visitDataInfo.milkPET15);
				ary.put(8, visitDataInfo.milkTP);
				ary.put(9, visitDataInfo.porridgeCAN);
				ary.put(10, visitDataInfo.porridge);
				ary.put(11, visitDataInfo.porridgeJP);
				ary.put(12, visitDataInfo.coffeeCAN);
				ary.put(13, visitDataInfo.coffeePET);
				ary.put(14, visitDataInfo.displayExecution);
				ary.put(15, visitDataInfo.priceCom);
				ary.put(16, visitDataInfo.posmBrandCom);
				ary.put(17, visitDataInfo.posmPriceCom);
				ary.put(18, visitDataInfo.milkAge);
				ary.put(19, visitDataInfo.milkAgeT);
				ary.put(20, visitDataInfo.porridgeAge);
				ary.put(21, visitDataInfo.porridgeAgeT);
				ary.put(22, visitDataInfo.coffeeAge);
				ary.put(23, visitDataInfo.coffeeAgeT);
				String require=visitDataInfo.require;
				if(TextUtils.isEmpty(require))
				{
					require = "无";
				}
				ary.put(24, require);
				ary.put(25, visitDataInfo.isPush);
				ary.put(26, visitDataInfo.mUserID);
				// Only this layout sends the channel ID, the price collection, the product counts
				// and the property code.
				ary.put(27, visitDataInfo.channelId);
				ary.put(28, visitDataInfo.priceCollect);
				
				ary.put(29, visitDataInfo.isJump);
				ary.put(30, visitDataInfo.jumpExcuse);
				ary.put(31, visitDataInfo.isAsset);					
				ary.put(32, visitDataInfo.isDisplay);
				ary.put(33, visitDataInfo.isHelpDisplayTool);
				ary.put(34, visitDataInfo.helpDisplayToolInfo);
				ary.put(35, visitDataInfo.feeExcuteInfoJson);
				ary.put(36, visitDataInfo.propertyCode);
			}					
		}catch(JSONException e){
			e.printStackTrace();
		}
	
		try
		{
			Log.v(TAG, "checkdata is" + obj.toString());
			WorklogManage.saveWorklog(7, visitDataInfo.getShopId(),	visitDataInfo.startTime + "协查访拜访数据: "+ obj.toString(), 2);
			JSONObject result = HttpRequest.sendPostRequest(url, UP, obj);
			VisitParser mVisitParser = new VisitParser();
			info = mVisitParser.parser(result);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) 
	{
		super.onPostExecute(result);
		// A task built with the no-argument constructor has no handler, so its result is neither
		// sent nor logged.
		if(null != handler){
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			if(result !=null){
				WorklogManage.saveWorklog(7, result.getShopId(), result.getVisitId() + "  协查访拜访数据应答: "+ result.toString(), 2);
			}
			Log.v(TAG, "onPostExecute");
		}
	}
	
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		handler = null;
	}
}
