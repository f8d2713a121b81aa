/*
 * Shows one shop's sales-order lines for the current visit in a four-column table, with summed
 * totals above it. onCreate reads the shop id and road-show flag from the launching Intent, sizes
 * the columns and binds two list fields to the TableView. onResume refills those same lists from
 * table_work_sales_order and refreshes the view, so the data is rebuilt each time the screen comes
 * back. The row ids, shop id and two other values are saved and restored with instance state.
 */
package com.zenvotec.crm.roadshow;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class RoadShowSaleAmountActivity extends Activity {

	
	/**
	 * 销售总量
	 */
	private int mTotalBox;
	/**
	 * Running sum of the small-unit counts; like mTotalBox, it is reset to zero at the start of
	 * each getTotalStock pass.
	 */
	private int mTotalBot;
	private TextView mTxtCollect;
	
	
	private TableView mTableView;
	/**
	 * Passed to the TableView in onCreate; getTotalStock clears and refills this same list rather
	 * than assigning a new one.
	 */
	private ArrayList<ArrayList<String>> mTableDataList = new ArrayList<ArrayList<String>>(); 
	/**
	 * Runs parallel to mTableDataList with one Integer per cell, and every cell here gets type 0.
	 */
	private ArrayList<ArrayList<Integer>> mTableTypesDataList = new ArrayList<ArrayList<Integer>>(); 

	private boolean mIsRoadShow = false;
	
	private boolean mDeleteMode;
	private int mCurRecId;
	/**
	 * Database _id of each displayed row in table order; null when the query found no rows.
	 */
	private int[] mRecIdAry;
	private int mShopId;
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.common_tableview_layout);
		
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		
		mIsRoadShow = getIntent().getBooleanExtra("mIsRoadShow",mIsRoadShow);

		mTxtCollect = (TextView)findViewById(R.id.txt_collect);
		mTxtCollect.setVisibility(View.VISIBLE);
		mTableView = (TableView)findViewById(R.id.tableview);
		// Three equal text columns follow a fixed 40-pixel index column; a window width of 720
		// gives itemWidth 230 and widths {40, 230, 230, 220}.
		int itemWidth = Global.G.getWinWidth()/3 - 10;
		int[] columnwidth = {40, itemWidth, itemWidth, itemWidth-10};
		String[] title = {" ", "品名", "规格", "库存量"};
		String[] title1 = {" ", "品名", "规格", "销售量"};
		mTableView.setColumeWidth(columnwidth);
		// The last header reads sales quantity when launched as a road show and stock quantity
		// otherwise.
		if (mIsRoadShow){
			mTableView.setTitle(title1);
		}else{
			mTableView.setTitle(title);
		}
		mTableView.setDatasArray(mTableDataList);
		mTableView.setDataTypesArray(mTableTypesDataList);
		mTableView.buildListView();
	}

	/**
	 * Builds one table row per sales-order row whose shopid and visittime match this shop and the
	 * current visit's start time, adds each row's big and small counts to the totals, then shows
	 * the totals in mTxtCollect. A query exception is swallowed and leaves cur null, so the table
	 * is simply emptied.
	 */
	private void getTotalStock()
	{
		
		Cursor cur = null;
		boolean seccess = false;
		
		mTotalBox = 0;
		mTotalBot = 0;
		
		try{
			cur = mSQLiteDatabase.query(true, "table_work_sales_order", null,
					   "shopid=" + mShopId + " and visittime=?", 
					   new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);			
		}catch(Exception e){
		}finally{
			if(seccess)
				cur.close();
		}
		// Old rows are cleared before reading, so an empty result leaves an empty table and zero
		// totals.
		mRecIdAry = null;
		mTableDataList.clear(); 
		mTableTypesDataList.clear();
		
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			int nIndex=0;
			int id=0, index=0;
			mRecIdAry = new int[cur.getCount()];
			do{
				ArrayList<String> dataArray = new ArrayList<String>();
				ArrayList<Integer> typesArray = new ArrayList<Integer>();
				// mRecIdAry is filled in step with the table rows, so table row n maps to
				// mRecIdAry[n].
				mRecIdAry[index++] = cur.getInt(cur.getColumnIndex("_id"));
				id = cur.getInt(cur.getColumnIndex("commdityid"));
				String[] nameSpec = Commodity.getCommodityNameScale(mSQLiteDatabase, id);
				dataArray.add(""+(nIndex+1)); 
				typesArray.add(0);
				dataArray.add(nameSpec[0]); 
				typesArray.add(0);
				dataArray.add(nameSpec[1]); 
				typesArray.add(0);
				
				String sNum;
				String[] units = Commodity.getUnits(mSQLiteDatabase, id);
				String sBigboxNum = cur.getString(cur.getColumnIndex("bignum"));
				String sSmallBoxNum = cur.getString(cur.getColumnIndex("smallnum"));
				
				int nBigNum = 0;
				int nSmallNum = 0;
				// An empty count string is skipped and shows as 0; a non-empty one is parsed and
				// added to the running total.
				if(sBigboxNum.length() > 0){
					nBigNum = GpsUtils.strToInt(sBigboxNum);
					mTotalBox += nBigNum;
				}
				if(sSmallBoxNum.length() > 0){
					nSmallNum = GpsUtils.strToInt(sSmallBoxNum);
					mTotalBot += nSmallNum;
				}
				// With both unit names present, big count 3 in unit A and small count 5 in unit B
				// show as "3A", a newline, then "5B"; with only the big unit it is "3A"; otherwise
				// it is the small count with the second unit.
				if((units[0] != null) && (units[0].length() > 0)
					&& (units[1] != null) && (units[1].length() > 0)){
					sNum = "" + nBigNum + units[0] + '\n' + nSmallNum + units[1];
				}else if(units[0] != null && (units[0].length() > 0)){
					sNum = "" + nBigNum + units[0];
				}else{
					sNum = "" + nSmallNum + units[1];
				}
				dataArray.add(sNum); 
				typesArray.add(0);
				
				mTableDataList.add(dataArray);
				mTableTypesDataList.add(typesArray);
				
				nIndex++;
			}while(cur.moveToNext());
		}

		if(cur != null)
			cur.close();
		
		//显示销售总量
		StringBuffer completeStr = new StringBuffer(100);
		completeStr.append("销售总量: ");
		completeStr.append(mTotalBox);
		completeStr.append("大件");
		completeStr.append(mTotalBot);
		completeStr.append("小件");
		mTxtCollect.setText(completeStr.toString());
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// refreshTableView must follow getTotalStock so the view redraws from the refilled lists.
		getTotalStock();
		mTableView.refreshTableView();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the values written by onSaveInstanceState under the same keys.
		mShopId = savedInstanceState.getInt("ShopId");
		mCurRecId = savedInstanceState.getInt("curRecId");
		mRecIdAry = savedInstanceState.getIntArray("recIds");
		mDeleteMode = savedInstanceState.getBoolean("mDeleteMode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ShopId", mShopId);
		outState.putInt("curRecId", mCurRecId);
		outState.putIntArray("recIds", mRecIdAry);
		outState.putBoolean("mDeleteMode", mDeleteMode);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTableDataList = null;
		mTableTypesDataList = null;
	}	
}
