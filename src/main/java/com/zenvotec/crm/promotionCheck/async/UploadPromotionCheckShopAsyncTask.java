/*
 * Uploads one promotion-check visit record off the UI thread and returns the parsed server answer
 * through a Handler. doInBackground puts nine fields of a VisitDataInfo, in fixed order, into a
 * Form array under a process-wide serial number. It posts that under the fixed type UP with
 * HttpRequest.sendPostRequest and writes the sent body to the work log. It then parses the reply
 * with VisitParser. onPostExecute posts the result, or null on failure, as what 0, and logs a
 * non-null reply.
 */
package com.zenvotec.crm.promotionCheck.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPromotionCheckShopAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{
	private Handler handler;
	private final String TAG = "CheckShopAsyncTask";
	/**
	 * Static, so the counter is shared by every instance and starts at 0 when the class loads.
	 */
	private static int seqId;
	private String UP = "Up_R_PromotionActivityCheck2";


	public UploadPromotionCheckShopAsyncTask() {

	}

	/**
	 * Only the handler is kept; the context argument is ignored.
	 */
	public UploadPromotionCheckShopAsyncTask(Context context, Handler handler) {

		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VisitResultInfo doInBackground(Object... params) {

		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		VisitResultInfo  visitResultInfo ;
		// params must be (String url, VisitDataInfo data); the casts run outside the try blocks.
		String url = (String) params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo) params[1];		
		try {
			// Post-increment sends the current value: the first upload sends SerialNum 0, the next
			// 1. The counter advances even if the request later fails.
			obj.put("SerialNum", seqId++);
			obj.put("Form", array);
         
			// The server reads Form by position, so this order of the nine fields must be kept.
			array.put(0, visitDataInfo.camDetailID);
			array.put(1, visitDataInfo.startTime);
			array.put(2, visitDataInfo.startpos);
			array.put(3, visitDataInfo.endTime);
			array.put(4, visitDataInfo.endpos);
			array.put(5, visitDataInfo.promotionNums);			
			array.put(6, visitDataInfo.performanceScore);
			array.put(7, visitDataInfo.promotionCheckPhoto);
			array.put(8, visitDataInfo.promotionTotalScore);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			Log.v(TAG, "checkdata is" + obj.toString());
			
			JSONObject json = HttpRequest.sendPostRequest(url, UP, obj);
			// The sent body is logged only after sendPostRequest returns, so a failed request
			// leaves no work-log entry.
			WorklogManage.saveWorklog(7, visitDataInfo.camDetailID,  "  促销活动巡检拜访数据: " + obj.toString(), 2);			
			VisitParser parser = new VisitParser();
			visitResultInfo = parser.parser(json);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Any failure in sending, logging or parsing yields a null result.
			visitResultInfo = null;
		}		
		return visitResultInfo;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
	    super.onPostExecute(result);
	    // handler is null after a cancel or with the no-argument constructor; then nothing is
	    // posted or logged.
	    if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
			// The reply goes to the work log only when parsing succeeded, keyed by the reply's
			// shop id.
			if(result != null)
				WorklogManage.saveWorklog(7, result.getShopId(),  result.getVisitId() + "  促销活动巡检数据应答: "+ result.toString(), 2);		
		}	    
 }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Only the handler is held, so only it is cleared.
		handler = null;
	}

}
