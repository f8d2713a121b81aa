/*
 * Runs the manager work-plan query off the UI thread and hands the parsed result to a Handler.
 * doInBackground builds a one-element request array, posts it with
 * HttpRequest.sendBaseInfoPostRequest and parses the reply with ManagerWorkPlanInfoParser. Any
 * exception is logged and leaves the result null. onPostExecute sends the result, null or not, to
 * the handler as message 0, and onCancelled drops the context and handler references.
 */
package com.zenvotec.crm.workplan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerWorkPlanQueryAsyncTask extends AsyncTask<String, Void, ManagerWorkPlanInfo>
{
	private static final String TAG = "ManagerWorkPlanQueryAsyncTask";
	private Context mContext;		//上下文
	private Handler mHandler;		//Handler
	
	public ManagerWorkPlanQueryAsyncTask(){}
	
	public ManagerWorkPlanQueryAsyncTask(Context context,Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		
		if (mContext != null)
		{
			mContext = null;
		}
		if (mHandler != null)
		{
			mHandler = null;
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected ManagerWorkPlanInfo doInBackground(String... params)
	{
		JSONObject JObj = new JSONObject();
		JSONObject objQueryResultNo = new JSONObject();
		JSONArray ary = new JSONArray();
		
		// Expected order of params: URL, start date, end date, request type.
		String url = params[0];
		String startDate = params[1];
		String endDate = params[2];
		String type = params[3];
		
		JSONArray jsonArray = new JSONArray();

		try
		{
			// JObj holds references to objQueryResultNo and ary, so values added to them afterwards
			// still appear in the request.
			JObj.put("QueryResultNo", objQueryResultNo);
			JObj.put("QueryInfo", ary);
			// Requests results numbered 1 to 1000. The finished body is
			// {QueryResultNo:{BeginNo,EndNo}, QueryInfo:[start,end]}, wrapped as {T: type, B:
			// body} in a one-element array.
			objQueryResultNo.put("BeginNo", 1);
			objQueryResultNo.put("EndNo", 1000);
			ary.put(0, startDate);
			ary.put(1, endDate);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("T", type);
			jsonObject.put("B", JObj);

			jsonArray.put(jsonObject);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		ManagerWorkPlanInfo info = null;

		try
		{
			JSONArray result = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
			Log.v(TAG, result.toString());
			ManagerWorkPlanInfoParser infoParser = new ManagerWorkPlanInfoParser();
			info =  infoParser.parser(result);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		return info;
	}

	@Override
	protected void onPostExecute(ManagerWorkPlanInfo result)
	{
		super.onPostExecute(result);
		
		// Runs on the UI thread and uses the handler given to the two-argument constructor.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

}
