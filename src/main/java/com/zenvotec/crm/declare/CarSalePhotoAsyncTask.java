/*
 * Posts today's car-sale declaration to the JSON endpoint off the UI thread and passes the parsed
 * acknowledgement to a Handler. doInBackground sends {"Form":[date, 1, photoIds, userId]} under
 * the request name and parses the reply under the ack name. A JSON or request exception is printed
 * and leaves the result null. onPostExecute forwards that result, null or not, as msg.obj with
 * what 0.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.CommonAckParser;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSalePhotoAsyncTask extends AsyncTask<Object, Void, CommonAck> {
	private static final String TAG = "CarSalePhotoAsyncTask";
	private Handler mHandler;
	private Context context;

	public CarSalePhotoAsyncTask(Context context,Handler handler) {
		this.mHandler = handler;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CommonAck doInBackground(Object... params) {
		CommonAck ack = null;
		String url = Global.G.getJsonUrl();
		String objName = "Up_R_TodayCarSale";
		String objName_ack = "Dn_R_TodayCarSaleAck";
		// The params must be two Strings in this order: the date, then the photo id list.
		String busData = (String) params[0];
		String picIDStr = (String) params[1];
		int carSaleType = 1;
		JSONObject jrootObj = new JSONObject();
		JSONArray jform = new JSONArray();
		try {
			jrootObj.put("Form", jform);
			// The form is positional, so the server reads each field by index, and reordering
			// these puts changes the request.
			jform.put(0,busData);
			jform.put(1,carSaleType);
			jform.put(2,picIDStr);//添加图片数据标识
			jform.put(3,Global.G.getLoginUserID());
			JSONObject jsonObj = HttpRequest.sendPostRequest(url, objName,jrootObj);
			CommonAckParser parser = new CommonAckParser();
			ack = parser.parser(objName_ack, jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ack;
	}

	@Override
	protected void onPostExecute(CommonAck result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mHandler != null) {
			mHandler = null;
		}
		if (context != null) {
			context = null;
		}
	}

}
