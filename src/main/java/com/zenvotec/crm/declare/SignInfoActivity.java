/*
 * Shows today's attendance punches for up to six slots (morning, afternoon and evening, each with
 * a sign-in and a sign-out) and records a new punch when the user confirms one. The time-card
 * configuration string decides which slot rows are visible. onCreate reads today's rows from
 * table_work_time_manage to fill in times and hide the arrows of slots already punched. A tap runs
 * openQuerySign, which uses isSigned to refuse a repeat; confirming the dialog calls signSuccess,
 * which inserts or updates the row for that date and type, refreshes the slot's view, saves a
 * work-log entry and starts SignupService. A title-bar menu opens a popup list that leads to other
 * attendance screens.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SignInfoActivity extends Activity {
	/**
	 * Punch types stored in the signtype column; the same values serve as request codes in
	 * onActivityResult and as the digits looked for in the time-card string.
	 */
	public static final int MORNING_IN = 1;			//上午签到
	public static final int MORNING_OUT = 2;		//上午签退
	public static final int MIDDAY_IN = 3;			//下午签到
	public static final int MIDDAY_OUT = 4;			//下午签退
	public static final int NIGHT_IN = 5;			//晚上签到
	public static final int NIGHT_OUT = 6;			//晚上签退
	
	public static final int DECLARE_COMMON = 0;
	public static final int DECLARE_TYPE1 = 1;
	public static final int DECLARE_TYPE2 = 2;

	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	
	/**
	 * Separator lines between rows; line k is hidden together with the row for type k, and the
	 * evening sign-out row has no separator of its own.
	 */
	private TextView line1,line2,line3,line4,line5;
	private TextView MsignTime,AsignTime,EsignTime,MunsignTime,AunsignTime,EunsignTime;
	/**
	 * Arrow of each slot, in type order; an arrow is hidden once its slot has a punch for today,
	 * so a visible arrow marks a slot that is still open.
	 */
	private View arrow1,arrow2,arrow3,arrow4,arrow5,arrow6;
	/**
	 * Built lazily by getPopupWindow and set back to null when a touch or onPause dismisses it, so
	 * the next menu tap builds a fresh one.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * This date keys every record written by signSuccess, which sets it to today's date before
	 * each write.
	 */
	private String mDate = GpsUtils.getDate();
	private int mPhotoId1,mPhotoId2,mPhotoId3,mPhotoId4,mPhotoId5,mPhotoId6;
	private PicSumInfo mPicSum = new PicSumInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinfo_activity);
		mCrmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		initTitleBar();
		TextView tvHint = (TextView)findViewById(R.id.text_sign_hint);
		// An empty time-card string shows the no-requirement hint; every contains check below then
		// fails, so all six rows are hidden too.
		if(TextUtils.isEmpty(Global.G.getTimeCard())){
			tvHint.setText("未配置签到要求, 无需进行打卡操作");
		}
		MsignTime = (TextView)findViewById(R.id.morning_sign_in_time);
		AsignTime = (TextView)findViewById(R.id.afternoon_sign_in_time);
		EsignTime = (TextView)findViewById(R.id.evening_sign_in_time);
		MunsignTime = (TextView)findViewById(R.id.morning_sign_out_time);
		AunsignTime = (TextView)findViewById(R.id.afternoon_sign_out_time);
		EunsignTime = (TextView)findViewById(R.id.evening_sign_out_time);
		
		line1 = (TextView)findViewById(R.id.lin1);
		line2 = (TextView)findViewById(R.id.lin2);
		line3 = (TextView)findViewById(R.id.lin3);
		line4 = (TextView)findViewById(R.id.lin4);
		line5 = (TextView)findViewById(R.id.lin5);
		
		//上午签到
		View msignin = findViewById(R.id.morning_sign_in);
		msignin.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(MORNING_IN);
			}
		});
		//上午签退
		View msignout = findViewById(R.id.morning_sign_out);
		msignout.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(MORNING_OUT);
			}
		});
		//下午签到
		View asignin = findViewById(R.id.afternoon_sign_in);
		asignin.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(MIDDAY_IN);
			}
		});
		//下午签退
		View asignout = findViewById(R.id.afternoon_sign_out);
		asignout.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(MIDDAY_OUT);
			}
		});
		//晚签到
		View esignin = findViewById(R.id.evening_sign_in);
		esignin.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(NIGHT_IN);
			}
		});
		//晚签退
		View esignout = findViewById(R.id.evening_sign_out);
		esignout.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openQuerySign(NIGHT_OUT);
			}
		});
		//隐藏打卡配置中未要求的项
		if(!Global.G.getTimeCard().contains("1")){
			msignin.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("2")){
			msignout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("3")){
			asignin.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("4")){
			asignout.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("5")){
			esignin.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("6")){
			esignout.setVisibility(View.GONE);
		}
		arrow1 = findViewById(R.id.arrow1);
		arrow2 = findViewById(R.id.arrow2);
		arrow3 = findViewById(R.id.arrow3);
		arrow4 = findViewById(R.id.arrow4);
		arrow5 = findViewById(R.id.arrow5);
		arrow6 = findViewById(R.id.arrow6);
		
		mPicSum.setPicType(PhotoType.GWY_SIGNPHOTO.ordinal());
		mPicSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		mPicSum.setEventFlag(1);
		mPicSum.setObjId(1);
		
		// Reads all of today's punches; each row whose signtime has exactly 19 characters shows
		// its last eight characters in its slot and hides that slot's arrow.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_time_manage", null, "date = ?", new String[]{GpsUtils.getDate()}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int signType = cur.getInt(cur.getColumnIndex("signtype"));
				String signTime = cur.getString(cur.getColumnIndex("signtime"));
				// Inside a do-while, continue still runs cur.moveToNext(), so a missing or
				// malformed time skips only that row.
				if(signTime == null || signTime.length() != 19){
					continue;
				}
				if(signType == MORNING_IN){
					MsignTime.setText(signTime.substring(11, 19));
					arrow1.setVisibility(View.GONE);
				} else if(signType == MORNING_OUT){
					MunsignTime.setText(signTime.substring(11, 19));
					arrow2.setVisibility(View.GONE);
				} else if(signType == MIDDAY_IN){
					AsignTime.setText(signTime.substring(11, 19));
					arrow3.setVisibility(View.GONE);
				} else if(signType == MIDDAY_OUT){
					AunsignTime.setText(signTime.substring(11, 19));
					arrow4.setVisibility(View.GONE);
				} else if(signType == NIGHT_IN){
					EsignTime.setText(signTime.substring(11, 19));
					arrow5.setVisibility(View.GONE);
				} else if(signType == NIGHT_OUT){
					EunsignTime.setText(signTime.substring(11, 19));
					arrow6.setVisibility(View.GONE);
				} else {
					break;
				}
			}while(cur.moveToNext());
		}
		if(cur != null) {
			cur.close();
		}

	}
	
	/**
	 * 初始化下拉菜单对话框
	 */
	private void initPopuptWindow(){
		// Item order must match the switch in the click listener below: position 0 opens
		// LeaveActivity, 1 RecentlyLeaveActivity, 2 GoAwayActivity and 3 CarSalePhotoActivity.
		ArrayList<String> datas = new ArrayList<String>();
		datas.add("请假申请");
		datas.add("最近假单");
		datas.add("离职申报");
		datas.add("今日车销");
		
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.popupwindowlist, null, false);
		// Width is a third of the window, and height fits the item rows plus one pixel each; for
		// example, with four items and dip2px(40) = 80, the height is 4 * 81 = 324 pixels.
		int popupWindowWidth = Global.G.getWinWidth() / 3;
		int popupWindowHeight = datas.size() * (GpsUtils.dip2px(40)+1);
		mPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth,
				popupWindowHeight, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.corners_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A touch that reaches the popup's root view dismisses the popup and drops the reference;
		// returning false leaves the event unconsumed.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});
		ListView listView = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				R.layout.popuplistview_item, datas);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent();
				switch(pos) {
				case 0:
					intent.setClass(SignInfoActivity.this, LeaveActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(SignInfoActivity.this, RecentlyLeaveActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(SignInfoActivity.this, GoAwayActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(SignInfoActivity.this, CarSalePhotoActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
	}
	
	/**
	 * 获取下拉菜单对话框
	 */
	private void getPopupWindow() {
		// An existing popup is only dismissed and kept, and the caller's showAsDropDown shows it
		// again; otherwise a new popup is built.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitleBar(){
		Button btnMenu = (Button)findViewById(R.id.common_btn_right);//下拉菜单
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setWidth(Global.G.getTwoWidth());
		btnMenu.setText(R.string.menu);
		btnMenu.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				getPopupWindow();
				// Through getPopupWindow, mPopupWindow is non-null here before it is anchored
				// under the menu button.
				mPopupWindow.showAsDropDown(v);
			}
		});
		TextView tvTitle = (TextView)findViewById(R.id.commontitle_textview);
		tvTitle.setText("考勤管理");
		Button btnLeft = (Button)findViewById(R.id.common_btn_left);//返回
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 弹出签到对话框
	 * @param type 打卡类型
	 */
	private void openQuerySign(final int type) {
		// A slot that is already punched stops here, after isSigned has shown its own toast; an
		// unknown type returns without showing a dialog.
		if (!isSigned(type)) {
			String mMsgHint = null;
			if(type == MORNING_IN){
				mMsgHint = "您确认要进行上午签到吗？";
			} else if(type == MORNING_OUT){
				mMsgHint = "您确认要进行上午签退吗？";
			} else if(type == MIDDAY_IN){
				mMsgHint = "您确认要进行下午签到吗？";
			} else if(type == MIDDAY_OUT){
				mMsgHint = "您确认要进行下午签退吗？";
			} else if(type == NIGHT_IN){
				mMsgHint = "您确认要进行晚上签到吗？";
			} else if(type == NIGHT_OUT){
				mMsgHint = "您确认要进行晚上签退吗？";
			} else{
				return;
			}
			// signSuccess runs only from onConfirm, so nothing is written until the user confirms.
			new DialogView(this,new DialogView.ConfirmListener() {
				@Override
				public void onConfirm() {
					signSuccess(type);
				}
			},mMsgHint).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any other code, or a result that is not OK, records nothing.
		if(resultCode != RESULT_OK){
			return;
		}
		// Request codes are the punch types, so each code saves the punch for the slot with the
		// same number.
		if(requestCode == MORNING_IN){
			signSuccess(MORNING_IN);
		} else if(requestCode == MORNING_OUT){
			signSuccess(MORNING_OUT);
		} else if(requestCode == MIDDAY_IN){
			signSuccess(MIDDAY_IN);
		} else if(requestCode == MIDDAY_OUT){
			signSuccess(MIDDAY_OUT);
		} else if(requestCode == NIGHT_IN){
			signSuccess(NIGHT_IN);
		} else if(requestCode == NIGHT_OUT){
			signSuccess(NIGHT_OUT);
		}
	}

	/**
	 * 签到成功
	 * @param type 打卡种类
	 */
	private void signSuccess(int type){
		String mMsgHint = null;
		View arrow;
		TextView timeText;
		boolean isSuccess = true;
		// Picks the toast text, arrow and time view for the slot; any other type shows an error
		// toast and writes nothing.
		if(type == MORNING_IN){
			mMsgHint = "上午签到成功";
			arrow = arrow1;
			timeText = MsignTime;
		} else if(type == MORNING_OUT){
			mMsgHint = "上午签退成功";
			arrow = arrow2;
			timeText = MunsignTime;
		} else if(type == MIDDAY_IN){
			mMsgHint = "下午签到成功";
			arrow = arrow3;
			timeText = AsignTime;
		} else if(type == MIDDAY_OUT){
			mMsgHint = "下午签退成功";
			arrow = arrow4;
			timeText = AunsignTime;
		} else if(type == NIGHT_IN){
			mMsgHint = "晚上签到成功";
			arrow = arrow5;
			timeText = EsignTime;
		} else if(type == NIGHT_OUT){
			mMsgHint = "晚上签退成功";
			arrow = arrow6;
			timeText = EunsignTime;
		} else{
			Toast.makeText(this, "数据出错，请退出再重新登录掌务通", Toast.LENGTH_SHORT).show();
			return;
		}

		// Time and date are both read at the moment of the punch; each row is keyed by date plus
		// signtype.
		String curTime = GpsUtils.getDateTime();
		mDate = GpsUtils.getDate();
		JSONObject curPosObj = Position.getPosJSONObject(0);
		ContentValues cv = new ContentValues();
		cv.put("date", mDate);
		cv.put("signtype", type);
		cv.put("signtime", curTime);
		// The position from Position.getPosJSONObject(0) is stored in the singpos column as the
		// bytes of its JSON text.
		cv.put("singpos", curPosObj.toString().getBytes());
		Database db = new Database();
		// Keeps one row per date and type: the first punch inserts, and -1 from AddData marks
		// failure; a later punch updates the matching row, and 0 affected rows marks failure.
		if(!isHasRecord(mDate, type)){
			if(db.AddData(mSQLiteDatabase, cv, "table_work_time_manage") == -1){
				isSuccess = false;
			}
		} else{
			int result = db.UpData(mSQLiteDatabase, cv, "table_work_time_manage", "signtype", type, "date", mDate);
			if(result == 0){
				isSuccess = false;
			}
		}
		
		if(!isSuccess){
			Toast.makeText(this, "保存打卡数据失败，请重试", Toast.LENGTH_SHORT).show();
		} else{
			// Needs curTime to have at least 19 characters; this slice matches the part that
			// onCreate shows for stored rows.
			timeText.setText(curTime.substring(11,19));
			arrow.setVisibility(View.GONE);
			Toast.makeText(this, mMsgHint, Toast.LENGTH_SHORT).show();

			//保存工作日志操作
			WorklogManage.saveWorklog(4, type, "打卡:"+ curTime, 1);

			// SignupService is started after every successful save, whether the row was inserted
			// or updated.
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(this, SignupService.class);
			startService(serviceIntent);
		}
	}
	
	/**
	 * 判断签到是否重复
	 * @param type 打卡种类
	 * @return 是否
	 */
	private boolean isSigned(int type){
		String mMsgHint = null;
		boolean isSigned = false;
		if(type == MORNING_IN){
			mMsgHint = "您已经进行过上午签到";
		} else if(type == MORNING_OUT){
			mMsgHint = "您已经进行过上午签退";
		} else if(type == MIDDAY_IN){
			mMsgHint = "您已经进行过下午签到";
		} else if(type == MIDDAY_OUT){
			mMsgHint = "您已经进行过下午签退";
		} else if(type == NIGHT_IN){
			mMsgHint = "您已经进行过晚上签到";
		} else if(type == NIGHT_OUT){
			mMsgHint = "您已经进行过晚上签退";
		} else{
			// An unknown type reports not signed, and openQuerySign then returns through its own
			// type check.
			return isSigned;
		}
		// Scans today's rows for the requested type; any non-empty signtime counts as signed,
		// shows the matching toast and ends the scan.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_time_manage", null, "date = ?", new String[]{GpsUtils.getDate()}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int signType = cur.getInt(cur.getColumnIndex("signtype"));
				String signTime = cur.getString(cur.getColumnIndex("signtime"));
				if(type == signType && signTime != null && signTime.length() > 0){
					Toast.makeText(this, mMsgHint, Toast.LENGTH_SHORT).show();
					isSigned = true;
					break;
				}
			} while(cur.moveToNext());
		} 
		if(cur != null) {
			cur.close();
		}
		return isSigned;
	}
	
	/**
	 * 判断打卡信息中是否存在指定日期和种类的打卡记录
	 * @param Date 日期
	 * @param type 打卡种类
	 * @return 是否存在
	 */
	private boolean isHasRecord(String Date, int type){
		// Only whether any row matches matters, and the cursor is closed on both paths before
		// returning.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_time_manage", null, "date = ? and signtype = ?", new String[]{Date, String.valueOf(type)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			cur.close();
			return true;
		} else{
			if(cur != null) {
				cur.close();
			}
			return false;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override 
	public void onPause(){
		super.onPause();
		// Dismissing and clearing the popup here stops it from outliving the pause, and the next
		// menu tap builds it again.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Only mDate is kept across recreation; onRestoreInstanceState puts it back, and
		// signSuccess refreshes it again before any write.
		outState.putString("date", mDate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		mDate = savedInstanceState.getString("date");
	}

	@Override 
	protected void onDestroy(){
		mPicSum = null;
		// Each photo id above zero has its bitmap removed through PhotoUtil before the activity is
		// destroyed.
		if(mPhotoId1 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId1);
		}
		if(mPhotoId2 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId2);
		}
		if(mPhotoId3 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId3);
		}
		if(mPhotoId4 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId4);
		}
		if(mPhotoId5 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId5);
		}
		if(mPhotoId6 > 0){
			PhotoUtil.removeBitmaptoMap(mPhotoId6);
		}
		super.onDestroy();
	}

	
}
