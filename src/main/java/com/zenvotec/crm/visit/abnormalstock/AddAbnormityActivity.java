/*
 * Records abnormal stock (near-expiry, expired or spoiled goods) for one commodity in a shop
 * during the current visit, stored in table_work_abnormity. A row there is identified by commodity
 * id, shop id, produce date and the visit start time. onCreate reads the intent extras, builds the
 * spinner listeners and then the six form rows in loadData. Choosing a commodity, scale or date
 * reloads the saved counts through isHasRecord and initWindowNum, which share stockbigStr and
 * stocksmallStr. Saving validates the form, then inserts a new row or updates the matching one.
 */
package com.zenvotec.crm.visit.abnormalstock;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Holds the form state in fields that the row callbacks, the save path and the instance-state
 * methods all read and write.
 */
public class AddAbnormityActivity extends BaseActivity{
	private SQLiteDatabase mSQLiteDatabase = null;
	private int openType;//打开类型，0:增加，1：修改
	private int commodityId;// 商品id
	private int shopId;//门店id
	private int cusClass;//异常库存类型
	private String commodityName = "";// 商品的名字
	private String commodityScale = "";// 商品的规格
	private String strStartDate = "";// 生产日期
	private String editType;//异常库存类型
	private String abnormityType;  //传过来异常库存类型
	private String abnormityDate;		//传过来异常库存生产日期
	private String stockbigStr = "";//大包件数
	private String stocksmallStr = "";// 小包件数
	
	private Calendar calendar;
	/**
	 * Request code sent with the commodity picker and matched in onActivityResult.
	 */
	private final static int CHOOSE_COMMODITY = 0;
	/**
	 * Rows are addressed by fixed index: 0 name, 1 scale, 2 produce date, 3 type, 4 big count, 5
	 * small count; changing their order breaks every get(n) below.
	 */
	private LinkedList<Data> dataList;
	// 异常库存类型
	private final static String[] abnormityTypes = { "临期产品","过期产品","变质产品"};

	/**
	 * Lets the scale listener skip one selection callback; it is reset to true after each handled
	 * change and after a date change.
	 */
	private boolean isFirst2 = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mSQLiteDatabase = ((CrmApplication) this.getApplication()).getSQLDatabase();
		// OpenType 1 means an existing record is being edited, and loadData then preloads its
		// values; 0 or a missing extra starts an empty form.
		openType = getIntent().getIntExtra("OpenType", 0);
		commodityId = getIntent().getIntExtra("CommodityId", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		abnormityType = getIntent().getStringExtra("abnormityType");
		abnormityDate = getIntent().getStringExtra("abnormityDate");
		calendar = Calendar.getInstance();
		// The first listener asks whether to save before leaving; the second validates and saves
		// at once.
		commonView.init("新增异常库存", "保存", new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				openQueryStartVisit();
			}
		}, new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Checks run in order (commodity, date, then at least one count), and num reaches
				// 1 only when every check passes.
				int num = 0;
				if(commodityId == 0){
					new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请选择商品", false);
					return;
				}
				else if(strStartDate.length() == 0){
					new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请选择生产日期", false);
					return;
				}
				else if(dataList.get(4).content.length() == 0 && dataList.get(5).content.length() == 0){
					new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请输入异常库存数量", false);
					return;
				}else{
					num += 1;
				}
				
