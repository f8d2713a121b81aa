/*
 * Runs one achievement query off the main thread. doInBackground builds the JSON request, posts it
 * with HttpRequest.sendPostRequest and parses the reply with AchievementQueryParser. onPostExecute
 * then hands the result, which may be null, to the handler given to the constructor. Callers must
 * pass six arguments in a fixed order.
 */
package com.zenvotec.crm.achievementquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementQueryAsyncTask extends AsyncTask<Object, Void, AchievementInfo> {

	private final static String TAG = "AchievementQueryAsyncTask";
	private Context mContext;
	private Handler mHandler;
	public AchievementQueryAsyncTask(Context context, Handler handler){
		this.mContext = context;
		this.mHandler = handler;
	}
	/**
	 * When the task is cancelled, Android calls this instead of onPostExecute, so the handler gets
	 * no message. The stored references are dropped here.
	 */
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
	protected AchievementInfo doInBackground(Object... params) {
		// The request has the form {"QueryResultNo":{"BeginNo":1,"EndNo":1000},"QueryInfo":[start,
		// end, orderType, dateType, route id]}, which asks for rows 1 through 1000.
		JSONObject objQueryInfo = new JSONObject();
		JSONObject objQueryResultNo = new JSONObject();
		JSONArray ary = new JSONArray();
		String url = (String) params[0];
		String dataName = (String) params[1];
		String startTime =(String) params[2];
		String endTime = (String) params[3];
		// These are unboxing casts, so an argument that is not an Integer throws
		// ClassCastException here.
		int orderType = (Integer) params[4];
		int dateType = (Integer) params[5];
		
		
		try {
			objQueryInfo.put("QueryResultNo", objQueryResultNo);
			objQueryInfo.put("QueryInfo", ary);
			objQueryResultNo.put("BeginNo", 1);
			objQueryResultNo.put("EndNo", 1000);
			ary.put(0, startTime);
			ary.put(1, endTime);
			ary.put(2, orderType);
			ary.put(3, dateType);
			ary.put(4, Global.G.getRouteId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AchievementInfo achievement = null;
		// Any exception from the request or the parser is caught and leaves achievement null,
		// which the activity reports as a failed query.
		try{

			JSONObject root = HttpRequest.sendPostRequest(url, dataName, objQueryInfo);
			AchievementQueryParser parser = new AchievementQueryParser();
			achievement = parser.parser(root);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return achievement;
	}
	
	@Override
	protected void onPostExecute(AchievementInfo result) {
		super.onPostExecute(result);
		// what is set to 0. The activity's handler reads only obj.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;			
		mHandler.sendMessage(msg);
		Log.v(TAG,"onPostExecute");
	}
}
