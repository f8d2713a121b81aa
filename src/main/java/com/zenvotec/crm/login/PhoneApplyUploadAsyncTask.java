/*
 * Uploads a phone status report in the background. It builds an eight-slot "Form" array (status,
 * previous week flow, this month's mobile traffic, IMEI, platform version, program version,
 * previous time, route id) with a serial number, posts it as "Up_R_PhoneApplyInfo", and parses the
 * reply with PhoneApplyUploadParser. The resulting PhoneApplyAckInfo, or null, goes to the
 * constructor's handler as message what=0.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneApplyUploadAsyncTask extends AsyncTask<Object, Void, PhoneApplyAckInfo> {
    private static final String TAG = "PhoneApplyUploadAsyncTask";

    private Context context = null;
    private Handler handler = null;

    /**
     * Shared by every instance and reset only when the process restarts; each request takes the
     * current value, so the reply's SerialNum can be matched to it.
     */
    private static int seqId = 0;

    public PhoneApplyUploadAsyncTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public PhoneApplyUploadAsyncTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected PhoneApplyAckInfo doInBackground(Object... params) {
        PhoneApplyAckInfo ackInfo = null;
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonAry = new JSONArray();
        // The params must be the URL, status string and previous time as Strings, in that order.
        String url = (String) params[0];
        String strStatus = (String) params[1];
        String preTime = (String) params[2];

        //获取此月流量
        float FlowCurMon = 0f;
        String date = GpsUtils.getDate();
        int[] dateArray = GpsUtils.getDateBytes(date);
        int curYear = dateArray[0];
        int curMonth = dateArray[1];

        // This is the first day of the current month, so the traffic total covers the month to
        // date.
        String startDate = String.format("%04d-%02d-%02d", curYear, curMonth, 1);
        float FlowTotal = NetworkFlowDB.getInstance().getNetworkFlow(startDate, date, NetworkFlowDB.TYPE_MOBILE);
        // Dividing by 1,048,576 gives, for example, 5.0 for a total of 5,242,880, which is sent as
        // "5.00".
        FlowCurMon = FlowTotal / (1024 * 1024);

        try {
            // Post-increment, so the first request in a process sends 0.
            jsonObj.put("SerialNum", seqId++);
            jsonObj.put("Form", jsonAry);
            // The slots are positional, so new values must keep the existing indices 0 to 7 in
            // place.
            jsonAry.put(0, strStatus);
            jsonAry.put(1, NetworkFlowDB.getInstance().getPrevWeekFlow());
            jsonAry.put(2, String.format("%.2f", FlowCurMon));
            jsonAry.put(3, Global.G.getIMEI());
            jsonAry.put(4, Version.getFlatVersionString() + " - " + Version.getSystemVersion2());
            jsonAry.put(5, Version.GPS_CRM_VERINFO);
            jsonAry.put(6, preTime);
            jsonAry.put(7, Global.G.getRouteId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonobj = HttpRequest.sendPostRequest(url, "Up_R_PhoneApplyInfo",
                    jsonObj);
            // A null reply returns null directly, the same result the handler sees on failure.
            if (jsonobj == null)
                return null;
            PhoneApplyUploadParser parser = new PhoneApplyUploadParser();
            // 解析通用数据
            ackInfo = parser.parser(jsonobj);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return ackInfo;
    }

    @Override
    protected void onPostExecute(PhoneApplyAckInfo result) {
        super.onPostExecute(result);

        // Needs the handler from the two-argument constructor; what is always 0, so only obj tells
        // the outcome.
        Message m = handler.obtainMessage();
        m.what = 0;
        m.obj = result;

        handler.sendMessage(m);
    }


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
