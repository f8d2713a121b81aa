/*
 * Sends the leave query off the main thread and parses the JSON array reply into a
 * RecentlyLeaveInfo. The result is handed to the activity's Handler as msg.obj in onPostExecute,
 * which runs on the main thread.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyLeaveAsyncTask extends AsyncTask<String, Void, RecentlyLeaveInfo> {
    private static final String TAG = "RecentlyLeaveAsyncTask";

    private Context mContext;
    private Handler mHandler;


    public RecentlyLeaveAsyncTask() {
        super();
    }

    public RecentlyLeaveAsyncTask(Context context, Handler handler) {
        super();
        mContext = context;
        mHandler = handler;
    }

    /**
     * Dropping the references lets the activity be released. onPostExecute does not run for a
     * cancelled task.
     */
    @Override
    protected void onCancelled() {          
        super.onCancelled();
        if(mContext!=null){
            mContext = null;
        }
        if(mHandler!=null){
            mHandler = null;
        }
    }

    @Override
    protected void onPreExecute() {          
        super.onPreExecute();
    }

    @Override
    protected RecentlyLeaveInfo doInBackground(String... params) {
        RecentlyLeaveInfo recentlyLeaveInfo;    
        JSONObject mItem = new JSONObject();
        JSONObject mQueryResultNo = new JSONObject();
        JSONArray  mQueryInfo = new JSONArray();
        String url = params[0];
        String time = params[1];
        String type = params[2];
        JSONArray jsonVer = new JSONArray();
        try {            
            // org.json stores the nested objects by reference, so filling them after these puts
            // still shows up in mItem.
            mItem.put("QueryResultNo", mQueryResultNo);
            mItem.put("QueryInfo", mQueryInfo);
            // This asks for result numbers 1 through 1000 in a single request.
            mQueryResultNo.put("BeginNo", 1);
            mQueryResultNo.put("EndNo", 1000);
            mQueryInfo.put(0, time);
            mQueryInfo.put(1, Global.G.getLoginUserID());
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("T", type);            
            jsonobject.put("B", mItem);
            jsonVer.put(jsonobject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            JSONArray jb = HttpRequest.sendBaseInfoPostRequest(url, jsonVer);
            Log.v(TAG, jb.toString());
            recentlyLeaveInfo = new RecentlyLeaveInfoParser().parser(jb);
        } catch (Exception e) {
            // Any failure in sending or parsing becomes null, which the activity shows as the
            // empty state.
            recentlyLeaveInfo = null;
            Log.e(TAG, e.toString());
        }
        return recentlyLeaveInfo;
    }

    @Override
    protected void onPostExecute(RecentlyLeaveInfo result) {
        super.onPostExecute(result);            
        // When the no-argument constructor was used, mHandler is null here.
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }
}
