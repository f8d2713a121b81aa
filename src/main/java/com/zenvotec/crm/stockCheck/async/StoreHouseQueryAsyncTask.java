/*
 * Fetches a dealer's warehouse list off the main thread and hands the parsed reply to a Handler.
 * doInBackground takes a URL, a request type code and a dealer ID, and builds a JSON request body
 * from them. It posts that body with HttpRequest.sendBaseInfoPostRequest and turns the reply into
 * a StoreHouseAck with StoreHouseParser. onPostExecute then sends the result to the Handler as
 * message 0. That result is null when building, sending or parsing failed. onPostExecute needs the
 * Handler passed to the two-argument constructor, since it reads the Handler without a null check.
 */
package com.zenvotec.crm.stockCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.stockCheck.bean.StoreHouseAck;
import com.zenvotec.crm.stockCheck.parser.StoreHouseParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreHouseQueryAsyncTask  extends AsyncTask<Object,Void,StoreHouseAck>
{
	private static final String TAG = "StoreHouseQueryAsyncTask";
	private Context mContext;
	private Handler mHandler;

	public StoreHouseQueryAsyncTask() {
		
	}
	public StoreHouseQueryAsyncTask(Context context, Handler handler) {

		this.mContext = context;
		this.mHandler = handler;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (null != mContext) {
			mContext = null;
		}
		if (null != mHandler) {
			mHandler = null;
		}
	}
	
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected StoreHouseAck doInBackground(Object... params) {
		StoreHouseParser parser = null;
		StoreHouseAck rspdata = null;
		JSONArray allData, jsonArray = null;
		JSONObject resultNo = new JSONObject();
		JSONObject QueryNo = new JSONObject();
		JSONArray QueryInfo = new JSONArray();
		String url = (String) params[0];
		String Codetype = (String) params[1];
		int DeliverID =  (Integer) params[2];
		
		jsonArray = new JSONArray();

		try {
			// Asks for result rows 1 through 10000 and puts the dealer ID as the only entry of
			// QueryInfo. The request sent is a one-element array holding {"T": type, "B":
			// {"QueryResultNo": {...}, "QueryInfo": [id]}}.
			QueryNo.put("BeginNo", 1);
			QueryNo.put("EndNo", 10000);
			QueryInfo.put(0,DeliverID);
			
			resultNo.put("QueryResultNo", QueryNo);
			resultNo.put("QueryInfo", QueryInfo);
			
			JSONObject jobj = new JSONObject();
			jobj.put("T", Codetype);
			jobj.put("B", resultNo);
			jsonArray.put(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// An exception from the request, the logging or the parser is caught here and leaves
			// rspdata null. That null is still delivered through onPostExecute.
			allData = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
			Log.v(TAG, allData.toString());
			parser = new StoreHouseParser();
			rspdata = parser.parser(allData);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return rspdata;
	}
	
	@Override
	protected void onPostExecute(StoreHouseAck result) {
		super.onPostExecute(result);
		// what is 0 for every outcome, so a success and a failure differ only in whether obj is
		// null.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");

	}
}
