/*
 * Uploads one stock check in the background and hands the parsed acknowledgement to the caller's
 * Handler as a message with what 0. doInBackground builds a body from a serial number and a
 * positional Form array, and it reads the check data from the local database by visit time. It
 * then posts the body and parses the reply. A missing database, or any failure while sending or
 * parsing, yields a null result.
 */
package com.zenvotec.crm.stockCheck.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.stockCheck.bean.CheckStockAckInfo;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.parser.CheckStockAckInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckStockUploadAsyncTask extends AsyncTask<Object, Void, CheckStockAckInfo> {

	private static final String TAG = "CustomerInfoUpAsyncTask";
	private Context context;
	private Handler handler;

	public CheckStockUploadAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (handler != null)
			handler = null;
		if (context != null)
			context = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CheckStockAckInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		CheckStockAckInfo result = null;

		// Params must be the url, the query info, an Integer serial number and a StockBean, in
		// this order; a wrong type throws ClassCastException.
		String url = (String) params[0];
		String queryinfo = (String) params[1];
		int serialNum = (Integer) params[2];
		StockBean stockBean= (StockBean) params[3];

		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		if (sqlite == null) {
			result = null;
		} else {
			try {
				obj.put("SerialNum", serialNum);// 盘点流水号
				// Form is attached before it is filled; the array is stored by reference, so the
				// puts below still reach the body that is sent.
				obj.put("Form", ary);// 盘点信息

				// With a null bean, Form stays empty and the request is still sent.
				if (stockBean != null) {
					ary.put(stockBean.getStoreHouseId());// 仓库标识符
					ary.put(stockBean.getDeliverId());// 配送商标识符

					ary.put(stockBean.getVisitTime());// 开始时间
					ary.put(stockBean.getEndTime());// 结束时间
					// The visit time is both the start time and the key that selects the check
					// rows to send.
					String data = CheckStockDb.getAllCheckStockDataByVisittime(
							sqlite, stockBean.getVisitTime());

					ary.put(data);// 盘点数据
					ary.put(stockBean.getCheckType());// 盘点类型
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				JSONObject msg = HttpRequest.sendPostRequest(url, queryinfo, obj);
				result = new CheckStockAckInfoParser().parser(msg);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(CheckStockAckInfo result) {
		super.onPostExecute(result);
		// The receiver must test obj for null, because failures also arrive here with what 0.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
