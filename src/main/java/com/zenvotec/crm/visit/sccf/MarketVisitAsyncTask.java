/*
 * Uploads one market-visit result on a background thread and hands the parsed reply to a Handler.
 * doInBackground expects params[0] to be the URL string and params[1] a VisitDataInfo. It packs
 * these into a JSON object with a serial number and a positional "Form" array, then posts it as
 * "Up_MarketVisit". onPostExecute sends the result, which may be null, as message 0.
 */
package com.zenvotec.crm.visit.sccf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.xtbf.SynergyVisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketVisitAsyncTask extends
		AsyncTask<Object, Void, VisitResultInfo> {
	private static final String TAG = "MarketVisitAsyncTask";

	private Handler handler;
	/**
	 * Static, so all instances share one counter; it is incremented once per request and sent as
	 * SerialNum.
	 */
	private static int seqId = 0;

	public MarketVisitAsyncTask() {

	}

	public MarketVisitAsyncTask(Context context, Handler handler) {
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
		VisitResultInfo mVisitResultInfo = null;
		String url = (String) params[0];
		VisitDataInfo mSynergyVisitDataUpInfo = (VisitDataInfo) params[1];
		try {
			obj.put("SerialNum", seqId++);
			// The object holds a reference to the array, so the values put into it below are still
			// sent.
			obj.put("Form", ary);
			ary.put(0, mSynergyVisitDataUpInfo.getPlanID());
			ary.put(1, mSynergyVisitDataUpInfo.getPersonID());
			ary.put(2, mSynergyVisitDataUpInfo.getNewShopId());
			ary.put(3, mSynergyVisitDataUpInfo.getStartTime());
			ary.put(4, mSynergyVisitDataUpInfo.getStartpos());
			ary.put(5, mSynergyVisitDataUpInfo.getEndTime());
			ary.put(6, mSynergyVisitDataUpInfo.getEndpos());
			// These eight scores are appended after index 6 and land at indices 7 to 14, which
			// keeps indices 15 to 17 contiguous.
			for (int i = 0; i < 8; i++) {
				ary.put(mSynergyVisitDataUpInfo.getOneScore(i));
			}
			ary.put(15, mSynergyVisitDataUpInfo.getSkuNum());
			ary.put(16, mSynergyVisitDataUpInfo.getPosNum());
			ary.put(17, mSynergyVisitDataUpInfo.getMemo());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject origin = null;
			// Any exception from the request or the parser is logged, and the task then returns
			// null.
			origin = HttpRequest.sendPostRequest(url, "Up_MarketVisit", obj);
			SynergyVisitParser visitParser = new SynergyVisitParser();
			mVisitResultInfo = visitParser.parser(origin);
		} catch (Exception e) {
			Log.e(TAG, "Up_MarketVisit request failed", e);
		}
		return mVisitResultInfo;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);
		// msg.obj is null when the request or the parsing failed, so the receiving handler must
		// allow for that.
		if (handler != null) {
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
		// Clears the handler when the task is cancelled.
		handler = null;
	}
}
