/*
 * Submits one visit record on a background thread and reports the outcome through a Handler. The
 * caller runs execute with two arguments: the URL string, then a VisitDataInfo. doInBackground
 * packs the visit fields into a positional JSON "Form" array with a serial number, posts it as
 * "Up_VisitBySpreader", and parses the reply with VisitParser. Any request or parse failure yields
 * null, and onPostExecute forwards whichever result it gets to the handler.
 */
package com.zenvotec.crm.visit.sdzf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步提交拜访信息
 */
public class SDZFVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {

	private static final String TAG = "SDZFVisitAsyncTask";
	private Handler handler;
	
	/**
	 * Shared by every instance of the task. Each doInBackground sends the current value and then
	 * increments it, so the first submission carries SerialNum 0, the next 1.
	 */
	static public int seqId = 0;
	
	public SDZFVisitAsyncTask() {
		
	}
	
	public SDZFVisitAsyncTask(Context context, Handler handler) {
		
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler != null) {
			// With the handler cleared, a cancelled task posts no result message.
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	
	@Override
	protected VisitResultInfo doInBackground(Object... params) {
		VisitResultInfo visitResultInfo = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
                // The casts run outside both try blocks, so arguments of the wrong type or order
                // throw a ClassCastException instead of returning null.
                String url = (String)params[0];
                VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		
		try {
			jsonObject.put("SerialNum", seqId++);
			// The array is attached before it is filled; the object keeps the reference, so the
			// later puts still appear in the posted JSON, at fixed slots 0 to 7.
			jsonObject.put("Form", jsonArray);
			jsonArray.put(0, visitDataInfo.shopId);
			jsonArray.put(1, visitDataInfo.startTime);
			jsonArray.put(2, visitDataInfo.startpos);
			jsonArray.put(3, visitDataInfo.endTime);
			jsonArray.put(4, visitDataInfo.endpos);
			jsonArray.put(5, visitDataInfo.notebook);
			jsonArray.put(6, visitDataInfo.priceManager);
			jsonArray.put(7, visitDataInfo.competeCommodity);
		} catch (JSONException e1) {
			// On a JSON error the request is still sent, carrying whatever fields were set before
			// the failure.
			e1.printStackTrace();
		}
		
		try{
			JSONObject jsonResult = HttpRequest.sendPostRequest(url,
					"Up_VisitBySpreader", jsonObject);
			Log.v(TAG, jsonObject.toString());
			VisitParser parser = new VisitParser();
			visitResultInfo = parser.parser(jsonResult);
		}catch( Exception e ){
                        Log.e(TAG, e.toString());
			visitResultInfo = null;
		}
                return visitResultInfo;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);
		if(handler != null) {
			Message msg = handler.obtainMessage();
			// Success and failure both use what 0; a receiver tells them apart by whether obj is
			// null.
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}

	}
}
