/*
 * Builds an "Add" leave request from nine ordered arguments, posts it on the worker thread with
 * HttpRequest.sendPostRequest, and parses the reply with LeaveInfoParser. The LeaveInfo reaches
 * the constructor's Handler on the UI thread as a message with what 0, where LeaveActivity's
 * GoAwayHandler consumes it. The result is null whenever sending or parsing throws. A cancelled
 * task gets onCancelled instead and sends nothing.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAsyncTask extends AsyncTask<Object, Void, LeaveInfo> {
    
    private final static String TAG = "LeaveAsyncTask";
    private Context mContext;
    private Handler mHandler;
    
    public LeaveAsyncTask() {
        
    }
    
    public LeaveAsyncTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }
    
    @Override
    protected void onCancelled() {
        // Releasing the activity and handler lets them be collected while the interrupted worker
        // may still be running.
        super.onCancelled();
        if(mContext != null) {
            mContext = null;
        }
        
        if(mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected LeaveInfo doInBackground(Object... args) {
        JSONObject param = new JSONObject();
        JSONArray child = new JSONArray();
        
        // Argument order is fixed: url, data name, position JSON, serial number, start, end,
        // duration text, type code, reason. The two ints arrive boxed as Integer. A wrong type
        // throws ClassCastException.
        String url = (String)args[0];
        String dataName = (String)args[1];
        JSONObject pos = (JSONObject)args[2];
        int serialNum = (Integer)args[3];
        
        String startTime = (String)args[4];
        String endTime = (String)args[5];
        String time = (String)args[6];
        int leaveType = (Integer)args[7];
        String Excuse = (String) args[8];
        
        try {
            param.put("OperType", "Add");
            param.put("SerialNum", serialNum);
            // The array is attached before it is filled. JSONObject holds the reference, so the
            // puts below appear in the request.
            param.put("Form", child);
            // Form slots are positional: 0 current date-time, 1 start, 2 end, 3 duration text, 4
            // type code, 5 reason, 6 position, 7 login user ID.
            child.put(0, GpsUtils.getDateTime());
            child.put(1, startTime);
            child.put(2, endTime);
            child.put(3, time);
            child.put(4, leaveType);
            child.put(5, Excuse);
            child.put(6, pos);
            child.put(7, Global.G.getLoginUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeaveInfo leaveInfo;
        try {
            // Logged before sending, so the request appears in the log even when the post fails.
            Log.v(TAG, param.toString());
            JSONObject object= HttpRequest.sendPostRequest(url, dataName, param);
            LeaveInfoParser parser = new LeaveInfoParser();
            leaveInfo = parser.parser(object);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        return leaveInfo;
    }
    
    @Override
    protected void onPostExecute(LeaveInfo result) {
        super.onPostExecute(result);
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

}
