/*
 * Builds a shop-query request in the background, posts it, logs the reply to the work log and
 * parses it with DisplayCheckShopInfoParser. The result then goes to a Handler on the UI thread as
 * message what=0. The caller must pass eight params in order: url, type, funcID, orgID, personID,
 * name, beginNo, endNo. A failed request or parse puts null in msg.obj.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayCheckShopQueryAsyncTask extends AsyncTask<Object, Void, DisplayCheckShopInfo> {
	private static final String TAG = "HttpRequest";
	
	private Context mContext;
	private Handler mHandler;
	
	public DisplayCheckShopQueryAsyncTask() { }
	
	public DisplayCheckShopQueryAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}
	
	/**
	 * Dropping the references lets the Context and Handler be collected; after cancel, AsyncTask
	 * calls onCancelled instead of onPostExecute, so the handler is not used afterwards.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		if(this.mContext != null) {
			this.mContext = null;
		}
		
		if(this.mHandler != null) {
			this.mHandler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	
	@Override
	protected DisplayCheckShopInfo doInBackground(Object... params) {
		JSONObject B = new JSONObject();
		JSONObject QueryResultNo = new JSONObject();
		JSONArray QueryInfo = new JSONArray();
		JSONArray array = new JSONArray();
		
		
		
		String url = (String)params[0];
		String Type = (String)params[1];
		int funcID = (Integer)params[2];
		int orgID = (Integer)params[3];
		int personID= (Integer)params[4];
		String name ="";
		// Index 5 is read only for these three types, yet indexes 6 and 7 are always read, so
		// other types must still fill slot 5 with a placeholder.
		if(Type.equals("Up_R_DisplayCheckShopQuery")||Type.equals("Up_R_PropertyCheckShopQuery")||Type.equals("Up_R_RouteCheckShopQuery"))
		{
			name = (String)params[5];	
		}
		int beginNo = (Integer)params[6];
		int endNo = (Integer)params[7];
		
		try {
			// The nested objects are added before they are filled; put keeps the reference, so the
			// values put into them later still appear in B.
			B.put("QueryResultNo", QueryResultNo);
			B.put("QueryInfo", QueryInfo);
			QueryResultNo.put("BeginNo", beginNo);
			QueryResultNo.put("EndNo", endNo);
			QueryInfo.put(0, funcID);
			QueryInfo.put(1, orgID);
			// QueryInfo is [funcID, orgID, personID]; the route-assist query passes its route id
			// in the personID slot. Name goes at index 3 for the three types that read it.
			QueryInfo.put(2, personID);
		
			if(Type.equals("Up_R_DisplayCheckShopQuery")||Type.equals("Up_R_PropertyCheckShopQuery")||Type.equals("Up_R_RouteCheckShopQuery"))
			{
				QueryInfo.put(3, name);
			}
			
			JSONObject obj = new JSONObject();
			obj.put("T", Type);
			obj.put("B", B);

			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		DisplayCheckShopInfo info;
		try {
			JSONArray result = HttpRequest.sendBaseInfoPostRequest(url, array);
			Log.v(TAG, result.toString());
			// The reply is logged before parsing, so it is kept even when parsing fails.
			WorklogManage.saveWorklog(6, PrefsSys.getUserId(), "查访门店列表查询-> " + Type + "---" + result.toString(), 1);
			DisplayCheckShopInfoParser shopInfoParser = new DisplayCheckShopInfoParser();
			info = shopInfoParser.parser(result);
			
		} catch (Exception e) {
			info = null;
			Log.e(TAG, e.toString());
		}
		
		return info;
	}
	
	
	@Override
	protected void onPostExecute(DisplayCheckShopInfo result) {
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

}