				if(num == 1){
					saveRecordtoDB();
					finish();
				}
			}
		});
		// 商品规格选择
		scalespinnerListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 第一次系统会调一次
				if (isFirst2 == true) {
					isFirst2 = false;
				} else {
					// commodityIdArray runs parallel to scaleArray, so the position picks the
					// commodity id of that scale.
					commodityId = commodityIdArray[position];
					if (isHasRecord(commodityId, strStartDate)) {
						initWindowNum(commodityId, strStartDate);
						dataList.get(4).content = stockbigStr;
						dataList.get(5).content = stocksmallStr;
					} else {
						dataList.get(4).content = "";
						dataList.get(5).content = "";
					}
					// Row 1's maxnum holds the selected scale index, the same value refreshView
					// sets.
					dataList.get(1).maxnum = position;
					commonView.refreshTableView();
					isFirst2 = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		//异常库存类型
		kindSpinnerListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					cusClass = position;
					// The saved type text comes only from this callback. cusClass indexes abnormityTypes,
					// so it stays in 0..2.
					editType = abnormityTypes[cusClass];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		// Must run after both listeners are assigned, because the spinner rows capture the
		// listener references when they are built.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	/**
	 * In edit mode, fills name, scale and counts from the database, loads every scale sharing the
	 * commodity name, and finds the indices of the stored scale and type. Any index without a
	 * match stays 0.
	 */
	private void loadData() {
		dataList = new LinkedList<Data>();
		int scaleIndex = 0;
		int kindId = 0;
		
		if (openType == 1) {
			strStartDate = abnormityDate;
			initWindow(commodityId);
			Commodity.ScaleIdNameObj scaleIdName;
			scaleIdName = Commodity.getScaleDetail(mSQLiteDatabase,
					commodityName);
			scaleArray = scaleIdName.scaleArray;
			commodityIdArray = scaleIdName.commodityIdArray;
			for (int i = 0; i < scaleArray.length; i++) {
				if (commodityScale.equals(scaleArray[i])) {
					scaleIndex = i;
					break;
				}
			}
			for (int i = 0; i < abnormityTypes.length; i++) {
				if (abnormityType.equals(abnormityTypes[i])) {
					kindId = i;
					break;
				}
			}
		}
		dataList.add(new Data("品　　　　名:", commodityName,
				"请选择", R.drawable.arrows, R.layout.text_listview_item,
				0));// 商品名

		dataList.add(new Data("规　　　　格:", "请选择商品规格",
				R.drawable.down_arrow, R.layout.spinner_listview_item,
				scalespinnerListener, scaleArray, scaleIndex));// 规格
		
		// The row first shows abnormityDate as passed in the intent; strStartDate changes only
		// when a date is picked or restored.
		dataList.add(new Data("生  产   日  期:", abnormityDate, "请选择",
				R.drawable.down_arrow, R.layout.text_listview_item, new ZenvotecOnClickListener() {
					@Override
					public void onNewClick(View v) {
						new ZenvotecDateView(AddAbnormityActivity.this,
								new ZenvotecDateView.DateListener() {
									@Override
									public void onDateChange(int year,
											int month, int day) {
										// Month and day are zero-padded, so month 3, day 5
										// ends in "-03-05". Lookups match producedate as exact text,
										// so the format must stay the same everywhere.
										StringBuffer sb = new StringBuffer();
										sb.append(year);
										sb.append("-");
										sb.append(String.format("%02d", month));
										sb.append("-");
										sb.append(String.format("%02d", day));
										strStartDate = sb.toString();
										dataList.get(2).content = strStartDate;
										if (isHasRecord(commodityId, strStartDate)) {
											initWindowNum(commodityId, strStartDate);
											dataList.get(4).content = stockbigStr;
											dataList.get(5).content = stocksmallStr;
										} else {
											dataList.get(4).content = "";
											dataList.get(5).content = "";
											// With no matching record, the type row's maxnum is
											// also reset to 0.
											dataList.get(3).maxnum = 0;
										}
										commonView.refreshTableView();
										isFirst2 = true;
									}
								}, strStartDate.length() == 0 ? calendar.get(Calendar.YEAR) : //未选日期时默认当前日期
									GpsUtils.getDateBytes(strStartDate)[0],strStartDate.length() == 0 ? calendar.get(Calendar.MONTH)
									: GpsUtils.getDateBytes(strStartDate)[1] - 1,strStartDate.length() == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(strStartDate)[2]).show();
						}
				}));
		
		dataList.add(new Data("异常库存类型:", "请选择异常库存类型",
				R.drawable.down_arrow, R.layout.spinner_listview_item,
				kindSpinnerListener, abnormityTypes,kindId));// 异常库存类型
		
		dataList.add(new Data("库 存 大 件 数:", stockbigStr, "请输入", 0,
				R.layout.edittext_listview_item, 6,
				InputType.TYPE_CLASS_NUMBER));
		dataList.get(4).maxnum = 6;

		dataList.add(new Data("库 存 小 件 数:", stocksmallStr, "请输入", 0,
				R.layout.edittext_listview_item, 6,
				InputType.TYPE_CLASS_NUMBER));
		dataList.get(5).maxnum = 6;
		// Appended as the only section, which is section 0 in didSelectRowAtIndexPath.
		datas.add(dataList);
	}
	//判断是否查询到记录
	private boolean isHasRecord(int cId,String date){
		// Tests for a row matching commodity id, shop id, produce date and visit start time. The
		// ids are joined into the SQL as integers, while the date and time are bound as arguments.
		boolean isHasRecord = true;
		Cursor cur = this.mSQLiteDatabase.query(true, "table_work_abnormity",
				null,
				"commodityid" + "=" + cId + " and "
						+ "shopid" + "=" + shopId
						+ " and "+"producedate"+" = ?" +" and "+"visittime"+"=?", new String[]{date,crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		// Any positive count gives true; the cursor is closed on both branches.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			isHasRecord =  true;
		}else{
			if(cur != null){
				cur.close();
			}
			isHasRecord =  false;
		}
		return isHasRecord;
	}
	private AdapterView.OnItemSelectedListener scalespinnerListener;

	private int[] commodityIdArray; // 商品id
	private String[] scaleArray;
	private AdapterView.OnItemSelectedListener kindSpinnerListener;

	/**
	 * 修改时初始化商品的名称、规格及大小件数
	 */
	private void initWindow(int commodityId) {
		// Element 0 is the commodity name and element 1 its scale.
		String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase,
				commodityId);
		commodityName = nameScale[0];
		commodityScale = nameScale[1];
		// In edit mode abnormityDate has already been copied into strStartDate, so both dates
		// agree here.
		initWindowNum(commodityId, abnormityDate);
	}
	
	/**
	 * Copies stocksmall and stockbig from the first row matching the same four columns as
	 * isHasRecord. With no match the two strings keep their old values, so callers test
	 * isHasRecord first.
	 */
	private void initWindowNum(int commodityId,String date) {
		Cursor cur = this.mSQLiteDatabase.query(true, "table_work_abnormity",
				null,
				"commodityid" + "=" + commodityId + " and "
						+ "shopid" + "=" + shopId
						+ " and "+"producedate"+" = ?" +" and "+"visittime"+"=?", new String[]{date,crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			int stockbig = cur.getColumnIndex("stockbig");				
			stockbigStr = cur.getString(stockbig);
			int stocksmall = cur.getColumnIndex("stocksmall");
			stocksmallStr = cur.getString(stocksmall);
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Builds one row from the current form; editType is set only by the type spinner callback.
	 */
	protected void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
		cv.put("commodityid",commodityId);
		cv.put("stockbig", dataList.get(4).content
				.length() == 0?"0" : dataList.get(4).content);
		cv.put("stocksmall", dataList
				.get(5).content.length() == 0?"0" : dataList.get(5).content);
		cv.put("shopid", shopId);
		cv.put("producedate",strStartDate);
		cv.put("type",editType);
		cv.put("visittime",crmApplication.getVisitInfo().getStartTime());
		
		Database db = new Database();
		// Inserts when no row matches. Otherwise it updates rows matching commodity id, produce
		// date and visit time; unlike the lookup, this filter omits shopid.
		if(!isHasRecord(commodityId, strStartDate)){
			db.AddData(mSQLiteDatabase, cv,
					"table_work_abnormity");
		}else{
			this.mSQLiteDatabase.update("table_work_abnormity", cv, 
					"commodityid" + "=" + commodityId + " and "
					+ "producedate"+"=?"+" and "+"visittime"+"=?",new String[]{strStartDate,crmApplication.getVisitInfo().getStartTime()});
		}
	}

	private void openQueryStartVisit() {		

		String mMsgHint="是否要保存当前异常库存信息？";
		// Confirm repeats the save button's checks and saves; the cancel listener closes the
		// screen without saving.
		DialogView queryDialog = new DialogView(this,
				new DialogView.ConfirmListener() {

					@Override
					public void onConfirm() {
						int num = 0;
						if(commodityId == 0){
							new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请选择商品", false);
							return;
						}
						else if(strStartDate.length() == 0){
							new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请选择生产日期", false);
							return;
						}
						else if(dataList.get(4).content.length() == 0 && dataList.get(5).content.length() == 0){
							new ShowWarningDialog().openAlertWin(AddAbnormityActivity.this, "请输入异常库存数量", false);
							return;
						}
						else{
							num += 1;
						}
						
						if(num == 1){
							saveRecordtoDB();//不为空才走保存
							finish();
						}
					}
		}, new DialogView.CancelListener() {
					@Override
					public void onConfirm() {
						finish();
					}
				},mMsgHint);
		queryDialog.show();
	}
	//请选择跳转/返回结果处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is null when the picker returns no result; resultCode is not checked.
		if (data == null) {
			return;
		}
		Bundle b = data.getExtras(); 
		 switch (requestCode) {
		case CHOOSE_COMMODITY://商品
			commodityName = b.getString("name");
			scaleArray = b.getStringArray("ScaleName");
			commodityIdArray = b.getIntArray("commodityId");
			// Takes the first id of the returned array, or keeps the previous id when the array is
			// null or empty.
			commodityId = commodityIdArray != null && commodityIdArray.length > 0 ? commodityIdArray[0] : commodityId;
			refreshView();
			break;
		default:
			break;
		}
	}
	//为安全，判断一下
	private void refreshView() {
		// Computed before commodityId is overwritten, so the current id decides the position.
		// After a fresh pick that id is element 0, giving 0.
		int pos = scalePosition();
		if (commodityName != null && commodityName.length() > 0)
			dataList.get(0).content = commodityName;// 选择商品		
		if (scaleArray != null && scaleArray.length > 0) {//商品规格
			dataList.get(1).spinnerStr = scaleArray;
			// The scale selection follows commodityId's position in commodityIdArray, or the
			// first entry when it is not found.
			dataList.get(1).maxnum = pos;
		}
		if (commodityIdArray != null && commodityIdArray.length > 0) {
			commodityId = commodityIdArray[pos];
			// Unlike the date handler, the count rows are left as they are when no record matches.
			if (isHasRecord(commodityId, strStartDate)) {
				initWindowNum(commodityId, strStartDate);
				dataList.get(4).content = stockbigStr;//大件数
				dataList.get(5).content = stocksmallStr;//小件数
			}
		}
		commonView.refreshTableView();
	}

	/**
	 * Returns the index of commodityId in commodityIdArray, or 0 when it is absent or the array is
	 * null; for ids {11, 12, 13} and id 12 it returns 1.
	 */
	private int scalePosition() {
		if (commodityIdArray != null) {
			for (int i = 0; i < commodityIdArray.length; i++) {
				if (commodityIdArray[i] == commodityId) {
					return i;
				}
			}
		}
		return 0;
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// Only row 0 of section 0, the name row, opens the commodity list; the scale, date and
		// type rows use their own listeners.
		switch (indexPath.getSection()) {
		case 0:
			switch (indexPath.getRow()) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("openType", 1);
				intent.setClass(AddAbnormityActivity.this,
						CommodityListActivity.class);
				startActivityForResult(intent, CHOOSE_COMMODITY);
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 释放内存 */
		if (dataList != null) {
			dataList = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already rebuilt the form from the intent; these values replace that state
		// and refreshView pushes them into the rows.
		openType = savedInstanceState.getInt("openType");
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		cusClass = savedInstanceState.getInt("cusClass");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		strStartDate = savedInstanceState.getString("strStartDate");
		editType = savedInstanceState.getString("editType");
		abnormityType = savedInstanceState.getString("abnormityType");
		abnormityDate = savedInstanceState.getString("abnormityDate");
		stockbigStr = savedInstanceState.getString("stockbigStr");
		stocksmallStr = savedInstanceState.getString("stocksmallStr");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		refreshView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read back in onRestoreInstanceState.
		outState.putInt("openType", openType);
		outState.putInt("commodityId", commodityId);
		outState.putInt("shopId", shopId);
		outState.putInt("cusClass", cusClass);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("strStartDate", strStartDate);
		outState.putString("editType", editType);
		outState.putString("abnormityType", abnormityType);
		outState.putString("abnormityDate", abnormityDate);
		outState.putString("stockbigStr", stockbigStr);
		outState.putString("stocksmallStr", stocksmallStr);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray", scaleArray);
		
		outState.putBoolean("isFirst2", isFirst2);
	}
	
}
