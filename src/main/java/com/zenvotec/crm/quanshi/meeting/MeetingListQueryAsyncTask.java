/*
 * Sends one meeting-list query over HTTP POST off the main thread and returns the parsed result to
 * the UI. doInBackground reads five positional parameters, builds the JSON request, posts it
 * through HttpRequest and turns the reply into a MeetingListInfo with MeetingListQueryParser.
 * onPostExecute passes that result, which is null on any failure, to the Handler given to the
 * constructor as a message with what 0.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过异步请求查询会议列表
 *
 */
public class MeetingListQueryAsyncTask extends  AsyncTask<Object, Void, MeetingListInfo>{
	
	private static final String TAG = "MeetingQueryAsyncTask";

	private Context mContext = null;
    private Handler mHandler = null;

    /**
     * The handler receives the result in onPostExecute, so it must be non-null and bound to a
     * thread that processes messages.
     */
    public MeetingListQueryAsyncTask(Context context, Handler handler) {
    	mContext = context;
    	mHandler = handler;
    }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mContext != null) {
    		mContext = null;
    	}
    	if (mHandler != null) {
    		mHandler = null;
    	}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MeetingListInfo doInBackground(Object... params) {
    	// The request body takes the form
    	// {"QueryResultNo":{"BeginNo":1,"EndNo":1000},"QueryInfo":[userId,startTime,directType]}.
    	JSONObject objQueryInfo = new JSONObject();
    	JSONObject objQueryResultNo = new JSONObject();
    	JSONArray ary = new JSONArray();
    	
    	// Parameters must be passed in this order: url, dataName, userId as Integer, startTime,
    	// directType as Integer. A wrong type throws ClassCastException before any request is
    	// sent.
    	String url = (String)params[0];
    	String dataName = (String)params[1];
    	int userId = (Integer)params[2];
    	String startTime = (String)params[3];
    	int directType = (Integer)params[4];
    	
    	try {
			ary.put(userId);
			ary.put(startTime);
			ary.put(directType);
			
			// objQueryResultNo is attached before its fields are filled; org.json stores the
			// object reference, so BeginNo and EndNo still appear in the sent body.
			objQueryInfo.put("QueryResultNo", objQueryResultNo);
			objQueryInfo.put("QueryInfo", ary);
			
			objQueryResultNo.put("BeginNo", 1);
			objQueryResultNo.put("EndNo", 1000);
				
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// 解析应答数据
    	MeetingListInfo Form = null;
		// Any exception from the network call or from parsing is only printed, so the result is
		// null and the handler gets msg.obj == null.
		try {
			// 发送请求数据
            JSONObject jsonObject = HttpRequest.sendPostRequest(url, dataName, objQueryInfo);
            
            // 应答数据解析
            MeetingListQueryParser mMeetingListQueryParser = new MeetingListQueryParser();
            Form = mMeetingListQueryParser.parser(jsonObject);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return Form;
	}
	
	@Override
	protected void onPostExecute(MeetingListInfo result) {
		super.onPostExecute(result);
        // 返回数据到Handler
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
    	msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
	}
	
}
