/*
 * Uploads one deliverer visit record in the background. params[0] is the URL and params[1] the
 * VisitDataInfo. It builds a JSON body with a serial number and a positional "Form" array, posts
 * it as "Up_DeliverVisit", parses the reply with DeliverVisitParser, and passes the result to the
 * handler on the UI thread as message what=0.
 */
package com.zenvotec.crm.visit.pssbf;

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

public class DeliverVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {
	private Handler handler;
	private final static String TAG = "DeliverVisitAsyncTask";
	/**
	 * Static, so it is shared by all tasks in the process; each request sends the current value
	 * then increments it, giving 0, 1, 2 and so on.
	 */
	static private int seqId = 0;

	public DeliverVisitAsyncTask(Context context, Handler handler) {

		this.handler = handler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VisitResultInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		// Callers must pass the URL first and the VisitDataInfo second; these casts are outside
		// both try blocks.
		String url = (String) params[0];
		VisitDataInfo mDeliverUpDataInfo = (VisitDataInfo) params[1];
		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			// The Form array is positional: indices 0 to 17 fix each value's meaning for the
			// server, so reordering these puts shifts field meanings.
			ary.put(0, mDeliverUpDataInfo.getPlanID());
			ary.put(1, mDeliverUpDataInfo.getDeliverId());
			ary.put(2, mDeliverUpDataInfo.getStartTime());
			ary.put(3, mDeliverUpDataInfo.getStartpos());
			ary.put(4, mDeliverUpDataInfo.getEndTime());
			ary.put(5, mDeliverUpDataInfo.getEndpos());
			ary.put(6, mDeliverUpDataInfo.getDeliverSuggest());
			ary.put(7, mDeliverUpDataInfo.getProvideStr());
			ary.put(8, mDeliverUpDataInfo.getGoalStr());
			ary.put(9, mDeliverUpDataInfo.getDeliveryStr());
			ary.put(10, mDeliverUpDataInfo.getStockStr());
			ary.put(11, mDeliverUpDataInfo.getPreDueNum());
			ary.put(12, mDeliverUpDataInfo.getPreDueDispose());
			ary.put(13, mDeliverUpDataInfo.getComplaintNum());
			ary.put(14, mDeliverUpDataInfo.getComplaintDispose());
			ary.put(15, mDeliverUpDataInfo.getInterviewSuggest());
			ary.put(16, mDeliverUpDataInfo.getMarketStr());
			ary.put(17, mDeliverUpDataInfo.getFinanceStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null if the post or the parse throws, so the handler then receives a null obj.
		VisitResultInfo info = null;
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_DeliverVisit", obj);
			info = new DeliverVisitParser().parser(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// AsyncTask的返回值将是doInBackground()的返回值
		return info;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);

		if (handler != null) {
			Message msg = handler.obtainMessage();
			// what is 0 for both success and failure; receivers tell them apart by whether obj is
			// null.
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Clearing the handler means no message is sent for a cancelled task.
		handler = null;

	}

}
