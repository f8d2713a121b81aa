/*
 * Splash screen that decides where the app goes at launch. On Android M and later it first
 * requests a fixed set of permissions and initialises only once they are granted; below M it goes
 * straight to initData. Initialisation starts app-wide services and registers a receiver for Wi-Fi
 * state and system-dialog-close broadcasts. On a fresh start, a worker thread then waits two
 * seconds and opens MainActivity when a saved same-day login is still valid, or LoginActivity
 * otherwise. firstStartFlag, kept across instance-state saves, marks that the next screen has been
 * started; a later onResume with it set closes the databases and kills the process.
 */
package com.zenvotec.crm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.crm.db.RunRecordDatabase;
import com.zenvotec.crm.db.UserSettingDB;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.PhoneApplyAckInfo;
import com.zenvotec.crm.login.PhoneApplySaveClass;
import com.zenvotec.crm.login.PhoneApplyUploadAsyncTask;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PermissionUtils;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.power.Power;
import com.zenvotec.framework.utils.CrashExceptionHandler;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class StartActivity extends Activity 
							implements ActivityCompat.OnRequestPermissionsResultCallback
{
	private static final String TAG = "StartActivity";
	/**
	 * Set by StartThread just before it starts the next screen on M and later, or on the first
	 * onResume below M; onResume and initData both read it.
	 */
	private boolean firstStartFlag = false;
	private PhoneApplyUploadAsyncTask phoneApplyTask;
	private SQLiteDatabase mSQLiteDatabase;
	private String[] rightStr;
	/**
	 * Last Wi-Fi state seen. It starts at 0, so a first broadcast reporting the state with that
	 * value (WIFI_STATE_DISABLING) is dropped as a repeat.
	 */
	private int mLastConnState = 0;
	private Bundle mSavedInstanceState;

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				WifiManager wifimanage = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				int wifistate = wifimanage.getWifiState();
				// Repeated states are skipped so each transition is saved once. Turning Wi-Fi off
				// saves under TYPE_WIFI and turning it on saves under TYPE_MOBILE; the states in
				// between save nothing.
				if (mLastConnState == wifistate)
				{
					return;
				}
				mLastConnState = wifistate;
				if (wifistate == WifiManager.WIFI_STATE_DISABLED)
				{
					NetworkFlowDB.getInstance().saveNetworkFlow(NetworkFlowDB.TYPE_WIFI);
				}
				else if (wifistate == WifiManager.WIFI_STATE_ENABLED)
				{
					NetworkFlowDB.getInstance().saveNetworkFlow(NetworkFlowDB.TYPE_MOBILE);
				}
			}
			// The system sends this when system dialogs close, for example on the home key. It
			// dismisses the app-level GPS and permission dialogs if either is showing.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				if (CrmApplication.getApp().getGpsDialogView() != null 
						&& CrmApplication.getApp().getGpsDialogView().isShowing())
				{
					CrmApplication.getApp().getGpsDialogView().dismiss();
				}
				if (CrmApplication.getApp().getPermissionDialog() != null
						&& CrmApplication.getApp().getPermissionDialog().isShowing())
				{
					CrmApplication.getApp().getPermissionDialog().dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When an existing task is brought to the front, this new instance finishes at once and
		// skips all setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			finish();
		}
		else
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.start);
			// Kept because initData may run later from the permission callback, where it needs to
			// tell a fresh launch from a recreated one.
			mSavedInstanceState = savedInstanceState;
			CrashExceptionHandler.getInstance().init(this);
			// Below M only initData runs here; initApplication is reached only through the
			// permission path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				requestPermission();
			}
			else
			{
				initData();
			}
		}
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        if (firstStartFlag)
        {
        	// The application database and the run-record database are closed before the activity
        	// finishes and the process kills itself.
        	Log.i(TAG, "onResume1 ");
    		CrmApplication.getApp().closeDatabase();
    		RunRecordDatabase.getInstance().closeSQLiteDatabase();
        	finish();
        	android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(0);
        }
        else
        {
        	// On M and later, resumes that come before StartThread sets the flag, such as after
        	// the permission dialog closes, leave it unset.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        	{
             	firstStartFlag = true;
             	Log.i(TAG, "onResume2 ");
        	}
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the flag saved below, so a recreated instance still takes the shutdown path in
		// onResume.
		firstStartFlag = savedInstanceState.getBoolean("firstStartFlag");
		Log.i(TAG, "onRestoreInstanceState " + firstStartFlag);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("firstStartFlag", firstStartFlag);
		Log.i(TAG, "onSaveInstanceState " + firstStartFlag);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent ");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gain or loss, and each time it resets the background and
		// restarts the animation.
		ImageView message = (ImageView) findViewById(R.id.start_image);
		message.setBackgroundResource(R.drawable.start_anim);
		AnimationDrawable messageAnimation;
		messageAnimation = (AnimationDrawable) message.getBackground();
		messageAnimation.start();
		Log.i(TAG, "onWindowFocusChanged ");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The empty body swallows the back key while the splash is showing.
	 */
	@Override
	public void onBackPressed()
	{
	}

	private void uploadTelephoneStatus()
	{
		// An empty status means there is nothing to upload. The handler is bound to the main
		// looper, so the reply runs on the UI thread even though this is called from StartThread.
		String status = PhoneApplySaveClass.
				getLastTelephoneStatusFromDatabase(mSQLiteDatabase);
		if (!status.equals(""))
		{
			phoneApplyTask = new PhoneApplyUploadAsyncTask(
					this, new Handler(getMainLooper())
					{
						@Override
						public void handleMessage(Message msg)
						{
							super.handleMessage(msg);
							PhoneApplyAckInfo phoneApplyInfo = (PhoneApplyAckInfo) msg.obj;
							if (phoneApplyInfo != null)
							{
								// An ack type of 1 clears the stored phone-apply data; any other
								// reply, or a null object, leaves it in place.
								if (phoneApplyInfo.getAckType() == 1)
								{
									PhoneApplySaveClass.clearPhoneApplyDatasFromDatabase(
											mSQLiteDatabase);
								}
							}
						}
					});
			// The task receives the server URL, the status text and the current date-time, in that
			// order.
			phoneApplyTask.execute(Global.G.getJsonUrl(), status, GpsUtils.getDateTime());
		}
	}
	
	private void requestPermission()
	{
		// Request code 1 matches the case in onRequestPermissionsResult. When the check returns
		// true, initialisation runs at once; otherwise it waits for that callback.
		String[] permissions = new String[]{Manifest.permission.CALL_PHONE,
				Manifest.permission.SEND_SMS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.PROCESS_OUTGOING_CALLS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA};
		if (PermissionUtils.checkAndApplyfPermissionActivity(
				this, permissions, 1))
		{
			initApplication();
			initData();
		}
	}
	
	private void showWaringDialog()
	{
		// The dialog cannot be cancelled, so its only button, which finishes the activity, is the
		// only way out.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("警告！")
				.setMessage("请前往设置->应用->示例应用->权限中打开相关权限，否则功能无法正常运行！")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								StartActivity.this.finish();
							}
						}).create();
		dialog.show();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	// Any result that fails checkPermission shows the warning, whatever the request code.
    	if (PermissionUtils.checkPermission(grantResults))
    	{
	        switch (requestCode)
	        {
				case 1:
					initApplication();
					initData();
					break;
				default:
					break;
	        }
    	}
    	else
    	{
    		showWaringDialog();
    	}
    }
	
	private void initApplication()
	{
    	// The app and global state are set up before the status thread, GPS timer and receiver
    	// start. The restarted flag is set last.
    	CrmApplication.getApp().initApp();			
		CrmApplication.getApp().initGlobal();
		Power.getBatteryLevel(getApplicationContext());
		CrmApplication.getApp().crmStatusThread();
		CrmApplication.getApp().initGpsCheckTimer();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(connectionReceiver, intentFilter);
		NetworkFlowDB.getInstance().deleteOverdueRec();
		Log.i(TAG, "CrmApplication Start");
		WorklogManage.saveWorklog(0, 0, "CrmApplication Start GPS地图", 1);
    	CrmApplication.getApp().registerActivityListener();
		Global.G.setbRestartedApp(true);
	}
    
    private void initData()
    {
    	// The database handle must be assigned before StartThread starts, because the thread uses
    	// mSQLiteDatabase. Routing happens only when there is no saved instance state and the flag
    	// is unset; otherwise the splash only logs.
    	mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		if (mSavedInstanceState == null && !firstStartFlag)
		{
			CrmApplication.getApp().clearSharedPreferenceData();
			Log.i(TAG, "StartActivity onCreate");
			Thread thread = new Thread(new StartThread());
			thread.start();
		}
		else
		{
			Log.i(TAG, "exception");
		}
    }
    
    // 每次上电时间差值小时重启时间，则表示重启过手机
 	private boolean isReBootPhone()
 	{
 		// A missing or unparsable setting leaves diffTime at 0, which always gives false. For
 		// example, a stored 3,600,000 with 1,000,000 ms since boot returns true, which sends the
 		// user to LoginActivity.
 		String diff = UserSettingDB.getInstance().getSetting(CrmApplication.getApp().getSQLDatabase(),
 				"Differ_LoginBootTime");
 		long diffTime = 0L;
 		if (!TextUtils.isEmpty(diff))
 		{
 			try
 			{
 				diffTime = Long.parseLong(diff);
 			} 
 			catch (NumberFormatException e)
 			{
 				
 			}
 		}
 		long elapsedtime = SystemClock.elapsedRealtime();
 		return elapsedtime < diffTime ? true : false ;
 	}
	
	/**
	 * Runs off the UI thread, so the two-second sleep holds the splash on screen without blocking
	 * it. An interrupt only logs and routing continues.
	 */
	private class StartThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(2000);
			} 
			catch(InterruptedException e)
			{
				Log.e(TAG, e.toString());
			}
			Intent intent = new Intent();
			// CLEAR_TOP plus SINGLE_TOP reuses an existing target instance at the top of the stack
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 防止重复创建实例
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			int loginUgene = 0;
			int loginCheckUgene = 0;
			int userId = PrefsSys.getUserId();
			loginUgene = PrefsSys.getLoginUgene();
			loginCheckUgene = PrefsSys.getLoginCheckUgene();
			String today = GpsUtils.getDate();
			// Auto-login needs all of these at once: no reboot since the stored boot difference,
			// the stored system date equal to today, the last login time within today, a positive
			// user id, and both saved codes non-zero.
			if (!isReBootPhone() && today.equals(PrefsSys.getSystemDate())
					&& GpsUtils.isTimeownToday(PrefsSys.getUpLoginTime())
					&& userId > 0 && loginUgene != 0 && loginCheckUgene != 0)
			{
				// Marks the user as logged in and registers both saved codes with Security, under
				// the web and login authorisation types, before any upload starts.
				Global.G.setIsLogin(true);
				Global.G.setIsWebLogin(true);
				PrefsSys.setCheckRun(true);
				Security.Gps_Crm_SetAuthorId(loginUgene, AuthorizeType.WEBAUTHORIZE);
				Security.Gps_Crm_SetAuthorId(loginCheckUgene, AuthorizeType.LOGINAUTHORIZE);
				CrashExceptionHandler.getInstance().init(StartActivity.this);
				
				// 上传手机申报信息
				uploadTelephoneStatus();
				PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, true);
				
				LocationManager locationManager = (LocationManager) 
								getSystemService(Context.LOCATION_SERVICE);
				String provider = LocationManager.GPS_PROVIDER;
				// On HardWare.isZenvotecMobie devices with GPS off, a broadcast is sent to the
				// settings widget provider.
				if (HardWare.isZenvotecMobie() && !locationManager.isProviderEnabled(provider)) 
				{
					Intent gpsIntent = new Intent();  
			        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");  
			        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");  
			        gpsIntent.setData(Uri.parse("custom:3"));  
			        try 
			        {  
			            PendingIntent.getBroadcast(StartActivity.this, 0, gpsIntent, 0).send();
			        } 
			        catch (PendingIntent.CanceledException e) 
			        {
			            e.printStackTrace();  
			        }
				}
				
				JSONArray ary = new JSONArray();
				try
				{
					// A parse failure leaves the empty array, so MainActivity gets a zero-length
					// rights array. An element that fails to read stays null in rightStr.
					ary = new JSONArray(PrefsSys.getRight());
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				rightStr = new String[ary.length()];
				for (int i = 0; i < ary.length(); i++)
				{
					try
					{
						rightStr[i] = ary.getString(i);
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				intent.putExtra("Right", rightStr);
				intent.setClass(StartActivity.this, MainActivity.class);
			}
			else
			{
				if (!today.equals(PrefsSys.getSystemDate()))
				{
					// The stored date is updated before the cleanup, so the worklog entry written
					// afterwards records today's date.
					PrefsSys.setSystemDate(today);
					// 启动程序，若不是当天，清除非当天数据
					BaseInfoReferUtil.cleanNotTodayTables(mSQLiteDatabase);
					PrefsSys.setTodaySendShopNum(0);
					PrefsSys.setTodayTakePhotoNum(0);
					WorklogManage.saveWorklog(0, 0, "oldDate=" + PrefsSys.getSystemDate(), 1);
				}
				UserSettingDB userSettingdb = new UserSettingDB();
				// Differ_Time is reset to an empty string on every path that goes to login.
				userSettingdb.saveUserSetting(mSQLiteDatabase, 
						"Differ_Time", "");
				intent.setClass(StartActivity.this, LoginActivity.class);
				Log.i(TAG, "StartThread ");
			}
			StartActivity.this.overridePendingTransition(0, 0);
			// The flag is set before startActivity, so the next onResume of this activity takes
			// the shutdown path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				firstStartFlag = true;
			}
			StartActivity.this.startActivity(intent);
		}
	}
}
