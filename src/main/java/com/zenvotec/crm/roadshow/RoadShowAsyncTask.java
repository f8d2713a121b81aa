/*
 * Uploads one visit's data off the main thread and hands the parsed reply back through a Handler.
 * The caller passes the URL and a VisitDataInfo to execute, and RoadShowParser turns the reply
 * into a VisitResultInfo. onPostExecute posts it as message 0, with a null object when the send or
 * parse failed.
 */
package com.zenvotec.crm.roadshow;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadShowAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{
	private static final String TAG = "RoadShowAsyncTask";
	private Handler handler;
	/**
	 * Shared by all instances and incremented on each upload, so every request in the process gets
	 * a rising SerialNum.
	 */
	private static int seqId;

	public RoadShowAsyncTask(Context context, Handler handler){
		this.handler = handler;
	}
	
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected VisitResultInfo doInBackground(Object... params){
		VisitResultInfo resultInfo = null;
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
	
		String url = (String)params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		try{
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			// Form is a positional array: shop id, start time, start position, end time, end
			// position, normal order.
			ary.put(0, visitDataInfo.getShopId());
			ary.put(1, visitDataInfo.getStartTime());
			ary.put(2, visitDataInfo.getStartpos());
			ary.put(3, visitDataInfo.getEndTime());
			ary.put(4, visitDataInfo.getEndpos());
			ary.put(5, visitDataInfo.getNormalOrder());
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			JSONObject responseObj = HttpRequest.sendPostRequest(url, "Up_Perform", obj);
			Log.v("RoadshowasyncTask", "obj =" +obj.toString());
            RoadShowParser mParser = new RoadShowParser();
            resultInfo = mParser.parser(responseObj);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return resultInfo;
	} 
	
	@Override
	protected void onPostExecute(VisitResultInfo result){
		super.onPostExecute(result);
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
		// With the handler cleared, no result message is sent for a cancelled task.
		handler = null;
	}
}
