/*
 * Runs one shop-detail request off the main thread. doInBackground posts the query, parses the
 * reply and stores the shop row through QueryShopDetailBySpreaderParser, then onPostExecute hands
 * the ack to the handler. Callers pass execute(url, type, serialNum, shopId) in that order, with
 * the last two as Integer.
 */
package com.zenvotec.crm.visit.sdzf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryShopDetailBySpreaderAsyncTask extends AsyncTask<Object, Void, QueryShopDetailBySpreaderAck> {
	private static final String TAG = "QueryShopDetailBySpreaderAsyncTask";
	private Handler handler;
	private Context context;
	private SQLiteDatabase sqLiteDatabase;

	public QueryShopDetailBySpreaderAsyncTask(){
	}

	public QueryShopDetailBySpreaderAsyncTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase) {
		this.handler = handler;
		this.context = context;
		this.sqLiteDatabase =sqLiteDatabase;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected QueryShopDetailBySpreaderAck doInBackground(Object... params) {
		JSONObject result = null;
		QueryShopDetailBySpreaderAck mAck = null;
		JSONObject obj = new JSONObject();
		// These casts run outside the try blocks, so fewer than four params or a wrong type throws
		// out of doInBackground.
		String url = (String) params[0];
		String type = (String) params[1];
		int serialNum = (Integer)params[2];
		int shopId = (Integer)params[3];
		JSONArray ary = new JSONArray();
		// The request body becomes {"SerialNum": n, "Form": [shopId]}, with the shop id as the
		// only array element.
		try {
			ary.put(0, shopId);
			obj.put("SerialNum", serialNum);
			obj.put("Form", ary);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			Log.e(TAG, "Up_QueryShopDetailBySpreader is " + obj.toString());
			result = HttpRequest.sendPostRequest(url, type, obj);
			Log.e(TAG, "通用门店详细信息应答结果 " + result.toString());
			mAck = new QueryShopDetailBySpreaderParser().parser(result, sqLiteDatabase);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return mAck;
	}

	@Override
	protected void onPostExecute(QueryShopDetailBySpreaderAck result) {
		super.onPostExecute(result);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		Log.v(TAG ,"onPostExecute");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		context = null;
		handler = null;
	}
}
