/*
 * Builds an "Add" go-away request from six ordered arguments, posts it on the AsyncTask worker
 * thread through HttpRequest.sendPostRequest, and parses the reply with GoAwayInfoParser. The
 * GoAwayInfo result reaches the constructor's Handler on the UI thread as a message with what 0.
 * The result is null when sending or parsing throws, or when the reply type does not match. A
 * cancelled task gets onCancelled instead of onPostExecute, so it sends no message.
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

public class GoAwayAsyncTask extends AsyncTask<Object, Void, GoAwayInfo> {
    
    private final static String TAG = "GoAwayAsyncTask";
    private Context mContext;
    private Handler mHandler;
    
    /**
     * Leaves mHandler null. onPostExecute dereferences it, so a task that runs to completion needs
     * the two-argument constructor.
     */
    public GoAwayAsyncTask() {
        
    }
    
    public GoAwayAsyncTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dropping both references after cancellation lets the caller's activity and handler be
        // collected while the worker thread may still be finishing.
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
    protected GoAwayInfo doInBackground(Object... args) {
        JSONObject param = new JSONObject();
        JSONArray child = new JSONArray();
        
        // Argument order is fixed: url, data name, position JSON, serial number, go-away time,
        // excuse. A wrong type throws ClassCastException on the worker thread.
        String url = (String)args[0];
        String dataName = (String)args[1];
        JSONObject pos = (JSONObject)args[2];
        int serialNum = (Integer)args[3];
        
        String goAwayTime = (String)args[4];
        String goAwayExcuse = (String)args[5];
        
        try {
            param.put("OperType", "Add");
            param.put("SerialNum", serialNum);
            // "Form" is attached while still empty. JSONObject keeps the array reference, so the
            // child.put calls below fill the array that the request sends.
            param.put("Form", child);
            
            // Form slots are positional: 0 current date-time, 1 go-away time, 2 excuse, 3
            // position, 4 login user ID.
            child.put(0, GpsUtils.getDateTime());
            child.put(1, goAwayTime);
            child.put(2, goAwayExcuse);
            child.put(3, pos);
            child.put(4, Global.G.getLoginUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoAwayInfo goAwayInfo;
        try {
            JSONObject object = HttpRequest.sendPostRequest(url, dataName, param);
            Log.e(TAG, param.toString());
            GoAwayInfoParser parser = new GoAwayInfoParser();
            goAwayInfo = parser.parser(object);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        return goAwayInfo;
    }
    
    @Override
    protected void onPostExecute(GoAwayInfo result) {
        super.onPostExecute(result);
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

}
