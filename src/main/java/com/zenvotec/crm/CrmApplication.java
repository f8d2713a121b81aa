/*
 * Sets up the app process and holds state that many screens share. In the main process, onCreate
 * stores static references to itself and its context and sends device-setting broadcasts. Below
 * Android 6.0 it also initialises preferences, location, folders, screen metrics, the device
 * identifier, a Wi-Fi and system-dialog receiver, a GPS check timer and activity lifecycle
 * tracking. The shared database accessor, visit data, map parameters and function-right map are
 * reached through this object's getters. exitApp undoes most of this: it stops timers, GPS and
 * services, restores the settings and relaunches StartActivity.
 */
package com.zenvotec.crm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.lst.interlink.LSTAppInterlink;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.checkServer.CheckServerService;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.crm.db.UserSettingDB;
import com.zenvotec.crm.declare.SignupService;
import com.zenvotec.crm.login.LinkService;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.PhoneApplySaveClass;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.preferences.PrefsVisitInfo;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.stockCheck.service.UploadCheckStockService;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.power.Power;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.map.utils.MapOpPara;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zenvotec.crm.common.Version;

public class CrmApplication extends Application {
    private static final String TAG = "CrmApplication";
    /**
     * Shared by every caller through the static field. It is created lazily by getSQLDatabase or
     * getDatabaseAccessor, and setDatabaseAccessor can replace it.
     */
    private static DatabaseAccessor database;
    private int[] size = new int[2];
    /**
     * Both static references are set only in onCreate of a process whose name does not contain
     * "remote". In any other process they stay null.
     */
    private static CrmApplication app;
    private static Context appContext;
	/**
	 * Filled by saveRightMap and keyed by the entries of Constant.fuctionString.
	 */
	private Map<String,CrmRightInfo>  rightMap = new HashMap<String, CrmRightInfo>();
	private MapScope lastMapScope;
	/**
	 * Set by crmStatusThread. isOnForeGround dereferences it, so that call must come first.
	 */
	private ActivityManager mActivityManager;
	private boolean isUploadingLogAnDB;
	
	private VisitDataInfo visitInfo = null;

	private Timer mMonitorTmr; //monitor timer
	private DialogView mGpsDialogView;
	private DialogView mPermissionDialog;
	private Timer mCheckGpsTimer;
	/**
	 * Period in milliseconds of the GPS check timer: 30 * 1000 = 30,000, a check every 30 seconds.
	 */
	private final int CHECK_GPS = 30*1000;
	
	/**
	 * Created lazily by getMapOpPara. Reads and replacements go through the synchronized getter
	 * and updater.
	 */
	private  MapOpPara mapOpPara; 
	
	@Override
    public void onCreate() {
        super.onCreate();
        String pname = getProcessName(getApplicationContext());
		// lastIndexOf greater than 0 means "remote" appears after the start of the name, as in a
		// name ending in ":remote". Such a process gets no setup at all.
		if(!TextUtils.isEmpty(pname)&&pname.lastIndexOf("remote")>0){
			
		}else{
        	app = this;
            appContext = getApplicationContext();
            // Runs on every Android version, before the version check below.
            initSetting();
    		// The full setup runs only below API 23. On newer versions onCreate stops after
    		// initSetting.
    		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
    		{
            	initApp();
                initGlobal();
                Power.getBatteryLevel(getApplicationContext());
                // Must run before initGpsCheckTimer, because the timer's callback calls
                // isOnForeGround, which needs mActivityManager.
                crmStatusThread();
                initGpsCheckTimer();
        		// The receiver handles two things: Wi-Fi on/off changes for traffic accounting,
        		// and closed system dialogs so the GPS and permission dialogs are dismissed.
        		IntentFilter intentFilter = new IntentFilter();  
        		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        		registerReceiver(connectionReceiver, intentFilter);
        		NetworkFlowDB.getInstance().deleteOverdueRec();
        		Log.i(TAG, "CrmApplication Start");
        		WorklogManage.saveWorklog(0, 0, "CrmApplication Start GPS地图", 1);
        		registerActivityListener();
                Global.G.setbRestartedApp(true);
    		}
    		
		}
    }
	@Override 
	public void onLowMemory() { 
		super.onLowMemory(); 
		Log.i(TAG, "onLowMemory");
		WorklogManage.saveWorklog(0, 0, "onLowMemory", 2);
	} 

