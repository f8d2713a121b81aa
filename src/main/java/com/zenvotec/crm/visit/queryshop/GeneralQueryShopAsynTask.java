/*
 * Runs a shop query off the main thread: doInBackground builds the JSON body from the five params,
 * posts it with HttpRequest.sendPostRequest under the given dataName, and turns the reply into a
 * GeneralQueryShopInfoAck with GeneralQueryShopParser. onPostExecute then hands that result to the
 * caller's Handler as a message with what 0.
 */
package com.zenvotec.crm.visit.queryshop;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * params must be, in order: url, dataName, beginNo, endNo, and a GeneralQueryShopDataInfo. They
 * are cast without checks.
 */
public class GeneralQueryShopAsynTask extends AsyncTask<Object, Void, GeneralQueryShopInfoAck> {
	
	private static final String TAG = "GeneralQueryShopAsynTask";
	
	private Context context;
	private Handler handler;
	
	public GeneralQueryShopAsynTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected GeneralQueryShopInfoAck doInBackground(Object... params) {
		String url = (String) params[0];
		String dataName =  (String) params[1];
		// These unboxing casts run before the try block, so a null or non-Integer value here
		// throws without being caught below.
		int beginNo = (Integer) params[2];
		int endNo = (Integer) params[3];
		GeneralQueryShopDataInfo queryDataInfo = (GeneralQueryShopDataInfo) params[4];
		
		JSONObject obj = new JSONObject();
		JSONObject queryNoObj = new JSONObject();
		JSONArray ary = new JSONArray();
		
		// The body is {"QueryResultNo":{"BeginNo","EndNo"},"QueryInfo":[...]}. queryNoObj and ary can be
		// filled after they are put, since obj holds the same objects.
		try {
			obj.put("QueryResultNo", queryNoObj); 
			obj.put("QueryInfo", ary);
			queryNoObj.put("BeginNo", beginNo);
			queryNoObj.put("EndNo", endNo);
			
			// QueryInfo is read by position, and each dataName has its own fixed order. Keep the
			// indexes unchanged.
			if(dataName.equals("Up_TX_DarkQueryEPS")) {
				ary.put(0, queryDataInfo.shopName);	
				ary.put(1, queryDataInfo.shortName);
				ary.put(2, queryDataInfo.linkMobile);
				ary.put(3, queryDataInfo.address);
			} else if(dataName.equals("Up_XZY_QueryShopInfo")) {
				ary.put(0, queryDataInfo.areaID);
				ary.put(1, queryDataInfo.kaSystemID);
				ary.put(2, queryDataInfo.shopName);
			} else {
				// Names not matched above send indexes 0 to 7; Up_LF_GeneralDarkQueryShop adds 8
				// to 11, and Up_GeneralDarkQueryShop adds 8, so that one sends nine entries.
				ary.put(0, queryDataInfo.range);
				ary.put(1, queryDataInfo.shortName); 
				ary.put(2, queryDataInfo.shopName);
				ary.put(3, queryDataInfo.responsable);
				ary.put(4, queryDataInfo.linkMobile);
				ary.put(5, queryDataInfo.address);
				ary.put(6, queryDataInfo.areaID);
				ary.put(7, queryDataInfo.peopleID);
				if(dataName.equals("Up_LF_GeneralDarkQueryShop")) {
					ary.put(8, queryDataInfo.street);
					ary.put(9, queryDataInfo.shopProperty);
					ary.put(10, queryDataInfo.feeStartDate);
					ary.put(11, queryDataInfo.feeEndDate);
				} else if(dataName.equals("Up_GeneralDarkQueryShop")) {
					ary.put(8, queryDataInfo.channelID);
				}
			}
			
			Log.v(TAG, obj.toString());
			JSONObject result = HttpRequest.sendPostRequest(url, dataName, obj);
			Log.v(TAG, result.toString());
			GeneralQueryShopParser parser = new GeneralQueryShopParser();
			return parser.parser(result);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(GeneralQueryShopInfoAck result){
		super.onPostExecute(result);

		// result may be null, so the receiving handler must check msg.obj before using it.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	/**
	 * After cancellation onPostExecute is not called, so dropping the handler here means no
	 * message is sent.
	 */
	protected void onCancelled(){
		super.onCancelled();
		if(context != null)
			context = null;
		handler = null;
	}
	
}
