/*
 * Shows a version-info list through BaseActivity's commonView: software, platform, protocol and
 * map versions, the device IMEI and two fixed vendor lines. loadData fills datas before commonView
 * takes this activity as data source. The activity is also the delegate, so row taps reach
 * didSelectRowAtIndexPath. There, repeated taps either switch on Config.mCheckServerMode or copy
 * the database and the preference file to the CRM directory. On creation it also sends a photo URL
 * query and reports the result through QueryUrlInformer.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.photomanage.QueryPhotoUrlsProtocol;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class VerMsgActivity 	extends BaseActivity {

	/**
	 * Counts taps on section 0 row 0; the sixth tap is the first to pass the greater-than-5 test
	 * and enable the mode.
	 */
	private int mHitCount = 0;			// [软件版本]点击次数
	/**
	 * Counts taps on section 0 row 5; the copy happens when the count reaches exactly 5.
	 */
	private int mCopyDbCount = 0;		// [拷贝数据库]点击次数
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonView.init("版本信息", "", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v){
				finish();
			}
		}, null);

		// Must run before setDataSource so the list already holds its single section.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
		
		getUrl();
	}

	private void loadData() {
		String mapver = "";
		try {
			// If the file is missing or reading fails, mapver stays empty and the map-version row
			// shows a blank value.
			File filel = new File(Constant.MAP_DIR + "mapver.dat");
			if (filel.exists()) {
				FileInputStream fis = new FileInputStream(Constant.MAP_DIR + "mapver.dat");
				if (fis != null) {
					mapver = StreamUtil.inputStreamToString(fis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String verinfo = Version.GPS_CRM_VERINFO;
		// Login URLs that lack "mobile" get a suffix marking the test network, and check mode adds
		// a second suffix.
		if (!Global.G.getLoginUrl().contains("mobile")){
			verinfo +=  "测试网";
		}
		if (Config.mCheckServerMode) {
			verinfo += " 巡检专用";
		}
		
		LinkedList<Data> items = new LinkedList<Data>();
		items.add(new Data("软件版本:", verinfo, 0, R.layout.text_listview_item));
		items.add(new Data("平台版本:", Version.getFlatVersionString() + " - " + Version.getSystemVersion2(), 0, R.layout.text_listview_item));
		items.add(new Data("协议版本:", Version.GPS_CRM_PROTOCAL_VERINFO, 0, R.layout.text_listview_item));
		items.add(new Data("地图版本:", mapver.replace("\n", ""), 0, R.layout.text_listview_item));
		items.add(new Data("IMEI/MEID:", Global.G.getIMEI(), 0, R.layout.text_listview_item));
		items.add(new Data("版权所有:", "Example Software Co.", 0, R.layout.text_listview_item));
		items.add(new Data("公司网址:", "www.vendor.example", 0, R.layout.text_listview_item));
		datas.add(items);
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {	// 选中后的事件
		super.didSelectRowAtIndexPath(indexPath);

		// 多次点击[软件版本]启动巡检模式, 点击[版权所有]5次拷贝数据库
		if (indexPath.getSection() == 0 && indexPath.getRow() == 0) {
			mHitCount++;
			if (mHitCount > 5) {
				if (!Config.mCheckServerMode) {
					Config.mCheckServerMode = true;
					Toast.makeText(VerMsgActivity.this, "启动巡检模式, 请注销重新登录", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (indexPath.getSection() == 0 && indexPath.getRow() == 5) {
			// Trace: taps 1 to 4 only count; tap 5 copies; tap 6 raises the count to 6, which
			// fails this test from then on. The copy therefore runs at most once per activity
			// instance.
			if (mCopyDbCount <= 5) {
				mCopyDbCount++;
				if (mCopyDbCount == 5) {
					// Copies go under CRM_DIR, which is created if absent. The success toast shows
					// only when both copyFile calls return true, and an IOException is only
					// printed.
					String copyDir = Constant.CRM_DIR + File.separator;
					File dirFile = new File(copyDir);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					String shared_prefs = Constant.SYS_DIR + File.separator + "shared_prefs" + File.separator
							+ "PrefsSys" + ".xml";
					String copyPrefs = copyDir + "PrefsSys" + ".xml";

					String db = Constant.DATABASE_DIR + "ZWTKX_YX001_COM_ANDROID23_V2.2.5.88.db";
					try {
						if (FileManager.copyFile(db, copyDir + "ZWTKX_YX001_COM_ANDROID23_V2.2.5.88.db")
								&& FileManager.copyFile(shared_prefs, copyPrefs)) {
							new WarningView().toast(VerMsgActivity.this, "拷贝数据库文件成功");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

		}
	}
	
	/**
	 * At startup this queries the URLs of one fixed photo id, and the outcome is only toasted or
	 * logged.
	 */
	private void getUrl(){
		// 查询照片的URL
		String photoIds = "000105a420211207205505";
	    QueryPhotoUrlsProtocol.getInstance().startQueryPhotoUrls(photoIds, new QueryUrlInformer());
	}

	// 查询照片的URL
	private class QueryUrlInformer implements Informer {
		public void informer(int commandId, AppType appData) throws IOException {
			// A commandId other than 1 is shown as an error code through WarningView. Otherwise an
			// ack type other than 1 shows a failure toast. On success the URL list is split on
			// ';': a null split gives a data-error toast, and anything else is logged as the raw
			// string.
			if (commandId != 1) {
				// [错误码处理]显示出错内容
				new WarningView().toast(VerMsgActivity.this, commandId, null);
			} else {
				// 解析照片URL
				DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls> retProtocol = ((DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls>) appData);
				if (retProtocol.getAckType() != 1) {
					new WarningView().toast(VerMsgActivity.this, "查询照片URL失败");
				} else {
					QueryPhotoUrlsProtocol.FormPhotoUrls formPhotoUrls = retProtocol.getForm();
					String[] urlAry = GpsUtils.yxStringSplit(formPhotoUrls.getPhotoUrls(), ';');
					if (urlAry == null) {
						new WarningView().toast(VerMsgActivity.this, "查询照片数据异常");
					}else{
						Log.d("getPhotoUrls",formPhotoUrls.getPhotoUrls());
					}

				}
			}
		}
	}
}
