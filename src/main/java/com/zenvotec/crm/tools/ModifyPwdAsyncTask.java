/*
 * Sends a password-change request in the background and hands the parsed reply to a Handler. The
 * JSON body holds OperType "Modify", the serial number and a Form array of original password, new
 * password and stored user name. It is posted to the given URL under the given data name, and the
 * reply goes through ModifyPwdInfoParser. Any failure in sending or parsing yields null.
 * onPostExecute delivers the result as msg.obj with what 0.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdAsyncTask extends AsyncTask<Object, Void, ModifyPwdInfo> {
    private static final String TAG = "ModifyPwdAsyncTask";
    private Handler handler;
    private Context context;
   
    public ModifyPwdAsyncTask(){
    	
    }
    
	public ModifyPwdAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Drops the references once cancelled; onPostExecute, the only user of handler, is not
        // called for a cancelled task.
        if(handler != null)
        	handler = null;
        if(context != null)
        	context = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ModifyPwdInfo doInBackground(Object... params) {
    	ModifyPwdInfo modifyPwdInfo = null;
    	JSONObject obj = new JSONObject();
    	JSONArray ary = new JSONArray();
    	
    	// params must be, in order: URL string, data name, Integer serial number, original
    	// password and new password.
    	String url = (String)params[0];
		String dataName = (String)params[1];
		int serialNum = (Integer)params[2];
		String originalPwd = (String)params[3];
		String newPwd = (String)params[4];
    	
		try {
			obj.put("OperType", "Modify");
			obj.put("SerialNum", serialNum);
			obj.put("Form", ary);
			ary.put(0, originalPwd);
			ary.put(1, newPwd);
			// Third Form entry is the user name held in PrefsSys.
			ary.put(2, PrefsSys.getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, dataName, obj);
			modifyPwdInfo = new ModifyPwdInfoParser().parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
        return modifyPwdInfo;
    }

    @Override
    protected void onPostExecute(ModifyPwdInfo result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

}
