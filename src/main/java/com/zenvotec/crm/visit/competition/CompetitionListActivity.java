/*
 * Lists every competitor brand from table_basic_competition with a running number starting at 1.
 * Tapping a brand checks that it has items in table_basic_competition_commodity. If it does,
 * CompetitionRecordListActivity opens with the brand's id and name and the shop id; if not, a
 * warning is shown. competitionIdArray and mItems are filled in the same loop, so a list position
 * indexes both.
 */
package com.zenvotec.crm.visit.competition;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionListActivity extends Activity {
	
	private CrmApplication crmApplication;
	private ListView listView;
	/**
	 * Brand ids in list order: entry pos belongs to the row at position pos in mItems.
	 */
	private int[] competitionIdArray;

	/**
	 * Map keys, paired in order with mViewIds so the adapter puts the number and name into the
	 * matching views.
	 */
	private final String [] mColumnNames={"index","name"};
	private List<Map<String,String>> mItems =null;
	private final int[] mViewIds = {
			R.id.index,R.id.name,
	};
	
	private int shopId;  //门店id
	private SQLiteDatabase mSQLiteDatabase = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_person);
		
		crmApplication = (CrmApplication)getApplication();
		// Not used for the brand list itself; it is only passed on to the next screen.
		shopId = getIntent().getIntExtra("ShopId", 0);

		listView = (ListView)findViewById(R.id.promotion_listview);
		mItems = new ArrayList<Map<String, String>>();
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		resetAdapter();		
		initTitleBar();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// getBrandDetail only tests whether the brand has items; the items themselves are
				// not kept.
				if(false == getBrandDetail(competitionIdArray[pos])){
					new ShowWarningDialog().openAlertWin(CompetitionListActivity.this, "该品牌没有品项", false);
					return;
				}else{
					Intent intent = new Intent();
					intent.putExtra("Id", competitionIdArray[pos]);
					intent.putExtra("Name", mItems.get(pos).get(mColumnNames[1]));
					intent.putExtra("ShopId",shopId);
					intent.setClass(CompetitionListActivity.this, CompetitionRecordListActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Builds one map per brand with a 1-based display number from j; for example, the third brand
	 * shows "3". With no rows, competitionIdArray stays null and the list is empty.
	 */
	private void resetAdapter() {
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_competition", null, null, 
				null, null, null, null, null);
		if(cur!=null && cur.getCount()>0) {
			cur.moveToFirst();
			int i = 0 ;
			int j = 1 ;
			competitionIdArray = new int[cur.getCount()];
			do{
				competitionIdArray[i++] = cur.getInt(cur.getColumnIndex("competitionid"));	
				Map<String,String> item=new HashMap<String, String>();
				item.put(mColumnNames[0], Integer.toString(j++));
				item.put(mColumnNames[1], cur.getString(cur.getColumnIndex("competitionname")));
				mItems.add(item);
			}while(cur.moveToNext());
		}
		SimpleAdapter poiadapter = new SimpleAdapter(
				CompetitionListActivity.this, 
				mItems,
				R.layout.commodity_listview_item,
				mColumnNames,
				mViewIds);
		listView.setAdapter(poiadapter);
		cur.close();
	}
	
	/** 初始化topBar*/
	private void initTitleBar(){
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v){
				CompetitionListActivity.this.finish();
			}
		});
		
		TextView tvTitle = (TextView) findViewById(R.id.commontitle_textview);  
		tvTitle.setText("主竞品动态");
		
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v){
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}
	
	/*获得这个品牌是否存在品项*/
	public boolean getBrandDetail(int brandId) {
		boolean bFlag = false;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_competition_commodity", null, 
				"competitionid=" + brandId, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			bFlag = true ;
			cur.moveToFirst();
		}
		if(cur != null){
			cur.close();
		}
		return bFlag;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (mItems != null) {
			mItems = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		competitionIdArray = savedInstanceState.getIntArray("competitionIdArray");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putIntArray("competitionIdArray", competitionIdArray);
	}
}
