/*
 * Sends one asset application to the server off the UI thread and hands the parsed acknowledgement
 * to a Handler. doInBackground packs the FormManAsset passed as the first argument into a
 * positional JSON array stored under the key Form. It posts the array with the upload data name
 * and parses the reply as the expected ack type. onPostExecute then posts that result to the
 * handler as a message with what 0. A failed request or parse yields null, and the handler
 * receives that null in place of an ack.
 */
package com.zenvotec.crm.assetmanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.CommonAckParser;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetApplyAsyncTask extends AsyncTask<Object, Void, CommonAck> {

    private Handler mHandler;
    private Context context;
    private static final String TAG = "AssetApplyAsyncTask";

    public AssetApplyAsyncTask(Context context, Handler handler) {
        mHandler = handler;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected CommonAck doInBackground(Object... params) {
        String url = Global.G.getJsonUrl();
        String dataName = "Up_R_AssetApply";
        String ackType = "Dn_R_AssetApplyAck";
        // The index and the cast sit before the try. The caller must therefore pass a FormManAsset
        // as the first argument, or the task fails with an exception these catches do not handle.
        FormManAsset applyInfo = (FormManAsset)params[0];
        JSONObject obj = new JSONObject();
        JSONArray form = new JSONArray();
        try {
            obj.put("Form", form);
            // Array slots are positional, so the receiving side reads each field by index. Slot 0
            // is the send time and slot 11 is the route id taken from global state.
            form.put(0, GpsUtils.getDateTime());
            form.put(1, applyInfo.getAssetType());
            form.put(2, applyInfo.getAssetId());
            form.put(3, applyInfo.getShopId());
            form.put(4, applyInfo.getBeginDate());
            form.put(5, applyInfo.getEndDate());
            form.put(6, applyInfo.getDeposit());
            form.put(7, applyInfo.getDepositType());
            form.put(8, applyInfo.getDepositTypeId());
            form.put(9, applyInfo.getHasReceipt());
            form.put(10, applyInfo.getRemark());
            form.put(11, Global.G.getRouteId());

            JSONObject result = HttpRequest.sendPostRequest(url, dataName, obj);
            return new CommonAckParser().parser(ackType, result);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building, sending or parsing throws. The null result still goes to the
        // handler as msg.obj.
        return null;
    }

    @Override
    protected void onPostExecute(CommonAck result) {
        super.onPostExecute(result);
        if(mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = result;
            mHandler.sendMessage(msg);
            Log.v(TAG, "onPostExecute");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so no message
        // is sent. Clearing the fields releases this task's hold on the handler and context.
        if (mHandler != null) {
            mHandler = null;
        }
        if (context != null) {
            context = null;
        }
    }

}
