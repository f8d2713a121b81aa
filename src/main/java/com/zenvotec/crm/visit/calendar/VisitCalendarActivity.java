/*
 * Shows a seven-cell weekday grid for choosing which day's visit route to open, with the screen
 * title set from the global visit type. The cells are rebuilt from the route tables by
 * resetAdapter when the activity is created and again on each resume. A tap opens the day's route
 * screen, or a temporary-visit query when the day has no route. In the YL_WBBF mode each cell
 * shows a shop count and is highlighted by the route's stored visit date; in every other mode each
 * cell shows whether it has a route, and today's weekday is highlighted.
 */
package com.zenvotec.crm.visit.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.shopmanage.ExactitudeQueryActivity;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.db.RouteInfoDb;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitCalendarActivity extends Activity {
	private CrmApplication mCrmApplication = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private GridView mPoichooseView;
	private CalendarAdapter mAdapter;
	/**
	 * A single flag for the whole grid, set when any of the seven routes' visit dates equals
	 * today; only the YL_WBBF branch sets it, and it is sent with every tap.
	 */
	private boolean mIsVisitDate; // 某天线路的拜访日期为今天时置为true
	
	private final String []mColumnNames = {
			"icon","name","text"
	};
	
	/**
	 * Each map uses the keys in mColumnNames, with the background drawable id stored as a decimal
	 * string.
	 */
	private List<Map<String, String>> mItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mCrmApplication=(CrmApplication) this.getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();		
		mItems = new ArrayList<Map<String, String>>();
		// Must run after mItems is created and before findView hands the list to the adapter;
		// onResume then rebuilds it again on first start.
		resetAdapter();
		initTitleBar();
		findView();
	}
	
	private void initTitleBar(){	
		Config.VisitType visitType = Global.G.getVisitType();				
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		if(visitType == Config.VisitType.JGBF){
			textViewTitle.setText("精耕拜访");
		}else if (visitType == Config.VisitType.YL_KAXC) {		//KA拜访
			textViewTitle.setText("KA拜访");
		}else if (visitType == Config.VisitType.YL_WBBF) {
			textViewTitle.setText("日程选择");
		}else{
			textViewTitle.setText("门店拜访");			
		}
		
		Button btnLeft = (Button)findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);		
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				finish();					
			}
		});
		
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);		
	}
	
    private void findView() {
    	mPoichooseView = (GridView) findViewById(R.id.poi_grid);
    	// Column width is one third of the window width.
    	mPoichooseView.setColumnWidth(Global.G.getWinWidth()/3);
    	mAdapter = new CalendarAdapter(this, mItems, mColumnNames);
        mPoichooseView.setAdapter(mAdapter);
        mPoichooseView.setOnItemClickListener(clickListener);
        if(Global.G.getVisitType() == Config.VisitType.YL_WBBF){
        	TextView tv_date = (TextView) findViewById(R.id.tv_date);
        	tv_date.setVisibility(View.VISIBLE);
        	tv_date.setText(GpsUtils.getWeekdayFromDate(GpsUtils.getDate()));
        }
    }
    
    private void resetAdapter(){
    	mItems.clear();
    	// Cleared first so a resume where no route is visited today drops an earlier true value.
    	mIsVisitDate = false;
    	
    	if(Global.G.getVisitType() == Config.VisitType.YL_WBBF){
    		for(int i = 0;i < 7;i++){
    			Map<String, String> item = new HashMap<String, String>();
        		// Weekdays run 1 to 7 here, matching grid positions 0 to 6.
        		String visitDate = RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, i+1).getVisitDate();
        		if(null != visitDate && visitDate.equals(GpsUtils.getDate())){
        			mIsVisitDate = true;
        			item.put(mColumnNames[0], Integer.toString(R.drawable.weekday_select_bg));
        		} else {
        			item.put(mColumnNames[0], Integer.toString(R.drawable.weedkay_bg));
        		}
        		item.put(mColumnNames[1], GpsUtils.getWeekdayChineseName(i+1));
        		item.put(mColumnNames[2], RouteInfoDb.getCurShopIdNums(mSQLiteDatabase, i+1)+"");
        		mItems.add(item);
        	}
    		
    		return;
    	}
    	
    	for (int i = 0; i < 7; i++) {
    		Map<String, String> item = new HashMap<String, String>();
    		// Outside YL_WBBF the highlight follows today's weekday, not route data, so exactly
    		// one cell is marked.
    		if(GpsUtils.getWeekdayFromDate2(GpsUtils.getDate()) == i+1){
    			item.put(mColumnNames[0], Integer.toString(R.drawable.weekday_select_bg));
    		}else{
    			item.put(mColumnNames[0], Integer.toString(R.drawable.weedkay_bg));
    		}
        	item.put(mColumnNames[1], GpsUtils.getWeekdayChineseName(i+1));
    		// A day counts as having a route only when getCurShopIdStr finds at least one shop
    		// with a route name.
    		if (getCurShopIdStr(i+1).length() > 0) {
        		item.put(mColumnNames[2], "有线路");
        	} else {
        		item.put(mColumnNames[2], "无线路");
        	}
    		
    		mItems.add(item);
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		resetAdapter();
		// The adapter holds the same list object, so refilling it in place and notifying is
		// enough.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mItems != null) {
			mItems = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long ID) {
				Intent intent = new Intent();
				// Grid position 0 maps to weekday 1.
				intent.putExtra("Weekday", pos+1);
				intent.putExtra("IsVisitDate", mIsVisitDate);
				intent.setClass(VisitCalendarActivity.this, VisitWeekdayActivity.class);
				// 当天无线路时，只有今天（精耕拜访还需在临时拜访日中）才可进入临时拜访
				if (getCurShopIdStr(pos+1).length() <= 0
						&& Global.G.getVisitType() != Config.VisitType.YL_WBBF) {
					// With no route, only today's cell may open a temporary visit.
					if (GpsUtils.getWeekday() != pos+1) {
						new ShowWarningDialog().openAlertWin(VisitCalendarActivity.this, "当天未分配拜访路线", false);
						return;
					}
					Config.VisitType type = Global.G.getVisitType();
					String jgbfTemp = ParameterSettingDB.getParamJgbfTemp(mSQLiteDatabase);
					if (type == Config.VisitType.JGBF
							&& jgbfTemp.indexOf(String.valueOf(GpsUtils.getWeekday())) == -1) {
						new ShowWarningDialog().openAlertWin(VisitCalendarActivity.this, "当天未分配拜访路线", false);
						return;
					}
					// The temporary path replaces the target with the shop query screen; only the
					// routed path reaches VisitWeekdayActivity.
					intent.putExtra("isTemp", true);
					intent.setClass(VisitCalendarActivity.this, ExactitudeQueryActivity.class);
				}
				
				VisitCalendarActivity.this.startActivity(intent);
			}
	};
    
    /**
	 * 根据星期获取该天的拜访路线门店ID串，路线中无有效门店时返回空串
	 */
	public String getCurShopIdStr(int weekday) {
		String shopIdStr = "";
		// Only the first returned row for the weekday is read.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null, 
										   "weektype=" + weekday, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
			// Returns the whole stored string, not just the valid ids. For example, with "12;;40",
			// id 12 is checked first, and a name found for it stops the loop. The empty segment is
			// skipped, and if 40, the last segment, also has no name, the result becomes empty.
			if (shopIdStr.length() > 0) {
				String []_shopIdArray = shopIdStr.split(";");
				for (int i = 0; i < _shopIdArray.length; i++) {
					if (_shopIdArray[i].length() != 0) {
						if (ShopManageUtil.getShopNameForRoute(mSQLiteDatabase, GpsUtils.strToInt(_shopIdArray[i])).length() > 0) {
							break;
						}
						else if (i == _shopIdArray.length -1) {
							shopIdStr = "";
						}
					}
				}
			}
		}
		// The cursor is closed on every path, including when no row matched.
		if (cur != null)
			cur.close();
		return shopIdStr;
	}
}
