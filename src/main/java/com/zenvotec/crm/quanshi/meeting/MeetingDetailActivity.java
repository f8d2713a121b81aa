/*
 * Creates, shows, edits or cancels one meeting. onCreate reads the open type and meeting form from
 * the intent and fills the controls. For an existing meeting it also decides from the stored
 * account whether the user may edit, and only an editable screen gets its click listeners.
 * Submitting or cancelling shows a progress dialog and runs MeetingInfoUpAsyncTask with the
 * operation's arguments. MeetingInfoHandler takes the reply, clears the running flag and dialog,
 * and on success finishes with isrefresh true. mRunning, mTask, handler and mProgressDialog are
 * shared by both request paths, the dialog cancel listeners and onDestroy.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccount;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccountForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.ZenvotecDateTimeView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class MeetingDetailActivity extends Activity{
	
	/**
	 * Request code for the people picker, matched again in onActivityResult.
	 */
	private static final int RESULT_PEOPLE = 500;
	private SQLiteDatabase sqLiteDatabase;
	//控件定义
	private TextView mHostEdt;
	private EditText mThemeEdt;
	private TextView mStartTimeTxt,mEndTimeTxt;
	private TextView mjionPeopleTxt;
	private Spinner mPwdTypeSpinner;
	private Button rightBtn;
	private ArrayAdapter<String> mAdapter;
	private Button btnCancel;
	/**
	 * Incremented before each request is sent, so the first request carries 1.
	 */
	private int serialNum = 0;
	/**
	 * Array order fixes the spinner positions, and commit sends the position itself as the
	 * password type, so 0 and 1 map to these two entries.
	 */
	private String[] mPwdTypeAry = {"固定密码", "安全密码"};
	private ProgressDialog mProgressDialog;
	private MeetingInfoHandler handler;
	private MeetingInfoUpAsyncTask mTask;
	/**
	 * Blocks a second request while one is in flight. It is set before execute and cleared by the
	 * handler or by cancelling the progress dialog.
	 */
	private boolean mRunning = false;
	private int mOperType;
	/**
	 * Comma-separated invitee ids such as "12,15". They come from the form or the picker, are
	 * handed back to the picker as the preselection, and are sent unchanged on commit.
	 */
	String inveeIdStr = "";
	private MeetingListQueryResultForm mForm;
	private MeetingAccountForm accountInfo;
	
	/**
	 * Starts true, so a new meeting (openType 0) is always editable; only an existing meeting is
	 * checked against its presider.
	 */
	private boolean isEdit = true;
	
	private RelativeLayout mEmailLayout, mSmsLayout,mJoinLayout;
	private ImageView mEmailImg, mSmsImg;
	/**
	 * Last values chosen in each picker, so reopening starts from them. They start null, so the
	 * first picker on an existing meeting opens at the current time, not the stored one.
	 */
	private String mStrStartDate, mStrStartTime, mStrEndDate, mStrEndTime;
	/**
	 * Mirror the checkbox images and are turned into 1 or 0 in commit.
	 */
	protected boolean mIsSelectEmial = false;
	protected boolean mIsSelectSms = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_detail);
		initParam();
		initTitleBar();
		initCtrl();
		if(mOperType != 0){
			MeetingAccountForm userInfo = MeetingAccount.getMeetingAccountByCrmuserId(sqLiteDatabase);
			// Only the account whose user id matches the meeting's presider id may edit.
			if(userInfo.getUserId() == mForm.getPresiderId()){
				isEdit = true;
			}else{
				isEdit = false;
			}
			//会议主持人：
			MeetingAccountForm PresiderInfo = MeetingAccount.getMeetingAccountInfoByUserId(sqLiteDatabase, mForm.getPresiderId());
			// Falls back to empty when the presider has no local account, replacing the current
			// user's name that initCtrl put there.
			mHostEdt.setText(PresiderInfo != null ? PresiderInfo.getPersonName() : "");
			
			mThemeEdt.setText(mForm.getTitle());
			
			// Keeps the first 16 characters, the same "yyyy-MM-dd HH:mm" length the pickers write,
			// so commit can append ":00" either way. An empty end time stays empty; any other
			// stored time shorter than 16 characters throws here.
			mStartTimeTxt.setText(mForm.getStartTime().substring(0,16));
			String endTime = mForm.getEndTime();
			mEndTimeTxt.setText((endTime == null || endTime.length() == 0) ? "" : endTime.substring(0,16));
			
			// The stored pass type is used directly as the spinner position, so it must be 0 or 1.
			mPwdTypeSpinner.setSelection(mForm.getPassType());
			
			int isEmail = mForm.getEmail();
			int isSms = mForm.getMobile();
			
			// Only the value 1 counts as selected; any other value shows the box unticked.
			if(isEmail == 1){
				mIsSelectEmial = true;
				mEmailImg.setBackgroundResource(R.drawable.multi_select);
			}else{
				mIsSelectEmial = false;
				mEmailImg.setBackgroundResource(R.drawable.multi_unselect);
			}
			if(isSms == 1){
				mIsSelectSms = true;
				mSmsImg.setBackgroundResource(R.drawable.multi_select);
			}else{
				mIsSelectSms = false;
				mSmsImg.setBackgroundResource(R.drawable.multi_unselect);
			}
			
			StringBuffer sb = new StringBuffer();
			inveeIdStr = mForm.getInviteeId();
			// Each id is looked up locally and ids with no account are skipped. Every found name
			// gets a trailing comma, e.g. "Li,Wang,".
			String inviteeIDArray[] = inveeIdStr.split(",");
			if(inviteeIDArray != null && inviteeIDArray.length > 0){
				for (int i = 0; i < inviteeIDArray.length; i++) {
					int inId = GpsUtils.strToInt(inviteeIDArray[i]);
					MeetingAccountForm peopleInfo = MeetingAccount.getMeetingAccountInfoByUserId(sqLiteDatabase, inId);
					if(peopleInfo != null){
						String name = peopleInfo.getPersonName();
						sb.append(name+",");
					}
				}
			}
			mjionPeopleTxt.setText(sb.toString());
		}
		// Without edit rights no listeners are attached, so the time, people and checkbox fields
		// ignore taps, and the submit and cancel buttons are hidden.
		if(isEdit){
			setLinstener();
		}else{
			mPwdTypeSpinner.setEnabled(false);
			mThemeEdt.setEnabled(false);
			rightBtn.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before initCtrl, which reads accountInfo and mOperType.
	 */
	private void initParam() {
		sqLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		// 0 sends "Add" and 1 sends "Modify" in commit. The result handler shows the delete text
		// only for 2, which the cancel button sets.
		mOperType = getIntent().getIntExtra("openType", 0);
		// Read only when openType is nonzero; in create mode it is never used.
		mForm = (MeetingListQueryResultForm)getIntent().getSerializableExtra("MeetingForm");
		accountInfo = MeetingAccount.getMeetingAccountByCrmuserId(sqLiteDatabase);
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		String titleStr = "";
		if(mOperType == 0){
			titleStr = "创建会议";
		}else{
			titleStr = "会议详情";
		}
		title.setText(titleStr);
		Button btn = (Button) findViewById(R.id.common_btn_left);
		btn.setWidth(Global.G.getTwoWidth());
		// Returns isrefresh false so the caller knows nothing changed, the same as the back key in
		// onKeyDown.
		btn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isrefresh", false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		rightBtn = (Button) findViewById(R.id.common_btn_right);
		rightBtn.setWidth(Global.G.getTwoWidth());
		rightBtn.setText("提交");
		rightBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(isEdit){
					commit();
				}
			}
		});
	}
	
	private void initCtrl() {
		mHostEdt = (TextView) findViewById(R.id.hostEdt);
		// Preset to the current user, who stays the host in create mode.
		mHostEdt.setText(accountInfo.getPersonName());
		
		mThemeEdt = (EditText) findViewById(R.id.ThemeEdt);
		mStartTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		mEndTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		mStartTimeTxt.setText("");
		mEndTimeTxt.setText("");
		mPwdTypeSpinner = (Spinner) findViewById(R.id.pwdTypeSpinner);
		mEmailLayout = (RelativeLayout) findViewById(R.id.emaillayout);
		mSmsLayout = (RelativeLayout) findViewById(R.id.smslayout);
		mEmailImg = (ImageView) findViewById(R.id.emailImg);
		mEmailImg.setBackgroundResource(R.drawable.multi_unselect);
		mSmsImg = (ImageView) findViewById(R.id.smsImg);
		mSmsImg.setBackgroundResource(R.drawable.multi_unselect);
		mJoinLayout = (RelativeLayout) findViewById(R.id.joinLayout);
		mjionPeopleTxt = (TextView) findViewById(R.id.jionPeopleTxt);
		
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mPwdTypeAry); 
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner); 
		mPwdTypeSpinner.setAdapter(mAdapter); 
		mPwdTypeSpinner.setPrompt("请选择密码类型");
		mPwdTypeSpinner.setSelection(0);

		btnCancel = (Button)findViewById(R.id.bottom_btn4);
		Button btn1= (Button)findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		// Only an existing meeting gets the cancel-meeting button.
		if(mOperType != 0){
			btnCancel.setText("取消会议");
		}else{
			btnCancel.setVisibility(View.GONE);
		}
	}
	private void setLinstener() {
		mStartTimeTxt.setOnClickListener(startTimeClickLister);
		mEndTimeTxt.setOnClickListener(endTimeClickLister);
		btnCancel.setOnClickListener(cancelMeetClickListener);
		mJoinLayout.setOnClickListener(jionPeopleLinster);
		
		mEmailLayout.setOnClickListener(mEmalListener);
		mSmsLayout.setOnClickListener(mSmsListener);
		mPwdTypeSpinner.setEnabled(true);

		// The image and its row share one listener, so tapping either toggles the same flag.
		mEmailImg.setOnClickListener(mEmalListener);
		mSmsImg.setOnClickListener(mSmsListener);
	}

	private ZenvotecOnClickListener startTimeClickLister = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Starts the picker from the last chosen value if there is one, otherwise from the
			// current date and time.
			String date = GpsUtils.getDate();
			String time = GpsUtils.getDTime();
			if (mStrStartDate != null && mStrStartDate.length() > 0) {
				date = mStrStartDate;
			}
			if (mStrStartTime != null && mStrStartTime.length() > 0) {
				time = mStrStartTime;
			}
			int[] dateAry = GpsUtils.getDateBytes(date);
			int[] timeAry = GpsUtils.getTimeBytes(time);

			new ZenvotecDateTimeView(MeetingDetailActivity.this, 
					new ZenvotecDateTimeView.DateTimeListener() {
						@Override
						public void onDateTimeChange(int year, int month, int day, int hour, int minute) {

							// Hour 9 and minute 5 format as "09:05", so the text is always
							// "yyyy-MM-dd HH:mm", the 16-character form that onCreate and commit
							// expect.
							mStrStartDate = String.format("%04d-%02d-%02d", year, month, day);
							mStrStartTime = String.format("%02d:%02d", hour, minute);
							String dateTime = mStrStartDate + " " + mStrStartTime;
							mStartTimeTxt.setText(dateTime);
						}
					}, dateAry[0], dateAry[1] - 1, dateAry[2], timeAry[0], timeAry[1]);
		}
	};
	
	/**
	 * Same flow as the start picker, but it reads and writes only the end fields.
	 */
	private ZenvotecOnClickListener endTimeClickLister = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String date = GpsUtils.getDate();
			String time = GpsUtils.getDTime();
			if (mStrEndDate != null && mStrEndDate.length() > 0) {
				date = mStrEndDate;
			}
			if (mStrEndTime != null && mStrEndTime.length() > 0) {
				time = mStrEndTime;
			}
			int[] dateAry = GpsUtils.getDateBytes(date);
			int[] timeAry = GpsUtils.getTimeBytes(time);

			new ZenvotecDateTimeView(MeetingDetailActivity.this, 
					new ZenvotecDateTimeView.DateTimeListener() {
						@Override
						public void onDateTimeChange(int year, int month, int day, int hour, int minute) {
							mStrEndDate = String.format("%04d-%02d-%02d", year, month, day);
							mStrEndTime = String.format("%02d:%02d", hour, minute);
							String dateTime = mStrEndDate + " " + mStrEndTime;
							mEndTimeTxt.setText(dateTime);
						}
					}, dateAry[0], dateAry[1] - 1, dateAry[2], timeAry[0], timeAry[1]);
		}
	};
	
	/**
	 * Toggles the flag and the image together so they stay in step.
	 */
	private ZenvotecOnClickListener mEmalListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (!mIsSelectEmial) {
				mEmailImg.setBackgroundResource(R.drawable.multi_select);
				mIsSelectEmial = true;
			} else {
				mEmailImg.setBackgroundResource(R.drawable.multi_unselect);
				mIsSelectEmial = false;
			}
		}
	};
	
	private ZenvotecOnClickListener mSmsListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (!mIsSelectSms) {
				mSmsImg.setBackgroundResource(R.drawable.multi_select);
				mIsSelectSms = true;
			} else {
				mSmsImg.setBackgroundResource(R.drawable.multi_unselect);
				mIsSelectSms = false;
			}
		}
	};
	
	private ZenvotecOnClickListener jionPeopleLinster = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// Passes the current ids so the picker can preselect them; the choice comes back
			// through onActivityResult under RESULT_PEOPLE.
			Intent intent =new Intent();
			intent.putExtra("SelectedIds", inveeIdStr);
			intent.setClass(MeetingDetailActivity.this, MeetingOrgListActivity.class);
			startActivityForResult(intent, RESULT_PEOPLE);
		}
	};
	
	private ZenvotecOnClickListener cancelMeetClickListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// Offline logins are refused before any state changes.
			if(!Global.G.getIsWebLogin()){
				new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "当前为离线登录状态, 无法取消会议", false);
				return;
			}
			if (!mRunning) {
				mRunning = true;
				// Set to 2 so the handler shows the delete message. If this request is dropped,
				// commit resets the value from the intent.
				mOperType = 2;
				mProgressDialog = ProgressDialog.show(
						MeetingDetailActivity.this, "请等待", "正在取消会议中...");
				mProgressDialog.setCancelable(true);
				// Cancelling the dialog cancels the task, drops the handler reference and clears
				// mRunning, so a new request can start.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (mTask != null) {
							mTask.cancel(true);
							mTask = null;
						}
						if (handler != null) {
							handler = null;
						}
					}
				});
				handler = MeetingDetailActivity.this.new MeetingInfoHandler();
				mTask = new MeetingInfoUpAsyncTask(MeetingDetailActivity.this,handler);
				// Del sends the presider id and meeting id after the URL, operation name, action
				// and serial number.
				mTask.execute(Global.G.getJsonUrl(),
						"Up_OperMeetingInfo",
						"Del", ++serialNum,
						mForm.getPresiderId(), 
						mForm.getMeetingId());
			}
		}
	};
	
	protected void commit() {
		if(checkForm()){
			String mTitle = mThemeEdt.getText().toString();
			// Appends seconds, so "... 09:05" becomes "... 09:05:00".
			String mStartTime = mStartTimeTxt.getText().toString()+":00";
			String mEndTime = mEndTimeTxt.getText().toString();
			// Seconds are appended only to a non-empty end time.
			if(mEndTime != null && mEndTime.length() > 0){
				mEndTime += ":00";
			}
			int pos = mPwdTypeSpinner.getSelectedItemPosition();
			
			int isEmail = mIsSelectEmial ? 1 : 0;
			int isSms = mIsSelectSms ? 1 : 0;
			
			// The offline check comes after validation, so form errors are shown first.
			if(!Global.G.getIsWebLogin()){
				new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "当前为离线登录状态, 无法提交", false);
				return;
			}
			if (!mRunning) {
				mRunning = true;
				// Restores the operation from the intent, because an earlier cancel attempt may
				// have left it at 2.
				mOperType = getIntent().getIntExtra("openType", 0);
				mProgressDialog = ProgressDialog.show(
						MeetingDetailActivity.this, "请等待", "正在提交中...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (mTask != null) {
							mTask.cancel(true);
							mTask = null;
						}
						if (handler != null) {
							handler = null;
						}
					}
				});
				handler = new MeetingInfoHandler();
				mTask = new MeetingInfoUpAsyncTask(MeetingDetailActivity.this,handler);
				// Add names the current account as presider; Modify keeps the form's presider and
				// adds its meeting id.
				if (mOperType == 0) {
					mTask.execute(Global.G.getJsonUrl(),
							"Up_OperMeetingInfo", 
							"Add", ++serialNum,
							accountInfo.getUserId(), // 主持人id
							mTitle, // 标题
							mStartTime, // 开始时间
							mEndTime, // 结束时间
							inveeIdStr, // 邀请id
							isEmail, // 邮件通知:0 不通知,1 通知
							isSms, // 短信通知:0 不通知,1 通知
							pos // 密码类型:0 固定密码,1 安全密码
							);
				} else if (mOperType == 1) {
					mTask.execute(Global.G.getJsonUrl(),
							"Up_OperMeetingInfo", 
							"Modify", ++serialNum,
							mForm.getPresiderId(), // 主持人id
							mForm.getMeetingId(),// 会议Id
							mTitle, // 标题
							mStartTime, // 开始时间
							mEndTime, // 结束时间
							inveeIdStr, // 邀请id
							isEmail, // 邮件通知:0 不通知,1 通知
							isSms, // 短信通知:0 不通知,1 通知
							pos // 密码类型:0 固定密码,1 安全密码
							);
				}
			}
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure with a warning dialog: title, start
	 * time, start not before now, end time, then end against start.
	 */
	private Boolean checkForm() {
		if(mThemeEdt.getText().toString().trim().length() <= 0){
			new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "请输入标题", false);
			return false;
		}
		if(mStartTimeTxt.getText().toString().trim().length() <= 0){
			new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "请输入会议开始时间", false);
			return false;
		}
		// Compares the picked start with the current date and time; a start already in the past
		// fails.
		if(GpsUtils.isStartDateTimeBeforeEndDateTime(mStartTimeTxt.getText().toString(), GpsUtils.getDateTime())){
			new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "开始时间早于当前时间，请重新输入", false);
			return false;
		}
		if(mEndTimeTxt.getText().toString().trim().length() <= 0){
			new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "请输入会议结束时间", false);
			return false;
		}
		// Rejects, per its message, an end time at or before the start time.
		if(CrmUtils.isStartDateTimeBeforeEndDateTime1(mEndTimeTxt.getText().toString(), mStartTimeTxt.getText().toString())){
			new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "结束时间早于等于开始时间，请重新输入", false);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_PEOPLE:
			// data is null when the picker closes without a result, so the previous selection is
			// kept.
			if (data != null) {
				inveeIdStr = data.getStringExtra("SelectedIds");
				mjionPeopleTxt.setText(data.getStringExtra("SelectedNames"));
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isrefresh", false);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}

		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}

		if (handler != null) {
			handler = null;
		}
	}
	
	/**
	 * Handles the task's reply. msg.obj is read as a MeetingAckInfo: null means failure, ack type
	 * 1 means success, and any other type shows the server's error text.
	 */
	private class MeetingInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			// Each request path creates the dialog before the handler exists, so it is set when a
			// reply arrives.
			mProgressDialog.dismiss();
			MeetingAckInfo ackResult = (MeetingAckInfo) msg.obj;
			if(ackResult == null){
				new ShowWarningDialog().openAlertWin(MeetingDetailActivity.this, "操作失败,请稍候重试", false);
			} else if (ackResult.getAckType() == 1) {
				// mOperType is 2 only after the cancel-meeting button, which picks the delete
				// message.
				if(mOperType == 2){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
				}
				Intent intent = new Intent();
				// isrefresh true tells the caller to reload, unlike the back paths, which send
				// false.
				intent.putExtra("isrefresh", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if(mOperType == 2){
					Toast.makeText(getApplicationContext(), ackResult.getErrMsg(), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), ackResult.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
