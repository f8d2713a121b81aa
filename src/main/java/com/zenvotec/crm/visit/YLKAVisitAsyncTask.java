/*
 * Uploads one KA visit record in the background and reports the server's answer to the caller's
 * handler. doInBackground packs a VisitDataInfo into a positional JSON array under "Form" with a
 * shared serial number, posts it with command Up_R_KAVisit5 through HttpRequest, writes the
 * request to the work log and parses the reply with VisitParser. onPostExecute sends the parsed
 * VisitResultInfo, or null after any failure, to the handler as message what=0 and logs the reply.
 * Callers must pass the URL and the VisitDataInfo as the first two execute arguments.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传KA拜访数据的任务
 * 
 */
public class YLKAVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {
	private static final String TAG = "YLKAVisitAsyncTask";
	/**
	 * Shared by every instance and incremented once per upload, so the first upload sends 0, the
	 * next 1, and so on.
	 */
	public static int seqId = 0;
	private Handler handler;

	public YLKAVisitAsyncTask() {

	}

	public YLKAVisitAsyncTask(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// With the handler cleared, onPostExecute sends nothing, so the caller gets no message
		// after cancellation.
		if (handler != null) {
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VisitResultInfo doInBackground(Object... params) {

		JSONObject jsobj = new JSONObject();
		JSONArray    form = new JSONArray();
		JSONObject jsonObject = null;

		VisitResultInfo result = null;
		// Both casts run outside any try block, so a wrong argument type or a missing argument
		// makes the task fail instead of yielding null.
		String url = (String) params[0];
		VisitDataInfo  visitDataInfo  = (VisitDataInfo) params[1];
		try {
			// Post-increment: the current value is sent and the counter then moves on.
			jsobj.put("SerialNum", seqId++);
			jsobj.put("Form", form);
			// The receiver reads the fields by position, so the order of these puts is the format;
			// inserting or reordering one shifts every later field.
			int index = 0;
			form.put(index++, visitDataInfo.newShopId);         //所属客户ID
			form.put(index++, visitDataInfo.franchiserId);
			form.put(index++, visitDataInfo.deliverId);
			form.put(index++, visitDataInfo.startTime);         //开始拜访时间
			form.put(index++, visitDataInfo.startpos); //开始拜访经纬度
			form.put(index++, visitDataInfo.endTime); //结束时间
			form.put(index++, visitDataInfo.endpos); //离店经纬度
			form.put(index++, visitDataInfo.notebook);
			form.put(index++, visitDataInfo.isJump);
			form.put(index++, visitDataInfo.jumpExcuse);
			form.put(index++, visitDataInfo.displayInfo);
			form.put(index++, visitDataInfo.displayCommodityInfo);
			form.put(index++, visitDataInfo.displayMoneyInfo);
			// The empty string keeps slot 13 filled so that every later field stays at its
			// position.
			form.put(index++, "");
			form.put(index++, visitDataInfo.priceManager);
			form.put(index++, visitDataInfo.discountMan);
			form.put(index++, visitDataInfo.competeCommodity);
			form.put(index++, visitDataInfo.planOrder);
			form.put(index++, visitDataInfo.shopCommunication);
			// otherAry needs at least two entries; otherwise get throws an exception that the
			// JSONException catch does not handle.
			form.put(index++,  visitDataInfo.otherAry.get(0));
			form.put(index++,  visitDataInfo.otherAry.get(1));
			form.put(index++, visitDataInfo.rectificFeedback); //整改反馈
			form.put(index++, visitDataInfo.isSelfCheck);
			form.put(index++, visitDataInfo.milkPET);
			form.put(index++, visitDataInfo.milkPET15);
			form.put(index++, visitDataInfo.milkTP);
			form.put(index++, visitDataInfo.porridgeCAN);
			form.put(index++, visitDataInfo.porridge);
			form.put(index++, visitDataInfo.porridgeJP);
			form.put(index++, visitDataInfo.coffeeCAN);
			form.put(index++, visitDataInfo.coffeePET);
			form.put(index++, visitDataInfo.displayExecution);
			form.put(index++, visitDataInfo.priceCom);
			form.put(index++, visitDataInfo.routeId);   //路线ID

			form.put(index++, visitDataInfo.mUserID);         //拜访人
			form.put(index++, visitDataInfo.feeExcuteInfoJson);         //地堆、堆头、陈列费用执行情况
			form.put(index++, visitDataInfo.shopGpsInfo);   //经纬度信息
			
		} catch (JSONException e1) {
                  e1.printStackTrace();                                    
		}
		
		try {
			
			String cmd = "Up_R_KAVisit5";
			
			// The request is sent and logged before the parse, so the attempt is recorded even if
			// the reply cannot be parsed.
			jsonObject = HttpRequest.sendPostRequest(url, cmd, jsobj);
			Log.v(TAG,jsobj.toString());
			
			//保存成工作记录
			WorklogManage.saveWorklog( 7, visitDataInfo.newShopId,
					visitDataInfo.startTime + "  kA访拜访数据: "+jsobj.toString(),
					2);
			
			result = new VisitParser().parser(jsonObject);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = null;
		}
			
		return result;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);
		// The reply is written to the work log only when a handler is still set and parsing
		// produced a result.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
			
			//保存成工作记录
			if (result != null) {
				WorklogManage.saveWorklog( 7, result.getShopId(),
						result.getVisitId() + "  kA拜访数据应答: "+result.toString(),
						2);
			} 
		}
	}
	

}
