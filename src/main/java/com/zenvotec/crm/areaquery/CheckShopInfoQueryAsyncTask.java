/*
 * Fetches the recorded check info for one shop in the background. doInBackground takes a URL and a
 * shop ID and wraps a query for result numbers 1 to 1000 in a "T"/"B" envelope inside an array. It
 * posts this and parses the reply with CheckInfoQueryParser. onPostExecute hands the
 * FormCheckShopInfoList, or null on failure, to the handler as message 0.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckShopInfoQueryAsyncTask extends AsyncTask<String, Void, FormCheckShopInfoList>
{
	private static final String TAG = "CheckShopInfoQueryAsyncTask";
	private static final String UP = "Up_R_QueryCheckShopInfo2";
	private Handler mHandler;
	private Context mContext;
	
	public CheckShopInfoQueryAsyncTask()
	{
		
	}
	
	public CheckShopInfoQueryAsyncTask(Context context, Handler handler)
	{
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		if(mContext != null)
		{
			mContext = null;
		}
		
		if(mHandler != null)
		{
			mHandler = null;
		}
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
	protected FormCheckShopInfoList doInBackground(String... params) 
	{
		FormCheckShopInfoList result = null;		
		JSONObject obj = new JSONObject();
		JSONObject queryResultNo = new JSONObject();
		JSONArray ary = new JSONArray();		
		String url = params[0];
		String mShopId = params[1];	
		
		JSONArray jsonArray = new JSONArray();
		
		try{
			obj.put("QueryResultNo", queryResultNo);
			obj.put("QueryInfo", ary);
			queryResultNo.put("BeginNo", 1);
			// Asks for results numbered 1 to 1000 in one request; nothing here pages beyond that.
			queryResultNo.put("EndNo",1000);
			ary.put(0, mShopId);
			
			JSONObject jsonObject  = new JSONObject();
			jsonObject.put("T",UP);
			jsonObject.put("B", obj);	
			
			jsonArray.put(jsonObject);
			
		}catch (JSONException e){
			e.printStackTrace();
		}	
		try{	
			
			JSONArray dataObj = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
			Log.v(TAG,dataObj.toString());
			CheckInfoQueryParser mParser = new CheckInfoQueryParser();
			result = mParser.parser(dataObj);			
		}catch (Exception e){
			// Any network or parse failure is logged and leaves result null.
			Log.e(TAG, e.toString());
		}
		
		
		return result;
	}

	@Override
	protected void onPostExecute(FormCheckShopInfoList result) 
	{
		super.onPostExecute(result);
		// Needs a handler: only the two-argument constructor sets mHandler, and onCancelled clears
		// it.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
	
}