	@Override 
	public void onTerminate() { 
		super.onTerminate(); 
		Log.i(TAG, "onTerminate");
		WorklogManage.saveWorklog(0, 0, "onTerminate", 1);
	}
	
	public void exitApp(){
		WorklogManage.saveWorklog(0, 0, "Crm exitApp", 1);
		// The timers are stopped first, so a GPS check cannot show a dialog while the rest of the
		// shutdown runs.
		if(mMonitorTmr != null)
		{
			mMonitorTmr.stop();
			mMonitorTmr = null;
		}
		
		if(mCheckGpsTimer != null) {
			mCheckGpsTimer.stop();
			mCheckGpsTimer = null;
		}
		NetworkFlowDB.getInstance().saveNetworkFlow();
		
		PhoneApplySaveClass.savePhoneApplyToDatabase(getSQLDatabase(), false);
        
        Global.G.setIsLogin(false);
        Global.G.setIsWebLogin(false);
        // The login flags and the check-run preference are cleared before GPS and the services
        // stop.
        PrefsSys.setCheckRun(false);
        GpsWork.getInstance().stopGps(this);
        GpsBaidu.getInstance().stopGpsBaidu(this);
        
        // Each service is stopped with its own explicit Intent. Eight service classes are stopped
        // here, one more than logoutApp stops.
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(appContext, VisitService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, LinkService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, UploadPhotoService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, SignupService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, OperShopService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, WorklogService.class);
        appContext.stopService(serviceIntent);
        
        serviceIntent = new Intent();
        serviceIntent.setClass(appContext, CheckServerService.class);
        appContext.stopService(serviceIntent);
		
        Intent uploadCheckStockIntent = new Intent();
        uploadCheckStockIntent.setClass(appContext, UploadCheckStockService.class);
        appContext.stopService(uploadCheckStockIntent);
        
		// Reverses the broadcasts sent by initSetting and turns the camera shutter sound back on.
		disabledDateAndTimeSetting(false);
		disabledGpsSetting(false);

		PhotoUtil.openCameraShuttleSound(true);
		
		Intent intent1 = new Intent(appContext, StartActivity.class);
		// NEW_TASK is required because the activity is started from the Application context rather
		// than from an Activity.
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent1);
    }

    /**
     * Sends device-setting broadcasts. The date/time and GPS settings are always disabled. The
     * camera shutter sound is turned off only outside check-server mode, and app installation is
     * locked only outside debug mode.
     */
    private void initSetting(){
		disabledDateAndTimeSetting(true);
		disabledGpsSetting(true);
		
		changeInstallApkPassWord();
		if(!Config.mCheckServerMode){
			PhotoUtil.openCameraShuttleSound(false);
		}
		if (!Config.mDebug)
		{
			lockInstallApk();
		}
	}

	/**  
     * initial system environment
     */
    public void initApp(){
    	// PrefsSys must be initialised before getVersion is read.
    	PrefsSys.init(appContext, "PrefsSys");
		// On the first run after a version change, the login time is reset to a fixed early date
		// and the login counters are zeroed. Every file in the databases folder except "runrecord"
		// is deleted and logged.
		if (!PrefsSys.getVersion().equals(Version.GPS_CRM_VERINFO))
		{
			PrefsSys.setUpLoginTime("2000-01-01");
			PrefsSys.setLoginUgene(0);
			PrefsSys.setLoginCheckUgene(0);
			PrefsSys.setVersion(Version.GPS_CRM_VERINFO);
			Log.i(TAG, "new version init");
			//不删除runrecord
			File fileDir = new File(Constant.SYS_DIR + "/databases");
			if (fileDir.exists())
			{
				File[] list = fileDir.listFiles();
				for (int i = 0; i < list.length; i++)
				{
					File file = list[i];
					if (!file.getName().equals("runrecord"))
					{
						file.delete();
						WorklogManage.saveWorklog(0, 0, "Del database:"+file.getName(), 1);
					}
				}
			}
		}
		
		PrefsGlobal.init(appContext, "PrefsGlobal");

		PrefsVisitInfo.init(appContext, "PrefsVisitInfo");
		
		// 获取当前已使用流量的UID
		NetworkFlowDB.getUidTotalBytes();
		
		// Starts both location sources. exitApp stops both again.
		GpsWork.getInstance().startGps(this);
		//百度地图服务初始化
		// 在使用SDK各组间之前初始化context信息，传入ApplicationContext
		 SDKInitializer.initialize(getApplicationContext());
		 //设置使用国测局坐标
		 SDKInitializer.setCoordType(CoordType.GCJ02);
		 GpsBaidu.getInstance().startGpsBaidu(this);
		 
        // Without an SD card, the root folder is created under Constant.ROOT_DIR before the file
        // and image folders below.
        if(!HardWare.isSDCardAvailable()) 
        {
            Log.v(TAG, "SysMem =" + HardWare.getSystemMemSize());
            FileManager.createDir(Constant.ROOT_DIR + File.separator);
        }        
        FileManager.createDir(Constant.FILE_DIR);
        FileManager.createDir(Constant.FILE_IMAGE_DIR);
        FileManager.createDir(Constant.CHECK_IMAGE_DIR);
        saveRightMap();
        
        // Registers the app with the interlink library under a fixed navigation URI.
        LSTAppInterlink.INSTANCE.init(this, "examplesfa://nav");
    }
	
	public void initGlobal()
	{
	        // A failure while restoring globals or visit data is printed and swallowed, so startup
	        // goes on to the screen and device-identifier setup.
	        try
	        {
	                Global.G.restoreAllGlobal();
	                restoreVisitInfoData();
                        
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        initWinScreen(); 

			// The device identifier is resolved in order. First comes the model-specific IMEI
			// file. If that yields nothing, Android 10 and later use the Android ID, or "" when it
			// is null, and older versions use HardWare.getPhoneIMEI.
			String imeiStr = getCrmIMEI(true);
			if (imeiStr != null && imeiStr.length() > 0)
			{
				Global.G.setIMEI(imeiStr);
			}
			else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					//安卓10开始支持
					String android_id = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (android_id == null)
						android_id = "";
					Global.G.setIMEI(android_id);
					WorklogManage.saveWorklog(6, 0, "CrmApplication,手机设备,IMEI:"+android_id, 1);
				}
				else
				{ 
					Global.G.setIMEI(HardWare.getPhoneIMEI(this));
				}
			}
			Global.G.setTestIMEI();
			Global.G.setTestURL();
			Log.i(TAG, "imei is " + Global.G.getIMEI());
			Log.i(TAG, "loginUrl is " + Global.G.getLoginUrl());
	}
	
	/**
	 * calculate Screen parameter
	 */
	private void initWinScreen()
	{
		// Metrics are normalised to portrait, so width is always the shorter side. For example,
		// 1920x1080 becomes width 1080 and height 1920.
		DisplayMetrics dm = new DisplayMetrics(); 
		((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels)
		{
			int pixel = dm.widthPixels;
			dm.widthPixels = dm.heightPixels;
			dm.heightPixels = pixel;
		}
		
		//get win size
		Global.G.setWinWidth(dm.widthPixels);
		Global.G.setWinHeight(dm.heightPixels);
		Global.G.setDensity(dm.densityDpi);
		
		//set winPlan height and width
		Global.G.setTwoWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// The layout widths scale from the portrait width. At 1080, the four-width is 1080*98/480
		// = 220 (integer division), one button is 1040, two buttons are (1080-26)/2 = 527 each,
		// and four buttons are (1080-60)/4 = 255 each.
		Global.G.setFourWidth(Global.G.getWinWidth() * 98 / 480);
		
		//set middle button layout
		Global.G.setOneBtnWidth(Global.G.getWinWidth() - 40);
		Global.G.setTwoBtnWidth((Global.G.getWinWidth() - 26) / 2);
		Global.G.setFourBtnWidth((Global.G.getWinWidth() - 60) / 4);
	}
	
	/**
	 * Returns null before onCreate has run and in a "remote" process.
	 */
	public static CrmApplication getApp(){
        return app;
    }
	
	public static Context getAppContext() {
		return appContext;
	}
	
    /**
     * Creates the shared accessor on first use and returns its database. The lazy check is not
     * synchronized.
     */
    public SQLiteDatabase getSQLDatabase(){
        if (database == null) {
            database = DatabaseAccessor.getInstance(this);
        }
        return database.getDB();
    }
    
    /**
     * close the database
     */
    public void closeDatabase(){
        // database is only set by the two getters above or by setDatabaseAccessor, so one of them
        // must have run before this call.
        database.closeDB();
    }
  
    
    /**
     * Replaces the static accessor for every later caller of the getters.
     */
    public void setDatabaseAccessor(DatabaseAccessor db){
    	database = db;
    }
    
    public DatabaseAccessor getDatabaseAccessor(){
        if (database == null) {
            database = DatabaseAccessor.getInstance(this);
        }
        return database;
    }
    
    public VisitDataInfo getVisitInfo() {
		return visitInfo;
	}
    
    public void initVisitInfoData() {
    	// Does nothing until restoreVisitInfoData has assigned visitInfo.
    	if(visitInfo != null) {
    		visitInfo.initVisitDataInfo();
    		Log.i(TAG, "initVisitInfoData");
    	}
    }
    
	public void saveVisitInfoData() {
		if(visitInfo != null) {
			visitInfo.saveVisitDataInfo();
			Log.i(TAG, "save visitinfo OK");
		}
	}
	
	public void restoreVisitInfoData() {
		// Takes the VisitDataInfo singleton and reloads its saved state. initGlobal calls this
		// during startup.
		visitInfo = VisitDataInfo.getInstance();
		visitInfo.restoreVisitDataInfo();
		Log.i(TAG, "restore visitinfo OK");
	}
	
	public void clearSharedPreferenceData(){
		// Clears the stored visit preferences first, then resets the in-memory visit data so the
		// two agree.
		PrefsVisitInfo.clearPrefsVisitInfoData();
		initVisitInfoData();
	}
	
	public void saveRightMap(){
		// Builds the map from parallel arrays indexed by the same i. The name, image and packet
		// arrays must be at least as long as fuctionString. A duplicate key keeps the last entry.
		for(int i=0;i<Constant.fuctionString.length;i++){
			CrmRightInfo rightInfo = new CrmRightInfo(Constant.fuctionName[i],Constant.fuctionImage[i],Constant.packetName[i]);
			rightMap.put(Constant.fuctionString[i], rightInfo);
		}
	}
	
	public Map<String,CrmRightInfo> getRightMap(){
		return rightMap;
	}

	public int[] getDeviceSize(){
		return size;
	}

	/**
	 * Builds a new scope on every call and also stores it in lastMapScope. It centres on the
	 * current GPS fix at 50 percent, with the anchor at half the given width and height.
	 */
	public MapScope getLastMapScope(int[] size){
		lastMapScope = new MapScope();
		lastMapScope.percent  = 50;
		lastMapScope.ratio    = 1;
		lastMapScope.pWidth   = size[0] / 2;
		// This equals size[1]*50/100 computed in two parts, without the full product. For 1921:
		// 19*50 = 950 plus 21*50/100 = 10 gives 960.
		lastMapScope.pHeight  = size[1] / 100 * 50 + size[1] % 100 * 50 / 100;
		lastMapScope.refLat   = GpsWork.getInstance().getLat();
		lastMapScope.refLon   = GpsWork.getInstance().getLon();
		return lastMapScope;
	}
	
	public synchronized MapOpPara getMapOpPara(){
		if (mapOpPara == null)
		{
			// The first call creates and stores the default parameters, still under this method's
			// lock.
			return initMapOpPara();
		}
		return mapOpPara;
	}
	
	public synchronized void updateMapOpPara(MapOpPara mapOpPara){
		this.mapOpPara = mapOpPara;
	}
	
	/**
	 * Resets the stored parameters to fixed defaults and returns the new object, which replaces
	 * any earlier one.
	 */
	public MapOpPara initMapOpPara(){
		mapOpPara = new MapOpPara();
		mapOpPara.angle = 0;
		mapOpPara.currentRatio = 2;
		mapOpPara.multiple = 2;
		mapOpPara.opType = 3;
		mapOpPara.screenPercent = 50;
		mapOpPara.isRotate = false;
		mapOpPara.gpsRatio = 1;
		mapOpPara.k_div = 2;
		return mapOpPara;
	}
	
	
	public String getInstallApkStr(){
		return "SoftwareMarketIntent";
	}
	
	/**
	 * Two model families receive a dedicated lock broadcast. All other devices get the lock_menu
	 * broadcast through lockApkEnable(true).
	 */
	public void lockInstallApk(){
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
			Intent intent = new Intent("lock install");
			sendBroadcast(intent);
		}else{
			lockApkEnable(true);
		}
	}
	
	/**
	 * Sends the unlock and lock codes. The action and extra key names depend on the same two model
	 * families used in lockInstallApk.
	 */
	public void changeInstallApkPassWord(){
		Intent intent = null;
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
			intent = new Intent("update password");
			intent.putExtra("pwdForUnlock", "*36987#");
			intent.putExtra("pwdForLock", "*78963#");
		}else{
			intent = new Intent("change_lock_pwd");
			intent.putExtra("extra_unlockpwd", "*36987#");
			intent.putExtra("extra_lockpwd", "*78963#");
		}
		if(intent != null){
			sendBroadcast(intent);
		}
	}

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver()
	{  
		@Override  
		public void onReceive(Context context, Intent intent)   			{
			// Repeated broadcasts with an unchanged Wi-Fi state are ignored. Any change updates
			// mLastConnState, but traffic is saved only on a change to disabled or to enabled.
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))   
			{
				WifiManager mWifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				int wifiState = mWifiService.getWifiState();
				if (mLastConnState == wifiState)
					return;
				mLastConnState = wifiState;
				// Traffic is saved under the Wi-Fi type when Wi-Fi becomes disabled, and under the
				// mobile type when it becomes enabled.
				if (wifiState == WifiManager.WIFI_STATE_DISABLED)
				{
					NetworkFlowDB.getInstance().saveNetworkFlow(NetworkFlowDB.TYPE_WIFI);
				}
				else if (wifiState == WifiManager.WIFI_STATE_ENABLED)
				{
					NetworkFlowDB.getInstance().saveNetworkFlow(NetworkFlowDB.TYPE_MOBILE);
				}
			}
			// When system dialogs close, either GPS check dialog that is showing is dismissed.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				if (mGpsDialogView != null)
				{
					if (mGpsDialogView.isShowing()) {
						mGpsDialogView.dismiss();
					}
				}
				if (mPermissionDialog != null)
				{
					if (mPermissionDialog.isShowing()) {
						mPermissionDialog.dismiss();
					}
				}
			}
		}
	};
	/**
	 * Starts at 0, the same value as WifiManager.WIFI_STATE_DISABLING. A first broadcast reporting
	 * that state is therefore skipped as unchanged.
	 */
	int mLastConnState = 0;
	
    /**
     * 设置系统的日期和时间
     */
    public void setSysDateTime(long dateTime){
		Intent intent = null;
		// The action and extra name depend on the model family. Models whose name contains "C29"
		// also get a third broadcast with the same time value.
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
			intent = new Intent("setDateAndTime");
			intent.putExtra("currentTime", dateTime);
		}else{
			intent = new Intent("change_date_time");
			intent.putExtra("extra_time",dateTime);
		}
		if(intent != null){
			sendBroadcast(intent);
		}
		if(Build.MODEL.contains("C29")){
			Intent dateIntent = new Intent("change_data_time");
			dateIntent.putExtra("extra_time", dateTime);
			sendBroadcast(dateIntent);
		}
    }

	
	/**
	 * Sent on every device, unlike the model-gated broadcasts around it.
	 */
	public void disabledDateAndTimeSetting(boolean disabled){
        Intent intent = new Intent("disabledDateAndTimeSetting");
        intent.putExtra("disabled", disabled);
        sendBroadcast(intent);
	}
	
	public void disabledGpsSetting(boolean disable){
		// Sends the disable or enable action only when HardWare.isZenvotecMobie returns true.
		// Otherwise nothing is sent.
		if(HardWare.isZenvotecMobie()){
			if (disable) {
				Intent intent = new Intent("android.intent.action.gprs.disable");
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent("android.intent.action.gprs.enable");
				sendBroadcast(intent);
			}
		}		
	}
	
	public void disabledGprsSetting(boolean disable){
		// The "enable" extra carries the same value as the disable argument.
		if (disable) {
			Intent intent = new Intent(
					"android.intent.action.lock_airplane_network_data_setting");
			intent.putExtra("enable", true);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(
					"android.intent.action.lock_airplane_network_data_setting");
			intent.putExtra("enable", false);
			sendBroadcast(intent);
		}
	}
	
	public void gpsControlToggle(){
		if(HardWare.isZenvotecMobie()){
			// Reads the allowed location providers. If they list "gps", it asks for GPS to be
			// switched off; otherwise it asks for GPS to be switched on.
			String provider = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			Intent intent = new Intent("change_gps_state");
			if (!provider.contains("gps")) {
				// 如果当前开关状态是关闭，则强制执行打开操作
				intent.putExtra("state", true);
			} else {
				// 如果当前开关状态是打开，则强制执行关闭操作
				intent.putExtra("state", false);
			}
			sendBroadcast(intent);
		}	
	}
	
	public void lockApkEnable(boolean enable) {
		if (enable) { // 禁用
				Intent intent = new Intent("lock_menu");
				sendBroadcast(intent);

		} else { // 启用
				Intent intent = new Intent("unlock_menu");
				sendBroadcast(intent);
		}
	}
	
	public void openCameraSound(boolean open) {
		// The action name is the same in both cases. Only the "state" extra differs: "0" to open
		// the sound, "1" to close it.
		Intent intent = new Intent("camera_sound_turnoff");
		if (open) {
			intent.putExtra("state", "0");
			// open
		} else {
			intent.putExtra("state", "1");
			// close
		}
		sendBroadcast(intent);
	}
	
	public void sysUpdate(){
		Intent intent = new Intent("com.zenvotec.os.UPDATE_COMMAND");
		sendBroadcast(intent);
	}
	
	public String getCrmIMEI(boolean flag){
		String result = null;
		// Only the two model families read an identifier file; other devices get null. flag true
		// picks IMEI0.txt, false picks IMEI1.txt.
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
			String imeiFilePath = "/data/";
			if(flag){
				imeiFilePath += "IMEI0.txt";
			}else{
				imeiFilePath += "IMEI1.txt";
			}
			if(!FileManager.fileIsExist(imeiFilePath)){
				// sendBroadcast returns before any receiver runs. The file may therefore still be
				// missing when it is read just below; the exception is printed and null is
				// returned.
				Intent intent = new Intent("GetIMEI");
				sendBroadcast(intent);
			}
			try {
				FileInputStream fis = new FileInputStream(imeiFilePath);
				// The whole file, sized by available(), is read and decoded as GBK.
				int numOfBytes = fis.available();
				byte[] buffer = new byte[numOfBytes];
				int readOfBytes = fis.read(buffer);
				fis.close();
				result = new String(buffer, 0, readOfBytes, "GBK");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取ActivityManager，用于检查前后台状态
	 */
	public void crmStatusThread(){
		// Only caches the ActivityManager for isOnForeGround. It starts no thread.
		mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * 检查程序当前运行状态
	 */
	public boolean isOnForeGround() {
		boolean isOnForeGround = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
		mActivityManager.getRunningAppProcesses();
		if(appProcesses != null) {
			for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
				// Matches only the process whose name equals the package name, so a separate
				// process such as ":remote" never counts.
				if(appProcess.processName.equals(getPackageName())) {
					if(appProcess.importance ==
						ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isOnForeGround = true;
						break;
					}
				}
			}
		}
		return isOnForeGround;
	}
	
	public void cancelNotification(){
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The icon's resource id is used as the notification id to cancel.
		manager.cancel(R.drawable.icon); 
	}
	
	/**
	 * 启动判断定位是否启用
	 */
    public void initGpsCheckTimer() {
    	// Does nothing unless the database parameter asks for GPS checks. Both dialogs are created
    	// once and reused.
    	final boolean checkGps = ParameterSettingDB.getParamNeedCheckGps(getSQLDatabase());
    	if (checkGps) {
    		if(mGpsDialogView == null) {
        		mGpsDialogView = new DialogView(getAppContext(), new DialogView.MiddleListener() {
    				@Override
    				public void onConfirm() {
    					Phone.openGps(getAppContext());
    				}
    			}, "拜访门店请先打开手机GPS功能");		
    			// The system-alert window type lets the dialog be shown from the Application
    			// context, which has no activity window.
    			mGpsDialogView.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    		}
    		if(mPermissionDialog == null) {
    			mPermissionDialog = new DialogView(getAppContext(), new DialogView.MiddleListener() {
    				@Override
    				public void onConfirm() {
    					Phone.openPermission(getAppContext());
    				}
    			}, "请设置获取位置权限");		
    			mPermissionDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    		}
            mCheckGpsTimer = new Timer(new TimerListener() {
                @Override
                public void onPeriod(Object obj) {
                	// On each 30-second tick the check needs the stored start flag and the app in
                	// the foreground. GPS off shows the GPS dialog; otherwise a missing location
                	// permission shows the permission dialog.
                	if(checkGps
                		&& PrefsSys.getStartCheckGps() 
                		&& isOnForeGround()) {
                		// 判定GPS是否开启
                		if (!GpsWork.getInstance().isGpsEnable(getAppContext())) {
                			openQueryOpenGPS(true);
                		}
                        else {
                        	// 判断权限设置
                    		boolean bPermission = Phone.selfPermissionGranted(getAppContext());
                    		if (!bPermission) {
                    			openQueryOpenGPS(false);
                    		}
                        }
                	}
                }
            });
            mCheckGpsTimer.start(CHECK_GPS);
    	}
	}
    
	private void openQueryOpenGPS(final boolean bOpenGps) {
		// The new Handler posts to the Looper of the thread that calls this method. A dialog is
		// shown only when it is not already showing, so repeated ticks do not stack dialogs.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if(bOpenGps) {
					if (mGpsDialogView == null) return;
					if(!mGpsDialogView.isShowing()) {
						mGpsDialogView.setCanceledOnTouchOutside(false);
						mGpsDialogView.show();
						// The button text is set after show().
						mGpsDialogView.setMiddleBtnText("去设置");
					}
				}
				else {
					if (mPermissionDialog == null) return;
					if(!mPermissionDialog.isShowing()) {
						mPermissionDialog.setCanceledOnTouchOutside(false);
						mPermissionDialog.show();
						mPermissionDialog.setMiddleBtnText("去设置");
					}
				}
			}
		});
	}
    
    /********************** 监听APP前后台状态 ******************************/

	private int appCount;
	private boolean isRunInBackground;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void registerActivityListener() {
		// Activity lifecycle callbacks only exist from API 14.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		// 在ICS或更高版本中，直接一个registerActivityLifecycleCallbacks搞定
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				appCount--;
				if (appCount == 0) {
					// 后台之下
					leaveApp(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				appCount++;
				// The time check runs only when returning from the background. The first activity
				// start of the process skips it, because the flag starts false.
				if (isRunInBackground) {
					// 恢复程序之后。 
					back2App(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
			}
		});
	}

	/**
	 * Compares how far the wall clock and the boot-relative clock moved since the stored login
	 * values. If neither setting is stored, no check is made.
	 */
	private void back2App(Activity activity) {
		isRunInBackground = false;
		long newLoginCurtime = new Date().getTime();
		long newLoginBootTime = SystemClock.elapsedRealtime();
		SQLiteDatabase sqlite = getApp().getSQLDatabase();
		String oldLoginCurtime = UserSettingDB.getInstance().getSetting(sqlite, "Differ_LoginCurrentTime");
		String oldLoginBootTime = UserSettingDB.getInstance().getSetting(sqlite, "Differ_LoginBootTime");
		long oldLoginCurtimeValue = 0;
		long oldLoginBootTimeValue = 0;
		// A value that does not parse stays 0. For example, if the wall clock is moved forward one
		// hour while 60 s pass: 3,660,000 > 60,000 + 10,000, so the user is logged out. Moving the
		// clock back never triggers this.
		if(!TextUtils.isEmpty(oldLoginCurtime)&&!TextUtils.isEmpty(oldLoginBootTime)){
			try {
				oldLoginCurtimeValue = Long.parseLong(oldLoginCurtime);
				oldLoginBootTimeValue = Long.parseLong(oldLoginBootTime);
			} catch (NumberFormatException e) {
			}
			long diffLoginCurtime = newLoginCurtime - oldLoginCurtimeValue;
			long diffLoginBootTime = newLoginBootTime - oldLoginBootTimeValue;
			if (diffLoginCurtime > diffLoginBootTime + (10 * 1000)) { // 用户篡改本地时间了，要求重新登录，否则不能使用APP
				logoutApp(activity);
			}
		}
	}

	private void leaveApp(Activity activity) {
		isRunInBackground = true;
	}
	
	/**
	 * Does nothing for a null activity. Otherwise it zeroes the login counters, opens
	 * LoginActivity with the login check skipped, clears the web-login flag, stops seven services
	 * (CheckServerService is left running), and finishes the activity.
	 */
	private void logoutApp(Activity activity) {
		if(activity != null) {
			PrefsSys.setLoginUgene(0);
	        PrefsSys.setLoginCheckUgene(0);
	        Intent loginIntent = new Intent(activity, LoginActivity.class);
	    	loginIntent.putExtra("isNotNeedLoginCheck", true);
			activity.startActivity(loginIntent);
    		Global.G.setIsWebLogin(false);
	        
	        Intent serviceIntent = new Intent();
	        serviceIntent.setClass(activity, VisitService.class);
	        activity.stopService(serviceIntent);
	        
	        serviceIntent = new Intent();
	        serviceIntent.setClass(activity, LinkService.class);
	        activity.stopService(serviceIntent);
	        
	        serviceIntent = new Intent();
	        serviceIntent.setClass(activity, UploadPhotoService.class);
	        activity.stopService(serviceIntent);
	        
	        serviceIntent = new Intent();
        	serviceIntent.setClass(activity, SignupService.class);
	        activity.stopService(serviceIntent);
	        
	        serviceIntent = new Intent();
	        serviceIntent.setClass(activity, OperShopService.class);
	        activity.stopService(serviceIntent);
	        
	        Intent uploadCheckStockIntent = new Intent();
	        uploadCheckStockIntent.setClass(appContext, UploadCheckStockService.class);
	        activity.stopService(uploadCheckStockIntent);
	        
	        serviceIntent = new Intent();
	        serviceIntent.setClass(activity, WorklogService.class);
	        activity.stopService(serviceIntent);
	        activity.finish();
		}		
	}
	
	/**
     * 获取当前进程名
     */
    public String getProcessName(Context cxt) {
		// Finds this process's pid among the running processes and returns its name, or null if no
		// entry matches.
		int pid = android.os.Process.myPid();
		
		ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
    
    
    /**
     * A plain flag, read and written without synchronization.
     */
    public boolean isUploadingLogAnDB(){
    	return isUploadingLogAnDB;
    }
    
    public void setUploadingLogAnDB(boolean value){
    	isUploadingLogAnDB = value;
    }

    public DialogView getGpsDialogView() {
    	return mGpsDialogView;
    }

    public DialogView getPermissionDialog() {
    	return mPermissionDialog;
    }
}
