/*
 * Runs a base-data sync off the UI thread. doInBackground builds one JSON request entry for each
 * base-info type not yet marked updated, posts them all to the given URL in a single call, and
 * hands the reply to QueryAckInfoParser along with the shared database. onPostExecute delivers the
 * resulting BaseInfo, or null on a network or parse failure, to the handler as message 0. The
 * constructor with arguments is the one that sets the handler that onPostExecute uses.
 */
package com.zenvotec.crm.basicinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础数据查询异步处理线程<br>
 * 文件名：QueryAckAsyncTask.java<br>
 */
public class QueryAckAsyncTask extends AsyncTask<String, Void, BaseInfo> {
	/**
	 * Static, so the SerialNum sent with calendar queries keeps increasing across every instance
	 * of this task in the process.
	 */
	private static int seqId;
	private Context context;
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	private static final String TAG = "QueryAckAsyncTask";

	public QueryAckAsyncTask() {

	}

	public QueryAckAsyncTask(Context _context, Handler _handler,
			SQLiteDatabase _sqLiteDatabase) {
		context = _context;
		handler = _handler;
		sqLiteDatabase = _sqLiteDatabase;
	}

	// 准备工作
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 具体的执行操作
	@Override
	protected BaseInfo doInBackground(String... params) {
		BaseInfo baseInfo = null;
		
		// params[0] must be the request URL.
		String url = params[0];
		JSONObject jsonData2 = new JSONObject();
		JSONObject jsonBody = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// Set to true when a district, shelf SKU or group person type is queried with the default
		// time version. It is never reset, so it applies to the whole reply passed to the parser.
		boolean isInitial=false;
		try {
			jsonArray = new JSONArray();
			for (int i = 0; i < BaseInfo.BASEINFO_ARRAY.length; i++) {
				String dataType = BaseInfo.BASEINFO_ARRAY[i].getBaseinfoType();
				BaseInfoObj info = BaseInfo
						.getBaseInfoByType(sqLiteDatabase,
								dataType);

				// Types with no stored BaseInfoObj, or already marked updated (1), are left out of
				// the request.
				if (info != null && info.isUpdated() != 1) {
					String timeVer = info.getCurTimeVer();
					if ((timeVer == null) || (timeVer.length() == 0)) {
						timeVer = "2000-01-01 00:00:00";
					}

					int beginNo = info.getBeginNo();

					// A begin number of 0 is treated as 1. The range is inclusive, with EndNo
					// derived from beginNo and the page size.
					if (beginNo == 0) {
						beginNo = 1;
					}

					int EndNo = beginNo + BaseInfo.PER_REQUEST_NUM - 1;
					/*
					 * 部分查询类型需改变查询数，首次查询时标记为全量同步
					 */
					if (dataType.equals("Up_R_QueryDistrict")||(dataType.equals("Up_R_QueryKAShelfSKUInfo"))) {
						// For example, with beginNo 1 this gives the range 1 to 5000; group person
						// queries below use 1 to 2000.
						EndNo = beginNo + 5000 - 1;
						if (timeVer.equals( "2000-01-01 00:00:00")) {
							isInitial=true;
						}
					}else if(dataType.equals("Up_R_GroupPersonQuery")){
						EndNo = beginNo + 2000 - 1;
						if (timeVer.equals( "2000-01-01 00:00:00")) {
							isInitial=true;
						}
					}

					jsonBody = new JSONObject();

					jsonData2 = new JSONObject();
					JSONArray jsonArrayB = new JSONArray();
					// There are three body shapes. Calendar queries send OperType, SerialNum and a
					// Form array; the scheme and defined-shop types send only timeStamp; all other
					// types send a BeginNo/EndNo range plus a QueryInfo array that starts with the
					// time version.
					if (info.getBaseinfoType().equals(
							"Up_R_QueryVisitedCalendar")) {// 任务规划查询
						jsonBody.put("OperType", "Query");
						jsonBody.put("SerialNum", seqId++);

						jsonArrayB.put(0, timeVer);
						jsonBody.put("Form", jsonArrayB);

					} else if (info.getBaseinfoType().equals(
							"Up_VisitScheme")
							|| info.getBaseinfoType().equals(
									"Up_ShopScheme")
							|| info.getBaseinfoType().equals(
									"Up_QueryDefinedShop")) {
						jsonBody.put("timeStamp", timeVer);
					} else {// 基础数据
						jsonData2.put("BeginNo", beginNo);
						jsonData2.put("EndNo", EndNo);
						jsonArrayB.put(0, timeVer);

						jsonBody.put("QueryResultNo", jsonData2);
						jsonBody.put("QueryInfo", jsonArrayB);
					}
					if (info.getBaseinfoType().equals(
							"Up_R_QueryDisplayToolInfo")) {
						jsonArrayB.put(1, Global.G.getLoginUserID());
					} else {
						jsonArrayB.put(1, Global.G.getRouteId());
					}
					// Index 1 is written again here, so this check decides what is sent: the login
					// user ID for the parameter-setting and display-tool types, and the route ID
					// for all others.
					if (info.getBaseinfoType()
							.equals("Up_R_QueryParameterSetting")
							|| info.getBaseinfoType().equals("Up_R_QueryDisplayToolInfo")
							|| info.getBaseinfoType().equals(
									"Up_R_QueryParameterSetting2")) {
						jsonArrayB.put(1, Global.G.getLoginUserID());
					} else {
						jsonArrayB.put(1, Global.G.getRouteId());

					}

					// Each entry has the form {T: type name, B: body}, and all entries go into one
					// array.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("T",
							BaseInfo.BASEINFO_ARRAY[i].getBaseinfoType());
					jsonObject.put("B", jsonBody);
					jsonArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a JSONException above, so whatever entries were built before the failure
		// are still sent.
		try {
			// 网络交互.JSON解析
			JSONArray jsonObject = HttpRequest.sendBaseInfoPostRequest(url,
					jsonArray);
			QueryAckInfoParser parser = new QueryAckInfoParser();
			baseInfo = parser.parser(isInitial,jsonObject,sqLiteDatabase);
		} catch (Exception e) {
			baseInfo = null;
			Log.e(TAG, e.toString());
		}

		return baseInfo;
	}

	// 执行完毕后需要更新的内容
	@Override
	protected void onPostExecute(BaseInfo result) {

		super.onPostExecute(result);
		// The message is sent even when result is null, so the handler sees a null obj on failure.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);

		Log.v(TAG, "onPostExecute");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Drops the references on cancel. AsyncTask calls onCancelled instead of onPostExecute for
		// a cancelled task, so the cleared handler is not reached there.
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
	}

}
