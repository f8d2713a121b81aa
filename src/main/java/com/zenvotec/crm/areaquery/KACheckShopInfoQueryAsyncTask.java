/*
 * Fetches the check details for a single KA shop in the background and hands the parsed
 * FormKACheckShopInfoList to a Handler. doInBackground takes the URL and the shop ID as strings
 * and sends a request tagged with UP for results 1 to 1000. It parses the reply with the inner
 * InfoQueryParser, which accepts only a first element tagged with the matching acknowledgement
 * name. That parser maps each Form entry to a FormKACheckShop, and any other tag yields null. The
 * outcome, null included, arrives as message what 0.
 */
package com.zenvotec.crm.areaquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KACheckShopInfoQueryAsyncTask extends AsyncTask<String, Void, FormKACheckShopInfoList> {
	private Context mContext;
	private Handler mHandler;
	private static final String TAG = "KACheckShopInfoQueryAsyncTask";
	/**
	 * This is the request tag sent as T, and the parser below accepts only the reply tag
	 * Dn_R_QueryKACheckShopInfo2Ack.
	 */
	private static final String UP = "Up_R_QueryKACheckShopInfo2";

	public KACheckShopInfoQueryAsyncTask() {
	}

	public KACheckShopInfoQueryAsyncTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * Clears the context and handler on cancel, because AsyncTask then skips onPostExecute and no
	 * message is sent.
	 */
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

	protected FormKACheckShopInfoList doInBackground(String... params) {
		FormKACheckShopInfoList info = null;
		JSONObject jsonFormat = new JSONObject();
		JSONObject queryNo = new JSONObject();
		JSONArray queryArray = new JSONArray();

		String url = params[0];
		// The shop ID is placed as a string in QueryInfo slot 0, whereas the group policy query
		// sends an integer there.
		String mShopId = params[1];

		JSONArray jsonArr = new JSONArray();
		try {
			jsonFormat.put("QueryResultNo", queryNo);
			jsonFormat.put("QueryInfo", queryArray);

			queryNo.put("BeginNo", 1);
			queryNo.put("EndNo", 1000);

			queryArray.put(0, mShopId);

			JSONObject formatObject = new JSONObject();
			formatObject.put("T", UP);
			formatObject.put("B", jsonFormat);
			jsonArr.put(formatObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An exception from the request or the parser is logged and leaves info null.
		try {
			JSONArray coJson = HttpRequest.sendBaseInfoPostRequest(url, jsonArr);
			Log.v(TAG, coJson.toString());
			InfoQueryParser mInfoParser = new InfoQueryParser();
			info = mInfoParser.parser(coJson);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	protected void onPostExecute(FormKACheckShopInfoList result) {
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	/**
	 * This is an inner, non-static class, so each parser belongs to an enclosing task instance.
	 * Its result object is created once per parser and refilled on a repeat call.
	 */
	public class InfoQueryParser {
		FormKACheckShopInfoList mFormKACheckShopInfo = new FormKACheckShopInfoList();
		public FormKACheckShopInfoList parser(JSONArray result) throws Exception {
			int ackType;
			ResultNo resultNo;
			ExternData externData;

			// Only the first reply element is read, and an empty array makes getJSONObject throw.
			JSONObject childObject = result.getJSONObject(0);

			if (childObject.optString("T").equals("Dn_R_QueryKACheckShopInfo2Ack")) {
				// B, ResultNo, ExternData and Form must exist, because the opt accessors return
				// null for missing keys and the next call on them would throw.
				JSONObject B = childObject.optJSONObject("B") ;

				ackType = B.optInt("AckType");
				mFormKACheckShopInfo.setAckType(ackType);

				resultNo = new ResultNo();
				JSONObject resultNoObject = B.optJSONObject("ResultNo");
				int beginNo = resultNoObject.optInt("BeginNo");
				resultNo.setBeginNo(beginNo);
				int endNo = resultNoObject.optInt("EndNo");
				resultNo.setEndNo(endNo);
				mFormKACheckShopInfo.setResultNo(resultNo);

				externData = new ExternData();
				JSONObject externDataObject = B.optJSONObject("ExternData") ;
				int total = externDataObject.optInt("Total");
				externData.setTotal(total);
				mFormKACheckShopInfo.setExternData(externData) ;

				ArrayList<FormKACheckShop> formList = new ArrayList<FormKACheckShop>() ;
				JSONArray formArray = B.optJSONArray("Form");
				for (int j = 0; j < formArray.length(); j++) {
					FormKACheckShop form = new FormKACheckShop();
					JSONObject formObject = formArray.getJSONObject(j);
					// The list and text fields are copied as unparsed strings, while IsDisplayTool
					// is read as an int flag.
					String skuShelfInfo = formObject.optString("SkuShelfInfo");//商品上架信息
					form.setSkuInfo(skuShelfInfo);
					String displays = formObject.optString("Displays");//陈列列表信息
					form.setDisplayInfo(displays);
					String occupancys = formObject.optString("Occupancys");//占位列表信息
					form.setOccupancyInfo(occupancys);
					String requireText = formObject.optString("RequireText");//要求说明
					form.setRequire(requireText);
					int isDisplayTool = formObject.optInt("IsDisplayTool");//是否需要画陈
					form.setIsDisplayTool(isDisplayTool);
					String displayToolInfo = formObject.optString("DisplayToolInfo");//画陈列表信息
					form.setDisplayToolInfo(displayToolInfo);
					String policyListInfo = formObject.optString("PolicyListInfo");//陈列政策表信息
					form.setPolicyListInfo(policyListInfo);
					formList.add(form);
				}
				mFormKACheckShopInfo.setForm(formList) ;
				return mFormKACheckShopInfo ;
			}else{
				return null;
			}
		}

	}
}
