/*
 * Runs one visit-effect query off the UI thread: builds a JSON body with a fixed result window of
 * 0 to 1000 plus the query date and the route id, posts it, and parses the reply with
 * VisiteffectParser. The result, null on any exception, is sent back to the caller's handler as a
 * message with what set to 0.
 */
package com.zenvotec.crm.visiteffect;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisiteffectAsyncTask extends AsyncTask<Object, Void, VisiteffectInfo> {
	private Context context;
	private Handler handler;
	
	public VisiteffectAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VisiteffectInfo doInBackground(Object... params) {
		VisiteffectInfo visiteffectInfo = null;
		String url = (String) params[0];
		String dataName = (String) params[1];
		// Index 2 is not read; index 3 holds the dash-formatted date.
		String queryTime = (String) params[3];
		
		JSONObject paramObj = new JSONObject();
		JSONObject queryResultNoObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
		
		try {
			// 查询信息
			queryResultNoObj.put("BeginNo", 0);
			queryResultNoObj.put("EndNo", 1000);
			paramObj.put("QueryResultNo", queryResultNoObj);
			
			// QueryInfo is positional: the date first, then the route id from Global.
			jsonArray.put(0, queryTime);
			jsonArray.put(1, Global.G.getRouteId());

			paramObj.put("QueryInfo", jsonArray);
			
			JSONObject result = HttpRequest.sendPostRequest(url, dataName, paramObj);
			VisiteffectParser parser = new VisiteffectParser();
			visiteffectInfo = parser.parser(result);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return visiteffectInfo;
	}

	@Override
	protected void onPostExecute(VisiteffectInfo result) {
		super.onPostExecute(result);
		// Runs on the UI thread after a task that was not cancelled; a null result still sends a
		// message.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * Drops both references so a cancelled task holds no link to the activity or its handler.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context != null) {
    		context = null;
    	}
		handler = null;
	}	
}
