/*
 * Lets the user stop a display agreement early. The user picks an end date inside the record's
 * execution period and enters the actual reward, which may not exceed the record's amount. The
 * record is loaded by displayId from the intent, and the end-date picker fills strOverDate. The
 * confirm button checks the date, the amount and the cap, then asks for confirmation. Confirming
 * writes state 3, the amount and the end date back to the record, appends a row to
 * table_other_yl_display, and closes the screen.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormYLDisplay;
import com.zenvotec.crm.basicinfo.YLDisplayManage;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class YL_ChooseDisplayOverDate extends Activity{
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	private EditText money;
	private TextView mostMoney;
	private TextView endDate;
	
	private int shopId;//门店表索引
	private int displayId;//申请陈列的index
	/**
	 * Record loaded by displayId and reloaded on every resume, so its execution period and amount
	 * reflect the database at that moment. Its money and execution end time are overwritten on
	 * confirm.
	 */
	private FormYLDisplay ylDisplayForm;
	/**
	 * Seed for the end-date picker: it starts at today and moves to each accepted pick. curMonth
	 * is kept one below the month written in the date string, and is passed to the picker in that
	 * form.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;
	
	private String remarkMoney = "";
	/**
	 * Stays empty until a pick inside the execution period is accepted, and the confirm button
	 * refuses to proceed while it is empty.
	 */
	private String strOverDate = "";//结束日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_choosedisplayoverdate);
		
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
	
	// 加载数据
	private void loadData()
	{
		int[] times = GpsUtils.getCurDate();
		curYear = times[0];
		// The month from getCurDate is stored minus one, matching how onDateChange subtracts one
		// from the month it formats.
		curMonth = times[1] - 1;
		curDay = times[2];
		
		// Shows the record's amount as the upper bound the entered reward is checked against on
		// confirm.
		mostMoney.setText(ylDisplayForm.getMoney());
	}
	
	// 查找控件
	private void findViews()
	{
		endDate = (TextView) findViewById(R.id.date);
		money = (EditText) findViewById(R.id.reward_money);
		mostMoney = (TextView) findViewById(R.id.most_money);
	}
	
	// 设置监听
	private void setListener()
	{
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
		titleTxt.setText("填写中止信息");
		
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
				// Checks run in order and stop at the first failure: end date chosen, amount
				// entered, amount within the cap.
				if (strOverDate.length() == 0)
				{
					Toast.makeText(YL_ChooseDisplayOverDate.this, "请选择结束日期", Toast.LENGTH_SHORT).show();
					return;
				}
				
				remarkMoney = money.getText().toString();
				if (remarkMoney.length() == 0)
				{
					Toast.makeText(YL_ChooseDisplayOverDate.this, "请填写实际奖励金额", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Both sides go through strToFloat and the test is strictly greater. For example,
				// with a cap of 100, an entry of 100 passes and 120 is rejected. Only emptiness is
				// checked before this.
				if (GpsUtils.strToFloat(remarkMoney) > GpsUtils.strToFloat(ylDisplayForm.getMoney()))
				{
					Toast.makeText(YL_ChooseDisplayOverDate.this, "实际奖励金额太高", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				StringBuffer sb = new StringBuffer();
	        	String mMsgHint;
	        	sb.append("是否确认中止？");
	        	mMsgHint = sb.toString();	
				DialogView dlg = new DialogView(YL_ChooseDisplayOverDate.this, new DialogView.ConfirmListener() {
					@Override
					public void onConfirm() {
						
			        	// saveData reads the same remarkMoney and strOverDate fields, so the
			        	// record and the appended row carry the same values.
			        	ylDisplayForm.setState(3);
			        	ylDisplayForm.setMoney(remarkMoney);
			        	ylDisplayForm.setExecEndTime(strOverDate);
			        	YLDisplayManage.modifyDisplayItem(mSQLiteDatabase, ylDisplayForm);
			        	saveData();
			        	finish();
					}
				}, mMsgHint);
				dlg.show();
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
		cv.put("state", 3);
		cv.put("shopid", shopId);
		cv.put("money",remarkMoney);
		cv.put("enddate", strOverDate);
		// Tags the row with the start time of the application's current visit.
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		Database db = new Database();
	    db.AddData(mSQLiteDatabase, cv, "table_other_yl_display");
	}
	
	// 结束日期监听器
	private View.OnClickListener endDateListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ZenvotecDateView tempDV = new ZenvotecDateView(
					YL_ChooseDisplayOverDate.this, new ZenvotecDateView.DateListener()
					{
						@Override
						public void onDateChange(int cur_year, int cur_month,
								int cur_day)
						{
							String tempOverDate = "";
							// Zero-padded yyyy-MM-dd makes plain string comparison order dates
							// correctly: month 9 becomes 09 and sorts before 10.
							tempOverDate = String.format("%04d-%02d-%02d",
									cur_year, cur_month, cur_day);
							String begindate = ylDisplayForm.getExecBeginTime();
							String enddate = ylDisplayForm.getExecEndTime();
							// A pick is accepted only within the record's execution begin and end,
							// both ends inclusive. A rejected pick leaves strOverDate and the
							// picker seed unchanged.
							if (tempOverDate.compareTo(begindate) < 0)
							{
								Toast.makeText(YL_ChooseDisplayOverDate.this,"结束日期必须在执行期间内",
										Toast.LENGTH_SHORT).show();
							}
							else if (tempOverDate.compareTo(enddate) > 0)
							{
								Toast.makeText(YL_ChooseDisplayOverDate.this,"结束日期必须在执行期间内",
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								curYear = cur_year;
								curMonth = cur_month - 1;
								curDay = cur_day;
								strOverDate = tempOverDate;
								endDate.setText(strOverDate);
							}
						}
					}, curYear, curMonth, curDay, 0);
			tempDV.show();
		}
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs before onResume, so the reload there uses the restored displayId.
		shopId = savedInstanceState.getInt("shopId");
		displayId = savedInstanceState.getInt("displayId");
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();
		// Rebuilds the record, listeners and picker seed on every resume, including the first one
		// right after onCreate. The seed returns to today, while strOverDate and the typed amount
		// are kept.
		ylDisplayForm = YLDisplayManage.getDisplayById(mSQLiteDatabase, displayId);
		initTitleBar();
		findViews();
		loadData();
		setListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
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
