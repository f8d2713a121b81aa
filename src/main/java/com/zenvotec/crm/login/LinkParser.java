/*
 * Walks a reply array in which each object has a type "T" and a body "B". It builds a
 * LinkResultInfo from success ("Dn_R_LAA2") or exception ("Dn_Exception") entries, and each such
 * entry replaces the previous result, so the last one wins. A "Dn_QueryLog" entry records an index
 * and a date. After the loop, a 10-character date triggers an acknowledgement post and starts
 * WorklogService with that date. A null array returns null without side effects.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.login.logdb.LogParamsBean;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * [Purpose:完成JsonArray的解析，信息回调给界面或者服务]
 * </pre>
 *
 */
public class LinkParser {

    public LinkParser() {
    }


    @SuppressWarnings("unused")
    public LinkResultInfo parser(JSONArray jsonArray) throws Exception {
        LinkResultInfo linkResultInfo = null;
        String time = "";
        if (jsonArray == null) {
            return null;
        }
        int leng = jsonArray.length();
        String date = "";
        int dnIndex = 0;
        for (int i = 0; i < leng; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String type = object.optString("T");
            JSONObject bObject = object.optJSONObject("B");
            if (type.equals("Dn_R_LAA2")) {
                linkResultInfo = new LinkResultInfo();
                // A success or exception entry without a "B" object throws here; the exception
                // propagates to the caller.
                time = bObject.optString("T");
                linkResultInfo.setTime(time);
                linkResultInfo.setSuc(true);
                linkResultInfo.setErrorType(0);
                JSONObject jb = bObject.optJSONObject("logParams");
                if (jb != null) {
                    // Maps the optional "logParams" body to LogParamsBean with fastjson; without
                    // it the result keeps no log parameters.
                    LogParamsBean logParamsBean = JSON.parseObject(jb.toString(), LogParamsBean.class);
                    linkResultInfo.setLogParams(logParamsBean);
                }
            } else if (type.equals("Dn_Exception")) {
                linkResultInfo = new LinkResultInfo();
                // optInt yields 0 when "Code" is absent, so a missing code reads the same as an
                // error type of 0.
                int errorType = bObject.optInt("Code");
                linkResultInfo.setErrorType(errorType);
                linkResultInfo.setSuc(false);
            } else if (type.equals("Dn_QueryLog")) {
                dnIndex = bObject.optInt("DnIndex");
                JSONObject jObject = bObject.optJSONObject("Form");
                if (null != jObject) {
                    date = jObject.optString("Date");
                }
            }
        }
        // 收到日志查询请求时应答并启动日志服务
        if (null != date && date.length() == 10) {
            // The ack is a blocking network call made on the caller's thread before the result is
            // returned.
            sendQueryLogAck(dnIndex, date);
            Intent intent = new Intent();
            Context context = CrmApplication.getAppContext();
            intent.setClass(context, WorklogService.class);
            intent.putExtra("Date", date);
            context.startService(intent);
        }
        return linkResultInfo;
    }

    private void sendQueryLogAck(int dnIndex, String date) {
        // The Form array is put into the object before the date is added, which works because the
        // object holds the array itself, so the date still appears in the sent body.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DnIndex", dnIndex);
            jsonObject.put("AckType", 1);
            jsonObject.put("Form", jsonArray);
            jsonArray.put(date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Failures are printed and ignored, so the parsed result is returned and the service
            // still starts.
            HttpRequest.sendPostRequest(Global.G.getJsonUrl(),"Up_QueryLogAck", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
