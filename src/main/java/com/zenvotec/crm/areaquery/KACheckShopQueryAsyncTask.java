/*
 * Searches the KA shops to be checked in the background and posts the parsed DisplayCheckShopInfo
 * to a Handler. doInBackground reads ten positional params: the URL, the request type, the root
 * organization, route, route date, KA type and KA system IDs as Integers, the shop name, and then
 * the begin and end result numbers. These fill QueryResultNo and six QueryInfo slots in that
 * order. The raw reply is written to the work log before DisplayCheckShopInfoParser parses it, and
 * the result, null on any exception, arrives as message what 0.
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

public class KACheckShopQueryAsyncTask extends
		AsyncTask<Object, Void, DisplayCheckShopInfo> {
	private Context mContext;
	private Handler mHandler;
	private static final String TAG = "KACheckShopQueryAsyncTask";

	public KACheckShopQueryAsyncTask() {
	}

	public KACheckShopQueryAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	protected void onCancelled() {
		super.onCancelled();

		if (mContext != null) {
			this.mContext = null;
		}
		if (mHandler != null) {
			this.mHandler = null;
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected DisplayCheckShopInfo doInBackground(Object... params) {
		DisplayCheckShopInfo info = null;
		JSONObject jsonFormat = new JSONObject();
		JSONObject queryNo = new JSONObject();
		JSONArray queryArray = new JSONArray();
		JSONArray jsonArr = new JSONArray();
		String url = (String) params[0];
		String type = (String) params[1];
		// The casts assume boxed Integers in these positions. A wrong type throws
		// ClassCastException here, outside both try blocks.
		int mRootOrganizationId = (Integer) params[2];
		int mRouteId = (Integer) params[3];
		int mRouteDateId = (Integer) params[4];
		int mKaTypeId = (Integer) params[5];
		int mKaSystemId = (Integer) params[6];
		String mShopName = (String) params[7];
		int beginNo = (Integer) params[8];
		int endNo = (Integer) params[9];

		try {
			jsonFormat.put("QueryResultNo", queryNo);
			jsonFormat.put("QueryInfo", queryArray);

			queryNo.put("BeginNo", beginNo);
			queryNo.put("EndNo", endNo);

			// The values are identified by position only, 0 to 5, so reordering these puts changes
			// what the request means.
			queryArray.put(0, mRootOrganizationId);
			queryArray.put(1, mRouteId);
			queryArray.put(2, mRouteDateId);
			queryArray.put(3, mKaTypeId);
			queryArray.put(4, mKaSystemId);
			queryArray.put(5, mShopName);

			JSONObject formatObject = new JSONObject();
			formatObject.put("T", type);
			formatObject.put("B", jsonFormat);
			jsonArr.put(formatObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray coJson = HttpRequest.sendBaseInfoPostRequest(url, jsonArr);
			Log.v(TAG, coJson.toString());
			// The raw reply is stored in the work log under the current user before parsing, so a
			// reply that then fails to parse is still recorded.
			WorklogManage.saveWorklog(6,
					PrefsSys.getUserId(),
					"KA查访门店列表查询(Up_R_KACheckShopQuery)-> " + coJson.toString(),
					1);
			DisplayCheckShopInfoParser parser = new DisplayCheckShopInfoParser();
			info = parser.parser(coJson);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	protected void onPostExecute(DisplayCheckShopInfo result) {
		super.onPostExecute(result);

		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
