/*
 * Queries the shops of one promotion off the UI thread and hands the parsed reply to a Handler.
 * doInBackground takes the request type, service id, promotion id, shop name and a result range
 * from the caller. It wraps them in the same T/B envelope, posts it to the url and parses the
 * reply with PromotionActivityShopInfoParser. onPostExecute sends the result, or null after any
 * failure, as message what 0; cancelling drops the Context and Handler.
 */
package com.zenvotec.crm.promotionCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.promotionCheck.parser.PromotionActivityShopInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivityShopQueryAsyncTask extends AsyncTask<Object, Void, PromotionActivityInfoAck> {
	private Context mContext;
    private Handler mHandler;
    /**
     * Log lines from this task use the tag HttpRequest, not the class name.
     */
    private static final String TAG  = "HttpRequest";
    
    public PromotionActivityShopQueryAsyncTask()
    {
    
    }  
    /**
     * The result reaches the caller only through the handler given here.
     */
    public PromotionActivityShopQueryAsyncTask(Context context, Handler handler)
    {
    	mContext = context;
    	mHandler = handler;
    } 
    @Override
	protected void onCancelled() {
		super.onCancelled();
		if (mContext != null) {
			mContext = null;
		}
		
		if (mHandler != null) {		
			mHandler = null;
		}
		
	}
   
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected PromotionActivityInfoAck doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONObject objInfo = new JSONObject();
		JSONArray  array = new JSONArray();
		
		JSONArray jsonArray = new JSONArray();
		// params order is url, type, service id, promotion id, shop name, begin and end; for
		// example (url, type, 5, 12, "A", 1, 20) yields QueryInfo [5, 12, "A"] with BeginNo 1 and
		// EndNo 20.
		String url = (String)params[0];
		String type =  (String)params[1];											
		int selectServiceId  = (Integer)params[2];
		int promotionId  = (Integer)params[3];		
		String shopName =  (String)params[4];
		int beginNo =  (Integer)params[5];
		int endNo =  (Integer)params[6];
	try {
		
		// The nested objects are filled after being attached; they are held by reference, so obj
		// sees the later puts.
		obj.put("QueryResultNo", objInfo);
		obj.put("QueryInfo", array);
	
		objInfo.put("BeginNo", beginNo);
		objInfo.put("EndNo", endNo);
		array.put(0, selectServiceId);
		array.put(1, promotionId);
		array.put(2, shopName);
	
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("T", type);
				jsonObject.put("B", obj);
				jsonArray.put(jsonObject);
			} catch (JSONException e) 
			{
				// On a JSON error jsonArray is still empty and is posted anyway.
				e.printStackTrace();
			}	
		
			PromotionActivityInfoAck promotionActivityInfo = null;
			try
			{
				JSONArray json = HttpRequest.sendBaseInfoPostRequest(
						url, jsonArray);
				Log.v(TAG, json.toString());
				PromotionActivityShopInfoParser parser = new PromotionActivityShopInfoParser();
				promotionActivityInfo = parser.parser(json);
			} catch (Exception e) 
			{
				// Any failure in sending, logging or parsing leaves the result null.
				Log.e(TAG, e.toString());
			}
					
		return promotionActivityInfo;
	}
	 @Override
	protected void onPostExecute(PromotionActivityInfoAck result) {
		super.onPostExecute(result);
		// The receiver tells failure only by a null obj, as what is always 0.
		Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
	}

  

}
