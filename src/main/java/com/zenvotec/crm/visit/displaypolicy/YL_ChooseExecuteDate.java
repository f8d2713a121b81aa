/*
 * Records the execution period of a display agreement. The user picks a begin date no later than
 * today and not before the policy start, and an end date no earlier than begin plus the record's
 * display days. Each accepted begin pick recomputes the minimum end date held in the curEnd
 * fields, which the end picker checks against. Confirming writes state 1 and both dates to the
 * record, appends a row to table_other_yl_display, and returns RESULT_OK with NeedPhoto set to 1.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormYLDisplay;
import com.zenvotec.crm.basicinfo.YLDisplayManage;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class YL_ChooseExecuteDate extends Activity{
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	private TextView displayPolicyTheme;
	private TextView beginDate;
	private TextView endDate;
	
	private int shopId;//门店表索引
	private int displayId;//申请陈列的index
	private FormYLDisplay ylDisplayForm;
	/**
	 * Seed for the begin picker. Months are stored as written in the date string and reduced by
	 * one only when passed to the picker.
	 */
	private int curBeginYear;
	private int curBeginMonth;
	private int curBeginDay;
	/**
	 * Minimum allowed end date, which is also the end picker's seed. It is begin plus display
	 * days, counted from strBeginDate once chosen and otherwise from the policy start.
	 */
	private int curEndYear;
	private int curEndMonth;
	private int curEndDay;
	
	/**
	 * Both stay empty until a pick is accepted, and confirm needs both.
	 */
	private String strBeginDate = "";
	private String strEndDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_chooseexecutedate);
		
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
    	
		Intent intent = getIntent();
		shopId = intent.getIntExtra("ShopId", 0);
		displayId = intent.getIntExtra("displayId", 0);
		ylDisplayForm = YLDisplayManage.getDisplayById(mSQLiteDatabase, displayId);
		
		initTitleBar();
		findViews();
		loadData();
		setListener();
	}
	
	// 加载陈列政策及默认日期
	private void loadData()
	{
		displayPolicyTheme.setText(ylDisplayForm.getTitle());
		// The begin seed is reset to the policy start on every load, even when a begin date is
		// already chosen.
		int[] beginTime = GpsUtils.getCurDate(ylDisplayForm.getPolicyBeginTime());
		curBeginYear = beginTime[0];
		curBeginMonth = beginTime[1];
		curBeginDay = beginTime[2];
		// The minimum end date is counted from the chosen begin date if there is one, so a resume
		// keeps it consistent with strBeginDate.
		int[] endTime = GpsUtils.getNextDate(strBeginDate.length() > 0 ? strBeginDate : ylDisplayForm.getPolicyBeginTime(), ylDisplayForm.getDisplayDays());
		curEndYear = endTime[0];
		curEndMonth = endTime[1];
		curEndDay = endTime[2];
	}
	
	// 查找控件
	private void findViews()
	{
		displayPolicyTheme = (TextView) findViewById(R.id.displaypolicy_theme);
		
		beginDate = (TextView) findViewById(R.id.date1);
		endDate = (TextView) findViewById(R.id.date2);
	}
	
	// 设置监听
	private void setListener()
	{
		beginDate.setOnClickListener(beginDateListener);
		endDate.setOnClickListener(endDateListener);
	}
	
	// 绘制标题栏五个模块内容
	private void initTitleBar()
	{
		// 右边按钮
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);	
		// 标题
		TextView titleTxt = (TextView)findViewById(R.id.commontitle_textview);
		titleTxt.setText("填写执行期");
		
		// 返回
		Button btnleft = (Button)this.findViewById(R.id.common_btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setWidth(Global.G.getTwoWidth());
		btnleft.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		// btn1
		Button bottonbtn1 = (Button)this.findViewById(R.id.bottom_btn1);	
		bottonbtn1.setText("确定");
		bottonbtn1.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Only presence is checked here, because the range rules are enforced when each
				// date is picked.
				if (strBeginDate.length() == 0)
				{
					Toast.makeText(YL_ChooseExecuteDate.this, "请选择开始日期", Toast.LENGTH_SHORT).show();
					return;
				}
				if (strEndDate.length() == 0)
				{
					Toast.makeText(YL_ChooseExecuteDate.this, "请选择结束日期", Toast.LENGTH_SHORT).show();
					return;
				}
				
	        	// The record is updated and the log row appended before the result is set. Back
	        	// and Cancel finish without setResult, so the caller then receives
	        	// RESULT_CANCELED.
	        	ylDisplayForm.setState(1);
	        	ylDisplayForm.setExecBeginTime(strBeginDate);
	        	ylDisplayForm.setExecEndTime(strEndDate);
	        	YLDisplayManage.modifyDisplayItem(mSQLiteDatabase, ylDisplayForm);
	        	saveData();
				Bundle bundle = new Bundle();
				Intent intentcam = new Intent();
				bundle.putInt("NeedPhoto",1);//需要照相
				intentcam.putExtras(bundle);
				setResult(RESULT_OK,intentcam);
				finish();
				
			}
		});
		
		// btn4
		Button bottonbtn4 = (Button)this.findViewById(R.id.bottom_btn4);	
		bottonbtn4.setText("取消");
		bottonbtn4.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});		
	}
	
	// 保存数据
	private void saveData()
	{
		ContentValues cv = new ContentValues();
		cv.put("display_id", displayId);
		cv.put("state", 1);
		cv.put("shopid", shopId);
		cv.put("startdate", strBeginDate);
		cv.put("enddate", strEndDate);
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		Database db = new Database();
	    db.AddData(mSQLiteDatabase, cv, "table_other_yl_display");
	}
	
	// 开始日期监听器
	private View.OnClickListener beginDateListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ZenvotecDateView tempDV = new ZenvotecDateView(
					YL_ChooseExecuteDate.this, new ZenvotecDateView.DateListener()
					{
						@Override
						public void onDateChange(int cur_year, int cur_month,
								int cur_day)
						{
							// Today's date from GpsUtils.getDate is compared as text with the
							// zero-padded pick.
							String curDate = GpsUtils.getDate();
							String tempBeginDate = "";
							tempBeginDate = String.format("%04d-%02d-%02d",
									cur_year, cur_month, cur_day);
							if (tempBeginDate.compareTo(curDate) > 0)
							{
								Toast.makeText(YL_ChooseExecuteDate.this,"开始日期不能晚于今天",
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								String begintime = ylDisplayForm.getPolicyBeginTime();
								// The policy start is the only lower bound, and today is the only
								// upper bound applied to the begin date.
								if (tempBeginDate.compareTo(begintime) < 0)
								{
									Toast.makeText(YL_ChooseExecuteDate.this,"开始日期必须在政策期间",
											Toast.LENGTH_SHORT).show();
								}
								else
								{
									// The month is stored as returned, since the picker call
									// subtracts one.
									curBeginYear = cur_year;
									curBeginMonth = cur_month;
									curBeginDay = cur_day;
									strBeginDate = tempBeginDate;
									beginDate.setText(strBeginDate);
									
									// The earliest allowed end date moves with the chosen begin
									// date. An end date picked earlier that is now too early is
									// cleared.
									int[] tempTime = GpsUtils.getNextDate(strBeginDate, ylDisplayForm.getDisplayDays());
									curEndYear = tempTime[0];
									curEndMonth = tempTime[1];
									curEndDay = tempTime[2];
									String minEndDate = String.format("%04d-%02d-%02d", curEndYear, curEndMonth, curEndDay);
									if (strEndDate.length() > 0 && strEndDate.compareTo(minEndDate) < 0)
									{
										strEndDate = "";
										endDate.setText(strEndDate);
									}
								}
							}
						}
					}, curBeginYear, curBeginMonth - 1, curBeginDay, 0);
			tempDV.show();
		}
	};
	
	// 结束日期监听器
	private View.OnClickListener endDateListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ZenvotecDateView tempDV = new ZenvotecDateView(
					YL_ChooseExecuteDate.this, new ZenvotecDateView.DateListener()
					{
						@Override
						public void onDateChange(int cur_year, int cur_month,
								int cur_day)
						{
							// Lexicographic test on (year, month, day) against the minimum. For
							// example, with a minimum of month 5 day 10, a pick of month 5 day 9
							// fails on the third clause, while month 6 day 1 matches none and is
							// accepted.
							if (cur_year < curEndYear || (cur_year == curEndYear && cur_month < curEndMonth) || (cur_year == curEndYear && cur_month == curEndMonth && cur_day < curEndDay)){
								Toast.makeText(YL_ChooseExecuteDate.this, "陈列协议期太短", Toast.LENGTH_SHORT).show();
								return;
							}
							// No upper bound is applied to the end date.
							strEndDate = String.format("%04d-%02d-%02d",
									cur_year, cur_month, cur_day);
							endDate.setText(strEndDate);
						}
					}, curEndYear, curEndMonth - 1, curEndDay, 0);
			tempDV.show();
		}
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only the two ids are restored here, so after recreation strBeginDate and strEndDate
		// start empty again.
		shopId = savedInstanceState.getInt("shopId");
		displayId = savedInstanceState.getInt("displayId");
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();
		// Every resume rereads the record and reruns loadData. That resets the begin picker default
		// to the policy start; the minimum end date follows a chosen begin date. strBeginDate and
		// strEndDate keep their values.
		ylDisplayForm = YLDisplayManage.getDisplayById(mSQLiteDatabase, displayId);
		initTitleBar();
		findViews();
		loadData();
		setListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// These keys differ in case from the intent's ShopId extra, and onRestoreInstanceState
		// reads these same keys back.
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("displayId", displayId);
	}
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
