/*
 * Sends one sign-in or sign-out record to the server on a background thread and delivers the
 * parsed reply to a Handler. doInBackground builds a JSON body with OperType "Add", the serial
 * number and a four-slot Form array, writes a worklog entry, posts the body and parses the
 * response into a SignInfo. onPostExecute then passes that result to the handler on the UI thread.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignAsyncTask extends AsyncTask<Object, Void, SignInfo>{
    
	private final static String TAG = "SignAsyncTask";
    private Context mContext;
    private Handler mHandler;
    
    public SignAsyncTask() {
        
    }
    
    public SignAsyncTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Drops the context and handler so a cancelled task keeps no reference to them.
     */
    @Override
    protected void onCancelled() {
        if (mContext != null) {
            mContext = null;
        }
        
        if (mHandler != null) {
            mHandler = null;
        }
        
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected SignInfo doInBackground(Object... params) {
        JSONObject postData = new JSONObject();
        JSONArray form = new JSONArray();
        
        // Params are read by position: url, param, data, serial number, operation type, time; a
        // missing slot or wrong type throws before any request is sent.
        String url = (String) params[0];
        String param = (String) params[1];
        JSONObject data = (JSONObject) params[2];
        int serialNum = (Integer) params[3];
        int opType = (Integer) params[4];
        String curTime = (String) params[5];
        
        try {
            postData.put("OperType", "Add");
            postData.put("SerialNum", serialNum);
            postData.put("Form", form);
            
            // 签到/签退类型、打卡时间、位置、线路ID
            form.put(0, opType);
            form.put(1, curTime);
            form.put(2, data);
            form.put(3, Global.G.getRouteId());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        //记录打卡工作日志
        WorklogManage.saveWorklog(5, opType, "打卡时间:" + curTime, 0);
        
        SignInfo info = null;
        try {
            // Any failure in posting or parsing yields null, so the handler receives a null
            // result.
            JSONObject postResult = HttpRequest.sendPostRequest(url, param, postData);
            info = new SignInfoParser().parser(postResult);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            info = null;
        }
        
        return info;
    }
    

    @Override
    protected void onPostExecute(SignInfo result) {

        super.onPostExecute(result);
        // Needs the handler from the two-argument constructor; what is 0 for both success and
        // failure.
        final Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

    
}
