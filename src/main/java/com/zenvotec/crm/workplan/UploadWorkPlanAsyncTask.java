/*
 * Posts one work-plan entry to the server off the UI thread and returns the parsed
 * acknowledgement. doInBackground reads a date and four integers from its arguments and puts them
 * in a positional Form array. It sends them with type Up_R_ManagerWorkPlan and parses the reply,
 * expecting Dn_R_ManagerWorkPlanAck. Any failure is printed and gives null, and onPostExecute then
 * shows a failure toast. If a handler is set, it receives the result as message 0 in every case.
 */
package com.zenvotec.crm.workplan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.CommonAckParser;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadWorkPlanAsyncTask extends AsyncTask<Object, Void, CommonAck>
{
	private static final String TAG = "UploadWorkPlanAsyncTask";
	private Context context;
	private Handler mHandler;

	public UploadWorkPlanAsyncTask(Context context, Handler handler)
	{
		mHandler = handler;
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected CommonAck doInBackground(Object... obj)
	{
		String url,type,ackType;
		
		url = Global.G.getJsonUrl();
		type = "Up_R_ManagerWorkPlan";
		ackType = "Dn_R_ManagerWorkPlanAck";
		
		// Arguments must come in this order: a String date, then four Integers for AM plan type,
		// PM plan type, AM target and PM target.
		String date = (String) obj[0];
		int	amTypeId = (Integer) obj[1];
		int pmTypeId = (Integer) obj[2];
		int AMTarget = (Integer) obj[3];
		int PMTarget = (Integer) obj[4];
	
		JSONObject JObj = new JSONObject();
		JSONArray form = new JSONArray();

		try
		{
			JObj.put("Form", form);
			// Form values are positional and follow the same order as the arguments above.
			form.put(0, date); 
			form.put(1, amTypeId);
			form.put(2, pmTypeId);
			form.put(3, AMTarget);
			form.put(4, PMTarget);

			JSONObject result = HttpRequest.sendPostRequest(url, type, JObj);
			CommonAckParser mParser = new CommonAckParser();
			CommonAck mCommonAck = mParser.parser(ackType, result);

			return mCommonAck;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(CommonAck result)
	{
		super.onPostExecute(result);
		
		if(result == null && context != null)
		{
			Toast.makeText(context, "提交失败!", Toast.LENGTH_SHORT).show();
		}
		
		// The handler gets a message even when result is null, so it has to handle the failure
		// case itself.
		if(mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}

	@Override
	protected void onCancelled()
	{
		// Releasing both references means the cancelled task no longer holds the caller's context
		// or handler.
		super.onCancelled();
		
		if(mHandler != null)
		{
			mHandler = null;
		}
		if(context != null)
		{
			context = null;
		}
	}

}
