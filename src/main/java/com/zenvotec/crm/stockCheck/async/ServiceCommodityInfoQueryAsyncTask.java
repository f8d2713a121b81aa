/*
 * Queries commodity info for one id on a background thread and posts the
 * ServiceCommodityInfoParser result to the Handler as a message with what 0. doInBackground wraps
 * the query in a one-element array and sends it with HttpRequest.sendBaseInfoPostRequest. Any
 * exception leaves the result null.
 */
package com.zenvotec.crm.stockCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.stockCheck.bean.ServiceCommodityInfoAck;
import com.zenvotec.crm.stockCheck.parser.ServiceCommodityInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCommodityInfoQueryAsyncTask extends AsyncTask<Object, Void, ServiceCommodityInfoAck> {
	private static final String TAG = "ServiceCommodityInfoQueryAsyncTask";
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * This constructor leaves the handler null, so a task built this way must not reach
	 * onPostExecute.
	 */
	public ServiceCommodityInfoQueryAsyncTask() {
		
	}
	public ServiceCommodityInfoQueryAsyncTask(Context context, Handler handler) {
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
	protected ServiceCommodityInfoAck doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONArray ary = new JSONArray();
		ServiceCommodityInfoAck result = null;
		
		// Expects the url, the interface type and an Integer id, in this order.
		String url = (String) params[0];
		String interfaceType = (String) params[1];
		int id = (Integer) params[2];

		//增加一层数组
		JSONArray jsonArray = new JSONArray();

		try {
			// obj1 and ary are filled after being attached; this works because put keeps the
			// references.
			obj.put("QueryResultNo", obj1);
			obj.put("QueryInfo", ary);

			// "查询结果编号"
			obj1.put("BeginNo",1);	//起始查询结果	
			obj1.put("EndNo", 10000); // 结束查询结果

			ary.put(0, id); // 查询条件id

			//增加一层数组
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("T", interfaceType);
			// With id 7 the sent array is
			// [{"T":type,"B":{"QueryResultNo":{"BeginNo":1,"EndNo":10000},"QueryInfo":[7]}}],
			// asking for results 1 to 10000.
			jsonObject.put("B",obj);
			
			jsonArray.put(jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// A null reply makes the logging line throw; the exception is caught and result stays
			// null.
			JSONArray msg = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);

			Log.v(TAG, msg.toString());
			
			result = new ServiceCommodityInfoParser().parser(msg);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return result;
	}

	@Override
	protected void onPostExecute(ServiceCommodityInfoAck result) {
		super.onPostExecute(result);

		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

}
