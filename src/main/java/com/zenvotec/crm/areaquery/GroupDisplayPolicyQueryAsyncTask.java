/*
 * Runs a group display policy query off the main thread and delivers the parsed result to a
 * Handler. doInBackground expects its params in this order: the URL, the root organization ID as
 * an Integer, and the request type tag. It builds a one-element JSON request asking for results 1
 * to 1000, posts it with HttpRequest and parses the reply with GroupDisplayPolicyInfoParser.
 * onPostExecute then sends the result, which may be null, as message what 0.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDisplayPolicyQueryAsyncTask extends
		AsyncTask<Object, Void, GroupDisplayPolicyInfo> {
	private Context mContext;
	private Handler mHandler;
	private static final String TAG = "GroupDisplayPolicyQueryAsyncTask";

	public GroupDisplayPolicyQueryAsyncTask() {
	}

	public GroupDisplayPolicyQueryAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * AsyncTask calls onCancelled instead of onPostExecute, so the context and handler are no
	 * longer needed once the task is cancelled.
	 */
	protected void onCancelled() {
		super.onCancelled();
		if (mContext != null) {
			this.mContext = null;
		}
		if (mHandler != null) {
			this.mHandler = null;
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected GroupDisplayPolicyInfo doInBackground(Object... params) {
		GroupDisplayPolicyInfo info = null;
		JSONObject jsonFormat = new JSONObject();
		JSONObject queryNo = new JSONObject();
		JSONArray queryArray = new JSONArray();

		String url = (String) params[0];
		int mRootOrganizationId = (Integer) params[1];
		String T = (String)params[2];

		JSONArray jsonArr = new JSONArray();
		try {
			// queryNo and queryArray are attached before they are filled. Their later puts still
			// appear in the request because the same objects are referenced.
			jsonFormat.put("QueryResultNo", queryNo);
			jsonFormat.put("QueryInfo", queryArray);

			queryNo.put("BeginNo", 1);
			queryNo.put("EndNo", 1000);

			queryArray.put(0, mRootOrganizationId);

			JSONObject formatObject = new JSONObject();
			formatObject.put("T", T);
			formatObject.put("B", jsonFormat);
			jsonArr.put(formatObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A network or parse exception is only logged, so info stays null and the handler receives
		// null.
		try {
			JSONArray coJson = HttpRequest.sendBaseInfoPostRequest(url, jsonArr);
			Log.v(TAG, coJson.toString());
			GroupDisplayPolicyInfoParser mInfoParser = new GroupDisplayPolicyInfoParser();
			info = mInfoParser.parser(coJson);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	protected void onPostExecute(GroupDisplayPolicyInfo result) {
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
