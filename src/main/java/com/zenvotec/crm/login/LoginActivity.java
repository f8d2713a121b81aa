/*
 * Drives the login screen: it restores the saved user name and remembered password, and on a tap
 * runs a two-stage sign-in. The first stage is a device check that sends the IMEI and GPS position
 * through LoginCheckAsyncTask to loginCheckHandler, which may switch server URLs or open the
 * upgrade screen. The second stage is a web login that sends the name and password through
 * LoginWebAsyncTask to loginWebHandler. On success, the reply is copied into PrefsSys, Global.G
 * and the notice table before BaseInfoActivity starts. The mRunning flag and the shared handler
 * field tie each request to its reply, and logging in as a different user first wipes the local
 * per-user data.
 */
package com.zenvotec.crm.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.LogoDownload;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.BaseInfoActivity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.db.UserSettingDB;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.ModifyPwdActivity;
import com.zenvotec.crm.tools.VerMsgActivity;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.CrashExceptionHandler;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends Activity
{
	private EditText editName;
	private EditText editKey;
	private ImageView btnSelect;
	private View selectLayout;
	private LoginCheckAsyncTask checkTask;
	private LoginWebAsyncTask loginTask;
	private PhoneApplyUploadAsyncTask phoneApplyTask;
	private CrmApplication crmApplication;
	private Dialog loginCheckProgressDialog;
	private Dialog loginWebProgressDialog;
	/**
	 * True from the moment a check or web request starts until its handler runs or the web
	 * progress dialog is cancelled; the login button and the switch-user confirmation ignore taps
	 * while it is set.
	 */
	private boolean mRunning = false;
	/**
	 * When true, startCheckLogin skips the device check and goes straight to the web login; it
	 * comes from the launching intent, is set after any non-zero check reply, and survives
	 * instance-state saves.
	 */
	private boolean isNotNeedLoginCheck;
	/**
	 * State of the remember-password toggle; it decides whether the typed password is written to
	 * PrefsSys after a successful login.
	 */
	private boolean isSelect;
	/**
	 * Points at whichever handler the current task posts to; it is replaced each time a request
	 * starts.
	 */
	private Handler handler;
	/**
	 * Permission codes from the last successful reply, passed as the "Right" extra to
	 * BaseInfoActivity.
	 */
	private String[] rightStr;
	private LoginCheckInfo checkInfo;
	/**
	 * Once set by a route change with unsent data, navigation waits for the reminder dialog
	 * instead of happening at once; nothing in this class sets it back to false.
	 */
	private boolean bChangeRouteId = false;
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * Lets onActivityResult recognise the return from ModifyPwdActivity.
	 */
	private static final int REQUEST_MODIFY_PWD = 101;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CrmUtils.smoothSwitchScreen(this);
		setContentView(R.layout.login);
		CrashExceptionHandler.getInstance().init(this);// 把程序管理给自己捉异常
		initTitleBar();
		// One database handle shared by the data wipe, the notice table and the route-change work.
		mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		crmApplication = CrmApplication.getApp();
		editName = (EditText) findViewById(R.id.name);
		editKey = (EditText) findViewById(R.id.keyword);
		btnSelect = (ImageView) findViewById(R.id.select);
		selectLayout = findViewById(R.id.select_layout);
		// The extra defaults to false, so a plain launch runs the device check first.
		isNotNeedLoginCheck = getIntent().getBooleanExtra("isNotNeedLoginCheck", false);
		editName.setText(PrefsSys.getUserName());
		// An empty stored name is logged and triggers the same full data wipe used when switching
		// accounts.
		if (PrefsSys.getUserName() == null || PrefsSys.getUserName().length() == 0)
		{
			WorklogManage.saveWorklog(0, 0, "用户名为空 ", 7);
			changeUserNameCleanData();
		}
		// A stored password means remember-password was on last time, so the toggle starts on and
		// the field is prefilled.
		if (PrefsSys.getPassword() == null || PrefsSys.getPassword().length() <= 0)
		{
			isSelect = false;
			btnSelect.setImageResource(R.drawable.multi_unselect);
		}
		else
		{
			isSelect = true;
			btnSelect.setImageResource(R.drawable.multi_select);
			editKey.setText(PrefsSys.getPassword());
		}
		// The global login flag is cleared only when the device check will run, while the
		// web-login flag below is cleared on every entry.
		if (!isNotNeedLoginCheck)
			Global.G.setIsLogin(false);// 进入本界面代表要执行云呼通及web登陆
		
		Global.G.setIsWebLogin(false);// 进入本界面代表要执行云呼通及web登陆

		// Offers the wireless settings only when neither NetWork check reports a connection; the
		// login button still works either way.
		if (!NetWork.isConnected(this) && !NetWork.isWifi(this))
		{
			openQueryOpenNetwork();
		}

		Button btnLogin = (Button) findViewById(R.id.login);
		btnLogin.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				/* 登录时记录CurrentTime和BootTime */
				long loginCurtime = new Date().getTime();// 获取当前毫秒
				// Wall-clock time and time since boot are stored together under the Differ_ keys
				// on every tap, even when the validation below then fails.
				long loginBootTime = SystemClock.elapsedRealtime();
				SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
				UserSettingDB.getInstance().saveUserSetting(sqlite, "Differ_LoginBootTime", String.valueOf(loginBootTime));
				UserSettingDB.getInstance().saveUserSetting(sqlite, "Differ_LoginCurrentTime", String.valueOf(loginCurtime));
				
				// Only the name is trimmed; the password is checked and sent as typed, so spaces
				// count as characters.
				String userName = editName.getText().toString().trim();
				if (userName.length() <= 0)
				{
					ShowWarningDialog wd = new ShowWarningDialog();
					wd.openAlertWin(LoginActivity.this, "请输入用户名", false);
				}
				else if (editKey.getText().toString().length() <= 0)
				{
					ShowWarningDialog wd = new ShowWarningDialog();
					wd.openAlertWin(LoginActivity.this, "请输入密码", false);
				}
				else
				{
					// No stored name, or the same name, goes straight to the check; a different
					// name needs confirmation and a data wipe first. Example: stored "a01" and
					// typed "a02" goes to changeUserStartLogin.
					if (PrefsSys.getUserName().length() == 0 || userName.equals(PrefsSys.getUserName()))
					{
						// There is no else branch, so a tap while a request is running does
						// nothing.
						if (!mRunning)
						{
							startCheckLogin();
						}
					}
					else
					{
						changeUserStartLogin();
					}
				}
			}
		});
		selectLayout.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				// Toggling only changes the flag and the icon; the stored password changes only
				// after the next successful login.
				isSelect = !isSelect;
				if (isSelect)
				{
					btnSelect.setImageResource(R.drawable.multi_select);
				}
				else
				{
					btnSelect.setImageResource(R.drawable.multi_unselect);
				}
			}
		});
		
		// 服务协议
		TextView tv_service_protocol = (TextView) findViewById(R.id.tv_service_protocol);
		tv_service_protocol.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Both agreement links open WebViewActivity with a title extra and a weburl extra.
				Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
				intent.putExtra("title", "掌务通用户协议");
				intent.putExtra("weburl", "http://docs.example/info_doc/service.html");
				startActivity(intent);
					
			}
		});
		
		// 隐私政策
		TextView tv_privacy_policies = (TextView) findViewById(R.id.tv_privacy_policies);
		tv_privacy_policies.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
				intent.putExtra("title", "掌务通隐私政策");
				intent.putExtra("weburl", "http://docs.example/info_doc/private.html");
				startActivity(intent);
				
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 密码修改密码成功后返回的
		if ((REQUEST_MODIFY_PWD == requestCode) && (RESULT_OK == resultCode))
		{
			Global.G.setIsWebLogin(false);// 进入本界面代表要执行云呼通及web登陆
			PrefsSys.setPassword("");
			PrefsSys.setLoginUgene(0);
			isSelect = false;
			btnSelect.setImageResource(R.drawable.multi_unselect);
			editKey.setText("");
		}

	}

	private void initTitleBar()
	{
		// 退出
		Button btnExit = (Button) findViewById(R.id.common_btn_left);
		btnExit.setWidth(Global.G.getTwoWidth());
		btnExit.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				// Leaving this screen closes the whole app through exitApp, not just this
				// activity.
				LoginActivity.this.finish();
				crmApplication.exitApp();
			}
		});

		// 标题
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("登录到中心");

		// 右下角
		Button btnVer = (Button) findViewById(R.id.common_btn_right);
		btnVer.setText("版本");
		btnVer.setWidth(Global.G.getTwoWidth());
		btnVer.setVisibility(View.VISIBLE);
		btnVer.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, VerMsgActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.b, R.anim.a);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back uses the same exit path as the title-bar button; super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			crmApplication.exitApp();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only for passwords of at least 6 characters with at least one digit and at
	 * least one letter; other characters are allowed but count for neither. Examples: "abc123" is
	 * true, "abcdef" is false, "12345!" is false, and "a1b2" is false because it is too short.
	 * Character.isDigit and isLetter also accept non-ASCII digits and letters.
	 */
	private boolean checkPassword(String password)
	{

		if (password == null || password.length() < 6)
		{
			return false;
		}
		char[] ary = password.toCharArray();
		boolean isHaveDigit = false;
		boolean isHaveLetter = false;
		for (int i = 0; i < ary.length; i++)
		{
			if (Character.isLetterOrDigit(ary[i]))
			{
				if (Character.isDigit(ary[i]))
				{// 至少有一个数字
					isHaveDigit = true;
				}
				else if (Character.isLetter(ary[i]))
				{
					isHaveLetter = true;
				}
			}
		}

		return isHaveDigit & isHaveLetter;
	}


	/**
	 * Sends the last stored phone status only when it is non-empty. Stored records are cleared
	 * only when the reply's ack type is 1, so a null or other reply keeps them. On login this runs
	 * before savePhoneApplyToDatabase, so it sends the status saved before this login.
	 */
	private void uploadTelephoneStatus()
	{
		String telephoneStatus = PhoneApplySaveClass.getLastTelephoneStatusFromDatabase(mSQLiteDatabase);
		if (!telephoneStatus.equals(""))
		{

			phoneApplyTask = new PhoneApplyUploadAsyncTask(this, new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					PhoneApplyAckInfo ackInfo = (PhoneApplyAckInfo) msg.obj;
					if (null != ackInfo)
					{
						if (ackInfo.getAckType() == 1)
						{
							PhoneApplySaveClass.clearPhoneApplyDatasFromDatabase(mSQLiteDatabase);
						}
					}

				}
			});
			phoneApplyTask.execute(Global.G.getJsonUrl(), telephoneStatus, GpsUtils.getDateTime());
		}
	}

	private void changeUserStartLogin()
	{
		String mMsgHint = "切换帐号将导致后台未上传的数据丢失，是否确定登录？";
		DialogView dialog = new DialogView(LoginActivity.this, new DialogView.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				// Re-checks mRunning because a request may have started while the dialog was open.
				// The wipe and the new name happen only on confirm, so cancelling leaves the old
				// user's data intact.
				if (!mRunning)
				{
					changeUserNameCleanData();
					PrefsSys.setUserName(editName.getText().toString().trim());
					startCheckLogin();
				}
			}
		}, mMsgHint);
		dialog.show();

	}

	/**
	 * With a null or closed database, this only logs. Otherwise, table clearing and file deletion
	 * run on a background thread, while preferences, time versions and PrefsSys fields are reset
	 * on the caller's thread, so the method returns before the tables and files are gone.
	 */
	private void changeUserNameCleanData()
	{

		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
		{
			CrmApplication.getApp().clearSharedPreferenceData();
			new Thread(new Runnable()
			{
				public void run()
				{
					WorklogManage.saveWorklog(0, 0, "切换账号 清除拜访数据", 7);
					BaseInfoReferUtil.clearBaseInfoTable(mSQLiteDatabase, true);
					BaseInfoReferUtil.clearOtherDataTable(mSQLiteDatabase);
					VisitDataUtil.clearVisitDataTable(mSQLiteDatabase);
					FileManager.deleteDir(Constant.FILE_VISITED_DIR);
					// The visited directory is removed whole by FileManager, whereas only entries
					// directly inside the image directory are deleted one by one.
					File imagefile = new File(Constant.FILE_IMAGE_DIR);
					if (imagefile.exists())
					{
						File allImage[] = imagefile.listFiles();
						int imageLength = allImage.length;
						for (int j = 0; j < imageLength; j++)
						{
							File thisImage = allImage[j];
							thisImage.delete();

						}
					}
				}
			}).start();
			BaseInfoReferUtil.resetTimeVersion(mSQLiteDatabase, true);
			Global.G.setMemoNum(0);
			PrefsSys.setTodaySendShopNum(0);
			PrefsSys.setTodayTakePhotoNum(0);

			PrefsSys.setRang(3);
			PrefsSys.setAreaId(0);// 行政区域
			PrefsSys.setChannelId(0);
			PrefsSys.setStreet("");
			PrefsSys.setFeeEndDate("");
			PrefsSys.setFeeStartDate("");
			PrefsSys.setPeopleID(0);
			PrefsSys.setShopProperty("");
			PrefsSys.setShopName("");
			PrefsSys.setShortName("");
			PrefsSys.setAccountTimeVerson("");
			PrefsSys.setGroupTimeVerson("");
			PrefsSys.setLoginCheckUgene(0);
			PrefsSys.setLoginUgene(0);
			GpsUtils.initAllibabaOrderParam("切换帐号");
			PrefsSys.setPromotionCheckCheckTotalScore("");
		}
		else
			WorklogManage.saveWorklog(0, 0, "切换账号  mSQLiteDatabase is null or colose", 7);

	}

	private void openQueryOpenNetwork()
	{
		String mMsgHint = "当前无网络，是否立即打开网络？";
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{

				// NEW_TASK starts the settings screen in its own task; the cancel listener
				// deliberately does nothing, leaving the user on the login screen.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				Toast.makeText(LoginActivity.this, "请开启网络", Toast.LENGTH_SHORT).show();

			}
		}, new DialogView.CancelListener()
		{

			@Override
			public void onConfirm()
			{
			}
		}, mMsgHint);
		dialog.show();
		dialog.setConfirmBtnText("设置网络");

	}

	private void openQueryModifyPassWord()
	{
		String mMsgHint = "您的密码过于简单, 要求不能少于6位, 且必须包含数字和字母组合, 请先修改密码后再重新登录";
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ModifyPwdActivity.class);
				// Started for a result with REQUEST_MODIFY_PWD so that onActivityResult can clear
				// the remembered password afterwards.
				startActivityForResult(intent, REQUEST_MODIFY_PWD);
			}
		}, mMsgHint);
		dialog.show();
		dialog.setConfirmBtnText("修改密码");

	}

	private void startCheckLogin()
	{
		// In check mode, nothing happens at all (not even a web login) when Config.mSimulator is
		// set, the check dialog is showing, or a request is running.
		if (!isNotNeedLoginCheck)
		{
			if (!Config.mSimulator && !(loginCheckProgressDialog != null && loginCheckProgressDialog.isShowing()) // 没有无正在同步, 则
					&& !mRunning)
			{
				mRunning = true;
				handler = new loginCheckHandler();
				// The dialog cannot be cancelled, so only the handler's reply dismisses it and
				// clears mRunning.
				loginCheckProgressDialog = ProgressDialog.show(this, "请等待", "正在连接中心...");
				loginCheckProgressDialog.setCancelable(false);
				WorklogManage.saveWorklog(6, 0, "LoginActivity,手机设备上报,IMEI:" + Global.G.getIMEI(), 1);
				checkTask = new LoginCheckAsyncTask(this, handler);
				// Sends the login URL, the IMEI, and the changed longitude and latitude boxed as
				// Integers.
				checkTask.execute(Global.G.getLoginUrl(), Global.G.getIMEI(),
						Integer.valueOf(GpsWork.getInstance().getChangedLon()),
						Integer.valueOf(GpsWork.getInstance().getChangedLat()));
			}
		}
		else
		{
			startWebLogin();
		}
	}

	/**
	 * This method has no mRunning guard of its own; callers check the flag first. The name is
	 * trimmed, but the password is sent as typed.
	 */
	private void startWebLogin()
	{
		String login = editName.getText().toString() + "登录业务网站" + Global.G.getJsonUrl();
		WorklogManage.saveWorklog(1, 0, login, 0);
		handler = new loginWebHandler();
		loginTask = new LoginWebAsyncTask(this, handler);
		loginTask
				.execute(Global.G.getJsonUrl(), editName.getText().toString().trim(), editKey.getText().toString());
		mRunning = true;
		loginWebProgressDialog = ProgressDialog.show(this, "请等待", "正在登录掌务通系统...");
		// Unlike the check dialog, this one can be cancelled; cancelling clears mRunning and
		// cancels the task with interruption, so another tap can start a new attempt.
		loginWebProgressDialog.setCancelable(true);
		loginWebProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mRunning = false;
				if (loginTask != null)
				{
					loginTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Checks cases in a fixed order: a null reply, then errorType 1, 2 and 3, then ackType 1, 2
	 * and 3, then everything else. An error type therefore wins over ackType 1. Every branch other
	 * than success resets the stored user id to 0, and any unmatched ack type shows the
	 * version-too-old message.
	 */
	private class loginWebHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			mRunning = false;
			LoginWebInfo info = (LoginWebInfo) msg.obj;
			String loginWeb = "";
			loginWebProgressDialog.dismiss();
			if (info == null)
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this, "登录失败，请稍候重试", false);
			}
			else if (info.getErrorType() == 1)
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this, "数据处理异常", false);
			}
			else if (info.getErrorType() == 2)
			{
				PrefsSys.setUserId(0);
				// Forced upgrade using the version saved by the check stage.
				startUpgradeDialog(PrefsSys.getUpgradeVer(), 1); // 强制升级, 那么禁止切换到其他页面
			}
			else if (info.getErrorType() == 3)
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this, "登陆被占", false);
			}
			else if (info.getAckType() == 1)
			{
				/*
				 * 回复客户端提升版本
				 */
				if (info.getIsMust() == 1 && info.getProgramVersion() != null
						&& info.getProgramVersion().compareTo(Version.GPS_CRM_VERINFO) != 0)// 强制升级
				{
					startUpgradeDialog(info.getProgramVersion(), 1);
				}
				else
				{
					// Login state, the auth id and the user id are stored before the
					// password-strength check, so they stay set even when a weak password stops
					// the flow below.
					Global.G.setIsWebLogin(true);// 当掌务通登陆成功才这样标记
					GpsUtils.setSystemTime(info.getTime());
					PrefsSys.setUpLoginTime(info.getTime());
					PrefsSys.setLoginUgene(info.getUgene()); // 登陆设置修复员
					Security.Gps_Crm_SetAuthorId(info.getUgene(), AuthorizeType.WEBAUTHORIZE);
					Global.G.setTimeCard(info.getTimeCard());
					Global.G.setOrderCoefficient(info.getOrderCoefficient());
					Global.G.setEnID(info.getEn());
					Global.G.setLoginUserID(info.getLoginUserId());

					PrefsSys.setEN(info.getEn());
					PrefsSys.setUserId(info.getUserId());
					PrefsSys.setUserType(info.getUserType());
					PrefsSys.setSalesManCode(info.getSalesManCode());
					PrefsSys.setIsZenvotecCamera(info.getZenvotecCamera() == 1);

					// A first login on an empty profile stores the typed name here; a user switch
					// has already stored it on confirm.
					if (PrefsSys.getUserName().length() == 0)
					{
						PrefsSys.setUserName(editName.getText().toString().trim());
					}

					// A weak password returns here, so notices, rights, the route, navigation and
					// remembered-password handling are all skipped and the screen stays.
					if (!checkPassword(editKey.getText().toString()))
					{
						// 密码修改框
						openQueryModifyPassWord();
						return;
					}

					ContentValues values = new ContentValues();
					Database db = new Database();
					// For each notice, a row with the same info text gets its end time moved to
					// 23:59:59 today; otherwise a row is inserted with state 0, an empty title and
					// messageid equal to index + 1. Example: a new third notice gets messageid 3.
					// Empty strings, including ones that failed to parse, are skipped.
					for (int i = 0; i < info.getNotice().length(); i++)
					{
						values = new ContentValues();
						String notice = "";
						try
						{
							notice = info.getNotice().getString(i);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (notice.length() > 0)
						{
							if (isHasMessageInfo(notice))
							{

								values.put("endtime", GpsUtils.getDate() + " 23:59:59");
								db.UpData(mSQLiteDatabase, values, "table_other_msg_notice", "info", notice);
							}
							else if (notice.length() > 0)
							{
								values.put("endtime", GpsUtils.getDate() + " 23:59:59");

								values.put("info", notice);
								values.put("state", 0);
								values.put("title", "");
								values.put("messageid", i + 1);

								db.AddData(mSQLiteDatabase, values, "table_other_msg_notice");

							}
						}
					}

					Global.G.setStartDate(info.getStartDate());
					CrmUtils.setSeperateTime(info.getTime());
					PrefsSys.setTimecard(Global.G.getTimeCard());
					PrefsSys.setOrderCoeffeient(Global.G.getOrderCoefficient());

					PrefsSys.setStartDate(info.getStartDate());

					JSONArray rightAry = new JSONArray();
					rightAry = info.getRight();
					// M_CHECK_SERVER is appended to the reply's own array, so the stored JSON and
					// the extra both include it.
					if (Config.mCheckServerMode)
						rightAry.put("M_CHECK_SERVER");
					PrefsSys.setRight(rightAry.toString());

					// If getString throws, that entry and the ones after it stay null in rightStr.
					rightStr = new String[rightAry.length()];
					try
					{
						for (int i = 0; i < rightAry.length(); i++)
						{
							rightStr[i] = rightAry.getString(i);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					Intent intent = new Intent();
					// On a route change, time versions are reset and base info is cleared and
					// rebuilt before unsent photos and visits are counted. If any are unsent,
					// navigation moves to the dialog's close button, which starts this same intent
					// after the extras below are added. Example: route 5 to 7 with 2 unsent photos
					// shows the dialog; with 0 unsent, it navigates at once.
					int RouteId = info.getRouteId();
					if (RouteId != Global.G.getRouteId())
					{
						BaseInfoReferUtil.resetTimeVersion(mSQLiteDatabase, false);
						BaseInfoReferUtil.clearBaseInfoTable(mSQLiteDatabase, false);
						BaseInfo.initBaseInfo(mSQLiteDatabase);
						int PhotoNum = BaseInfoReferUtil.getUnuploadPhotoNum(mSQLiteDatabase);
						int unSendShopNum = VisitDataUtil.getUnsendVisitedShopNum(mSQLiteDatabase);
						if (PhotoNum > 0 || unSendShopNum > 0)
						{
							bChangeRouteId = true;
							DialogView dialog = new DialogView(LoginActivity.this, new DialogView.MiddleListener()
							{
								@Override
								public void onConfirm()
								{
									LoginActivity.this.startActivity(intent);
									LoginActivity.this.finish();
								}
							}, "线路已变更，检测到上条线路有拜访数据未上传,请留意待上传数据.");
							dialog.show();
							dialog.setMiddleBtnText("关闭");
							dialog.setTitleName("提醒");

						}
					}
					// The route is stored after the comparison, so the next login compares against
					// this one.
					Global.G.setRouteId(RouteId);
					Bundle bundle = new Bundle();
					intent.putExtra("Right", rightStr);
					intent.putExtra("UpBasePro", info.getUpBasePro());
					boolean isAchieveExist = false;
					YLAchieveInfo achieve2 = info.getYLAchieveItemInfo();
					if (achieve2 != null)
					{
						isAchieveExist = true;
						bundle.putSerializable("Achieve2", achieve2);
					}
					bundle.putBoolean("IsAchieveExist", isAchieveExist);

					intent.putExtras(bundle);
					intent.setClass(LoginActivity.this, BaseInfoActivity.class);
					// startActivity and finish do not end this method; password saving, the erase,
					// the phone-status upload and the worklog below still run in the same call.
					if (!bChangeRouteId)
					{
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}
					// 仅在勾选记住密码时保存密码
					if (isSelect && !TextUtils.isEmpty(editKey.getText().toString().trim()))
					{
						PrefsSys.setPassword(editKey.getText().toString());
					}
					else
					{
						PrefsSys.setPassword("");
					}
					// isErase 1 clears all base info and resets time versions after the intent has
					// already been built or started.
					if (info.getIsErase() == 1)
					{
						BaseInfoReferUtil.clearBaseInfoTable(mSQLiteDatabase, true);
						BaseInfoReferUtil.resetTimeVersion(mSQLiteDatabase, false);
					}
					uploadTelephoneStatus();
					PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, true);

					// Two worklog entries: a short login note, then one with the route, device,
					// system version and build string.
					loginWeb = PrefsSys.getUserName() + "登录业务网站";
					WorklogManage.saveWorklog(6, PrefsSys.getUserId(), loginWeb, 1);
					loginWeb = " 登录账号：" + PrefsSys.getUserName() + "  线路Id：" + Global.G.getRouteId() + "  机型： "
							+ Version.getFlatVersionString() + " - " + Version.getSystemVersion2()
							+ "  程序版本号： ZWTKX_YX001_COM_ANDROID23_V2.2.5.88";
					WorklogManage.saveWorklog(6, PrefsSys.getUserId(), loginWeb, 1);
				}
			}
			else if (info.getAckType() == 2)
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this, "用户名不存在", false);
			}
			else if (info.getAckType() == 3)
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this, "密码错误", false);
			}
			else
			{
				PrefsSys.setUserId(0);
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(LoginActivity.this,
						"检测到您的版本过低，请按以下方案操作\n1：请重新运行掌务通并更新最新版本程序\n2：请卸载并重新安装最新版本！", false);
			}
		}
	}

	/**
	 * A null reply or acktype 0 leaves isNotNeedLoginCheck false, so the next tap repeats the
	 * check. Acktype 2 switches the global URLs to those saved in PrefsSys and fails if none are
	 * saved. Any accepted reply then either opens an optional upgrade (IsMust 0), without starting
	 * the web login, or starts the web login. Example: acktype 1 with newversionNum 0 goes
	 * straight to startWebLogin.
	 */
	private class loginCheckHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			mRunning = false;
			loginCheckProgressDialog.dismiss();
			checkInfo = (LoginCheckInfo) msg.obj; // 取不到数据则提示网络连接失败
			if (checkInfo == null)
			{
				Toast.makeText(LoginActivity.this, "网络连接失败, 请检查手机网络稍候重试！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (checkInfo.getAcktype() == 0)
			{
				WorklogManage.saveWorklog(6, 0, "LoginActivity,手机设备未注册,IMEI:" + Global.G.getIMEI(), 1);
				// The dialog shows the IMEI as the registration code; its listener does nothing,
				// so the user stays on this screen.
				String infoString = "手机设备未注册, 请致电客服 400-000-0000 进行注册\n注册码:" + Global.G.getIMEI();
				DialogView dialog = new DialogView(LoginActivity.this, new DialogView.CancelListener()
				{
					@Override
					public void onConfirm()
					{
					}
				}, infoString);
				dialog.show();
			}

			else
			{
				if (checkInfo.getAcktype() == 2)
				{
					if (PrefsSys.getJsonUrl().length() <= 0)
					{
						Toast.makeText(LoginActivity.this, "网络连接失败, 请检查手机网络稍候重试！", Toast.LENGTH_SHORT).show();
						return;
					}

					Global.G.setJsonUrl(PrefsSys.getJsonUrl());
					Global.G.setBinaryUrl(PrefsSys.getBinaryUrl());
				}
				isNotNeedLoginCheck = true; // 以后再进入本界面不需要重复登陆流程

				if (checkInfo.getNewversionNum() > 0)
				{
					// The upgrade URL is built from the reply's ip and port and stored together
					// with the version for a later forced upgrade.
					PrefsSys.setUpgradeUrl("http://" + checkInfo.getIp() + ":" + checkInfo.getPort());
					PrefsSys.setUpgradeVer(checkInfo.getProVer());
					startUpgradeDialog(checkInfo.getProVer(), 0);
				}
				else
				{
					startWebLogin();
				}
			}
		}

	}

	/**
	 * Opens UpdateActivity with the stored upgrade URL, the version and the IsMust flag; the login
	 * screen is not finished and stays underneath.
	 */
	private void startUpgradeDialog(String strAppVer, int IsMust)
	{
		final Intent intent = new Intent(LoginActivity.this, UpdateActivity.class);
		intent.putExtra("UpgradeUrl", PrefsSys.getUpgradeUrl());
		intent.putExtra("AppVer", strAppVer);
		intent.putExtra("IsMust", IsMust);
		startActivity(intent);
	}

	/**
	 * Fetches the logo only when LogoDownload reports that none exists yet.
	 */
	private void startDownloadLogo()
	{
		LogoDownload logoManage = new LogoDownload();
		if (!logoManage.isLogoExist())
		{
			logoManage.getLogo();
		}
	}

	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Returns true when at least one row's info exactly equals the notice. A failed query leaves
	 * the cursor null and counts as absent, so the notice is inserted as new. The cursor is closed
	 * on both paths.
	 */
	private boolean isHasMessageInfo(String notice)
	{
		Cursor cursor = null;
		try
		{
			cursor = mSQLiteDatabase.query(true, "table_other_msg_notice", null, "info =? ",
					new String[]
					{ notice }, null, null, null, null);
		}
		catch (Exception e)
		{
		}
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.close();
			return true;
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * Only these three fields survive recreation; mRunning, checkInfo and the tasks start fresh.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putBoolean("isNotNeedLoginCheck", isNotNeedLoginCheck);
		outState.putBoolean("isSelect", isSelect);
		outState.putStringArray("rightStr", rightStr);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		isNotNeedLoginCheck = savedInstanceState.getBoolean("isNotNeedLoginCheck");
		isSelect = savedInstanceState.getBoolean("isSelect");
		rightStr = savedInstanceState.getStringArray("rightStr");
	}

	/**
	 * Each task's onCancelled is called directly and its reference dropped; each progress dialog
	 * is dismissed and nulled only if it is still showing.
	 */
	public void onDestroy()
	{
		if (checkTask != null)
		{
			checkTask.onCancelled();
			checkTask = null;
		}
		if (loginTask != null)
		{
			loginTask.onCancelled();
			loginTask = null;
		}

		if (handler != null)
		{
			handler = null;
		}
		if (loginWebProgressDialog != null && loginWebProgressDialog.isShowing())
		{
			loginWebProgressDialog.dismiss();
			loginWebProgressDialog = null;
		}
		if (loginCheckProgressDialog != null && loginCheckProgressDialog.isShowing())
		{

			loginCheckProgressDialog.dismiss();
			loginCheckProgressDialog = null;
		}
		super.onDestroy();
	}
}
