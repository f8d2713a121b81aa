/*
 * Runs one issue query off the main thread and hands the parsed result to a Handler.
 * doInBackground builds a request shaped like
 * [{"T":type,"B":{"QueryResultNo":{"BeginNo":1,"EndNo":1000},"QueryInfo":[shopId, routeId]}}],
 * posts it and parses the reply. onPostExecute then sends the result as message 0.
 */
package com.zenvotec.crm.checkrequest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************
 *Function:查访问题-访查问题查询.
 * 
 ************************************************************************************/
public class CheckRequestQueryAsyncTask extends AsyncTask<Object, Void, CheckRequestInfo> {
	
	private Context mContext;
	private Handler mHandler;
	
	public CheckRequestQueryAsyncTask() { }
	
	public CheckRequestQueryAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected CheckRequestInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONArray  ary = new JSONArray();
		JSONArray jsonArray = new JSONArray();
		// execute must get exactly three params in this order: the URL as a String, the message
		// type as a String and the shop ID as an Integer; other types fail these casts.
		String url = (String) params[0];
		String type = (String) params[1];
		int shopId = (Integer) params[2];
		try {
			// obj1 and ary are attached before they are filled. This works because the containers
			// keep the same objects, so the later puts still show up in the request.
			obj.put("QueryResultNo", obj1);
			obj.put("QueryInfo", ary);
			
			// Asks for rows 1 to 1000 of the result.
			obj1.put("BeginNo", 1);
			obj1.put("EndNo", 1000);
			ary.put(shopId);//门店id
			ary.put(Global.G.getRouteId());//路线id
			
			JSONObject jsonObject = new JSONObject();	
			jsonObject.put("T", type);
			jsonObject.put("B", obj);		
			jsonArray.put(jsonObject);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		try {
			JSONArray result = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
			return new CheckRequestInfoParser().parser(result);
		}catch (Exception e) { }
		return null;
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
	protected void onPostExecute(CheckRequestInfo result) {
		super.onPostExecute(result);
		// Runs on the main thread; msg.obj is either the CheckRequestInfo or null, so the handler
		// has to allow for null.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
}
