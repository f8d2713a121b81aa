/*
 * Background task that uploads one field visit and hands the parsed reply to a Handler.
 * doInBackground takes a URL and a VisitDataInfo and builds a JSON object holding a serial number
 * and a positional Form array, filled by the loader for the visit type. It writes that JSON to the
 * work log, posts it with a data type chosen for the same visit type, and parses the response into
 * a VisitResultInfo. onPostExecute sends the result to the handler, null on any failure, and logs
 * the reply. Cancelling drops the handler.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JGBFVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{

	private final String TAG = "JGBFVisitAsyncTask";
	/**
	 * Static counter shared by all instances of this task; the post-increment below makes the
	 * first request send 0.
	 */
	private static int seqId = 0;
	private Handler handler;
	
	public JGBFVisitAsyncTask() 
	{
		
	}
	/**
	 * The context argument is ignored. The no-argument constructor leaves handler null, so
	 * onPostExecute delivers nothing.
	 */
	public JGBFVisitAsyncTask(Context context, Handler handler) 
	{
	
		this.handler = handler;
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
		// params must be a String URL and then a VisitDataInfo; other types throw
		// ClassCastException on the background thread.
		String url = (String)params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		int visitType = visitDataInfo.visitType;
		// A visit type other than the two handled gives an empty data type and leaves Form empty.
		String dataType = getVisitDataType(visitType);
		try {
			// Form is added before it is filled; org.json keeps the array reference, so the
			// entries loaded next still appear in totalObj.
			totalObj.put("SerialNum", seqId ++);
			totalObj.put("Form", dataForm);
			loadDataForm(visitType, dataForm, visitDataInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any exception from logging, the POST or parsing is caught, so the task returns null
		// instead of failing.
		try {
             Log.v(TAG, "visitdata is"+totalObj.toString());
             WorklogManage.saveWorklog(7, visitDataInfo.getShopId(),
              		visitDataInfo.startTime+"精耕访拜访数据: "+totalObj.toString(), 2);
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
			Message msg = handler.obtainMessage();
			// what is 0 for success and failure alike; receivers tell them apart by a null obj.
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			if(result != null)
			{
				 WorklogManage.saveWorklog(7, result.getShopId(),result.getVisitId()+"  精耕访拜访数据应答: "+result.toString(), 2);
			}
			Log.v(TAG, "onPostExecute");
		}
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
		// Releases the handler on cancellation.
		handler = null;
	}
	
	/**
	 * Compares against Config.VisitType ordinals, so visitType must hold an ordinal of that enum.
	 */
	private String getVisitDataType(int visitType)
	{
		String dataType = "";
		if(visitType==Config.VisitType.JGBF.ordinal())
		{
			dataType = "Up_R_Visit8";
		}
		else if(visitType==Config.VisitType.YL_WBBF.ordinal())
		{
			dataType = "Up_R_VehicleVisit8";
		}
		
		return dataType;
	}
	
	private void loadDataForm(int visitType, JSONArray dataForm, VisitDataInfo visitDataInfo)
	{
		if(visitType==Config.VisitType.JGBF.ordinal())
		{
			loadJGBFVisitForm(dataForm, visitDataInfo);
		}
		else if(visitType==Config.VisitType.YL_WBBF.ordinal())
		{
			loadWBBFVisitForm(dataForm, visitDataInfo);
		}
	}
	
	/**
	 * Fields are identified only by position, so inserting or reordering shifts every later slot.
	 * Slots 0 and 1 are constants, slot 21 is an empty string, and otherAry must supply at least
	 * two entries.
	 */
	private void loadJGBFVisitForm(JSONArray dataForm, 
			VisitDataInfo visitDataInfo)
	{
		try {
			dataForm.put(0, 0);
			dataForm.put(1, 1);
			dataForm.put(2, visitDataInfo.newShopId);
			dataForm.put(3, visitDataInfo.startTime);
			dataForm.put(4, visitDataInfo.startpos);
			dataForm.put(5, visitDataInfo.endTime);
			dataForm.put(6, visitDataInfo.endpos);
			dataForm.put(7, visitDataInfo.notebook);
			dataForm.put(8, visitDataInfo.isJump);
			dataForm.put(9, visitDataInfo.jumpExcuse);
			dataForm.put(10, visitDataInfo.checkStore);
			dataForm.put(11, visitDataInfo.orderTitle);
			dataForm.put(12, visitDataInfo.groupOrder);
			dataForm.put(13, visitDataInfo.groupGift);
			dataForm.put(14, visitDataInfo.otherGift);
			dataForm.put(15, visitDataInfo.normalOrder);
			dataForm.put(16, visitDataInfo.carSaleOrder);
			dataForm.put(17, visitDataInfo.orderAward);
			dataForm.put(18, visitDataInfo.displayInfo);
			dataForm.put(19, visitDataInfo.displayCommodityInfo);
			dataForm.put(20, visitDataInfo.displayMoneyInfo);
			dataForm.put(21, "");
			dataForm.put(22, visitDataInfo.award);
			dataForm.put(23, visitDataInfo.returnCommodity);
			dataForm.put(24, visitDataInfo.changeCommodity);
			dataForm.put(25, visitDataInfo.memoString);
			dataForm.put(26, visitDataInfo.otherAry.get(0));
			dataForm.put(27, visitDataInfo.otherAry.get(1));
			dataForm.put(28, visitDataInfo.rectificFeedback);
			dataForm.put(29, visitDataInfo.isSelfCheck);
			
			dataForm.put(30, visitDataInfo.displayExecution);
			dataForm.put(31, visitDataInfo.priceCom);
			dataForm.put(32, visitDataInfo.routeId);
			dataForm.put(33, visitDataInfo.mUserID);
			dataForm.put(34, visitDataInfo.priceCollect);

			dataForm.put(35, visitDataInfo.feeExcuteInfoJson);
			
			dataForm.put(36, visitDataInfo.shopGpsInfo);
			
			dataForm.put(37, visitDataInfo.alibabaOrderId);
			dataForm.put(38, visitDataInfo.alibabaOrderTime);
			dataForm.put(39, visitDataInfo.promitionOrderTitle);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The second visit type's layout has 34 slots instead of 40: it drops the two constant slots,
	 * notebook, award, carSaleOrder, returnCommodity and changeCommodity, and adds memo. Its
	 * empty-string slot is 10.
	 */
	private void loadWBBFVisitForm(JSONArray dataForm, 
			VisitDataInfo visitDataInfo)
	{
		try {

			dataForm.put(0, visitDataInfo.newShopId);
			dataForm.put(1, visitDataInfo.startTime);
			dataForm.put(2, visitDataInfo.startpos);
			dataForm.put(3, visitDataInfo.endTime);
			dataForm.put(4, visitDataInfo.endpos);
			dataForm.put(5, visitDataInfo.isJump);
			dataForm.put(6, visitDataInfo.jumpExcuse);
			dataForm.put(7, visitDataInfo.displayInfo);
			dataForm.put(8, visitDataInfo.displayCommodityInfo);
			dataForm.put(9, visitDataInfo.displayMoneyInfo);
			dataForm.put(10, "");
			dataForm.put(11, visitDataInfo.orderTitle);
			dataForm.put(12, visitDataInfo.groupOrder);
			dataForm.put(13, visitDataInfo.groupGift);
			dataForm.put(14, visitDataInfo.otherGift);
			dataForm.put(15, visitDataInfo.normalOrder);
			dataForm.put(16, visitDataInfo.orderAward);
			dataForm.put(17, visitDataInfo.memoString);
			dataForm.put(18, visitDataInfo.memo);
			dataForm.put(19, visitDataInfo.checkStore);
			dataForm.put(20, visitDataInfo.otherAry.get(0));
			dataForm.put(21, visitDataInfo.otherAry.get(1));
			dataForm.put(22, visitDataInfo.rectificFeedback);
			dataForm.put(23, visitDataInfo.isSelfCheck);
			
			dataForm.put(24, visitDataInfo.displayExecution);
			dataForm.put(25, visitDataInfo.priceCom);
			dataForm.put(26, visitDataInfo.routeId);
			dataForm.put(27, visitDataInfo.mUserID);
			dataForm.put(28, visitDataInfo.priceCollect);
			
			dataForm.put(29, visitDataInfo.feeExcuteInfoJson);
			
			dataForm.put(30, visitDataInfo.shopGpsInfo);

			dataForm.put(31, visitDataInfo.alibabaOrderId);
			dataForm.put(32, visitDataInfo.alibabaOrderTime);
			dataForm.put(33, visitDataInfo.promitionOrderTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
