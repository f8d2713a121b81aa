/*
 * Uploads one visit record in the background: doInBackground packs the VisitDataInfo from
 * params[1] into a JSON body and picks a request type from the person attribute. It then posts the
 * body to the URL in params[0] and parses the reply with SynergyVisitParser. onPostExecute hands
 * the VisitResultInfo to the handler as a message with what 0. That result is null when the
 * request or the parsing throws, or when the parser returns null.
 */
package com.zenvotec.crm.visit.xtbf;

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

public class SynergyVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {

	private Handler handler;
	private static final String TAG = "SynergyVisitAsyncTask";
	private int seqId;

	public SynergyVisitAsyncTask(Context context, Handler handler) {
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
		String url = (String) params[0];
		VisitDataInfo mSynergyVisitDataUpInfo = (VisitDataInfo) params[1];
		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			ary.put(0, mSynergyVisitDataUpInfo.getPlanID());
			ary.put(1, mSynergyVisitDataUpInfo.getPersonID());
			ary.put(2, mSynergyVisitDataUpInfo.getNewShopId());
			ary.put(3, mSynergyVisitDataUpInfo.getStartTime());
			ary.put(4, mSynergyVisitDataUpInfo.getStartpos());
			ary.put(5, mSynergyVisitDataUpInfo.getEndTime());
			ary.put(6, mSynergyVisitDataUpInfo.getEndpos());
			// Appends the ten scores for indices 0 to 9 at array positions 7 to 16, so the
			// explicit put at position 17 continues the sequence without a gap.
			for (int i = 0; i < 10; i++) {
				ary.put(mSynergyVisitDataUpInfo.getOneScore(i));
			}
			ary.put(17, mSynergyVisitDataUpInfo.getSkuNum());
			ary.put(18, mSynergyVisitDataUpInfo.getPosNum());
			ary.put(19, mSynergyVisitDataUpInfo.getMemo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VisitResultInfo info = null;
		try {
			int attr = mSynergyVisitDataUpInfo.getPersonAttr();
			String upType;
			// Attributes 1, 2 and 3 share one request type; for example, attr 4 sends
			// Up_CXGoVisit, and any other value, including 0, falls back to Up_KAGoVisit.
			if (attr == 1 || attr == 2 || attr == 3)
				upType = "Up_JGGoVisit";
			else if (attr == 4)
				upType = "Up_CXGoVisit";
			else
				upType = "Up_KAGoVisit";
			JSONObject result = HttpRequest.sendPostRequest(url, upType, obj);
			info = new SynergyVisitParser().parser(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);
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
		// Clearing the handler after cancellation stops the task from holding on to it.
		handler = null;
	}
}
