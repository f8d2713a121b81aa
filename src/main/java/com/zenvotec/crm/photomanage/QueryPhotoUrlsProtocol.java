/*
 * Sends one photo-ID string as an upstream request and parses the matching downstream reply into
 * FormPhotoUrls. Callers share one lazily created instance. startQueryPhotoUrls wraps the IDs in a
 * form, sets the monitor time and passes the request, a ResultParser and the listener to the
 * inherited doRequest. ResultParser keeps the parsed reply in mResult and sets the ack type by
 * whether parsing gave a result. stopQueryPhotoUrls clears the instance and result and stops the
 * request.
 */
package com.zenvotec.crm.photomanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPhotoUrlsProtocol extends HttpProtocol {
	private static final String UP = "Up_QueryPhotoUrls";
	private static final String DN = "Dn_QueryPhotoUrlsAck";
	
	/**
	 * Used both for setMonitorTime and as the timeout argument to doRequest.
	 */
	private static final int MONITOR_TIME = 60;		//超时检测时间
	private DnFormProtocol<FormPhotoUrls> mResult = null;
	private static QueryPhotoUrlsProtocol mInstance = null;
	
	private QueryPhotoUrlsProtocol() {
	}
	
	/**
	 * Built on first call; after stopQueryPhotoUrls clears it, the next call builds a fresh one.
	 */
	public static QueryPhotoUrlsProtocol getInstance() {
		if (mInstance == null)
			mInstance = new QueryPhotoUrlsProtocol();
		
		return mInstance;
	}
	
	public boolean startQueryPhotoUrls(String photoIds, Informer listener){
		try {
			JSONArray formArray = new JSONArray();
			// The whole photoIds string is the form's only element, at index 0.
			formArray.put(0, photoIds);
			JSONObject jsonObj = UpProtocol.getFormObj(formArray);
			if (jsonObj != null) {
				setMonitorTime(MONITOR_TIME);
				return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(DN), listener);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when getFormObj yields null or building the form throws JSONException.
		return false;
	}

	/**@Description: 停止查询图片地址
	 * @return
	 */
	public boolean stopQueryPhotoUrls(){
		mInstance = null;
		mResult = null;
		stopRequest();
		return true;
	}
	
	
	public static class FormPhotoUrls implements AppType{
		private String photoUrls;

		public String getPhotoUrls() {
			return photoUrls;
		}

		public void setPhotoUrls(String photoUrls) {
			this.photoUrls = photoUrls;
		}
	}
	
	private class ResultParser extends ParserFormProtocol<FormPhotoUrls>{
		public ResultParser(String dnProtocolType){
			super(dnProtocolType);
		}

		@Override
		public DnFormProtocol<FormPhotoUrls> parse(JSONArray jsonArray)
				throws JSONException {
			// Writes the outer instance's field, so the last parsed reply is kept until
			// stopQueryPhotoUrls resets it.
			mResult = super.parse(jsonArray);
			if (mResult != null)
				QueryPhotoUrlsProtocol.this.setAckType(1);
			else
				QueryPhotoUrlsProtocol.this.setAckType(2);
			return mResult;
		}
		
		@Override
		protected FormPhotoUrls parseForm(String dnProtocolType ,JSONObject formObj)
			throws JSONException{
				// fastjson maps the form's JSON keys onto FormPhotoUrls, so a photoUrls key fills
				// the photoUrls field.
				return JSON.parseObject(formObj.toString(), FormPhotoUrls.class);
		}
	}

}
