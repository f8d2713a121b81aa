/*
 * Background worker that builds the JSON shop query, posts it and parses the reply into a
 * QueryShopBySpreaderAck. The request has the shape
 * {"QueryResultNo":{"BeginNo":b,"EndNo":e},"QueryInfo":[short name, shop name, legal person,
 * phone, address]}. Any exception gives a null result. onPostExecute hands the result to the
 * handler as message what 0 on the UI thread. onCancelled drops the context and handler
 * references.
 */
package com.zenvotec.crm.visit.sdzf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryShopBySpreaderAsynTask extends AsyncTask<Object, Void, QueryShopBySpreaderAck> {

	private static final String TAG = "QueryShopBySpreaderAsynTask";
	
	private Context context;

	private Handler handler;
	
	
	public QueryShopBySpreaderAsynTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	
	@Override
	protected QueryShopBySpreaderAck doInBackground(Object... obj) {
		String url = (String)obj[0];
		String dataName = (String)obj[1];
		
		int beginNO = (Integer)obj[2];
		int endNO = (Integer)obj[3];
		QueryShopBySpreaderDataInfo queryDataInfo = (QueryShopBySpreaderDataInfo)obj[4];
		
		JSONObject request = new JSONObject();
		JSONObject queryNOObj = new JSONObject();
		JSONArray queryInfoArray = new JSONArray();
		QueryShopBySpreaderAck resultObj = null;
		try {//构造发送请求
			
			// The nested object and array go in before they are filled. JSONObject keeps the
			// references, so what is added later still shows up in the request.
			request.put("QueryResultNo", queryNOObj);
			request.put("QueryInfo", queryInfoArray);
			queryNOObj.put("BeginNo", beginNO);
			queryNOObj.put("EndNo", endNO);
			// The fields sit at fixed array positions rather than under keys, so their order is
			// part of the request format.
			queryInfoArray.put(0, queryDataInfo.shortName);
			queryInfoArray.put(1, queryDataInfo.shopName);
			queryInfoArray.put(2, queryDataInfo.responsable);
			queryInfoArray.put(3, queryDataInfo.linkMobile);
			queryInfoArray.put(4, queryDataInfo.address);
			
			Log.v(TAG, request.toString());
			
			JSONObject ContentObj = HttpRequest.sendPostRequest(url,
					dataName, request);
			
			Log.v(TAG, ContentObj.toString());
			
			// 调用QueryShopBySpreaderParser将JSONObject解析成类
			QueryShopBySpreaderParser resultParser = new QueryShopBySpreaderParser();
			
			resultObj = resultParser.parser(ContentObj);
			
			return resultObj;
			
	    } catch (JSONException e) {
				e.printStackTrace();
		} catch (Exception e) {
				e.printStackTrace();
		} 

		// Reached only after an exception. The caller takes null as a failed query.
		return null;
	}
	
	@Override
	protected void onPostExecute(QueryShopBySpreaderAck result){
		super.onPostExecute(result);
		
		// Runs on the UI thread. It is not called after a cancel, so the handler is still set
		// here.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);	
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
		// Dropping the references lets the activity and its handler be freed while the cancelled
		// worker thread winds down.
		if(null != context){
    		context = null;
    	}
    	
    	if(null != handler){
    		handler = null;
    	}
	}	
}
