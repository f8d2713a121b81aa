/*
 * Sends one asset repair or change form to the server as a positional JSON array and turns the
 * reply into a CommonAck. getInstance hands out one shared instance. startSendAssetModify builds
 * the array and passes it to the inherited doRequest along with a ResultParser, which stores the
 * parsed reply in mResult. stopSend drops both the instance and the reply, so the next getInstance
 * builds a fresh object.
 */
package com.zenvotec.crm.assetmanage;

import android.util.Log;

import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetModifyProtocol extends HttpProtocol {

	/**
	 * Used both for setMonitorTime and as a doRequest argument, so the two timings always agree.
	 */
	private static final int MONITOR_TIME = 60;
	private static final String UP = "Up_R_AssetModify";
	private static final String DN = "Dn_R_AssetModifyAck";
	
	private static AssetModifyProtocol mInstance = null;
	private AssetModifyProtocol(){
		
	}
	public static AssetModifyProtocol getInstance(){
		if(mInstance == null){
			mInstance = new AssetModifyProtocol();
		}
		return mInstance;
	}
	
	/**
	 * Written by ResultParser.parse and kept until stopSend clears it.
	 */
	private DnFormProtocol<CommonAck> mResult = null;
	private class ResultParser extends ParserFormProtocol<CommonAck>{

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);
	
		}
		@Override
		protected CommonAck parseForm(String dnProtocolType, JSONObject form)
				throws JSONException {
			CommonAck result = new CommonAck();
			// optInt gives 0 for a missing RecId, so only a positive id counts as success: RecId
			// 57 gives ack type 1, while an absent RecId or 0 gives 0.
			if(form != null && form.optInt("RecId") > 0){
				result.setAckType(1);
			}
			else{
				result.setAckType(0);
			}
			return result;
		}
		@Override
		public DnFormProtocol<CommonAck> parse(JSONArray array)throws JSONException {
			mResult = super.parse(array);
			// Marks whether the reply parsed to any result at all (1) or not (2), separately from
			// the per-form ack type chosen in parseForm.
			if(mResult != null){
				setAckType(1);
			}
			else{
				setAckType(2);
			}
			return mResult;
		}
	
	}
	public boolean startSendAssetModify(FormAssetRepair item, Informer fromWhom){
		try {
			// The slot positions are fixed; moving one shifts every later value to another index
			// of the upload.
			JSONArray formArray = new JSONArray();
			formArray.put(0, GpsUtils.getDateTime());
			formArray.put(1, item.getAssetApply());
			formArray.put(2, item.getAssetId());
			formArray.put(3, item.getReason());
			formArray.put(4, item.getChangeAssetId());
			formArray.put(5, item.getBackBillNo());
	
			formArray.put(6, item.getProblem());
			formArray.put(7, item.getRepairAddress());
			formArray.put(8, item.getAddressDetail());
			formArray.put(9, item.getRepairMan());
			formArray.put(10, item.getTel());
			
			formArray.put(11, item.getRepairTime());
			formArray.put(12, item.getRepairStatus());
			formArray.put(13, item.getRepairContent());
			formArray.put(14, Global.G.getRouteId());
			
			JSONObject jsonObj = UpProtocol.getFormObj(formArray);
			Log.i("AssetModify", "Send :" + jsonObj);
			if (jsonObj != null) {
				setMonitorTime(MONITOR_TIME);
				return doRequest(UP, jsonObj, 3, MONITOR_TIME,
						new ResultParser(DN), fromWhom);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when no form object was built or a JSONException occurred, so false means
		// doRequest was never called.
		return false;
	}
	
	public boolean stopSend(){
		mInstance = null;
		mResult = null;
		stopRequest();
		return true;
	}

}
