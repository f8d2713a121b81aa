/*
 * Form screen for planning an order of one commodity at one shop, with rows for product, scale,
 * big-piece count and small-piece count. The rows live in formRows, which is added to datas and
 * drawn by commonView. Tapping the product row opens CommodityListActivity, whose result supplies
 * parallel arrays of scale names and commodity ids. Changing the scale saves the counts for the
 * previous commodity before switching, and onPause saves again. A zero total deletes that
 * commodity's row for the shop in table_work_orderplan; otherwise the row is inserted or updated.
 */
package com.zenvotec.crm.visit.planorder;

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
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class AddOrderFormActivity extends BaseActivity {

	private static final int CHOOSE_COMMODITY = 0;
	/**
	 * Fixed order that the code addresses by index: 0 product, 1 scale spinner, 2 big count, 3
	 * small count.
	 */
	private LinkedList<Data> formRows;
	private SQLiteDatabase mSQLiteDatabase = null;
	private AdapterView.OnItemSelectedListener scaleSpinnerListener;
	
	private int openType;
	private int shopId;
	private int commodityId;
	private String commodityName;
	private String commodityScale;
	/**
	 * scaleArray and commodityIdArray are parallel, so spinner position i selects
	 * commodityIdArray[i].
	 */
	private String[] scaleArray;
	private int[] commodityIdArray;
	private String mBigNumStr = "";
	private String mSmallNumStr = "";
	/**
	 * The scale handler ignores a callback while this is true and flips it to false. It acts on
	 * the next callback and then sets it back to true, so it acts on every second callback.
	 */
	private boolean isFirst2 = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// openType 1 loads an existing plan for commodityId; any other value starts with empty
		// fields.
		openType = getIntent().getIntExtra("OpenType", 0);
		commodityId = getIntent().getIntExtra("CommodityId", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		
		commonView.init("订单报备", "", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();	
			}
		}, null);
		
		//规格监听
		scaleSpinnerListener = new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isFirst2)
				{
					isFirst2 = false;
				} else {
					// Saves the counts under the commodity shown so far, before commodityId is
					// overwritten with the newly chosen scale's id.
					checkAndSaveOrder();
					commodityId = commodityIdArray[position];
					if (isHasRecord(commodityId)) {
						initWindowNum(commodityId);
						formRows.get(2).content = mBigNumStr;
						formRows.get(3).content = mSmallNumStr;
 					} else {
 						formRows.get(2).content = "";
						formRows.get(3).content = "";
 					}
					// Row 1's maxnum holds the spinner's selected index.
					formRows.get(1).maxnum = position;
					
					commonView.refreshTableView();
					isFirst2 = true;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {	
			}
		};
		
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		
		setContentView(commonView);
	}

	/**
	 * 加载订单报备数据
	 */
	private void loadData() {
		formRows = new LinkedList<Data>();
		// Stays 0 when commodityScale matches none of the loaded scale names.
		int index = 0;//规格的选中项
		
		if(openType == 1){
			//编辑
			initWindow(commodityId);
			Commodity.ScaleIdNameObj obj = Commodity.getScaleDetail(mSQLiteDatabase, commodityName);
			scaleArray = obj.scaleArray;
			commodityIdArray = obj.commodityIdArray;
			for (int i = 0; i < scaleArray.length; i ++) {
				if (commodityScale.equals(scaleArray[i])) {
					index = i;
					break;
				}
			}
		}
		formRows.add(new Data("品    项：", commodityName, "请选择", R.drawable.arrows, R.layout.text_listview_item, 0));
		formRows.add(new Data("规     格：", "请选择商品规格", R.drawable.down_arrow, R.layout.spinner_listview_item, scaleSpinnerListener, scaleArray,index));
		formRows.add(new Data("大件数：", mBigNumStr, "请输入", 0, R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER));
		formRows.get(2).maxnum = 6;
		formRows.add(new Data("小件数：", mSmallNumStr, "请输入", 0, R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER));
		formRows.get(3).maxnum = 6;
		
		datas.add(formRows);
	}

	/**
	 * 判断是否有报备记录
	 * @param cId
	 * @return
	 */
	private boolean isHasRecord(int cId) {
		boolean isHasRecord = true;
		// True when any distinct row matches commodity and shop; visittime is not part of the
		// filter.
		Cursor cur1 = mSQLiteDatabase.query(true, "table_work_orderplan", null, "commdityid=" + cId + " and shopid=" + shopId, null, null, null, null, null);
		if((cur1 != null) && (cur1.getCount() > 0)){
			cur1.moveToFirst();
			cur1.close();
		} else {
			if (cur1 != null) cur1.close();
			isHasRecord = false;
		}
		return isHasRecord;
	}
	
	/**
	 * 初始化商品名、规格、大小件报备数量
	 * @param commdityid
	 */
	private void initWindow(int commdityid) {
		String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityid);
		commodityName = nameScale[0];
		commodityScale = nameScale[1];
		// Without a matching row, mBigNumStr and mSmallNumStr keep their earlier values, so
		// callers check isHasRecord first and clear the count rows themselves.
		initWindowNum(commdityid);
	}
	
	private void initWindowNum(int commdityid) {
		Cursor cur1 = mSQLiteDatabase.query(true, "table_work_orderplan", null, 
				"commdityid=" + commdityid + " and shopid=" + shopId, 
				null, null, null, null, null);
		if((cur1 != null) && (cur1.getCount() > 0)){
			cur1.moveToFirst();
			mBigNumStr = cur1.getString(cur1.getColumnIndex("bignum"));
			mSmallNumStr = cur1.getString(cur1.getColumnIndex("smallnum"));
		}
		if (cur1 != null) cur1.close();
	}

	/**
	 * 检查并保存订单数据
	 */
	private void checkAndSaveOrder() {
		// commodityId 0 means no commodity is chosen, so nothing is written or deleted.
		if (commodityId != 0) {
			// For example, big "2" and small "0" give a total of 2, so the row is saved.
			int bigNum = GpsUtils.strToInt(formRows.get(2).content);
			int smallNum = GpsUtils.strToInt(formRows.get(3).content);
			// A zero total deletes the commodity's row for this shop instead of
			// storing a zero plan.
			if ((bigNum + smallNum) == 0) {
				Database db = new Database();
				db.DeleteDataBy2Condition(mSQLiteDatabase, "table_work_orderplan", "commdityid",
						commodityId, "shopid", shopId);
			} else {
				saveRecordtoDB();
			}
		}
	}
	
	/**
	 * 将定货订单数据存入数据库
	 */
	private void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
		cv.put("commdityid", commodityId);
		// An empty count field is stored as "0".
		cv.put("bignum", formRows.get(2).content.length() == 0 ? "0" : formRows.get(2).content);
		cv.put("smallnum", formRows.get(3).content.length() == 0 ? "0" : formRows.get(3).content);
		cv.put("shopid", shopId);
		// Each save stamps the row with the current visit's start time.
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		Database db = new Database();
		// Inserts when the commodity has no row for this shop. Otherwise it updates that row of
		// commodity and shop.
		if (!isHasRecord(commodityId)) {
			db.AddData(mSQLiteDatabase, cv, "table_work_orderplan");
		} else {
			db.UpData(mSQLiteDatabase, cv, "table_work_orderplan", "commdityid", commodityId, "shopid", shopId);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result data leaves the form as it was.
		if (data == null) {
			return;
		}
		Bundle bd = data.getExtras();
		switch (requestCode) {
			case CHOOSE_COMMODITY:
				commodityName = bd.getString("name");
				scaleArray = bd.getStringArray("ScaleName");
				commodityIdArray = bd.getIntArray("commodityId");
				// onPause has already saved the previous commodity when the picker opened. With
				// commodityId 0, refreshView falls back to position 0 unless some id in the list
				// equals 0.
				commodityId = 0;
				refreshView();
				break;
		}
	}
	
	/**刷新列表中的增减数量*/
	private void refreshView() {
		int pos = 0;
		// Finds the last index whose id equals commodityId. With ids {11, 12, 13}, commodityId 12
		// gives pos 1 and commodityId 0 gives pos 0.
		for (int i = 0; commodityIdArray != null && i < commodityIdArray.length; i++) {
			if (commodityIdArray[i] == commodityId) pos = i;
		}
		if (commodityName != null && commodityName.length() > 0) {
			formRows.get(0).content = commodityName;
		}	
		if (scaleArray != null && scaleArray.length > 0) {
			formRows.get(1).spinnerStr = scaleArray;
			// The spinner follows commodityId's position in the scale list, or index 0 for a newly
			// picked commodity; commodityId below takes the id at that position.
			formRows.get(1).maxnum = pos;
		}
		if (commodityIdArray != null && commodityIdArray.length > 0) {
			commodityId = commodityIdArray[pos];
			if (isHasRecord(commodityId)) {
				initWindowNum(commodityId);
				formRows.get(2).content = mBigNumStr;
				formRows.get(3).content = mSmallNumStr;
			} else {
				formRows.get(2).content = "";
				formRows.get(3).content = "";
			}
		}
		commonView.refreshTableView();
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// Only section 0, row 0 (the product row) opens the commodity picker.
		if (indexPath.getSection() == 0 && indexPath.getRow() == 0) {
			//选择品项
			Intent intent = new Intent();
			intent.putExtra("openType", 1);
			intent.setClass(this, CommodityListActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (formRows != null) {
			formRows = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever the screen leaves the foreground, including when the picker opens, so the
		// counts on screen are saved or deleted first.
		checkAndSaveOrder();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		openType = savedInstanceState.getInt("openType");
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		mBigNumStr = savedInstanceState.getString("bignum");
		mSmallNumStr = savedInstanceState.getString("smallnum");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		// Rebuilds the rows from the restored fields, so the spinner selection and counts match
		// the saved state.
		refreshView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("openType",openType);
		outState.putInt("commodityId",commodityId);
		outState.putInt("shopId",shopId);
		outState.putString("commodityName",commodityName);
		outState.putString("commodityScale",commodityScale);
		outState.putString("bignum",mBigNumStr);
		outState.putString("smallnum",mSmallNumStr);
		outState.putIntArray("commodityIdArray",commodityIdArray);
		outState.putStringArray("scaleArray",scaleArray);
		outState.putBoolean("isFirst2", isFirst2);
	}
}
