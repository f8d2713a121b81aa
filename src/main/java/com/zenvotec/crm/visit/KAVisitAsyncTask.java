/*
 * Background task that uploads a KA visit and hands the parsed reply to a Handler. It follows the
 * same path as the other visit task: it builds {SerialNum, Form}, fills Form by position, posts
 * it, parses the reply into a VisitResultInfo and sends it in a message with what 0. Here the data
 * type and the 16-slot form are the same for every visit type, and no work-log entry is written.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求网络，发送KA的拜访数据
 *
 */
public class KAVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{

	private static final String TAG = "KAVisitAsyncTask";
	/**
	 * Public static counter that is separate from the other visit task's; each run sends the
	 * current value and then increments it.
	 */
	public static int seqId = 0;
	private Handler handler;
	private Context context;
	 
	public KAVisitAsyncTask() 
	{
		
	}
	 
	public KAVisitAsyncTask(Context context, Handler handler) 
	{
		 
		this.handler = handler;
		// Context is stored but only cleared on cancellation.
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}

	@Override
	protected VisitResultInfo doInBackground(Object... params) 
	{
		JSONObject totalObj = new JSONObject();
		JSONArray dataForm = new JSONArray();
		JSONObject responseObj = null;
        VisitResultInfo resultInfo = null;
		String url = (String)params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		int visitType = visitDataInfo.visitType;
		// visitType is passed along, but both helpers ignore it.
		String dataType = getVisitDataType(visitType);
		try {
			totalObj.put("SerialNum", seqId++);
			totalObj.put("Form", dataForm);
			loadDataForm(visitType, dataForm, visitDataInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any failure in the POST or in parsing yields a null result.
		try {
			responseObj = HttpRequest.sendPostRequest(url, dataType, totalObj);
			VisitParser visitparser = new VisitParser();
			resultInfo = visitparser.parser(responseObj);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			resultInfo = null;
		}
		return resultInfo;
	}
	
	@Override
	protected void onPostExecute(VisitResultInfo result) {
		
		super.onPostExecute(result);
		if(handler != null)
		{
			// The message uses what 0 whether or not the upload worked; obj is null on failure.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
	
	@Override
	protected void onCancelled() { 
		super.onCancelled();
		if(context != null){
			context = null;
		}
		if(handler != null)
			handler = null;
	}
	
	private String getVisitDataType(int visitType)
	{
	    return "Up_KAVisit";
	}
	
	private void loadDataForm(int visitType, JSONArray dataForm, VisitDataInfo visitDataInfo)
	{ 
			loadCommenForm(dataForm, visitDataInfo);
	}
	
	/**
	 * Sixteen positional slots; reordering shifts every later field.
	 */
	private void loadCommenForm(JSONArray dataForm,VisitDataInfo visitDataInfo)
	{
		try {
		 
			dataForm.put(0, visitDataInfo.newShopId);
			dataForm.put(1, visitDataInfo.franchiserId);
			dataForm.put(2, visitDataInfo.deliverId);
			dataForm.put(3, visitDataInfo.startTime);
			dataForm.put(4, visitDataInfo.startpos);
			dataForm.put(5, visitDataInfo.endTime);
			dataForm.put(6, visitDataInfo.endpos);
			dataForm.put(7, visitDataInfo.notebook);
			dataForm.put(8, visitDataInfo.isJump);
			dataForm.put(9, visitDataInfo.jumpExcuse);
			dataForm.put(10, visitDataInfo.priceManager);
			dataForm.put(11, visitDataInfo.discountMan);
			dataForm.put(12, visitDataInfo.competeCommodity);
			dataForm.put(13, visitDataInfo.exceptionSave);
			dataForm.put(14, visitDataInfo.planOrder);
			dataForm.put(15, visitDataInfo.shopCommunication);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
