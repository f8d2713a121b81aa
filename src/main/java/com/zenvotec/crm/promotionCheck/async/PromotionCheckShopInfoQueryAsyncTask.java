/*
 * Fetches promotion-check shop information for one detail id off the UI thread and returns it
 * through a Handler. doInBackground sends the id with a fixed type and a fixed 1 to 1000 result
 * range to the given url. It parses the reply with PromotionCheckShopInfoParser. onPostExecute
 * posts the result, or null on failure, as message what 0; cancelling clears the stored Context
 * and Handler.
 */
package com.zenvotec.crm.promotionCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.promotionCheck.parser.PromotionCheckShopInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionCheckShopInfoQueryAsyncTask extends AsyncTask<String, Void, PromotionActivityInfoAck> {
	private Context mContext;
    private Handler mHandler;
    private static final String TAG  = "PromotionCheckShopInfoQueryAsyncTask";
    /**
     * Always used as T, so callers pass only url and id.
     */
    private static final String UP = "Up_R_QueryPromotionShopInfo";
    
    public PromotionCheckShopInfoQueryAsyncTask()
    {
    
    }  
    /**
     * The handler given here is the only way the result reaches the caller.
     */
    public PromotionCheckShopInfoQueryAsyncTask(Context context, Handler handler)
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
	protected PromotionActivityInfoAck doInBackground(String... params) {
		JSONObject obj = new JSONObject();
		JSONObject objInfo = new JSONObject();
		JSONArray  array = new JSONArray();
		
		// Both params are read before the try blocks, so fewer than two strings throws rather than
		// yielding null.
		String url = params[0];
		String camDetailID = params[1];		
		
		
		JSONArray jsonArray = new JSONArray();
	
	try {
		
		// Final body is [{"T": UP, "B": {"QueryResultNo": {"BeginNo":1,"EndNo":1000},
		// "QueryInfo":[camDetailID]}}]; the nested objects are filled after being attached, which
		// works because they are held by reference.
		obj.put("QueryResultNo", objInfo);
		obj.put("QueryInfo", array);

		objInfo.put("BeginNo", 1);
		objInfo.put("EndNo", 1000);
		
		// The id goes out as a string, exactly as the caller passed it.
		array.put(0, camDetailID);
	
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("T", UP);
				jsonObject.put("B", obj);
				jsonArray.put(jsonObject);
			} catch (JSONException e) 
			{
				// A JSON error leaves jsonArray empty, and it is still posted.
				e.printStackTrace();
			}	
		
			PromotionActivityInfoAck promotionActivityInfo = null;
			try
			{
				JSONArray json = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
				Log.v(TAG, json.toString());
				PromotionCheckShopInfoParser parser = new PromotionCheckShopInfoParser();
				promotionActivityInfo = parser.parser(json);
			} catch (Exception e) 
			{
				// Failure anywhere in sending, logging or parsing returns null.
				Log.e(TAG, e.toString());
			}
					
		return promotionActivityInfo;
	}
	 @Override
	protected void onPostExecute(PromotionActivityInfoAck result) {
		super.onPostExecute(result);
		// what is always 0; a null obj is the only failure signal.
		Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
	}

  

}
