/*
 * Builds a JSON request for one meeting add, modify or delete, posts it with HttpRequest on a
 * background thread, and parses the reply with MeetingAckInfoParser into a MeetingAckInfo. Callers
 * pass a Context and Handler to the constructor, then call execute with positional params laid out
 * as the doInBackground comment describes. The result, or null if the request or parsing threw,
 * reaches the Handler as a message with what 0. Cancelling the task releases both references.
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
 * 会议信息上报Task，异步执行
 *
 */

public class MeetingInfoUpAsyncTask extends AsyncTask<Object, Void, MeetingAckInfo> {
	private static final String TAG = "MeetingUpAsyncTask";
	/**
	 * Gets the result message in onPostExecute; while it is null, as with the no-argument
	 * constructor, the result is only logged.
	 */
	private Handler          handler = null;
    private Context          context = null;
    
    public MeetingInfoUpAsyncTask() {
    }

    /** 
     * MeetingInfoUpAsyncTask Constructor 
     * @param context context
     * @param handler handler 
     */
    public MeetingInfoUpAsyncTask(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }
    
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	
    	if (handler != null) {
    		handler = null;
    	}
        if (context != null) {
        	context = null;
        }
    }
    
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Sends one meeting add, modify or delete to the server off the UI thread. Params 0 to 3 are
     * always url, data name, operType and serial number. operType and every Integer slot must be
     * non-null, or equals and unboxing throw before any request.
     */
    @Override
    protected MeetingAckInfo doInBackground(Object... params) {
        // Fields that the chosen operType does not supply keep these defaults: 0 for the Integer
        // values and "" for the strings.
        int    userTimingDelaySec = 0;
        int    userrecordVersion = 0;
        int    isEmailRemind = 0;
		int    isRemindType = 0;
		int    timingRingType = 0;
    	String title = "";
    	String startTime = "";
    	String endTime = "";
    	String userIdAry = "";
        JSONObject jsonData = new JSONObject();
        JSONArray jsonForm = new JSONArray();
        
        String       url = (String)params[0];
        String       dataName = (String)params[1];
        String       operType = (String)params[2];
        int          serialNum = (Integer)params[3];
        
        // Each operType has its own slot layout. Modify inserts userrecordVersion at index 5,
        // which moves title through timingRingType up by one compared with Add. Del reads only
        // indexes 4 and 5.
        if(operType.equals("Add")){
        	userTimingDelaySec = (Integer)params[4];
        	title = (String)params[5];
        	startTime = (String)params[6];
        	endTime = (String)params[7];
        	userIdAry = (String)params[8];
        	isEmailRemind = (Integer)params[9];
        	isRemindType = (Integer)params[10];
        	timingRingType = (Integer)params[11];
        }
        else if(operType.equals("Modify")){
        	userTimingDelaySec = (Integer)params[4];
        	userrecordVersion = (Integer)params[5];
        	title = (String)params[6];
        	startTime = (String)params[7];
        	endTime = (String)params[8];
        	userIdAry = (String)params[9];
        	isEmailRemind = (Integer)params[10];
        	isRemindType = (Integer)params[11];
        	timingRingType = (Integer)params[12];
        }
        else if(operType.equals("Del")){
        	userTimingDelaySec = (Integer)params[4];
        	userrecordVersion = (Integer)params[5];
        }
        try {
			jsonData.put("OperType", operType);
			jsonData.put("SerialNum", serialNum);
			// Android's JSONObject.put keeps the array object itself, so the entries added to
			// jsonForm below still appear in jsonData.
			jsonData.put("Form", jsonForm);
			// Form order is the delay, then the version for every type except Add, then the seven
			// meeting fields for every type except Del. Add gives 8 entries, Modify 9 and Del 2
			// (delay and version).
			jsonForm.put(userTimingDelaySec);
			if(!operType.equals("Add")) {
				jsonForm.put(userrecordVersion);
			}
			if(!operType.equals("Del")){
				jsonForm.put(title);
				jsonForm.put(startTime);
				jsonForm.put(endTime);
				jsonForm.put(userIdAry);
				jsonForm.put(isEmailRemind);
				jsonForm.put(isRemindType);
				jsonForm.put(timingRingType);
			}
        } catch (JSONException e1) {
			e1.printStackTrace();
		}
        MeetingAckInfo ackInfo;
        // 与服务器交互   
        try {
        	Log.e(TAG, jsonData.toString());
            // Any exception in this block sets ackInfo to null, including a null jsonRsp failing
            // at toString, a network error or a parser failure.
            JSONObject jsonRsp = HttpRequest.sendPostRequest(url, dataName, jsonData);
            Log.e(TAG, "MeetingUpAsyncTask result is" + jsonRsp.toString());
            MeetingAckInfoParser parser = new MeetingAckInfoParser(); 
            ackInfo = parser.parser(jsonRsp);
        } catch (Exception exception) {
        	ackInfo = null;
        	Log.e(TAG, exception.toString());
        }       

        return ackInfo;
    }

    @Override
    protected void onPostExecute(MeetingAckInfo result) {
        super.onPostExecute(result);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The code is always 0; the receiver can tell success from failure only by whether obj
            // is null.
            msg.what = 0;
            msg.obj = result;
            handler.sendMessage(msg);
        }
        Log.v(TAG,"onPostExecute"); 
    }

}
