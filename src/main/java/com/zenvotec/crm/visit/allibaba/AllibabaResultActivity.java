/*
 * Receives an order result as the data URI of its intent, parses the JSON in the URI's params
 * query parameter, stores the fields in PrefsSys and finishes. A first delivery reaches onCreate,
 * and a delivery to a running instance reaches onNewIntent. Both pass the URI to parseUri, which
 * also sets bAllibabaOrder to record whether params were present. When Global reports the app was
 * restarted, onCreate waits 200 ms, saves that flag to PrefsSys and starts StartActivity before
 * finishing.
 */
package com.zenvotec.crm.visit.allibaba;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.StartActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收云小宝订单结果回调，解析结果保存到PrefsSys后销毁自身
 */
public class AllibabaResultActivity extends Activity {

	private static final String TAG = "AllibabaResultActivity";
	
	/**
	 * Status values compared with the status field of the result JSON; AllibabaNetErrorDB also
	 * stores NET_ERROR as a row's status.
	 */
	public static final String  NORMAL 					   = "NORMAL";
	public static final String  NET_ERROR 				   = "NET_ERROR";
	public static final String  OPERATOR_CONFLICT          = "OPERATOR_CONFLICT";
	public static final String  STAFF_DIFFERENT            = "STAFF_DIFFERENT";
	public static final String  STAFF_NOID                 = "STAFF_NOID";
	public static final String  UNISTORE_UNSIGNED          = "UNISTORE_UNSIGNED";
	public static final String  UNISTORE_UNSYNC            = "UNISTORE_UNSYNC";
	public static final String  UNISTORE_UNABLE_SERVICE    = "UNISTORE_UNABLE_SERVICE";

	/**
	 * Set by parseUri: true once params is non-empty, even if that JSON then fails to parse.
	 */
	private boolean bAllibabaOrder;//是否带回了订单结果参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		if (null != it.getData()) {
			//获取结果
			Uri result = this.getIntent().getData(); 
			parseUri(result , false);
			Log.v(TAG, "被销毁，会重新创建");
			WorklogManage.saveWorklog(6, 1, "零小宝应答返回: onCreate", 1);
			boolean ifRestartedApp = Global.G.getbRestartedApp();
			// parseUri has already run, so the delayed runnable stores the flag value it set
			// before StartActivity is launched.
			if (ifRestartedApp) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {


					@Override
					public void run() {
						WorklogManage.saveWorklog(6, 1, "零小宝唤醒  掌务通 被杀死的情况", 1);
						//掌务通被杀掉
						PrefsSys.setAllibabaOrder(bAllibabaOrder);
						Intent intent = new Intent(AllibabaResultActivity.this, StartActivity.class);
						AllibabaResultActivity.this.startActivity(intent);
						
						AllibabaResultActivity.this.finish();//销毁自身
					}
				}, 200);
			} else {
				this.finish();//销毁自身
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != intent.getData()) {
			//获取结果
			Uri result = intent.getData(); 
			parseUri(result , true);
			WorklogManage.saveWorklog(6, 1, "云小宝订单返回: onNewIntent 页面正常接收", 1);
		}
		this.finish();//销毁自身
	}
	private void parseUri(Uri uri,boolean isResult) {
		String params = uri.getQueryParameter("params");
		if (TextUtils.isEmpty(params)) {
			bAllibabaOrder = false;
			return;
		}
		
		try {
			bAllibabaOrder = true;
			JSONObject jsonob = new JSONObject(params);
			// optString gives a non-null value for a missing key, so status.equals below cannot
			// throw when status is absent.
			String status = jsonob.optString("status");
			String info = jsonob.optString("info");
			String storeId = jsonob.optString("storeId");
			String tenantStaffId = jsonob.optString("tenantStaffId");
			
			PrefsSys.setAllibabaOrderStatus(status);
			PrefsSys.setAllibabaOrderStatusInfo(info);
			PrefsSys.setAllibabaStoreId(storeId);
			PrefsSys.setAllibabaTenantStaffId(tenantStaffId);
			
			WorklogManage.saveWorklog(6, 1, "云小宝订单返回结果:" + params, 1);
			
			
			// Only NORMAL reads the ext object. The order is marked committed when ext carries a
			// non-empty recommendId or recommendTime. Other statuses leave the stored order time,
			// order id and commit flag unchanged.
			if (status.equals(NORMAL)) {
				JSONObject ext = jsonob.optJSONObject("ext");
				if (ext != null) {
					String recommendTime = ext.optString("recommendTime");
					String recommendId = ext.optString("recommendId");
					PrefsSys.setAllibabaOrderTime(recommendTime);
					PrefsSys.setAllibabaOrderId(recommendId);
					if (!TextUtils.isEmpty(recommendId) || !TextUtils.isEmpty(recommendTime)) {
						//本次提交了订单
						PrefsSys.setAllibabaOrderCommit(true);
					}
				}
				return;
			}
			
			switch (status) {
			case AllibabaResultActivity.NET_ERROR:			
				break;
			case AllibabaResultActivity.OPERATOR_CONFLICT:	
				break;
			case AllibabaResultActivity.STAFF_DIFFERENT:	
				break;
			case AllibabaResultActivity.STAFF_NOID:			
				break;
			case AllibabaResultActivity.UNISTORE_UNSIGNED:	
				break;
			case AllibabaResultActivity.UNISTORE_UNSYNC:	
				break;
			case AllibabaResultActivity.UNISTORE_UNABLE_SERVICE:
				break;
			default:
				break;
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	
	}

}
