/*
 * Fetches message notices from the server on a background thread and hands the parsed result to a
 * caller's Handler. doInBackground builds a request body with the fixed result range 1 to 1000,
 * the stored time version and the route id. It posts this with HttpRequest, then lets NoticeParser
 * decode the reply and write the notices and the new time version into the shared SQLite database.
 * onPostExecute posts a message with what 0 and the result to the Handler; the result is null if
 * anything failed.
 */
package com.zenvotec.crm.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAsyncTask extends AsyncTask<Object, Void, QueryMsgNoticeInfo> {
	private static final String TAG = "NoticeAsyncTask";
	private Context context;
	private Handler handler;
	/**
	 * The database is taken from the application object when the task is constructed. The same
	 * instance serves both the time-version read and the parser's writes.
	 */
	private SQLiteDatabase mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
	
	public NoticeAsyncTask(){
		
	}
	
	public NoticeAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(context != null){
			context = null;
		}
		if(handler != null){
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected QueryMsgNoticeInfo doInBackground(Object... params) {
		Log.v(TAG, "start to execute doInBackground");
		JSONObject obj = new JSONObject();
		// params[0] must be the request URL as a String; any further params are ignored.
		String url = (String)params[0];
		try {
			JSONObject objQueryResultNo = new JSONObject();
			objQueryResultNo.put("BeginNo", 1);
			objQueryResultNo.put("EndNo", 1000);
			obj.put("QueryResultNo", objQueryResultNo);
			JSONArray ary = new JSONArray();
			// The array is positional: index 0 holds the time version stored for this request
			// type, and index 1 holds the current route id.
			ary.put(0, BaseInfo.getTimeVersionFromDB(mSQLiteDatabase, "Up_R_QueryMsgNotice"));
			ary.put(1, Global.G.getRouteId());
			obj.put("QueryInfo", ary);
			} catch (JSONException e1) {
				Log.v(TAG, "fail to execute doInBackground");
				e1.printStackTrace();
			}
		QueryMsgNoticeInfo info = null;
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_R_QueryMsgNotice", obj);
			info = new NoticeParser().parser(mSQLiteDatabase, result);
		} catch (Exception e) {
			Log.v(TAG, "fail to sendPostRequest");
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(QueryMsgNoticeInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		// Receivers identify this result by what == 0; msg.obj holds the QueryMsgNoticeInfo or
		// null.
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
