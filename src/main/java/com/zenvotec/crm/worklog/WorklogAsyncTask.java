/*
 * Uploads one pack of a work log over HTTP off the main thread and hands the parsed
 * acknowledgement back to a handler. doInBackground builds the request JSON from the log form,
 * posts it as "Up_R_Log" and parses the reply with the inner parser; onPostExecute then posts the
 * result, possibly null, as message 0. Cancelling drops the handler so no result is delivered.
 */
package com.zenvotec.crm.worklog;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorklogAsyncTask extends AsyncTask<Object, Void, LogResultForm> {
	private final static String TAG = "WorklogTask";
	/**
	 * Shared by all tasks and incremented on every request, so each upload carries a new serial
	 * number.
	 */
	private static int mSerialNum = 1;
	private WorklogService.WorklogHandler mHandler;
	
	public WorklogAsyncTask() {	}
	
	public WorklogAsyncTask(WorklogService.WorklogHandler h) {
		mHandler = h;
	}
	
	@Override
	protected void onCancelled() {
		if (mHandler != null) {
			mHandler = null;
		}
		
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected LogResultForm doInBackground(Object... params) {
		LogResultForm result = null;
		String jsonUrl = (String)params[0];
		// params[0] must be the URL string and params[1] the log form; a null form skips the
		// request and yields null.
		WorklogForm worklog = (WorklogForm)params[1];
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		JSONObject body = null;
		
		if (worklog != null) {
			try {
				json.put("SerialNum", mSerialNum++);
				// The array is attached before it is filled; later puts still show because the
				// object holds that same array, giving Form = [date, total, current, log, route
				// id].
				json.put("Form", array);
				array.put(worklog.getLogDate());
				array.put(worklog.getTotalPack());
				array.put(worklog.getCurPack());
				array.put(worklog.getLog());
				array.put(Global.G.getRouteId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				body = HttpRequest.sendPostRequest(jsonUrl, "Up_R_Log", json);
				// Check json
				SendLogAckParser logAckParser = new SendLogAckParser();
				result = logAckParser.parser(body);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(LogResultForm result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
	
	/**
	 * 上传日志应答数据解析
	 */
	private class SendLogAckParser
	{
		private LogResultForm parser(JSONObject json)
		{
			String dataType = null;
			JSONObject databody = null;
			LogResultForm logResForm = null;

			dataType = json.optString("T");
			// A reply of any other type yields null.
			if (dataType.equals("Dn_R_LogAck"))
			{
				databody = json.optJSONObject("B");

				logResForm = new LogResultForm();
				int ackType = databody.optInt("AckType");
				JSONObject form = databody.optJSONObject("Form");

				int curPack = form.optInt("CPack");
				int totalPack = form.optInt("TPack");
				String date = form.optString("Date");
				
				logResForm.setAckType(ackType);
				logResForm.setCurPack(curPack);
				logResForm.setTotalPack(totalPack);
				logResForm.setDate(date);
			}

			return logResForm;
		}
	}
}
