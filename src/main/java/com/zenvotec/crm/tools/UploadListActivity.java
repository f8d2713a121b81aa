/*
 * Shows an upload-queue screen with counts read from the app's SQLite database and preferences:
 * today's visited shops, uploaded and unuploaded shops, sign-ins, photos and stock-check records.
 * onCreate builds the title bar and views, fills the counts once, then starts a Timer whose
 * listener calls setNum every REFRESH_PRRIOD; onPause stops the timer and onResume restarts it.
 * Two header rows toggle panels that list pending shops or photos per route. The flags
 * bUnUploadShop and bUnUploadPhoto record which panels are open so each refresh rebuilds them. The
 * reupload button starts six upload services in turn.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.declare.SignupService;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.stockCheck.db.CheckStockUploadDb;
import com.zenvotec.crm.stockCheck.service.UploadCheckStockService;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

import java.util.ArrayList;

public class UploadListActivity extends Activity {
	/**
	 * Refresh interval handed to Timer.start, both when the timer is created in initTimer and when
	 * onResume restarts it.
	 */
	private final int REFRESH_PRRIOD = 5000;
	private Timer timer;
	private TextView visitShopNum;// 今日拜访门店数
	private TextView uploadShopNum;// 已上传门店数
	private TextView unuploadShopNum;// 未上传门店数
	private TextView signNum;//已签到
	private TextView unsignNum;//未上传签到
	private TextView photoNum;//今日拍照
	private TextView unuploadPhotoNum;//未上传照片数
	private LinearLayout mUnUploadShopLayout;//未上传门店父布局
	private LinearLayout mUnUploadPhotoLayout;//未上传照片父布局
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * True while the unuploaded-shop panel is expanded; setNum rebuilds its rows only while this
	 * is true, and createUnUploadShopChildView resets it when nothing is pending.
	 */
	private boolean bUnUploadShop = false;
	private boolean bUnUploadPhoto = false;

	private TextView mStockAlreadyNums;
	private TextView mStockReadyNums;

	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_list);
		crmApplication = (CrmApplication) this.getApplication();
		// The database has to be fetched before setNum, which queries it straight away.
		mSqLiteDatabase = crmApplication.getSQLDatabase();

		initTitleBar();
		findView();
		// Fills the counts once so they appear without waiting a full timer period.
		setNum();
		initTimer();

		sqLiteDatabase = crmApplication.getSQLDatabase();

		// Only for the user id compared here, a worklog entry is saved and
		// BaseInfoReferUtil.updateVisitedByVisitType runs against the database each time this
		// screen is created.
		if (PrefsSys.getUserId() == 99138) {
			WorklogManage.saveWorklog(7, 1, "测试代码-用于修改 拜访类型值出错的问题-----有执行", 2);
			BaseInfoReferUtil.updateVisitedByVisitType(sqLiteDatabase);
		}
	}
	
	private void findView(){
		visitShopNum = (TextView)findViewById(R.id.visit_shop_num);
		uploadShopNum = (TextView)findViewById(R.id.upload_shop_num);
		unuploadShopNum = (TextView)findViewById(R.id.unupload_shop_num);
		signNum = (TextView)findViewById(R.id.sign_num);
		unsignNum = (TextView)findViewById(R.id.unupload_sign_num);
		photoNum = (TextView)findViewById(R.id.photo_num);
		unuploadPhotoNum = (TextView)findViewById(R.id.unupload_photo_num);
		mUnUploadShopLayout = (LinearLayout)findViewById(R.id.unupload_shop_layout);
		mUnUploadPhotoLayout = (LinearLayout)findViewById(R.id.unupload_photo_layout);
		// Both panels start collapsed, matching the false initial values of bUnUploadShop and
		// bUnUploadPhoto.
		mUnUploadShopLayout.setVisibility(View.GONE);
		mUnUploadPhotoLayout.setVisibility(View.GONE);
		
		mStockAlreadyNums= (TextView)findViewById(R.id.tv_stock_already_nums);
		mStockReadyNums = (TextView)findViewById(R.id.tv_stock_ready_nums);
		findViewById(R.id.un_upload_shop_layout).setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Opening builds the rows immediately; closing only hides the panel, and the old
				// rows stay until the next open clears and rebuilds them.
				if (!bUnUploadShop) {
					mUnUploadShopLayout.setVisibility(View.VISIBLE);
					bUnUploadShop  = true;
					createUnUploadShopChildView();
				}else {
					bUnUploadShop = false;
					mUnUploadShopLayout.setVisibility(View.GONE);
				}
			}
		});
		
		findViewById(R.id.un_upload_photo_layout).setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (!bUnUploadPhoto) {
					mUnUploadPhotoLayout.setVisibility(View.VISIBLE);
					bUnUploadPhoto = true;
					createUnUploadPhotoChildView();
				}else {
					bUnUploadPhoto = false;
					mUnUploadPhotoLayout.setVisibility(View.GONE);
				}
			}
		});
		
		
		// Only the services are started here; the counts on screen change on the next setNum call
		// from the timer.
		findViewById(R.id.btn_reupload).setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				startService();
			}
		});
	}

	/**
	 * 标题
	 */
	private void initTitleBar() {
		Button v = (Button) findViewById(R.id.common_btn_right);
		v.setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.commontitle_textview)).setText("上传队列");

		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	
	
	/**
	 * The listener calls setNum on each period; the Timer object is created once and later only
	 * stopped and restarted by the lifecycle methods.
	 */
	private void initTimer(){
		timer = new Timer(new TimerListener() {
			
			public void onPeriod(Object timerData) {
				setNum();
			}
		});
		timer.start(REFRESH_PRRIOD);
	}
	
	/**
	 * Each count comes from its own query or preference read. getSignNum returns a pair: index 0
	 * holds the signed count and index 1 the not-yet-uploaded count. Open panels are rebuilt here
	 * so their per-route rows follow the totals.
	 */
	private void setNum(){
		int visitShopNumValue = VisitDataUtil.getTodayVisitedShopNum(mSqLiteDatabase);
		int uploadShopNumValue = PrefsSys.getTodaySendShopNum();
		int unuploadShopNumValue = VisitDataUtil.getUnsendVisitedShopNum(mSqLiteDatabase);
		int[] signNumValue = BaseInfoReferUtil.getSignNum(mSqLiteDatabase);
		int signValue = signNumValue[0];
		int unsignValue = signNumValue[1];
		int photoNumValue = PrefsSys.getTodayTakePhotoNum();
		int unuploadPhotoNumValue = BaseInfoReferUtil.getUnuploadPhotoNum(mSqLiteDatabase);

		visitShopNum.setText(String.valueOf(visitShopNumValue));
		uploadShopNum.setText(String.valueOf(uploadShopNumValue));
		unuploadShopNum.setText(String.valueOf(unuploadShopNumValue));
		signNum.setText(String.valueOf(signValue));
		unsignNum.setText(String.valueOf(unsignValue));
		photoNum.setText(String.valueOf(photoNumValue));
		unuploadPhotoNum.setText(String.valueOf(unuploadPhotoNumValue));
		if (bUnUploadShop) {
			createUnUploadShopChildView();
		}
		if (bUnUploadPhoto) {
			createUnUploadPhotoChildView();
		}
		// 稽查盘点 待上传 / 已上传
		int jcNum = CheckStockUploadDb.getCheckNumByIsupload(mSqLiteDatabase, 0);
		mStockReadyNums.setText(jcNum+"");

		int jcPdNum = CheckStockUploadDb.getCheckNumByIsupload(mSqLiteDatabase, 1);
		mStockAlreadyNums.setText(jcPdNum+"");
		
	}
	
	private void createUnUploadShopChildView(){
		// Clearing first keeps rows from piling up, since this runs again on every timer period
		// while the panel is open.
		mUnUploadShopLayout.removeAllViews();
		ArrayList<Integer> routeIdArrayList = VisitDataUtil.getUnsendVisitedShopRouteIdArr(mSqLiteDatabase);
		for (Integer routeId : routeIdArrayList) {
			createChildView(mUnUploadShopLayout, routeId, true);
		}
		
		// An empty result hides the panel and clears bUnUploadShop, so later refreshes stop
		// rebuilding rows until the panel is opened again.
		if (routeIdArrayList.size() == 0) {
			// Hiding the panel when no route is returned also stops later refreshes from
			// rebuilding it until the user opens it again.
			mUnUploadShopLayout.setVisibility(View.GONE);
			bUnUploadShop = false;
		}
	}
	
	private void createUnUploadPhotoChildView() {
		mUnUploadPhotoLayout.removeAllViews();
		ArrayList<Integer> routeIdArrayList = BaseInfoReferUtil.getUnuploadPhotoRoutIdArr(mSqLiteDatabase);
		for (Integer routeId : routeIdArrayList) {
			createChildView(mUnUploadPhotoLayout, routeId, false);
		}
		
		if (routeIdArrayList.size() == 0) {
			mUnUploadPhotoLayout.setVisibility(View.GONE);
			bUnUploadPhoto = false;
		}
	}
	
	/**
	 * Inflates one row showing a route name and its pending count. bShop chooses between unsent
	 * visited-shop counts and unuploaded photo counts. Route 0 gets a fixed label; any other id is
	 * resolved to a name through FormGroupPersonDB. Example: route 0 with 3 unsent shops shows
	 * "协查访数据 :" and "3".
	 */
	private void createChildView(LinearLayout parentLayout, int routeId, boolean bShop){
		
		String routeName = "";
		View childView = LayoutInflater.from(this).inflate(R.layout.upload_list_item_layout, null);
		TextView uploadNameTv = (TextView)childView.findViewById(R.id.tv_upload_name);
		TextView uploadNumTv = (TextView)childView.findViewById(R.id.tv_upload_num);
		int unShopNum = 0;
		if (bShop) {
			if (routeId == 0) {
				routeName = "协查访数据";
			}else {
				routeName = FormGroupPersonDB.getPersonFormById(mSqLiteDatabase, routeId).getName();
			}
			unShopNum = VisitDataUtil.getUnsendVisitedShopNumByRouteId(mSqLiteDatabase, routeId);
		}else {
			if (routeId == 0) {
				routeName = "协查访照片";
			}else {
				routeName = FormGroupPersonDB.getPersonFormById(mSqLiteDatabase, routeId).getName();
			}
			unShopNum = BaseInfoReferUtil.getUnuploadPhotoNumByRouteId(mSqLiteDatabase, routeId);
		}
		uploadNameTv.setText(routeName + " :");
		uploadNumTv.setText(String.valueOf(unShopNum));
		parentLayout.addView(childView);
	}
	
	@Override
	protected void onPause() {
		// Stopping on pause means no database reads run while the screen is hidden; onResume
		// restarts the timer with the same period.
		if ((timer != null)&&(timer.isRunning())){
			timer.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((timer != null)&&(timer.isRunning())){
			timer.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a stopped timer is restarted; on the first resume after onCreate it is already
		// running, so it is not started twice.
		if ((timer != null)&&!timer.isRunning()){
			timer.start(REFRESH_PRRIOD);
		}
	}
	
	/**
	 * 上传未上传成功部分
	 */
	private void startService() {
		// 申报
		Intent intent = new Intent();
		// Each service gets a fresh Intent naming its class explicitly; the services start in this
		// order: signup, shop, visit, photo, worklog, stock check.
		intent.setClass(UploadListActivity.this, SignupService.class);
		startService(intent);

		// 门店
		intent = new Intent();
		intent.setClass(UploadListActivity.this, OperShopService.class);
		startService(intent);

		// 拜访
		intent = new Intent();
		intent.setClass(UploadListActivity.this, VisitService.class);
		startService(intent);

		// 拍照
		intent = new Intent();
		intent.setClass(UploadListActivity.this, UploadPhotoService.class);
		startService(intent);

		// 日志
		intent = new Intent();
		intent.setClass(UploadListActivity.this, WorklogService.class);
		startService(intent);
		
		// 稽查盘点 
		 intent = new Intent();
		 intent.setClass(UploadListActivity.this, UploadCheckStockService.class);
		 startService(intent);
	}
}
