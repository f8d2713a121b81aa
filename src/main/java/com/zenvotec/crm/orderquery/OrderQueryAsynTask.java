/*
 * Runs one order query in the background: it builds the request JSON from the parameters passed by
 * execute, posts it, parses the reply with OrderQueryParser and delivers the OrderInfo, or null on
 * any failure, to the caller's Handler on the main thread.
 */
package com.zenvotec.crm.orderquery;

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

public class OrderQueryAsynTask extends AsyncTask<Object, Void, OrderInfo> {
    private final static String TAG = "OrderQueryAsynTask";
    
    private Context mContext;
    private Handler mHandler;
    public OrderQueryAsynTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // On cancellation the context and handler references are dropped; onPostExecute does not
        // run for a cancelled task, so nothing is posted.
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
    protected OrderInfo doInBackground(Object... params) {
        // The request body looks like
        // {"QueryResultNo":{"BeginNo":1,"EndNo":1000},"QueryInfo":[date, orderType, routeId]}; the
        // nested objects are added before they are filled, which works because the parent keeps
        // references to them.
        JSONObject objQueryInfo = new JSONObject();
        JSONObject objQueryResultNo = new JSONObject();         // 记录开始序号和结束序号  
        JSONArray ary = new JSONArray();
        String url = (String)params[0];
        String dataName = (String)params[1];
        String queryTime = (String)params[2];
        int orderType = (Integer)params[3];
        
        try {
            objQueryInfo.put("QueryResultNo", objQueryResultNo);
            objQueryInfo.put("QueryInfo", ary);
            // Asks for rows 1 through 1000 in one request.
            objQueryResultNo.put("BeginNo", 1);
            objQueryResultNo.put("EndNo", 1000);
            ary.put(0, queryTime);
            ary.put(1, orderType);
            ary.put(2, Global.G.getRouteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        OrderInfo info = null;
        try {
            JSONObject result = HttpRequest.sendPostRequest(url, dataName, objQueryInfo);
            // Any exception from the request or the parser is caught and leaves info null, which
            // the activity reports as a failed query.
            info = new OrderQueryParser().parser(result);
        } catch (Exception e) {
            e.printStackTrace();
        }        
        return info;
    }
    
    @Override
    protected void onPostExecute(OrderInfo result) {
        super.onPostExecute(result);
        Message msg = mHandler.obtainMessage();
        
        // The what code is not read by OrderHandler; only obj, the parsed result or null, is used.
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }
    
}
