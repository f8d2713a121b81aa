/*
 * Sends a JSON request describing a photo before its upload. doInBackground takes eight positional
 * params (url, event id, photo type, object id, index, shop id, a JSONArray of extra items, other
 * id). It builds {SerialNum, Form:[type, index, params]}, posts it as Up_RPhotoID, and parses the
 * reply with PhotoUploadRequestParser. What goes into params depends on the photo type. The parsed
 * result, or null, goes to the handler as message 0; cancelling the task clears the handler, so
 * then no message is sent.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadRequestAsyncTask extends AsyncTask <Object, Void, PhotoRequestResultInfo>{

	private final static String TAG = "PhotoUnloadRequestAsyncTask"; 

	private Handler handler;
	private Context context;
	/**
	 * Shared by all instances and post-incremented, so the first request carries 0.
	 */
	public static int seqId = 0;
	
	public PhotoUploadRequestAsyncTask(){
		
	}
	public PhotoUploadRequestAsyncTask(Context context, Handler handler){
		this.handler = handler;
		this.context = context;
	}
	@Override
	protected void onCancelled(){
		super.onCancelled();
		this.handler = null;
		if(context != null){
			context = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	@Override
	protected PhotoRequestResultInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		JSONArray param = new JSONArray();
		String url = (String)params[0];
		int eventId = (Integer)params[1];
		int type = (Integer)params[2];
		int objId = (Integer)params[3];
		int index = (Integer)params[4];
		// An index of 0 is sent as 1.
		if(index == 0){
			index = 1;
		}
		int shopid = (Integer)params[5];
		JSONArray picOtherItemJsonArray = (JSONArray)params[6];
		int otherId = (Integer)params[7];
    	try {
			obj.put("SerialNum", seqId++);
			// ary is attached before it is filled; obj holds a reference to it, so the later puts
			// still appear in the request.
			obj.put("Form", ary);
			ary.put(0 , type);
			ary.put(1, index);
			// The first matching branch wins, so a type listed in two branches takes the earlier
			// one; a type not listed sends only the event id.
			if(type == YLAddNewShopActivity.SHOP_NEW_PHOTO || type == PhotoType.MODIFY_SHOP_PHOTO.ordinal() 
				|| type == PhotoType.DEL_SHOP_PHOTO.ordinal()){
				param.put(0 , shopid);
			}else if(type == PhotoType.JGBF_FYPZ.ordinal() || type == PhotoType.JGBF_CLPZ.ordinal()
					 || type == PhotoType.JGBF_JPXXPZ.ordinal() || type == PhotoType.KACX_SDHJC.ordinal()
					 || type == PhotoType.KACX_ZXSDH.ordinal() || type == PhotoType.KACX_JGPZ.ordinal()
					 || type == PhotoType.KACX_CXPZ.ordinal() || type == PhotoType.KACX_JPPZ.ordinal()
					 || type == PhotoType.JHBF_SDHCL.ordinal() || type == PhotoType.SDZF_JGPZ.ordinal()
					 || type == PhotoType.ASSET_CHECK.ordinal()){
				if(type == PhotoType.XZY_CX.ordinal() && objId < 0){
					objId = 0;
				}
				param.put(0 , eventId);
				param.put(1 , objId);
				
			}else if(type == PhotoType.PSSBF_CKQJ.ordinal() || type == PhotoType.PSSBF_KC.ordinal()){
				param.put(0 , objId);
				param.put(1 , shopid);
			}else if(type == PhotoType.XTBF_XQZB.ordinal() || type == PhotoType.XTBF_DTHZ.ordinal()
					 || type == PhotoType.XTBF_CPSDHYPOSM.ordinal() || type == PhotoType.SCCF_DTHZ.ordinal()
					 || type == PhotoType.SCCF_CPSDHYPOSM.ordinal()){
				param.put(0 , eventId);
				param.put(1 , shopid);
				param.put(2 , objId);
			}else if(type ==  PhotoType.KHBF_LF_DTPZ.ordinal() || type == PhotoType.KHBF_LF_PPJHDJ.ordinal()
					 ){
				// these types send no parameters
			}else if(type == PhotoType.JGBF_WTN_SBTFSQ.ordinal() || type == PhotoType.JGBF_WTN_CLFYSQ.ordinal()){
				param.put(0 , objId);
			}else if(type == PhotoType.XZY_CXY.ordinal() || type == PhotoType.YK_PROMOTIONER.ordinal()){
				param.put(0 , eventId);
				// Needs at least one array entry (two in the next branch). A missing entry throws
				// JSONException. Then no request is sent, and null is returned.
				param.put(1 , picOtherItemJsonArray.get(0));
				param.put(2 , otherId);
			}else if(type == PhotoType.XZY_JP.ordinal() || type == PhotoType.YK_COMPETION.ordinal()){
				param.put(0, eventId);
				param.put(1, picOtherItemJsonArray.get(0));
				param.put(2, picOtherItemJsonArray.get(1));
			}else if(type == PhotoType.GWY_SIGNPHOTO.ordinal()){
				param.put(0, otherId);
				param.put(1, picOtherItemJsonArray.get(0).toString());
			}else if(type == PhotoType.ASSET_CHANGE.ordinal()){
				param.put(0, eventId);
				param.put(1, objId);
				param.put(2, otherId);
			}else {
				param.put(0 , eventId);
			}
			// The params array is placed third, after the type and the index.
			ary.put(2, param);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		PhotoRequestResultInfo photoRequestResultInfo = null;
		// A null reply makes result.toString() throw; that error, like any send or parse error, is
		// logged and yields null.
		try {
			Log.e(TAG ,  obj.toString() );
			JSONObject result = HttpRequest.sendPostRequest(url,
                    "Up_RPhotoID", obj);
			
			Log.e(TAG ,  result.toString());
            PhotoUploadRequestParser parser = new PhotoUploadRequestParser();
            photoRequestResultInfo = parser.parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return photoRequestResultInfo;
	}
	@Override
	protected void onPostExecute(PhotoRequestResultInfo result){
		super.onPostExecute(result);
		// A cancelled task has a null handler, so its result is dropped.
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG ,  "onPostExecute" ); 
		}
	}
}
