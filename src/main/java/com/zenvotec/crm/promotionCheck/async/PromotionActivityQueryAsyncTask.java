/*
 * Runs a promotion-activity query for one visit off the UI thread and hands the parsed reply to a
 * Handler. doInBackground builds a one-element request array holding the caller's type and the
 * visit id with a fixed result range of 1 to 1000. It posts that array to the given url and passes
 * the returned array to PromotionActivityInfoParser. onPostExecute sends the result, or null when
 * sending or parsing threw, as a message with what 0.
 */
package com.zenvotec.crm.promotionCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.promotionCheck.parser.PromotionActivityInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivityQueryAsyncTask extends AsyncTask<Object, Void, PromotionActivityInfoAck> {
	private Context mContext;
    private Handler mHandler;
    private static final String TAG  = "PromotionActivityQueryAsyncTask";
    
    public PromotionActivityQueryAsyncTask()
    {
    
    }  
    /**
     * The result reaches the caller only through the handler given here.
     */
    public PromotionActivityQueryAsyncTask(Context context, Handler handler)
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
		// params must be (String url, Integer visitId, String type); these casts sit outside the
		// try blocks, so a wrong type, a null id or too few params throws instead of returning
		// null.
		String url = (String)params[0];
		int visitId  = (Integer)params[1];
		String type =  (String)params[2];
	
		JSONArray jsonArray = new JSONArray();
	
	try {
		
		// objInfo and array are attached before they are filled; they go in by reference, so the
		// puts below still show up in obj.
		obj.put("QueryResultNo", objInfo);
		obj.put("QueryInfo", array);
	
		objInfo.put("BeginNo", 1);
		objInfo.put("EndNo", 1000);
		array.put(0, visitId);
		
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("T", type);
				jsonObject.put("B", obj);
				jsonArray.put(jsonObject);
			} catch (JSONException e) 
			{
				// Any JSON error here leaves jsonArray empty, since the envelope is added last,
				// and the empty array is still posted below.
				e.printStackTrace();
			}	
		
			PromotionActivityInfoAck promotionActivityInfo = null;
			try
			{
				JSONArray json = HttpRequest.sendBaseInfoPostRequest(
						url, jsonArray);
				Log.v(TAG, json.toString());
				PromotionActivityInfoParser parser = new PromotionActivityInfoParser();
				promotionActivityInfo = parser.parser(json);
			} catch (Exception e) 
			{
				// A failure in the request, the log call or the parser leaves the result null.
				Log.e(TAG, e.toString());
			}
					
		return promotionActivityInfo;
	}
	 @Override
	protected void onPostExecute(PromotionActivityInfoAck result) {
		super.onPostExecute(result);
		// what is always 0, so the receiver can tell failure only by a null obj.
		Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
	}

  

}
