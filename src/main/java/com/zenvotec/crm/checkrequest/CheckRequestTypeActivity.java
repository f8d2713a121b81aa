/*
 * Entry screen with two choices: issues for shops on today's route, and all issues. It receives
 * the full list under intent key "mData" and filters it in initData by checking each shop against
 * today's row in table_basic_route. Both counts are shown in a two-row SimpleAdapter list. Tapping
 * a row passes the chosen list to CheckRequestShopListActivity, or shows a warning dialog when
 * that list is empty. initData must run before findView because resetAdapter reads both lists.
 */
package com.zenvotec.crm.checkrequest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***********************************************************************************
 *Function:查访问题 之 今日路线/全部.
 * 
 ************************************************************************************/
public class CheckRequestTypeActivity extends Activity {
	private ListView mListView;
	/**
	 * Order matters: index 0 is today's route and 1 is all issues, matching the count array in
	 * resetAdapter and the positions in the click listener.
	 */
	private String[] mStrAry = {"今日线路中未整改","所有未整改"};//未完成/全部
	private final String[] mColumnNames = { "index", "name" };
	private final int[] mViewIds = { R.id.index, R.id.name };
	/**
	 * Filled once by resetAdapter; each map holds the row number under "index" and the label under
	 * "name".
	 */
	private List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	private ArrayList<CheckRequestForm> mData = null;
	private ArrayList<CheckRequestForm> mTodayRequestForms = null;//今日路线的查访问题
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		initData();
		findView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mData = (ArrayList<CheckRequestForm>) getIntent()
				.getSerializableExtra("mData");
		
		mTodayRequestForms = new ArrayList<CheckRequestForm>();
		// Runs one database query per issue, since each isExistTodayRoute call makes its own
		// query.
		for (CheckRequestForm item : mData) {
			if (isExistTodayRoute(item.getShopID())) {
				mTodayRequestForms.add(item); 
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void findView()
	{
		initTitleBar();
		mListView = (ListView)findViewById(R.id.listview);
		resetAdapter();
		mListView.setOnItemClickListener(itemListener);
	}
	
	/**
	 *初始化标题栏
	 */
	private void initTitleBar() {		
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("整改消息");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn).setVisibility(View.GONE);
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				intent.setClass(CheckRequestTypeActivity.this, CheckRequestShopListActivity.class);
				
				// The intent is built first, but startActivity is skipped when the chosen list is
				// empty.
				if (0 == position) {//今日线路中未整改
					intent.putExtra("CheckRequest", mTodayRequestForms);
					if (mTodayRequestForms.size() == 0) {
						new ShowWarningDialog().openAlertWin(CheckRequestTypeActivity.this, "今日线路中未整改数为0", false);
						return;
					} 
				} else if (1 == position) {//所有未整改
					intent.putExtra("CheckRequest", mData);
					 if (mData.size() == 0) {
						 new ShowWarningDialog().openAlertWin(CheckRequestTypeActivity.this, "所有未整改数为0", false);
						 return;
					 } 
				}  
				
				startActivity(intent);
		}
	};
	
	private void resetAdapter()
	{
		// The counts line up with mStrAry by index. With 3 issues today and 7 overall, the rows
		// read "1" with "今日线路中未整改(3)" and "2" with "所有未整改(7)".
		int[] num = new int[]{mTodayRequestForms.size(), mData.size()};
		for(int i=0; i< mStrAry.length; ++i)
		{
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], Integer.toString(i + 1));
			item.put(mColumnNames[1], mStrAry[i]+"("+num[i]+")");
			mItems.add(item);
		}

		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.visit_listview_item, mColumnNames, mViewIds);
		mListView.setAdapter(poiadapter);
	}
	
	/**
	 *  判断店面是否存在在今日路线上
	 *  @return true:在今日线路上; false:不在今日线路上
	 */
	private boolean isExistTodayRoute(int shopid) {
		// Selects distinct rows whose weektype equals the weekday value from GpsUtils; the number
		// is written straight into the SQL text.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null,
				"weektype=" + GpsUtils.getWeekday(), null, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0) {
			// Only the first matching row's strshopid is checked.
			cur.moveToFirst();
			String strshopid = cur.getString(cur.getColumnIndex("strshopid"));
			// The test compares the decimal id with each ';'-separated id in strshopid.
			for (String id : strshopid.split(";")) {
				// With strshopid "12;34", shop 34 returns true and shop 3 returns false, because a
				// partial match does not count.
				if (id.equals(Integer.toString(shopid))) {
					cur.close();
					return true;
				}
			}
		}
		// Closes the cursor when no ID matched or the query found no rows.
		if (cur != null) {
			cur.close();
		}
		return false;
	}
}
