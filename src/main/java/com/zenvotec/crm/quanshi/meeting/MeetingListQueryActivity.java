/*
 * Lets the user choose a start date and a week range, or tap a last, this or next week shortcut.
 * Each choice opens MeetingListActivity with the "rang" and "dateTime" extras. The date picker
 * writes mStrStartDate and shows it in mTxtQueryDate. onCreate also starts
 * MeetingAccountQueryAsyncTask with the app database and a handler whose messages are ignored.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class MeetingListQueryActivity extends Activity{
	/**
	 * The index of each entry is the range value sent as "rang", so this order must match the
	 * shortcut buttons' 0, 1 and 2.
	 */
	private String[] mMeetingTypeAry ={"上周", "本周", "下周"}; 
	private TextView mTxtQueryDate;
	private String mStrStartDate;
	private Spinner mMeetingRangeSpinner;
	private ArrayAdapter<String> mAdapter;
	private SQLiteDatabase sqLiteDatabase;
    private MeetingAccountInfoHandler handler;
	private MeetingAccountQueryAsyncTask    accountQueryTask;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_query_activity);
		initTitleBar();
		initView();
		queryMeetingAccount();
	}
	
	private void initTitleBar(){
    	TextView  Caption;
        Button  Btn;
        
        Caption = (TextView)findViewById(R.id.commontitle_textview);
        Caption.setText("会议查询");
        
    	Btn = (Button)findViewById( R.id.common_btn_left);
    	Btn.setWidth(Global.G.getTwoWidth());
    	Btn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
    	
		Btn = (Button)findViewById(R.id.common_btn_right);
		Btn.setVisibility(View.GONE);
		Btn.setWidth(Global.G.getTwoWidth());
    }
	
	private void initView() {
		mTxtQueryDate=(TextView) findViewById(R.id.txtstartTime);
		mTxtQueryDate.setOnClickListener(setDateListener);
		mMeetingRangeSpinner = (Spinner)findViewById(R.id.spinner_ordertype);
		Button mBtnQuery = (Button) findViewById(R.id.btn_query);
		Button mBtnLastWeek = (Button) findViewById(R.id.btn_first);
		Button mBtnThisWeek = (Button) findViewById(R.id.btn_second);
		Button mBtnNextWeek = (Button) findViewById(R.id.btn_third);

		mStrStartDate = GpsUtils.getDate();
		mTxtQueryDate.setText(mStrStartDate);
		mBtnQuery.setOnClickListener(queryListener);
		mBtnLastWeek.setText("上周");
		mBtnLastWeek.setOnClickListener(queryListener);
		mBtnThisWeek.setText("本周");
		mBtnThisWeek.setOnClickListener(queryListener);
		mBtnNextWeek.setText("下周");
		mBtnNextWeek.setOnClickListener(queryListener);
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mMeetingTypeAry);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mMeetingRangeSpinner.setAdapter(mAdapter);
		mMeetingRangeSpinner.setPrompt("请选择会议范围");
		// Index 1 ("本周") is selected by default.
		mMeetingRangeSpinner.setSelection(1);
	}

	private ZenvotecOnClickListener setDateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int[] iTime;
			// The picker receives the stored month minus one, and onDateChange formats its month
			// unchanged. So the round trip keeps the same date only if the picker reports months
			// starting from 1.
			iTime=GpsUtils.getDateBytes(mStrStartDate);		
			new ZenvotecDateView(MeetingListQueryActivity.this,new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// Zero-padded yyyy-MM-dd; for example, month 3 and day 5 give "-03-05" after
					// the year.
					mStrStartDate=String.format("%04d-%02d-%02d", year,month,day);
					mTxtQueryDate.setText(mStrStartDate);	
				}
			},iTime[0], iTime[1]-1, iTime[2]);
		}
	};
	/**
	 * One listener serves all four buttons, switching on the view id. btn_query sends the spinner
	 * position and the displayed date. The shortcut buttons send a fixed range and the first entry
	 * of the matching CrmUtils week-date array.
	 */
	private ZenvotecOnClickListener queryListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(MeetingListQueryActivity.this, MeetingListActivity.class);
			int range;
			String dateTime;
			switch (v.getId()) {
			case R.id.btn_query:
				range = mMeetingRangeSpinner.getSelectedItemPosition();
				dateTime = mTxtQueryDate.getText().toString();
				intent.putExtra("rang", range);
				intent.putExtra("dateTime", dateTime);
				break;
			case R.id.btn_first:
				intent.putExtra("rang", 0);
				intent.putExtra("dateTime", CrmUtils.getPreWeekDate()[0]);
				break;
			case R.id.btn_second:
				intent.putExtra("rang", 1);
				intent.putExtra("dateTime", CrmUtils.getCurWeekDate()[0]);
				break;
			case R.id.btn_third:
				intent.putExtra("rang", 2);
				intent.putExtra("dateTime", CrmUtils.getNextWeekDate()[0]);
				break;
			}
			startActivity(intent);
		}
	};
	
	private void queryMeetingAccount(){
		sqLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		this.handler = new MeetingAccountInfoHandler();
        this.accountQueryTask = new MeetingAccountQueryAsyncTask(this, handler, sqLiteDatabase);
        // Only the URL is passed as a parameter. The reply reaches MeetingAccountInfoHandler,
        // which only calls super, so nothing on this screen waits for it.
        this.accountQueryTask.execute(Global.G.getJsonUrl());
	}
	
	private class MeetingAccountInfoHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field is cleared here; accountQueryTask is not cancelled.
		if (handler != null) {
			handler = null;
		}
	}

}
