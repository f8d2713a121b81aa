/*
 * Posts a route-and-date query to a server in the background and passes the parsed reply to a
 * Handler. execute takes five arguments in this order: URL string, query-info string, Integer
 * serial number, Integer route id and route date string. doInBackground sends {"SerialNum": n,
 * "Form": [routeId, routeDate]} through HttpRequest.sendPostRequest and parses the reply with
 * RouteVisitDateAckInfoParser. onPostExecute then sends message 0 carrying the result, which is
 * null when the database is missing or the request or parsing throws.
 */
package com.zenvotec.crm.visit.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.visit.bean.RouteVisitInfoAckInfo;
import com.zenvotec.crm.visit.parser.RouteVisitDateAckInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteVisitDateAsyncTask extends AsyncTask<Object, Void, RouteVisitInfoAckInfo> {
	private Context context;
	private Handler handler;
	private static final String TAG = "RouteVisitDateAsyncTask";
	public RouteVisitDateAsyncTask(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the references lets the caller's context and handler be collected after
		// cancellation; AsyncTask does not call onPostExecute for a cancelled task.
		if (handler != null) {
			handler = null;
		}
		if (context != null) {
			context = null;
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected RouteVisitInfoAckInfo doInBackground(Object... params) {
		JSONObject jsonOb = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject outJsonObject;
		String url = (String) params[0];
		String queryinfo = (String) params[1];
		// These casts need exactly the listed types, and a wrong type or fewer than five arguments
		// throws here, outside the try blocks.
		int SerialNum = (Integer) params[2];
		int routeId = (Integer) params[3];//获取routeId (路线ID)
		String routeDate = (String) params[4];//获取routeDate
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		// Without a database the request is not sent, and the handler receives null.
		if (sqlite == null) {
			return null;
		}
		try {
			jsonOb.put("SerialNum", SerialNum);
			// The array is added before its elements are put. The object keeps a reference to the
			// same JSONArray, so routeId and routeDate still appear in the request.
			jsonOb.put("Form", jsonArray);
			jsonArray.put(routeId);
			jsonArray.put(routeDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			outJsonObject = HttpRequest.sendPostRequest(url, queryinfo, jsonOb);
			return new RouteVisitDateAckInfoParser().parser(outJsonObject);
		} catch (Exception e) {
			Log.e(TAG , e.toString());
			return null;
		}
	}
	@Override
	protected void onPostExecute(RouteVisitInfoAckInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
