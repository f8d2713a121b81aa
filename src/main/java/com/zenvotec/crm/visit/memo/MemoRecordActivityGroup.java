/*
 * Hosts the memo screen as two tabs, each running a child activity for the same shop: one adds a
 * memo and one lists the memos already recorded. At creation it counts the memo rows for the shop
 * in the current visit so the list tab's label can show that number. The child add screen later
 * adjusts or refreshes this count through updateView. The memo type and text that the add screen
 * is editing are mirrored into this group's type and info fields. Those fields survive a saved
 * instance state, together with the count and the selected tab.
 */
package com.zenvotec.crm.visit.memo;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.lastinfo.LastShopMemoActivity;
import com.zenvotec.crm.visit.lastinfo.LastVisitForm;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitData;
import com.zenvotec.crm.yinlu.R;

/**
 * 备忘登记ActivityGroup，包括备忘登记和已登记备忘
 * 
 */
public class MemoRecordActivityGroup extends ActivityGroup {

	private TabHost tabHost;
	private TextView memoDetail;
	private TextView memoList;
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	/**
	 * Count shown in the list tab label; it is never below zero after updateView(int).
	 */
	private int memoNum;
	private int shopId;
	private int mCurrentTab;
	/**
	 * Memo type and text last reported by the add tab, which reads them back when it resumes.
	 */
	private String type = "";
	private String info = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Defaults to 0 when the launching intent carries no ShopId, and both tabs receive this
		// same id.
		shopId = getIntent().getIntExtra("ShopId",0);
		// initData must run before createTab, because the list tab label is built from memoNum.
		initData();
		initTitleBar();
		createTab();
	}

	private void initData() {
		Cursor cursor = null;
		boolean flag = false; 
		try{
			// Rows are matched by shop and by the current visit's start time, so memos from
			// earlier visits are not counted.
			cursor = mSQLiteDatabase.query(true,"table_work_mdbf_memorecord", null, "shopid="+shopId + " and visittime=?",
					new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
			flag =  true;
		}catch(Exception e){
			if(flag){
				cursor.close();
			}
		}
		// If the query threw, cursor stays null and the count falls back to 0.
		if(cursor != null && cursor.getCount() > 0){
			memoNum = cursor.getCount();
		}else{
			memoNum = 0;
		}
		if(cursor != null){
			cursor.close();
		}
	}

	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setText("上次备忘");
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Shows the memo stored with the shop's last visit in a separate screen; a null
				// visit record or an empty memo produces a toast instead.
				LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(
						mSQLiteDatabase, shopId);
				String lastContent = null;
				if (lastVisitData != null) {
					lastContent = lastVisitData.getLastMemo();
				}
				if (lastContent != null && lastContent.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("Content", lastContent);
					intent.setClass(MemoRecordActivityGroup.this,
							LastShopMemoActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MemoRecordActivityGroup.this, "上次备忘内容为空",
							Toast.LENGTH_LONG).show();
				}

			}

		});
          
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("备忘登记");

		// 返回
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
	 * tab开始
	 */
	private void createTab() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.common_tabwidget_view, null);
		memoDetail = (TextView) v.findViewById(R.id.tab1);
		memoList = (TextView) v.findViewById(R.id.tab2);
		memoDetail.setText("备忘登记");
		memoList.setText("已登记备忘(" + memoNum + ")");
		// Each indicator takes half the window width so the two tabs fill the row.
		memoDetail.setWidth(Global.G.getWinWidth() / 2);
		memoList.setWidth(Global.G.getWinWidth() / 2);
		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// Setup with the local activity manager is needed before adding tabs whose content is an
		// Intent, because each tab starts a child activity.
		tabHost.setup(this.getLocalActivityManager());
		// Detaches both TextViews from the inflated layout, since a view that already has a parent
		// cannot be added again as a tab indicator.
		v.removeAllViews();

		Intent intentDetail = new Intent();
		// pass shopid to next Activity.
		intentDetail.putExtra("ShopId", shopId);
		intentDetail.setClass(this, MemoRecordAddActivity.class);
		tabHost.addTab(tabHost.newTabSpec("detail")
				.setIndicator(memoDetail)
				.setContent(intentDetail));

		Intent intentList = new Intent();
		intentList.putExtra("ShopId", shopId);
		intentList.setClass(this, MemoRecordedListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("memolist")
				.setIndicator(memoList).setContent(intentList));
	}

	public void setCurrentTab(int curTab) {
		tabHost.setCurrentTab(curTab);
	}

	/**
	 * Adjusts the count by a delta and clamps it at zero, so 0 plus -1 gives 0; the add tab passes
	 * 1 after inserting a new row.
	 */
	public void updateView(int newMemo) {
		memoNum = memoNum + newMemo;
		if(memoNum < 0){
			memoNum = 0;
		}
		memoList.setText("已登记备忘(" + memoNum + ")");
	}

	/**
	 * Recounts from the database instead of adjusting, so the label matches the stored rows.
	 */
	public void updateView(){
		initData();
		memoList.setText("已登记备忘(" + memoNum + ")");
	}
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putString("type", type);
		outState.putString("info", info);
		outState.putInt("memoNum", memoNum);
		// Reads the selected tab at save time so it can be reselected after the activity is
		// recreated.
		mCurrentTab = tabHost.getCurrentTab();
		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onRestoreInstanceState(
			Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		type = savedInstanceState.getString("type");
		info = savedInstanceState.getString("info");
		memoNum = savedInstanceState.getInt("memoNum");
		mCurrentTab = savedInstanceState.getInt("mCurrentTab");
		// Tab 0 is the first tab added and the one the host shows first, so only a later tab needs
		// switching.
		if(mCurrentTab > 0){
			tabHost.setCurrentTab(mCurrentTab);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
