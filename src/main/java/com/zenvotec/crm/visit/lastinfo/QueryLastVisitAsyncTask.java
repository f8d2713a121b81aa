/*
 * Runs a last-visit query for one shop off the main thread and hands the parsed result to a
 * Handler. doInBackground posts the request and passes the reply to a new LastVisitParser, which
 * also writes the local cache. onPostExecute then sends the ack, or null on any failure, as
 * message 0.
 */
package com.zenvotec.crm.visit.lastinfo;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryLastVisitAsyncTask extends AsyncTask<Object, Void, QueryLastVisitInfoAck> {

	private static final String TAG = "QueryLastVisitAsyncTask";
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	private int mType;

	public QueryLastVisitAsyncTask(Handler handler, SQLiteDatabase sqLiteDatabase, int type) {
		this.handler = handler;
		this.sqLiteDatabase = sqLiteDatabase;
		this.mType = type;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask skips onPostExecute for a cancelled task, so after cancel no message is sent.
		handler = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected QueryLastVisitInfoAck doInBackground(Object ... params) {
		QueryLastVisitInfoAck result;
		JSONObject obj = new JSONObject();		//发送给服务器的参数
		String url 			= 	(String)params[0];
		String type 		= 	(String)params[1];
		int  serialNum	= 	(Integer)params[2];
		int  shopId		= 	(Integer)params[3];
		JSONArray ary = new JSONArray();
		
		try {
			ary.put(0, shopId);
			ary.put(1, Global.G.getRouteId());
			obj.put("SerialNum", serialNum);
			obj.put("Form", ary);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONObject  response = HttpRequest.sendPostRequest(url,type,obj); 
			result = (new LastVisitParser().parser(response, sqLiteDatabase, mType));
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
			result = null;
		}
		return result;
	}
	@Override
	protected void onPostExecute(QueryLastVisitInfoAck result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
