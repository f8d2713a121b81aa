/*
 * Lets the user query sales achievement over a date range, chosen with two date pickers and the
 * query button or with one of three shortcut buttons (today, this month, last month). Every path
 * ends in queryAchievement, which reads both spinners, shows a cancelable progress dialog and
 * starts AchievementQueryAsyncTask. The task posts its AchievementInfo to AchievementHandler on
 * the main thread, which either opens AchievementQueryResultActivity with the rows and a title or
 * shows a warning. mRunning, mQueryTask, mHandler and mProgressDialog are shared across these
 * steps and are released on cancel and in onDestroy.
 */
package com.zenvotec.crm.achievementquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AchievementQueryActivity extends Activity{
    private TextView mTxtStartDate;
    private TextView mTxtEndDate;
    private Spinner mSpinnerOrderType;
    private Spinner mSpinnerDateType;
    /**
     * A spinner position becomes the value sent to the server. The order type is sent as its
     * position, and the date type as its position plus one.
     */
    private String[] mOrderTypeAry = {"全部","拜访订单","电话订单"};
    private String[] mDateTypeAry = {"订单审核日期","收货确认日期"};
	/**
	 * Dates are held as yyyy-MM-dd strings and shown with '/' in place of '-'. The picker
	 * callbacks write this layout, and the title code takes characters 5 to 10 of it.
	 */
	private String mStrStartDate;
	private String mStrEndDate;
	private ProgressDialog mProgressDialog;
	private AchievementQueryAsyncTask mQueryTask;
	private ArrayAdapter<String> mAdapter;
	private AchievementHandler mHandler = null;
	/**
	 * Set while a query is running, so repeated taps cannot start a second task. It is cleared by
	 * the handler or by cancelling the progress dialog.
	 */
	private boolean mRunning = false;
	
	private ArrayList<AchievementForm> mData;
	/**
	 * Set by whichever button starts the query, then passed to the result screen as "Title".
	 */
	private String mStrTitle;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.achievement_query_activity);
	  initTitleBar();
	  // findView looks up views in the inflated layout, so it must run after setContentView.
	  findView();
	 }
	 private void initTitleBar() {
			TextView titleTxt=(TextView)findViewById(R.id.commontitle_textview);
			titleTxt.setText("业绩查询");
			
			Button btnReturn=(Button)findViewById(R.id.common_btn_left);
			btnReturn.setWidth(Global.G.getTwoWidth());
			btnReturn.setOnClickListener(new ZenvotecOnClickListener(){
				@Override
				public void onNewClick(View v) {
					finish();
				}
			});
			
			Button btnReturnMenu=(Button)findViewById(R.id.common_btn_right);
			btnReturnMenu.setVisibility(View.INVISIBLE);		
	}	
	
	private void findView(){
		Button mBtnQuery,mBtnToday,mBtnThisMonth,mBtnLastMonth;
		TextView txtPole;
		RelativeLayout layoutDateType;
		// Both ends start at today, so tapping query straight away asks for a single day.
		mStrStartDate = mStrEndDate = GpsUtils.getDate();
		mTxtStartDate = (TextView)findViewById(R.id.txt_start_date);
		mTxtEndDate = (TextView)findViewById(R.id.txt_end_date);
		mSpinnerOrderType = (Spinner)findViewById(R.id.spinner_ordertype);
		mSpinnerDateType = (Spinner)findViewById(R.id.spinner_datetype);
		
		txtPole = (TextView)findViewById(R.id.txt_pole);
		txtPole.setVisibility(View.VISIBLE);
		mTxtEndDate.setVisibility(View.VISIBLE);
		layoutDateType = (RelativeLayout)findViewById(R.id.layout_datetype);
		layoutDateType.setVisibility(View.VISIBLE);
		
		mBtnQuery = (Button)findViewById(R.id.btn_query);
		mBtnToday = (Button)findViewById(R.id.btn_first);
		mBtnThisMonth = (Button)findViewById(R.id.btn_second);
		mBtnLastMonth = (Button)findViewById(R.id.btn_third);
		
		mTxtStartDate.setOnClickListener(startDateListener);
		mTxtStartDate.setText(mStrStartDate.replace("-", "/"));
		mTxtEndDate.setOnClickListener(endDateListener);
		mTxtEndDate.setText(mStrEndDate.replace("-", "/"));
		mBtnQuery.setOnClickListener(queryListener);
		mBtnToday.setText("今日");
		mBtnToday.setOnClickListener(todayListener);
		mBtnThisMonth.setText("本月");
		mBtnThisMonth.setOnClickListener(thisMonthListener);
		mBtnLastMonth.setText("上月");
		mBtnLastMonth.setOnClickListener(lastMonthListener);

		if (mOrderTypeAry != null && mOrderTypeAry.length > 0) {
			// The same adapter field is reused for both spinners. Each spinner keeps the adapter
			// it was given, so overwriting mAdapter for the second spinner leaves the first
			// unchanged.
			mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mOrderTypeAry);
			mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			mSpinnerOrderType.setAdapter(mAdapter);
			mSpinnerOrderType.setPrompt("请选择订单类型");
			// Selecting position 0 by default means an untouched spinner sends order type 0 and
			// date type 1.
			mSpinnerOrderType.setSelection(0);
		}
		if (mDateTypeAry != null && mDateTypeAry.length > 0) {
			mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDateTypeAry);
			mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			mSpinnerDateType.setAdapter(mAdapter);
			mSpinnerDateType.setPrompt("请选择日期类型");
			mSpinnerDateType.setSelection(0);
		}
	}
	
	private ZenvotecOnClickListener startDateListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// The picker is given the month less one, and its callback's month is formatted
			// unchanged. Both ends must stay in step with ZenvotecDateView.
			int[] dateAry = GpsUtils.getDateBytes(mStrStartDate);
			// The picked date only replaces mStrStartDate and its label. It is validated later,
			// when queryListener runs.
			new ZenvotecDateView(AchievementQueryActivity.this, new ZenvotecDateView.DateListener(){
				@Override
				public void onDateChange(int year, int monthOfYear,
						int dayOfMonth) {
					mStrStartDate = String.format("%04d-%02d-%02d", year,monthOfYear,dayOfMonth);
					mTxtStartDate.setText(mStrStartDate.replace("-", "/"));					
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2]);
		}		
	};
	
	private ZenvotecOnClickListener endDateListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {			
			// Mirrors startDateListener but writes only the end date and its label.
			int[] dateAry = GpsUtils.getDateBytes(mStrEndDate);
			new ZenvotecDateView(AchievementQueryActivity.this, new ZenvotecDateView.DateListener(){
				@Override
				public void onDateChange(int year, int monthOfYear,
						int dayOfMonth) {
					mStrEndDate = String.format("%04d-%02d-%02d", year,monthOfYear,dayOfMonth);
					mTxtEndDate.setText(mStrEndDate.replace("-", "/"));				
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2]);
		}		
	};
	
	private ZenvotecOnClickListener queryListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// An offline login stops the query before any date check runs.
			if (!Global.G.getIsWebLogin()) {
				ShowWarningDialog warningDialog = new ShowWarningDialog();
				warningDialog.openAlertWin(AchievementQueryActivity.this, "当前为离线登录状态, 无法查询", false);
				return;
				
			}
			// The checks run in this order, and the first one that fails shows a toast and stops:
			// start not after today, end not after today, start not after end, and a span of no
			// more than 90 days.
			if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, GpsUtils.getDate())){
				Toast.makeText(AchievementQueryActivity.this, "开始日期不能大于今日日期", Toast.LENGTH_SHORT).show();
				return;
			}else if(!GpsUtils.isStartDateBeforeEndDate(mStrEndDate, GpsUtils.getDate())){
				Toast.makeText(AchievementQueryActivity.this, "结束日期不能大于今日日期", Toast.LENGTH_SHORT).show();
				return;				
			}else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)){
				Toast.makeText(AchievementQueryActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
				return;			
			}else if(GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDate, mStrEndDate, 90)){
				Toast.makeText(AchievementQueryActivity.this, "查询时间间隔不能超过90天", Toast.LENGTH_SHORT).show();
				return;	
			}
	        
			// The title is month/day to month/day. For example, start "YYYY-03-05" and end
			// "YYYY-04-20" give "03/05 - 04/20".
			StringBuffer title = new StringBuffer();
	        title.append(mStrStartDate.substring(5, 10).replace("-", "/"));
	        title.append(" - ");
	        title.append(mStrEndDate.substring(5,10).replace("-","/"));
	        mStrTitle = title.toString();
	        queryAchievement(mStrStartDate,mStrEndDate);
		}	
	};
	
	/**
	 * The shortcut buttons skip queryListener's checks. They send their own range and leave
	 * mStrStartDate, mStrEndDate and the date labels unchanged.
	 */
	private ZenvotecOnClickListener todayListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			mStrTitle = "今日";
			String curDate = GpsUtils.getDate();
			queryAchievement(curDate, curDate);	
		}		
	};
	
	private ZenvotecOnClickListener thisMonthListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			mStrTitle = "本月";
            String startDate, endDate;
			int[] date = GpsUtils.getCurDate();
			// The range runs from day 1 of the current month to today, using the year, month and
			// day from GpsUtils.getCurDate.
			startDate = String.format("%04d-%02d-%02d", date[0], date[1], 1);
			endDate = String.format("%04d-%02d-%02d", date[0], date[1], date[2]);
			queryAchievement(startDate,endDate);
		}		
	};
	
	private ZenvotecOnClickListener lastMonthListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			mStrTitle = "上月";
			String startDate, endDate;
			int[] date = GpsUtils.getCurDate();
			int tmpYear = date[0];
			// Stepping back from month 1 gives 0, which wraps to month 12 of the previous year.
			int tmpMonth = date[1]-1;
            if (tmpMonth == 0) {
                tmpYear--;
                tmpMonth = 12;
            }
            // The range starts on day 1, and its end day is whatever GpsUtils.getDay returns for
            // that year and month.
            int day = GpsUtils.getDay(tmpYear,tmpMonth);
			startDate = String.format("%04d-%02d-%02d", tmpYear, tmpMonth, 1);
			endDate = String.format("%04d-%02d-%02d", tmpYear, tmpMonth, day);
			queryAchievement(startDate,endDate);		
		}		
	};
	
	private void queryAchievement(String startDate,String endDate){
		int orderType = mSpinnerOrderType.getSelectedItemPosition();
		// The date type is sent 1-based: the first spinner entry sends 1 and the second sends 2.
		int dateType = mSpinnerDateType.getSelectedItemPosition() + 1;
		// The times cover whole days, from midnight on the start date to the last second of the
		// end date.
		String startTime = startDate + " 00:00:00";
		String endTime = endDate + " 23:59:59";
		// This check is repeated here because the shortcut buttons call this method without going
		// through queryListener.
		if (!Global.G.getIsWebLogin()) {
			ShowWarningDialog warningDialog = new ShowWarningDialog();
			warningDialog.openAlertWin(this, "当前为离线登录状态，无法查询", false);
			return;
		}		
		// While mRunning is true, further calls return without doing anything.
		if(!mRunning){
			mRunning = true;
			mProgressDialog=ProgressDialog.show(this, "请等待", "正在查询...");
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task and clears the flag and both references, so a
			// new query can start at once.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					mRunning = false;
					if(mQueryTask!=null){
						mQueryTask.cancel(true);
						mQueryTask = null;
					}
					if(mHandler != null){
						mHandler = null;
					}
				}				
			});		
			// A new handler is made for each query. It is created on the main thread, so
			// handleMessage runs there and can touch views.
			mHandler = new AchievementHandler();
			mQueryTask = new AchievementQueryAsyncTask(this, mHandler);			
			// The argument order must match the casts in AchievementQueryAsyncTask.doInBackground:
			// URL, request name, start time, end time, then the two ints, which autobox to
			// Integer.
			mQueryTask.execute(Global.G.getJsonUrl(),"Up_R_QueryAchieve",startTime,
					endTime,orderType,dateType);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The task is cancelled and pending messages are removed so no result is handled after the
		// activity is gone. A dialog that is still showing is dismissed so its window does not
		// outlive the activity.
		if(mQueryTask!=null){
			mQueryTask.cancel(true);
			mQueryTask = null;
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the views already exist and the saved dates
		// replace the today defaults set in findView. The keys must match those written in
		// onSaveInstanceState.
		mStrStartDate = savedInstanceState.getString("StrStartDate");
		mStrEndDate = savedInstanceState.getString("StrEndDate");
		mTxtStartDate.setText(mStrStartDate.replace("-", "/"));
		mTxtEndDate.setText(mStrEndDate.replace("-", "/"));
		mOrderTypeAry = savedInstanceState.getStringArray("OrderTypeAry");
		mDateTypeAry = savedInstanceState.getStringArray("DateTypeAry");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("StrStartDate", mStrStartDate);
		outState.putString("StrEndDate", mStrEndDate);
		outState.putStringArray("OrderTypeAry", mOrderTypeAry);
		outState.putStringArray("DateTypeAry", mDateTypeAry);
	}
	
	private class AchievementHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The busy flag is cleared and the dialog closed before any branch, so every outcome
			// leaves the screen ready for a new query.
			mRunning = false;
			mProgressDialog.dismiss();
			AchievementInfo mAchievementInfo = (AchievementInfo) msg.obj;
			// Null means the request or the parsing threw in the task, or the reply's "T" was not
			// the expected ack.
			if (mAchievementInfo == null) {
				ShowWarningDialog warningDialog = new ShowWarningDialog();
				warningDialog.openAlertWin(AchievementQueryActivity.this, "查询失败，请重新查询", false);
				return;	
			}else if(mAchievementInfo.getAckType() == 1){
				// The result screen opens only when AckType is 1 and at least one row came back
				// (ExternData is optional in the reply). Anything else shows a message.
				if (mAchievementInfo.getForm().size() > 0) {
					// The rows go to the result screen as a Serializable list under "mData", and
					// the title goes under "Title".
					mData = mAchievementInfo.getForm();
					Intent intent = new Intent();
					intent.putExtra("Title", mStrTitle);
					Bundle bundle = new Bundle();  
		            bundle.putSerializable("mData", mData);    
		            intent.putExtras(bundle);
					intent.setClass(AchievementQueryActivity.this, AchievementQueryResultActivity.class);
					startActivity(intent);	
				}else {
					ShowWarningDialog warningDialog = new ShowWarningDialog();
					warningDialog.openAlertWin(AchievementQueryActivity.this, "您查询的时间段没有业绩信息", false);
					return;	
				}
			}else {
				// Any AckType other than 1 is reported as a failed query.
				ShowWarningDialog warningDialog = new ShowWarningDialog();
				warningDialog.openAlertWin(AchievementQueryActivity.this, "查询失败，请重新查询", false);
				return;	
			}
		}
	}
}
