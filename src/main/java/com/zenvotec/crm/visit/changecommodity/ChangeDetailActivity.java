/*
 * Lets the user pick a commodity to hand back and a target commodity, each with a scale variant,
 * an optional production date and big-unit and small-unit quantities. It then saves one row to
 * table_work_change_commodity. Each side has its own parallel fields and listeners, with the
 * suffix 1 marking the target. Tapping a picker launches CommodityListActivity. onActivityResult
 * fills in the name, the scale spinner and an id array whose indexes line up with the spinner
 * positions. Selecting a spinner item sets the current commodity id and the unit labels. Save
 * checks both sides in order, then updates the row keyed by shop, both ids and visit start time,
 * or inserts one if none exists.
 */
package com.zenvotec.crm.visit.changecommodity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 
 *  换货详情：选择待换品项与目标品项、生产日期及数量并保存
 *
 */
public class ChangeDetailActivity extends Activity{
	/**
	 * The two request codes tell onActivityResult which side's picker has returned.
	 */
	private static final int CHOOSE_COMMODITY = 1;
	private static final int CHOOSE_COMMODITY1 = 2;
	//以下成员在onSaveInstanceState中保存，在onRestoreInstanceState中恢复
	private int mShopId;								//客户Id
	/**
	 * The spinner position of the chosen scale, saved across recreation and reapplied by
	 * loadCommodityInfo.
	 */
	private int mIndex;
	private int mIndex1;
	private int mCommodityId;				    		//商品id
	/**
	 * Parallel to mScaleArray: spinner position i stands for the commodity id at index i.
	 */
	private int[] mCommodityIdArray;				    //商品数组
	private String mCommodityName;				//商品名称
	private String[] mScaleArray;				//规格数组
	/**
	 * Holds the most recently built adapter for either spinner; each spinner keeps its own adapter
	 * once it is set.
	 */
	private ArrayAdapter<String> mAdapter=null;//ArrayAdapter的引用
	private int mCommodityId1;				    	//商品id
	private int[] mCommodityIdArray1;				    //商品数组
	private String mCommodityName1;				//商品名称
	private String[] mScaleArray1;				//规格数组

	//数据库
	private SQLiteDatabase mSQLiteDatabase = null;
	//共享变量
	protected CrmApplication crmApplication;

	//===================控件实例=============
	private View chooseCommodityView;       //选择品项一
	private View chooseCommodityView1;       //选择品项二
	private TextView goodsNameSel; //商品名称
	private TextView goodsNameSel1; //商品名称
	private Spinner scaleSpinner;//商品规格
	private Spinner scaleSpinner1;//商品规格
	private EditText boxEdt;//箱数
	private EditText botEdt;//瓶数
	private EditText boxEdt1;//箱数
	private EditText botEdt1;//瓶数
	private Button btnSave;
	private TextView txtDate;
	/**
	 * These seed the date dialog. The dialog is given curMonth - 1, so these fields use the same
	 * month numbering as GpsUtils.getCurDate and onDateChange.
	 */
	private int curYear, curMonth, curDay;
	private Boolean mIsShowDate = false;//是否显示生产日期
	private TextView txtDate1;
	private int curYear1, curMonth1, curDay1;
	/**
	 * Copied from the date label when Save is pressed and checked only for emptiness; the stored
	 * value comes from strDate.
	 */
	private String mDate;
	
	
	private String mDate1;
	


	//选择商品Listener
	private View.OnClickListener chooseCommodityListener = new ZenvotecOnClickListener() {	
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChangeDetailActivity.this, CommodityListActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
	};
	
