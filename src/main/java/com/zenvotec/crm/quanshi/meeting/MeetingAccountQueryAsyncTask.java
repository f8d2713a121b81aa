/*
 * Runs a combined account and group query off the main thread. It builds one JSON array holding
 * two upload requests and posts it to the URL given as the first parameter. The reply array goes
 * to MeetingAccountQueryAckParser together with the database, and the result is then sent to the
 * Handler on the main thread. onPostExecute needs the handler supplied by the three-argument
 * constructor.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAccountQueryAsyncTask extends AsyncTask<String, Void, BaseInfo> {
	private static final String TAG = "MeetingAccountQueryAsyncTask";
	private Context context;
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	public MeetingAccountQueryAsyncTask(){
		
	}
	
	public MeetingAccountQueryAsyncTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase){
		this.context = context;
		this.handler = handler;
		this.sqLiteDatabase = sqLiteDatabase;
	}
	@Override
	protected BaseInfo doInBackground(String... params) {
		JSONObject jsonObject = new JSONObject();

		JSONObject dataBody = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		String url = params[0];
		try {
			// Iteration 0 builds the account query and iteration 1 the group query, so the array
			// always holds account first, then group.
			for (int i=0; i<2; i++) {
				
				String type = null;
				String timeVersion = null;
				if (i == 0) {
					type = "Up_MeetingAccountQuery";
					timeVersion = PrefsSys.getAccountTimeVerson();
				} else {
					type = "Up_R_GroupQuery";
					timeVersion = PrefsSys.getGroupTimeVerson();
				}
				
				JSONObject queryResultNo = new JSONObject();
				// Each request asks for result rows 1 through 500.
				queryResultNo.put("BeginNo", 1);
				queryResultNo.put("EndNo", 500);
				
				// A missing or empty stored time version is replaced by a fixed early timestamp,
				// which is the value sent on a first run.
				if (timeVersion == null || timeVersion.length()==0) {
					timeVersion = "2000-01-01 00:00:00";
				}
				
				JSONArray form = new JSONArray();
				form.put(0, timeVersion);
				
				dataBody = new JSONObject();
			
				dataBody.put("QueryResultNo", queryResultNo);
				dataBody.put("QueryInfo", form);
				
				jsonObject = new JSONObject();
				jsonObject.put("T", type);
				jsonObject.put("B", dataBody);		
				
				jsonArray.put(jsonObject);
				
			}
			
		} catch (JSONException e) {
			// A JSON error only prints the stack trace, and the request still goes out with
			// whatever entries were already added.
			e.printStackTrace();
		}
		BaseInfo info = null;
		try {
			JSONArray result = HttpRequest.sendBaseInfoPostRequest(url, jsonArray);
			info = (new MeetingAccountQueryAckParser()).parser(result, sqLiteDatabase);
			
		}catch(Exception e){
			// Network or parse failures are logged and leave info null.
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(BaseInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		// what is always 0, and obj carries the result, which is null because the parser returns
		// null.
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the references on cancel lets the Context and Handler be released.
		if(context != null) {
			context = null;
		}
		if(handler != null) {
			handler = null;
		}
	}
}
