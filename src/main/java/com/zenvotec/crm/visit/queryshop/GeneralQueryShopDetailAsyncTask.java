/*
 * Posts a shop-detail query off the UI thread and reports the parsed reply back through a Handler.
 * doInBackground builds the request body from its positional params, sends it with
 * HttpRequest.sendPostRequest, and passes the JSON reply to a new GeneralQueryShopDetailParser,
 * which also stores the shop in the given database. onPostExecute forwards the result as message
 * what 0, and that result is null after any failure. onCancelled drops the context and handler
 * references.
 */
package com.zenvotec.crm.visit.queryshop;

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

public class GeneralQueryShopDetailAsyncTask extends AsyncTask<Object, Void, GeneralQueryShopDetailAck> {
	
	private static final String TAG = "GeneralQueryShopDetailAsyncTask";
	private Context context;
	private SQLiteDatabase sqLiteDatabase;
	private Handler handler;
	
	public GeneralQueryShopDetailAsyncTask(){}
	
	public GeneralQueryShopDetailAsyncTask(Context context,Handler handler,SQLiteDatabase sqLiteDatabase){
		this.handler = handler;
		this.context = context;
		this.sqLiteDatabase = sqLiteDatabase;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected GeneralQueryShopDetailAck doInBackground(Object... params) {
		//发送门店详细信息
		GeneralQueryShopDetailAck result = null;
		JSONObject text = new JSONObject();
		
		// Params must be, in order, the URL String, the route String, an Integer serial number and
		// an Integer shop id. These casts sit outside the try blocks, so a wrong type throws here.
		String urlString = (String)params[0];// 地址端口
		String route = (String)params[1];// 请求类型
		int serialNum = (Integer)params[2];// 序列号
		int shopID = (Integer)params[3];// 商店id
		
		JSONArray array = new JSONArray();
		// For serial 7 and shop 12 the body becomes {"SerialNum":7,"Form":[12]}.
		try{
			array.put(0, shopID);
			text.put("SerialNum", serialNum);
			text.put("Form", array);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		try{
			Log.e(TAG, "Up_GeneralQueryShopDetail is " + text.toString());
			JSONObject mjson = HttpRequest.sendPostRequest(urlString, route, text);
			Log.e(TAG,"通用门店详细信息应答结果 " + mjson.toString());
			result = (new GeneralQueryShopDetailParser()).parser(mjson,sqLiteDatabase);
		}catch (Exception e) {
			Log.e(TAG, e.toString());
			result = null;
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(GeneralQueryShopDetailAck result) {
		super.onPostExecute(result);
		
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
		Log.v(TAG, "onPostExecute");
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		context = null;
		handler = null;
	}
	
}
