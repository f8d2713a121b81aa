/*
 * Lets the user pick one query date, defaulting to yesterday, or tap a quick button for yesterday
 * or the day before, then fetches visit-effect results for that date through VisiteffectAsyncTask.
 * Each launch shows a cancelable progress dialog, creates a fresh VisiteffectHandler and task, and
 * sets mRunning so that a second query cannot start while one is pending. The task posts its
 * parsed VisiteffectInfo to the handler, which dismisses the dialog and either shows a warning or
 * opens VisiteffectCircsActivity with the result list and the slash-formatted date as its title.
 */
package com.zenvotec.crm.visiteffect;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VisiteffectActivity extends BaseActivity {	
	/**
	 * Data name sent with every request; the task passes it to HttpRequest.sendPostRequest next to
	 * the URL.
	 */
	private static final String DATA_NAME = "Up_R_QueryVisitEffect";
	
	
	/**
	 * Date sent to the server, always in dash form such as yyyy-MM-dd, while mTitleStr keeps the
	 * slash form shown to the user; both survive recreation through the saved instance state.
	 */
	private String mQueryDateStr = "";
	
	private String mTitleStr;
	
	private TextView mSelQueryDateTextView;
	
	private VisiteffectAsyncTask mVisiteffectAsyncTask;
	private VisiteffectHandler mHandler;
	
    private ProgressDialog progressDialog;
    /**
     * Set when a query starts, and cleared when the handler dismisses the dialog or the user
     * cancels it; every launch path checks it first.
     */
    private boolean mRunning = false; 
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_date_query);
		initTitleBar();
		initControlView();
	}
	
	/**
	 * Turns the shared date-range layout into a single-date picker by hiding the separator, the
	 * end date and the third button, and showing two quick-date buttons.
	 */
	private void initControlView(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// The default text uses slashes because both the picker listener and the query listener
		// split or replace on "/".
		String tmpDateStr = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
		
		// Fixed pixel width for the date field.
		int dateWidth = 300;
		
		mSelQueryDateTextView = (TextView) findViewById(R.id.start_date);
		mSelQueryDateTextView.setWidth(dateWidth);
		mSelQueryDateTextView.setText(tmpDateStr);
		mSelQueryDateTextView.setOnClickListener(mSelQueryDateOnClickListener);
		
		TextView lineText = (TextView) findViewById(R.id.line);
		lineText.setVisibility(View.GONE);
		
		TextView endText = (TextView) findViewById(R.id.end_date);
		endText.setVisibility(View.GONE);
		
		Button orderQuery = (Button) findViewById(R.id.query);
		orderQuery.setOnClickListener(mQueryBtnListener);
		
		Button firstButton = (Button) findViewById(R.id.btn_first);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText("前天");
		firstButton.setOnClickListener(mQueryTheDayBeforeYesterdayBtnListener);
		
		Button secondButton = (Button) findViewById(R.id.btn_second);
		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText("昨天");
		secondButton.setOnClickListener(mQueryYesterdayBtnListener);
		
		Button thirdButton = (Button) findViewById(R.id.btn_third);
		thirdButton.setVisibility(View.GONE);
	}

	private void initTitleBar() {
        Button rightButton = (Button) findViewById(R.id.common_btn_right);
        rightButton.setVisibility(View.INVISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
        titleTextView.setText("走访查询");

        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
	}
	
	/**
	 * Query button: takes the picked slash date, converts it, checks it and the login state, then
	 * starts the query.
	 */
	private ZenvotecOnClickListener mQueryBtnListener = new ZenvotecOnClickListener() {			
		@Override
		public void onNewClick(View v) {

			String selDateStr = mSelQueryDateTextView.getText().toString();
			
			if(null != selDateStr && !selDateStr.equals("")){
				mTitleStr = selDateStr;
				
				// The server expects dashes, so the slash date becomes, for example, yyyy-MM-dd,
				// while mTitleStr keeps the slash form for the result screen.
				selDateStr = selDateStr.replace("/", "-");
				mQueryDateStr = selDateStr;
				
				// The date is compared with GpsUtils.getDate(); as the toast says, a date equal to
				// or later than today is refused and no request is sent.
				if(!GpsUtils.isStartDateBeforeEndDate1(selDateStr, GpsUtils.getDate())){					
					Toast.makeText(VisiteffectActivity.this, "查询日期不能等于或晚于今日日期", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// In offline login no request is sent; only a warning dialog is shown.
				if(!Global.G.getIsWebLogin()){							
					ShowWarningDialog warningDialog = new ShowWarningDialog();
					warningDialog.openAlertWin(VisiteffectActivity.this, "当前为离线登录状态，无法查询", false);
					return;
				}
				
				// A tap while a query is pending starts nothing new.
				if (!mRunning) {
					mRunning = true;
					progressDialog = ProgressDialog.show(VisiteffectActivity.this, "请等待", "正在查询...");
					progressDialog.setCancelable(true);
					// Cancelling the dialog cancels the task, and a cancelled AsyncTask does not
					// run onPostExecute, so the handler receives no message for that query.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
				        	if (progressDialog != null) {
				        		progressDialog.dismiss();
				        		mRunning = false;
				        		if (mHandler != null) {
				        			mHandler = null;
				        		}
				        		if (mVisiteffectAsyncTask != null) {
				        			mVisiteffectAsyncTask.cancel(true);
				            		mVisiteffectAsyncTask = null;
				        		}
				        	}
						}
					});
					mHandler = new VisiteffectHandler();
					mVisiteffectAsyncTask = new VisiteffectAsyncTask(VisiteffectActivity.this, mHandler);
					
					// Parameters in order are URL, data name, 1 and the dash date; the task reads
					// indexes 0, 1 and 3.
					mVisiteffectAsyncTask.execute(Global.G.getJsonUrl(), DATA_NAME, 1, mQueryDateStr);
				}
				
			}else{
				Toast.makeText(VisiteffectActivity.this, "请选择查询日期", Toast.LENGTH_SHORT).show();					
			}			
			
		}
	};
	
	/**
	 * Day-before-yesterday button: goes two days back and formats with dashes directly, deriving
	 * the slash title by replacement, then launches the same way as the query button without
	 * changing the date field.
	 */
	private ZenvotecOnClickListener mQueryTheDayBeforeYesterdayBtnListener = new ZenvotecOnClickListener() {			
		@Override
		public void onNewClick(View v) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -2);
			String tmpDateStr = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			

			mTitleStr = tmpDateStr.replace("-", "/");
			mQueryDateStr = tmpDateStr;
				
			if (!mRunning) {
				mRunning = true;
				progressDialog = ProgressDialog.show(VisiteffectActivity.this, "请等待", "正在查询...");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
			        	if (progressDialog != null) {
			        		progressDialog.dismiss();
			        		mRunning = false;
			        		if (mHandler != null) {
			        			mHandler = null;
			        		}
			        		if (mVisiteffectAsyncTask != null) {
			        			mVisiteffectAsyncTask.cancel(true);
			            		mVisiteffectAsyncTask = null;
			        		}
			        	}
					}
				});
				mHandler = new VisiteffectHandler();
				mVisiteffectAsyncTask = new VisiteffectAsyncTask(VisiteffectActivity.this, mHandler);
				
				mVisiteffectAsyncTask.execute(Global.G.getJsonUrl(), DATA_NAME, 1, mQueryDateStr);
			}
				
		}
	};
	
	/**
	 * Yesterday button: same launch sequence as the previous listener, one day back.
	 */
	private ZenvotecOnClickListener mQueryYesterdayBtnListener = new ZenvotecOnClickListener() {			
		@Override
		public void onNewClick(View v) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -1);
			String tmpDateStr = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			

			mTitleStr = tmpDateStr.replace("-", "/");
			mQueryDateStr = tmpDateStr;
				
			if (!mRunning) {
				mRunning = true;
				progressDialog = ProgressDialog.show(VisiteffectActivity.this, "请等待", "正在查询...");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
			        	if (progressDialog != null) {
			        		progressDialog.dismiss();
			        		mRunning = false;
			        		if (mHandler != null) {
			        			mHandler = null;
			        		}
			        		if (mVisiteffectAsyncTask != null) {
			        			mVisiteffectAsyncTask.cancel(true);
			            		mVisiteffectAsyncTask = null;
			        		}
			        	}
					}
				});
				mHandler = new VisiteffectHandler();
				mVisiteffectAsyncTask = new VisiteffectAsyncTask(VisiteffectActivity.this, mHandler);
				
				mVisiteffectAsyncTask.execute(Global.G.getJsonUrl(), DATA_NAME, 1, mQueryDateStr);
			}
				
		}
	};
	
	/**
	 * Opens the date picker seeded from the field's current text, or from today when that text is
	 * empty.
	 */
	private ZenvotecOnClickListener mSelQueryDateOnClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Calendar c = Calendar.getInstance(); 
	        
			int mYear;
		    int mMonth;
		    int mDay;
		    
			String dateStr = mSelQueryDateTextView.getText().toString();
			
			// 如果日期字符串存在使用设定的日期	    
		    if (null != dateStr && 0 != dateStr.length()){ 
			   	// The text is expected as year/month/day; the month part is lowered by one to
			   	// match Calendar's zero-based months, so "03" becomes 2.
			   	String[] date = dateStr.split("/");	
			   	
			   	mYear = Integer.valueOf(date[0]);
				mMonth = Integer.valueOf(date[1])-1;
				mDay = Integer.valueOf(date[2]);    	
		    } else{   	
		    	mYear = c.get(Calendar.YEAR);
			    mMonth = c.get(Calendar.MONTH);
			    mDay = c.get(Calendar.DAY_OF_MONTH);
		    }
			
			
		    new ZenvotecDateView(VisiteffectActivity.this, new ZenvotecDateView.DateListener() {				
				@Override
				public void onDateChange(int year, int month, int day) {
					// The "00" pattern pads to two digits, so 7 becomes "07", keeping the slash
					// text in the form the query listener converts.
					String parten = "00";		        
			        DecimalFormat decimal = new DecimalFormat(parten);
			        
					StringBuffer sb = new StringBuffer();
					sb.append(year).append("/");
					sb.append(decimal.format(month)).append("/");
					sb.append(decimal.format(day));	
					mSelQueryDateTextView.setText(sb.toString());	
				}
			}, mYear, mMonth, mDay);
		}
	};
	
	
	/**
	 * Cancels a pending task and closes a showing progress dialog when the activity ends.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
    		mHandler = null;
    	}
    	if (mVisiteffectAsyncTask != null) {
    		mVisiteffectAsyncTask.cancel(true);
        	mVisiteffectAsyncTask = null;
    	}
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the last query's date strings, so a result arriving after recreation still
		// carries the right title.
		mTitleStr = savedInstanceState.getString("mTitleStr");
		mQueryDateStr = savedInstanceState.getString("mQueryDateStr");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTitleStr", mTitleStr);
		outState.putString("mQueryDateStr", mQueryDateStr);
	}
	
	/**
	 * Created on the UI thread inside a click listener, so its messages run there too. The dialog
	 * is dismissed and mRunning cleared only if the dialog is still showing.
	 */
	public class VisiteffectHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null && progressDialog.isShowing()) {
            	progressDialog.dismiss();
            	mRunning = false;
            }
            if (0 == msg.what) {
            	VisiteffectInfo mVisiteffectInfo = (VisiteffectInfo)msg.obj;
            	// A null result covers any exception in the task and a response whose type the
            	// parser does not recognise; all of these show the network timeout warning.
            	if (null == mVisiteffectInfo) {
            		ShowWarningDialog warningDialog = new ShowWarningDialog();
    				warningDialog.openAlertWin(VisiteffectActivity.this, "查询超时，请检查网络", false);	
				} else {
					int ackType = mVisiteffectInfo.getAckType();
			    	// An AckType of 1 means success; any other value shows the query-failed
			    	// dialog.
			    	if (ackType == 1) {
			    		// The parser always sets a list on a non-null result, so an empty result
			    		// list still opens VisiteffectCircsActivity, which then leaves its prompt
			    		// layout visible.
			    		if (null == mVisiteffectInfo.getVisitEffectForm()) {
			    			ShowWarningDialog warningDialog = new ShowWarningDialog();
		    				warningDialog.openAlertWin(VisiteffectActivity.this, "当前查询的日期没有走访效果数据", false);
			    		} else {
			    			Intent intent = new Intent();
							intent.putExtra("mTitleStr", mTitleStr);
							intent.putExtra("visitEffectData", mVisiteffectInfo.getVisitEffectForm());
							intent.setClass(VisiteffectActivity.this, VisiteffectCircsActivity.class);
			    			startActivity(intent);
			    		}
			    	} else {
			    		ShowWarningDialog warningDialog = new ShowWarningDialog();
	    				warningDialog.openAlertWin(VisiteffectActivity.this, "查询失败", false);	
			    	}
				}
            }
        }
	}
}
