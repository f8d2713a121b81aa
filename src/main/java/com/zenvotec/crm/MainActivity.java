/*
 * Shows the home grid of feature entries built from the right codes passed in the launching
 * intent, and starts the background services the app relies on. Each grid item is a map keyed by
 * mColumnNames; tapping one stores its right code in Global as the visit type and starts the
 * activity whose class name the item carries. On creation it either resumes a pending visit step
 * after a restart, or runs the work-plan and check-request queries by user type and then checks
 * GPS state and location permission. The back key, the left title button and the options menu all
 * lead to exit or logout; logout saves pending data and stops the services started here.
 */
package com.zenvotec.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lst.interlink.LSTAppInterlink;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.checkrequest.CheckRequestForm;
import com.zenvotec.crm.checkrequest.CheckRequestInfo;
import com.zenvotec.crm.checkrequest.CheckRequestQueryAsyncTask;
import com.zenvotec.crm.checkrequest.CheckRequestTypeActivity;
import com.zenvotec.crm.checkrequest.CheckRequstDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.crm.declare.SignupService;
import com.zenvotec.crm.login.LinkService;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.PhoneApplySaveClass;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.stockCheck.service.UploadCheckStockService;
import com.zenvotec.crm.tools.ToolsActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitShopStepActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.crm.workplan.ManagerWorkPlanForm;
import com.zenvotec.crm.workplan.ManagerWorkPlanInfo;
import com.zenvotec.crm.workplan.ManagerWorkPlanQueryAsyncTask;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	/**
	 * Keys of every grid item map: index 0 image, 1 label, 2 activity class name used by
	 * Class.forName, 3 right code used as visit type and for the special right check.
	 */
	private final String[] mColumnNames = { "icon", "name", "packetname", "right"};
	private GridView poichooseView;
	private List<Map<String, String>> mItems = null;
	private MainAdapter mAdapter;
	/**
	 * Right codes taken from the "Right" intent extra; saved and restored across instance state so
	 * the grid can be rebuilt.
	 */
	private String[] rightStr;
	private DialogView mGpsCheckDialog;
	private DialogView mPermissionDiaog;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private WorkPlanQueryHandler mPlanHandler;
	private CheckRequestHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrmUtils.smoothSwitchScreen(this);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		int userId = PrefsSys.getUserId();
		// Only for this one user id, a worklog entry is written and visit flags are recomputed
		// from visit types in the local database before anything else runs.
		if(userId == 99138 ){
			WorklogManage.saveWorklog(7, 1, "测试代码-用于修改 拜访类型值出错的问题-----有执行" , 2);
			BaseInfoReferUtil.updateVisitedByVisitType(mSQLiteDatabase);
		}

		Intent getIntent = getIntent();
		rightStr = getIntent.getStringArrayExtra("Right");

		setContentView(R.layout.main);

		initTitleBar();
		
		poichooseView = (GridView) findViewById(R.id.poi_grid);
		// Three columns per row, e.g. a 1080-pixel-wide window gives 360-pixel columns.
		poichooseView.setColumnWidth(Global.G.getWinWidth()/3);
		
		mItems = new ArrayList<Map<String, String>>();
		resetAdapter();

		// Each item in turn overwrites Global's visit type, so after the loop it holds the last
		// item's right code; with items A, B, C it ends as C, and with no items it is left
		// unchanged.
		for(int i = 0; i < mItems.size(); i++){
			setVisitType(i);
		}
		
		mAdapter = new MainAdapter(this, mItems, mColumnNames, rightStr);
		poichooseView.setAdapter(mAdapter);
		poichooseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Class clz = null;
				try {
					// The item's class name is resolved by reflection; if it is not found, the
					// trace is printed and no activity starts, but the visit type and the special
					// right check below still run.
					clz = Class.forName(mItems.get(pos).get(mColumnNames[2]));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				setVisitType(pos);
				
				if (clz != null) {
					Intent intent = new Intent(MainActivity.this, clz);
					startActivity(intent);
				}
				
				// chekcNetWork returns true when there is no connection, so the external
				// store-list target is opened only while a network is connected; otherwise the
				// user just sees the no-network tip.
				if(mItems.get(pos).get(mColumnNames[3]).equals("M_YL_HXYXB")){
					if(!chekcNetWork()){
						LSTAppInterlink.INSTANCE.open(MainActivity.this, "store-list");
						Toast.makeText(MainActivity.this, "唤醒零小宝", Toast.LENGTH_SHORT).show();
						WorklogManage.saveWorklog(6, 1, "唤醒零小宝,无需携带参数" , 1);
					}
				}
				
			}
		});

		// Services are started before WorklogManage.init, and logoutApp stops this same set.
		startService();
		
		WorklogManage.init();

		Global G = Global.G;
		boolean bRestartApp = G.getbRestartedApp();
		boolean bAllibabaOrder = PrefsSys.getAllibabaOrder();
		// After a restart with a pending order flag, the visit step screen opens directly and both
		// flags are cleared, which skips the queries and GPS checks of the other branch.
		if(bRestartApp == true && bAllibabaOrder == true)
		{
			Intent intentVisitStep = new Intent(this,	VisitShopStepActivity.class);
			startActivity(intentVisitStep);
			G.setbRestartedApp(false);
			PrefsSys.setAllibabaOrder(false);
		} 
		else 
		{
			// The restart flag is cleared on both branches, so a later onCreate in the same
			// process takes the normal path.
			G.setbRestartedApp(false);
			
			int userType = PrefsSys.getUserType();
			if(userType == 2){//管理员
				// For managers the check-request query is not started here; WorkPlanQueryHandler
				// chains it after the work-plan result.
				queryWorkPlan();
			}else if(userType == 6){//督导 t检查请求
				checkRequestQuery();
			}
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			String provider = LocationManager.GPS_PROVIDER;

			// GPS on but location permission missing shows the permission dialog; GPS off shows
			// the open-GPS dialog and skips the permission check.
			if(locationManager.isProviderEnabled(provider)){
				boolean bPermission = Phone.selfPermissionGranted(this);
				if(!bPermission){
					openGpsDialog(false);
				}
			}else{
				openGpsDialog(true);
			}
			PrefsSys.setStartCheckGps(false);
		}
	}


	// 管理员工作计划提示
	private void queryWorkPlan() {
		// When logged in offline only a warning is shown, and the check-request query is not
		// chained either.
		if (!Global.G.getIsWebLogin()) {
			ShowWarningDialog dialog = new ShowWarningDialog();
			dialog.openAlertWin(MainActivity.this, "当前为离线登录状态，无法查询工作计划", false);
		} else {
			mPlanHandler = new WorkPlanQueryHandler();
			ManagerWorkPlanQueryAsyncTask mAsyncTask = new ManagerWorkPlanQueryAsyncTask(this, mPlanHandler);
			// The same date is sent as start and end, so only today's plan is requested.
			mAsyncTask.execute(Global.G.getJsonUrl(),GpsUtils.getDate(),GpsUtils.getDate(),"Up_R_ManagerWorkPlanQuery");
		}
	}
	
	// 判断督导的人员拜访路线中是否有当日拜访推送来的对应门店
	private boolean isExistTodayRoute(int shopid) {
		// 查询基础数据表
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null, "weektype=" + GpsUtils.getWeekday(), null, null, null, null, null);

		// The query is distinct and filtered to today's weekday only; a null or empty cursor
		// yields false.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Every returned row's strshopid is examined. The shop id must equal one of the
			// ';'-separated ids listed in it (a new shop's id is negative).
			do {
				// For example strshopid "12;-3;45" matches shopid -3, while shopid 4 does not
				// match "45", because ids are compared as whole strings.
				String strshopid = cur.getString(cur.getColumnIndex("strshopid"));
				if (strshopid != null) {
					for (String id : strshopid.split(";")) {
						if (id.equals(Integer.toString(shopid))) {
							// The cursor is closed before the early return because the cleanup
							// below is skipped on this path.
							cur.close();
							return true;
						}
					}
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return false;
	}
	
	/**
	 * Always false here; being protected, a subclass may override it.
	 */
	protected boolean isCarSaleStockUpload() {
		return false;
	}
	
	protected boolean isCarsaleAllot() {
		return false;
	}
	
	protected void setVisitType(int pos) {
		// The right code, not the label, is what Global keeps as the visit type.
		String right = mItems.get(pos).get(mColumnNames[3]);
		Global.G.setVisitType(right);
	}
	
	private void resetAdapter() {
		// The list is refilled in place rather than replaced, so the object handed to MainAdapter
		// stays the same.
		mItems.clear();
		if (rightStr != null) {
			for (int i = 0; i < rightStr.length; i++) {
				// Codes missing from the application's right map are skipped, so the grid shows
				// only known rights in rightStr order; a null rightStr gives an empty grid.
				CrmRightInfo crmRightInfo = crmApplication.getRightMap().get(rightStr[i]);
				if (crmRightInfo != null) {
					Map<String, String> item = new HashMap<String, String>();
					item.put(mColumnNames[0], crmRightInfo.getImage().toString());
					item.put(mColumnNames[1], crmRightInfo.getName());
					item.put(mColumnNames[2], crmRightInfo.getPacketName());
					item.put(mColumnNames[3], rightStr[i]);
					mItems.add(item);
				}
			}
		}
	}
	
	private void initTitleBar(){
		Button btnMore=(Button) findViewById(R.id.common_btn_right);
		btnMore.setText("更多");
		btnMore.setVisibility(View.VISIBLE);
		btnMore.setWidth(Global.G.getTwoWidth());
		// The right title button opens the tools screen with a fade animation.
		btnMore.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(MainActivity.this,ToolsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		TextView commontitle_textview=(TextView) findViewById(R.id.commontitle_textview);
		commontitle_textview.setText("掌务通");
		
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		// The left title button behaves like the back key and asks before quitting.
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryQuit();
			}
		});
	}


	@Override
	protected void onDestroy() {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, LinkService.class);
		// Only LinkService is stopped here; the other services started in onCreate keep running
		// until logout.
		stopService(serviceIntent);

		if(mAdapter != null)
		{
			mAdapter = null;
		}
		if(mItems != null)
		{
			mItems = null;
		}

		super.onDestroy();
	}

	private void openQueryQuit() {
		String mMsgHint;
		int unSendShopNum = VisitDataUtil.getUnsendVisitedShopNum(mSQLiteDatabase);// 待发送的门店数
		// getSignNum returns an array; element 1 is taken as the count of sign-ins still waiting
		// to be sent.
		int unSendSignNum = BaseInfoReferUtil.getSignNum(mSQLiteDatabase)[1];// 待签到数
		int unSendPhotoNum = BaseInfoReferUtil.getUnuploadPhotoNum(mSQLiteDatabase);//待发送的照片数
		//有未发送的门店、签到或照片
		if(unSendShopNum > 0 || unSendSignNum > 0 || unSendPhotoNum > 0){
			mMsgHint = "还有数据未上传完毕，是否确定要退出？";
		}
		else{
			mMsgHint = "确定退出掌务通？";
		}
		// The confirm button exits the app and the middle button logs out.
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onConfirm() {
				exitApp();
			}
		}, new DialogView.MiddleListener() {
			
			@Override
			public void onConfirm() {
				logoutApp();
			}
		}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText("退出");
	}
	
	/**
	 * 退出app
	 */
	private void exitApp(){
		crmApplication.exitApp();
	}
	
	/**
	 * 退出登陆
	 */
	private void logoutApp(){
		//保存网络流量
		NetworkFlowDB.getInstance().saveNetworkFlow();
		
		//存储申请
		PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, false);
		
		PrefsSys.setLoginUgene(0);
		PrefsSys.setLoginCheckUgene(0);
		Intent intent = new Intent(MainActivity.this,LoginActivity.class);
		// The flag tells LoginActivity to skip its login check when it opens.
		intent.putExtra("isNotNeedLoginCheck", true);
		startActivity(intent);
		// Marking the session offline affects later checks such as queryWorkPlan.
		Global.G.setIsWebLogin(false);
		// 停止服务
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, VisitService.class);
		stopService(serviceIntent);

		Intent serviceIntent4 = new Intent();
		serviceIntent4.setClass(this, LinkService.class);
		stopService(serviceIntent4);

		Intent serviceIntent5 = new Intent();
		serviceIntent5.setClass(this, UploadPhotoService.class);
		stopService(serviceIntent5);

		Intent serviceIntent6 = new Intent();
		serviceIntent6.setClass(this, SignupService.class);
		stopService(serviceIntent6);
		
		Intent serviceIntent7 = new Intent();
		serviceIntent7.setClass(this, OperShopService.class);
		stopService(serviceIntent7);
		
		Intent serviceIntent8 = new Intent();
		serviceIntent8.setClass(this, WorklogService.class);
		stopService(serviceIntent8);
		
		Intent uploadCheckStockIntent = new Intent();
		uploadCheckStockIntent.setClass(this, UploadCheckStockService.class);
		stopService(uploadCheckStockIntent);

		// This screen is finished last, after LoginActivity has been started and every service is
		// stopped.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openQueryQuit();
			// Returning true consumes the back key, so the activity is not finished by default
			// handling; the quit dialog decides instead.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onRestoreInstanceState runs before onResume, so a restored rightStr is applied here even
		// though onCreate built the grid from the intent.
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		if(Config.mSimulator){
			
		}
	}
	
	/**
	 * 如果当前GPS状态为关闭，则提示开启GPS
	 * @param bOpenGps false:无GPS授权, true:GPS未打开
	 */
	private void openGpsDialog(boolean bOpenGps){
		// Both dialogs are created once and reused, so repeated calls never stack new instances.
		if(mGpsCheckDialog == null){
			mGpsCheckDialog = new DialogView(MainActivity.this, new DialogView.ConfirmListener(){
				@Override
				public void onConfirm() {
					Phone.openGps(MainActivity.this);
				}
			}, "当前GPS不可用，是否立即打开GPS？");
			// Touching outside cannot dismiss the dialog; the user has to answer it.
			mGpsCheckDialog.setCanceledOnTouchOutside(false);
		}
		
		if(mPermissionDiaog == null){
			mPermissionDiaog = new DialogView(MainActivity.this, new DialogView.ConfirmListener() {
				@Override
				public void onConfirm() {
					Phone.openPermission(MainActivity.this);
				}
			}, "请设置获取位置权限");
			mPermissionDiaog.setCanceledOnTouchOutside(false);
		}
		
		if(bOpenGps){
			mGpsCheckDialog.show();
		}else{
			mPermissionDiaog.show();
		}
	}
	
	private String getWorkPlanStr(ManagerWorkPlanForm form) {
		String tvStr = "";
		String aMStr = "";
		String pMStr = "";
		String name = "";
		int id;
		
		int amId = form.getAMTarget();
		// Plan types 1 to 5 map to rest, assisted visit, inspection, meeting and distributor
		// visit; any other value leaves that half-day text empty.
		switch (form.getAMPlanType()) {
		case 1:
			aMStr = "上午:休";
			break;
		case 2:
			// Types 2 and 3 read a person's name by target id; type 5 reads a distributor name and
			// leaves it empty when none is found.
			name = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amId).getName();
			aMStr = "上午:协访 - " + name;
			break;
		case 3:
			name = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amId).getName();
			aMStr = "上午:查访 - " + name;
			break;
		case 4:
			aMStr = "上午:会议";
			break;
		case 5:
			DeliverForm deliverForm = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, amId);
			if (deliverForm != null){
				name = deliverForm.getDeliverName();
			}
			aMStr = "上午:配送商拜访 - " + name;
			break;
		}

		// The name is reset so an afternoon entry never shows the morning's name.
		name = "";
		id = form.getPMTarget();
		switch (form.getPMPlanType()) {
		case 1:
			pMStr = "下午:休";
			break;
		case 2:
			name = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, id).getName();
			pMStr = "下午:协访 - " + name;
			break;
		case 3:
			name = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, id).getName();
			pMStr = "下午:查访 - " + name;
			break;
		case 4:
			pMStr = "下午:会议";
			break;
		case 5:
			DeliverForm deliverForm = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, id);
			if (deliverForm != null){
				name = deliverForm.getDeliverName();
			}
			pMStr = "下午:配送商拜访 - " + name;
			break;
		}

		// For example morning type 1 and afternoon type 4 give "上午:休" and "下午:会议" on two lines.
		tvStr = aMStr + "\n" + pMStr;
		return tvStr;
	}
	
	private void startService() {
		// 启动服务
		Intent serviceIntent1 = new Intent();
		serviceIntent1.setClass(this, SignupService.class);
		startService(serviceIntent1);
		
		Intent serviceIntent3 = new Intent();
		serviceIntent3.setClass(this, OperShopService.class);
		startService(serviceIntent3);

		// 启动服务
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, VisitService.class);
		startService(serviceIntent);
		
		Intent serviceIntent2 = new Intent();
		serviceIntent2.setClass(this, UploadPhotoService.class);
		startService(serviceIntent2);
		
		Intent logService = new Intent();
		logService .setClass(this, WorklogService.class);
		startService(logService);
		
		// LinkService is started only when server-check mode is off; stopService in logoutApp and
		// onDestroy still runs either way.
		if (Config.mCheckServerMode == false )
		{
			Intent serviceIntent4 = new Intent();
			serviceIntent4.setClass(this, LinkService.class);
			startService(serviceIntent4);
		}
		
		/* 上传库存服务 */
		Intent uploadCheckStockIntent = new Intent();
		uploadCheckStockIntent.setClass(this, UploadCheckStockService.class);
		startService(uploadCheckStockIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case R.id.exit:
			exitApp();
			break;

		case R.id.logout:
			logoutApp();
			break;

		default:
			break;
		}
		// The superclass result is returned even after exit or logout has handled the item.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overrides the intent's rights with the saved ones; onResume then rebuilds the grid from
		// them.
		rightStr = savedInstanceState.getStringArray("rightStr");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("rightStr", rightStr);
	}
	
	private void checkRequestQuery(){
		mHandler = new CheckRequestHandler();
		CheckRequestQueryAsyncTask mAsynTask = new CheckRequestQueryAsyncTask(this, mHandler);
		// Arguments are the JSON url, the request name and 0; the result arrives in
		// CheckRequestHandler.
		mAsynTask.execute(Global.G.getJsonUrl(), "Up_R_CheckRequestQuery2", 0);
	}
	
	private class CheckRequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			CheckRequestInfo mQueryInfo = (CheckRequestInfo) msg.obj;
			// A null or empty result returns early and leaves the locally stored requests
			// untouched.
			if (mQueryInfo == null || mQueryInfo.getForm().size() <= 0) {
				return;
			}

			final ArrayList<CheckRequestForm> mList = mQueryInfo.getForm();

			// 清空已有的整改请求数据
			CheckRequstDB.getInstance().clearCheckRequestDb(mSQLiteDatabase);
			// 保存本地
			for (int i = 0; i < mList.size(); i++) {
				CheckRequestForm form = mList.get(i);
				CheckRequstDB.getInstance().saveCheckRequst(mSQLiteDatabase, form);
			}

			// 判断请求判断今日路线中是否存在当前门店ID
			ArrayList<CheckRequestForm> mTodayRequestForms = new ArrayList<CheckRequestForm>();
			// Only requests whose shop lies on today's route are counted for the prompt.
			for (CheckRequestForm item : mList) {
				if (isExistTodayRoute(item.getShopID())) {
					mTodayRequestForms.add(item);
				}
			}

			if (mTodayRequestForms.size() > 0) {
				// With 5 requests of which 2 are on today's route, the text shows 2, while the
				// screen opened on confirm receives all 5 in mData.
				String text = "今日线路中共 " + mTodayRequestForms.size() + " 条门店未整改";
				DialogView mDialogView = new DialogView(MainActivity.this, new DialogView.ConfirmListener() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, CheckRequestTypeActivity.class);
						intent.putExtra("mData", mList);
						startActivity(intent);
					}
				}, text);
				mDialogView.show();
				mDialogView.setTitleName("整改消息");
				mDialogView.setConfirmBtnText("前往查看");
				mDialogView.setCancelBtnText("关闭");
			}
		}
	}
	
	private class WorkPlanQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ManagerWorkPlanInfo info = (ManagerWorkPlanInfo) msg.obj;
			// With no plan, the check-request query runs at once; otherwise it runs only when the
			// user presses the plan dialog's button.
			if (info == null || info.getForm().size() == 0) {
				checkRequestQuery();
				return;
			}
			// Only the first returned plan is shown.
			ManagerWorkPlanForm form = info.getForm().get(0);

			String workPlanStr = getWorkPlanStr(form);
			String text = "你好！今天的工作计划是：\n\n" + workPlanStr;
			DialogView mDialogView = new DialogView(MainActivity.this, "今日工作计划提示", new DialogView.CancelListener( ) {
				@Override
				public void onConfirm() {
					checkRequestQuery();
				}
			}, text);
			mDialogView.show();
			mDialogView.setCancelBtnText("知道了");
		}
	}
	
	private boolean chekcNetWork(){
		// Returns true when disconnected, after showing a tip that cannot be cancelled; its middle
		// button's listener is empty.
		boolean bNotNet = false;
		if (!NetWork.isNetWorkConnected()) {
			bNotNet = true;
			
			DialogView tipsDialog = new DialogView(this, new DialogView.MiddleListener() {
				@Override
				public void onConfirm() {

				}
			}, "当前无法连接到网络");
			tipsDialog.setTitle("友情提示");
			tipsDialog.show();
			tipsDialog.setCancelable(false);
			tipsDialog.setMiddleBtnText("好的");
		}
		return bNotNet;
	}
}
