/*
 * Runs a login request off the main thread. It packs the user name, password, a check value,
 * version details and IMEI into a JSON body, posts it under the "Up_R_Login" message type, and
 * turns the reply into a LoginWebInfo through LoginWebParser. The result goes to the Handler
 * passed to the two-argument constructor as message what=0, and it is null when the request or
 * parsing failed.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebAsyncTask extends AsyncTask<Object, Void, LoginWebInfo> {
    private static final String TAG = "LoginWebAsyncTask";

    private Context context = null;
    private Handler handler = null;

    public LoginWebAsyncTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public LoginWebAsyncTask() {
    }

    //执行前： 可以用来进行UI的一些初始化操作
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //执行时，运行在后台
    @Override
    protected LoginWebInfo doInBackground(Object... params) {

        LoginWebInfo info = null;
        JSONObject jsonObj = new JSONObject();
        // The params must be the URL, user name and password as Strings, in that order; these
        // casts run outside any try, so a missing or wrong-typed argument fails the task.
        String url = (String) params[0];
        String name = (String) params[1];
        String psw = (String) params[2];
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added before it.
        try {
            jsonObj.put("UserName", name);
            jsonObj.put("Password", psw);
            jsonObj.put("DGene", Security.Gps_Crm_GenCheckRand());
            jsonObj.put("DataVersion", PrefsSys.getUpLoginTime());
            jsonObj.put("FlatVersion", Version.getFlatVersionString() + " - " + Version.getSystemVersion2());
            jsonObj.put("ProgramVersion", Version.GPS_CRM_VERINFO);
            jsonObj.put("IMEI", Global.G.getIMEI());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Any failure in the post or in parsing is logged and leaves info null, so the handler
        // receives null rather than an exception.
        try {
            JSONObject resultObj = HttpRequest.sendPostRequest(url, "Up_R_Login",
                    jsonObj);
            LoginWebParser parser = new LoginWebParser();
            // 解析通用数据
            info = parser.parser(resultObj);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return info;
    }

    @Override
    protected void onPostExecute(LoginWebInfo result) {
        super.onPostExecute(result);

        // This dereferences handler, so a task built with the no-argument constructor must not
        // reach this point; what is always 0, so receivers must tell outcomes apart by obj.
        Message m = handler.obtainMessage();
        m.what = 0;
        m.obj = result;
        handler.sendMessage(m);
    }


    /**
     * Per AsyncTask, onPostExecute does not run after cancellation, so no message is sent;
     * dropping both references lets the Context and Handler be collected.
     */
    protected void onCancelled() {
        super.onCancelled();
        if (context != null) {
            context = null;
        }
        if (handler != null) {
            handler = null;
        }

        this.cancel(true);
    }

}
