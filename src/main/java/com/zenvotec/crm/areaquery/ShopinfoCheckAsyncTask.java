/*
 * Sends one shop-information check to the server on a background thread and passes the parsed
 * reply to a Handler. execute takes the URL and a FormShopinfoCheck. doInBackground builds a
 * positional Form array from the form's fields plus the current time and posts it as
 * "Up_R_CollectRealyShopInfo". onPostExecute then delivers the result as message 0.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopinfoCheckAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{

	private static final String TAG = "TagShopinfoCheckAsyncTask";
	private Context mContext;
	private Handler mHandler;
	/**
	 * Static, so serial numbers increase across every task instance in the process.
	 */
	private static int seqId = 0;
	public ShopinfoCheckAsyncTask(){
		super();
	}

	public ShopinfoCheckAsyncTask(Context context,Handler handler){
		super();
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(mContext != null) {
			mContext = null;
		}
		if(mHandler != null) {
			mHandler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected VisitResultInfo doInBackground(Object... params) {
		VisitResultInfo info = null;
		JSONObject obj = new JSONObject();
		JSONObject result = null;
		JSONArray ary = new JSONArray();
		String url = (String)params[0];
		// params[0] must be the URL String and params[1] a FormShopinfoCheck, or the casts throw
		// before the try block.
		FormShopinfoCheck item = (FormShopinfoCheck)params[1];
		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			// The server reads these fields by position, so their order must not change.
			ary.put(item.getCheckType());
			ary.put(item.getShopId());
			ary.put(item.getIsExist());
			ary.put(item.getIsNameCorrect());
			ary.put(item.getShopName());
			ary.put(item.getIsAddressCorrect());
			ary.put(item.getDistrictId());
			ary.put(item.getTowerType());
			ary.put(item.getVillageName());
			ary.put(item.getPostcode());
			ary.put(item.getShopAddress());
			ary.put(item.getIsTelCorrect());
			ary.put(item.getShopTel());
			ary.put(item.getIsChannelCorrect());
			ary.put(item.getChannelId());
			ary.put(GpsUtils.getDateTime());
			
			result = HttpRequest.sendPostRequest(url, "Up_R_CollectRealyShopInfo", obj);
			info = new VisitParser().parser(result);
		} catch(Exception e) {
			// Any failure leaves info null, so the Handler then receives a message whose obj is
			// null.
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {

		super.onPostExecute(result);
		// The Handler must be set through the two-argument constructor for this delivery.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);

		Log.v(TAG, "onPostExecute");
	}

}
