/*
 * Posts a route link request and passes the parsed reply to a handler. doInBackground puts
 * params[1] (a JSONArray) as "Pos", the route ID from Global.G and the user ID from PrefsSys into
 * one JSON object. It sends this to the URL in params[0] as "Up_R_LA2" and turns the reply into a
 * LinkResultInfo through LinkParser. Any failure gives null, and onPostExecute sends the result as
 * message 0 only while a handler is set.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkAsyncTask extends AsyncTask<Object, Void, LinkResultInfo> {
    private static final String TAG = "LinkAsyncTask";

    private Context context;
    private Handler handler;

    public LinkAsyncTask() {
        super();
    }

    public LinkAsyncTask(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected void onCancelled() {
        if (null != context) {
            context = null;
        }
        if (null != handler) {
            handler = null;
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected LinkResultInfo doInBackground(Object... params) {
        // A JSONException while filling the request is only printed, and the request is still
        // sent.
        JSONObject reqObject = new JSONObject();
        String jsonUrl = (String) params[0];
        JSONArray posArray = (JSONArray) params[1];
        try {
            reqObject.put("Pos", posArray);
            reqObject.put("RouteID", Global.G.getRouteId());
            reqObject.put("UserID",PrefsSys.getUserId());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        JSONArray linkResArray = null;
        LinkResultInfo linkResultInfo = null;
        try {
            linkResArray = HttpRequest.sendPostRequest2(jsonUrl, "Up_R_LA2", reqObject);
            LinkParser linkParser = new LinkParser();
            linkResultInfo = linkParser.parser(linkResArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            linkResultInfo = null;
        }

        return linkResultInfo;
    }

    @Override
    protected void onPostExecute(LinkResultInfo result) {
        super.onPostExecute(result);
        // With the no-argument constructor or after onCancelled the handler is null, and the
        // result is dropped.
        if (null != handler) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