	//选择商品Listener
	private View.OnClickListener chooseCommodityListener1 = new ZenvotecOnClickListener() {	
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChangeDetailActivity.this, CommodityListActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY1);
		}
	};
	
	//规格选择Listener
	private AdapterView.OnItemSelectedListener scaleSelectListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Quantities are cleared only when the selection changes to a different id. Right
			// after onActivityResult sets mCommodityId to the first id, selecting position 0
			// leaves the typed counts alone.
			if(mCommodityIdArray[position] != mCommodityId){
				boxEdt.setText("");
				botEdt.setText("");
			}
			mIndex = position;
			mCommodityId = mCommodityIdArray[position];
			
			// Relabels the big and small quantity units for the newly chosen id.
			setUnits(mCommodityId);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	//规格选择Listener
	private AdapterView.OnItemSelectedListener scaleSelectListener1 = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Target-side counterpart: clears the target quantities only when the selected id
			// actually changes.
			if(mCommodityIdArray1[position] != mCommodityId1){
				boxEdt1.setText("");
				botEdt1.setText("");
			}
			mIndex1 = position;
			mCommodityId1 = mCommodityIdArray1[position];
			
			setUnits1(mCommodityId1);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	//时间按钮Listener
	private View.OnClickListener dateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new ZenvotecDateView(ChangeDetailActivity.this, new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					int[] date = GpsUtils.getCurDate();
					// Rejects a date after today by comparing the year, then the month, then the
					// day. For example, with today at month 5 day 10 of the same year, month 5 day
					// 11 is refused while month 4 day 30 is accepted.
					if(year > date[0] || (year == date[0] && month > date[1]) || (year == date[0] && month == date[1] && day > date[2] )){
						Toast.makeText(ChangeDetailActivity.this, "生产日期不能超过今天", Toast.LENGTH_SHORT).show();
					}else{
						curYear = year;
						curMonth = month;
						curDay = day;
						
						StringBuffer strBuf = new StringBuffer();
						strBuf.append(year);
						// The label shows only the year and month; the day is kept only in curDay
						// and strDate.
						strBuf.append("年 ");
						strBuf.append(month);
						strBuf.append("月");
						
						// Zero-padded year-month-day text for the database. For example, month 3
						// and day 7 become "-03-07" after a four-digit year.
						strDate = String.format("%04d-%02d-%02d", year, month, day);
						txtDate.setText(strBuf.toString());
					}
					
				}
			}, curYear, curMonth - 1, curDay, 0).show();
		}

	};

	//时间按钮Listener
	private View.OnClickListener date1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new ZenvotecDateView(ChangeDetailActivity.this, new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					int[] date = GpsUtils.getCurDate();
					// Same not-after-today rule as the first side, applied to the target date.
					if(year > date[0] || (year == date[0] && month > date[1]) || (year == date[0] && month == date[1] && day > date[2] )){
						Toast.makeText(ChangeDetailActivity.this, "生产日期不能超过今天", Toast.LENGTH_SHORT).show();
					}else{
						curYear1 = year;
						curMonth1 = month;
						curDay1 = day;
						
						StringBuffer strBuf = new StringBuffer();
						strBuf.append(year);
						strBuf.append("年 ");
						strBuf.append(month);
						strBuf.append("月");
						
						// Target-side stored date, in the same padded format as strDate.
						strDate1 = String.format("%04d-%02d-%02d", year, month, day);
						txtDate1.setText(strBuf.toString());
					}
					
				}
			}, curYear1, curMonth1 - 1, curDay1, 0).show();
		}

	};
	
	private View.OnClickListener btnSaveOnclickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The inputs are read into fields first because saveReturnToDB uses these copies
			// rather than the views.
			mDate = txtDate.getText().toString();
			mDate1 = txtDate1.getText().toString();
			mBoxEdt = boxEdt.getText().toString();
			mBotEdt = botEdt.getText().toString();
			mBoxEdt1 = boxEdt1.getText().toString();
			mBotEdt1 = botEdt1.getText().toString();
			// An id of 0 means no commodity has been picked, since ids are only set from picker
			// results or restored state.
			if(mCommodityId == 0){
				Toast.makeText(ChangeDetailActivity.this, "请选择待换品项", Toast.LENGTH_SHORT).show();
			}else if(mIsShowDate && mDate.length() == 0){
				Toast.makeText(ChangeDetailActivity.this, "请选择待换品项的生产日期", Toast.LENGTH_SHORT).show();			
			}else if(mBoxEdt.length() == 0 && mBotEdt.length() == 0){
				Toast.makeText(ChangeDetailActivity.this, "请输入换货数量", Toast.LENGTH_SHORT).show();	
			}else if(mCommodityId1 == 0){
				Toast.makeText(ChangeDetailActivity.this, "请选择目标品项", Toast.LENGTH_SHORT).show();
			}else if(mIsShowDate && mDate1.length() == 0){
				Toast.makeText(ChangeDetailActivity.this, "请选择目标品项的生产日期", Toast.LENGTH_SHORT).show();			
			}else if(mBoxEdt1.length() == 0 && mBotEdt1.length() == 0){
				Toast.makeText(ChangeDetailActivity.this, "请输入目标数量", Toast.LENGTH_SHORT).show();
			}else{
				// saveReturnToDB returns nothing, so the success toast appears whenever it returns
				// without throwing.
				saveReturnToDB();
				Toast.makeText(ChangeDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();								
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jgbf_change_detail);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mIsShowDate = getIntent().getBooleanExtra("IsShowDate", false);
		// Both date dialogs start at today's date.
		int[] date = GpsUtils.getCurDate();
		curYear = date[0];
		curMonth = date[1];
		curDay = date[2];
		curYear1 = date[0];
		curMonth1 = date[1];
		curDay1 = date[2];
		

		// findViews must come after mIsShowDate is read, because it decides whether the date rows
		// are shown. setListener must follow findViews, because it attaches to the views found
		// there.
		findViews();
		setListener();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Adapters are not saved, so the spinners are rebuilt below from the restored name and
		// scale arrays.
		mShopId = savedInstanceState.getInt("mShopId");
		mIndex = savedInstanceState.getInt("mIndex");
		mIndex1 = savedInstanceState.getInt("mIndex1");
		mCommodityId = savedInstanceState.getInt("mCommodityId");
		mCommodityIdArray = savedInstanceState.getIntArray("mCommodityIdArray");
		mCommodityName = savedInstanceState.getString("mCommodityName");
		mScaleArray = savedInstanceState.getStringArray("mScaleArray");
		mCommodityId1 = savedInstanceState.getInt("mCommodityId1");
		mCommodityIdArray1 = savedInstanceState.getIntArray("mCommodityIdArray1");
		mCommodityName1 = savedInstanceState.getString("mCommodityName1");
		mScaleArray1 = savedInstanceState.getStringArray("mScaleArray1");
		
		// A nonzero id means a commodity had been picked, so its scale array and name were saved
		// with it.
		if(mCommodityId != 0){
			loadCommodityInfo();
		}
		
		if(mCommodityId1 != 0){
			loadCommodityInfo1();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mShopId", mShopId);
		outState.putInt("mIndex", mIndex);
		outState.putInt("mIndex1", mIndex1);
		outState.putInt("mCommodityId", mCommodityId);
		outState.putIntArray("mCommodityIdArray", mCommodityIdArray);
		outState.putString("mCommodityName", mCommodityName);
		outState.putStringArray("mScaleArray", mScaleArray);
		outState.putInt("mCommodityId1", mCommodityId1);
		outState.putIntArray("mCommodityIdArray1", mCommodityIdArray1);
		outState.putString("mCommodityName1", mCommodityName1);
		outState.putStringArray("mScaleArray1", mScaleArray1);		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the picker returns without a result, and in that case nothing on
		// either side changes.
		if(data != null){
			Bundle bundle = data.getExtras();	
			if(requestCode==CHOOSE_COMMODITY)
			{
				mCommodityName = bundle.getString("name");
				goodsNameSel.setText(mCommodityName);
				mScaleArray = bundle.getStringArray("ScaleName");
				mCommodityIdArray = bundle.getIntArray("commodityId");
				// Replaces the spinner contents with the scales of the newly picked commodity.
				mAdapter=new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray);
				mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);//下拉框
				scaleSpinner.setAdapter(mAdapter);
				scaleSpinner.setPrompt("请选择商品规格");
				// Defaults to the first scale's id until the user selects another position.
				mCommodityId = mCommodityIdArray[0];
				// A new commodity invalidates any counts entered for the previous one.
				boxEdt.setText("");
				botEdt.setText("");
			}else if(requestCode == CHOOSE_COMMODITY1){
				mCommodityName1 = bundle.getString("name");
				goodsNameSel1.setText(mCommodityName1);
				mScaleArray1= bundle.getStringArray("ScaleName");
				mCommodityIdArray1 = bundle.getIntArray("commodityId");
				mAdapter=new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray1);
				mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);//下拉框
				scaleSpinner1.setAdapter(mAdapter);
				scaleSpinner1.setPrompt("请选择商品规格");
				mCommodityId1 = mCommodityIdArray1[0];
				boxEdt1.setText("");
				botEdt1.setText("");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViews(){
		this.chooseCommodityView = findViewById(R.id.choose_commodity_jsh);
		this.chooseCommodityView1 = findViewById(R.id.choose_commodity_jgbf);
		this.goodsNameSel = (TextView) findViewById(R.id.commodity_name_jsh);
		this.goodsNameSel1 = (TextView) findViewById(R.id.commodity_name_jgbf);
		this.scaleSpinner = (Spinner) findViewById(R.id.commodity_scale_jsh);
		this.scaleSpinner1 = (Spinner) findViewById(R.id.commodity_scale_jgbf);
		
		this.btnSave = (Button) findViewById(R.id.bottom_btn1);
		btnSave.setText("保存");
		Button btnDelete = (Button) findViewById(R.id.bottom_btn4);
		btnDelete.setVisibility(View.GONE);
		
		this.txtDate = (TextView) findViewById(R.id.date);
		this.txtDate1 = (TextView) findViewById(R.id.date1);
		// The date rows and their separator lines are made visible only when the production-date
		// flag is set.
		if(mIsShowDate){
			findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.date1_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.line)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.line1)).setVisibility(View.VISIBLE);
		}
		this.boxEdt = (EditText) findViewById(R.id.big_edt_jsh);
		this.botEdt = (EditText) findViewById(R.id.small_edt_jsh);
		this.boxEdt1 = (EditText) findViewById(R.id.big_edt_jgbf);
		this.botEdt1 = (EditText) findViewById(R.id.small_edt_jgbf);
	}
	private void setListener(){
		this.chooseCommodityView.setOnClickListener(this.chooseCommodityListener);
		this.chooseCommodityView1.setOnClickListener(this.chooseCommodityListener1);
		this.scaleSpinner.setOnItemSelectedListener(this.scaleSelectListener);
		this.scaleSpinner1.setOnItemSelectedListener(this.scaleSelectListener1);
	
		this.txtDate.setOnClickListener(this.dateListener);
		this.txtDate1.setOnClickListener(this.date1Listener);
		this.btnSave.setOnClickListener(this.btnSaveOnclickListener);
	}
	
	
	private String mBoxEdt;
	private String mBotEdt;
	private String mBoxEdt1;
	private String mBotEdt1;
	private String strDate="";
	private String strDate1="";
	/**
	 * Builds one row from the copied inputs and current ids. It then either overwrites the
	 * matching row for this shop, commodity pair and visit, or adds a new one.
	 */
	private void saveReturnToDB(){
		ContentValues cv = new ContentValues();
		Database db = new Database();
		cv.put("commdityid1", mCommodityId);
		cv.put("commdityid2", mCommodityId1);
		cv.put("shopid", mShopId);
		// Dates are written only when the date rows were shown; otherwise those columns are left
		// out of the values.
		if(mIsShowDate){
			cv.put("date1", strDate);
			cv.put("date2", strDate1);
		}
		
		// An empty count is stored as "0". For example, 3 boxes and no bottles give bignum1 "3"
		// and smallnum1 "0".
		cv.put("bignum1", mBoxEdt.length() == 0?"0":mBoxEdt);
		cv.put("smallnum1", mBotEdt.length() == 0?"0":mBotEdt);
		cv.put("bignum2", mBoxEdt1.length() == 0?"0":mBoxEdt1);
		cv.put("smallnum2", mBotEdt1.length() == 0?"0":mBotEdt1);
		// The visit start time is part of the key used below, so each visit keeps its own rows.
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		
		// A distinct query checks whether a row already exists for this shop, both commodity ids
		// and the current visit start time.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_change_commodity", null, "shopid="+mShopId+" and commdityid1="+mCommodityId+" and commdityid2="+mCommodityId1+" and visittime='"+crmApplication.getVisitInfo().getStartTime()+"'", null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			// Saving the same pair again within one visit overwrites that row's quantities and
			// dates instead of adding a second row.
			mSQLiteDatabase.update("table_work_change_commodity", cv, "shopid=? and commdityid1=? and commdityid2=? and visittime=?",
					new String[]{String.valueOf(mShopId), String.valueOf(mCommodityId), String.valueOf(mCommodityId1), crmApplication.getVisitInfo().getStartTime()});
		}else{
			// With no matching row, the values go to Database.AddData for the same table.
			db.AddData(mSQLiteDatabase, cv, "table_work_change_commodity");
		}
		if(cur!=null)
		{
			// The cursor is closed on both paths once the update-or-insert decision has been made.
			cur.close();
		}

	}
	
	/*******************************************
	 * 函数名称：loadCommodityInfo
  	 * 功能描述：加载商品数据
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/
	private void loadCommodityInfo(){	
		goodsNameSel.setText(mCommodityName);
		mAdapter=new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);//下拉框
		scaleSpinner.setAdapter(mAdapter);
		scaleSpinner.setPrompt("请选择商品规格");
		// Reselects the saved position. The selection listener then sets mCommodityId from the id
		// array at that index.
		scaleSpinner.setSelection(mIndex);
	}

	/*******************************************
	 * 函数名称：loadCommodityInfo1
  	 * 功能描述：加载商品数据
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/
	private void loadCommodityInfo1(){	
		goodsNameSel1.setText(mCommodityName1);
		mAdapter=new ArrayAdapter<String>(this, R.layout.myspinner, mScaleArray1);
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);//下拉框
		scaleSpinner1.setAdapter(mAdapter);
		scaleSpinner1.setPrompt("请选择商品规格");
		// Reselects the saved target position, which sets mCommodityId1 through
		// scaleSelectListener1.
		scaleSpinner1.setSelection(mIndex1);
	}
	
	/*******************************************
	 * 函数名称：setUnits
  	 * 功能描述：设置箱、瓶的单位替换
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/
	private void setUnits(int cId){
		// units[0] is taken as the big unit and units[1] as the small one. A null or shorter array
		// leaves the labels as they were.
		String[] units = Commodity.getUnits(mSQLiteDatabase, cId);
		if (units == null || units.length < 2)
			return;
		
		String bigUnit = units[0];
		String smallUnit = units[1];
					
		((TextView)findViewById(R.id.big_jsh)).setText(bigUnit);
		((TextView)findViewById(R.id.small_jsh)).setText(smallUnit);
		
	}
	
	/*******************************************
	 * 函数名称：setUnits1
  	 * 功能描述：设置箱、瓶的单位替换
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/
	private void setUnits1(int cId){
		// Same unit lookup as setUnits, written to the target side's labels.
		String[] units = Commodity.getUnits(mSQLiteDatabase, cId);
		if (units == null || units.length < 2)
			return;
		
		String bigUnit = units[0];
		String smallUnit = units[1];
					
		((TextView)findViewById(R.id.big_jgbf)).setText(bigUnit);
		((TextView)findViewById(R.id.small_jgbf)).setText(smallUnit);
		
	}

}
