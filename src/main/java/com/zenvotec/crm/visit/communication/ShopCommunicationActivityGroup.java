/*
 * Hosts two tabs: the entry form ShopCommunicationActivity and the record list
 * ShopCommunitaionListActivity, each started with the same "ShopId" extra. It counts this shop's
 * rows for the current visit and shows that number on the second tab's label. The children change
 * the count through updateView and pass a selected record between tabs through the type and info
 * getters and setters. onCreate counts before building the tabs so the label starts correct.
 */
package com.zenvotec.crm.visit.communication;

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

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

// 门店沟通主页面Tab组
public class ShopCommunicationActivityGroup extends ActivityGroup {
	private TabHost tabHost;
	private int shopId;
	private TextView memoDetail, memoList;
	/**
	 * Type and text shared by the two tabs; the list tab sets them on a tap and the form reads
	 * them in onResume.
	 */
	private String type = "";
	private String info = "";
	/**
	 * Rows for this shop and visit; loaded by initData and adjusted by the children through
	 * updateView.
	 */
	private int memoNum;
	private CrmApplication crmApplication;
	private int mCurrentTab;
	private SQLiteDatabase mSQLiteDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		// initData must run before createTab, whose second label shows memoNum.
		initData();
		initTitleBar();
		createTab();
	}

	// 装载登记沟通记录个数
	private void initData() {
		Cursor cur = null;
		try {
			// Counts every row for the shop and visit; a failed query is swallowed and gives a
			// count of 0.
			cur = mSQLiteDatabase.query(true,
					"table_work_shop_communication", null,
					"shopid=" + shopId + " and visittime=?",
					new String[] { crmApplication.getVisitInfo()
							.getStartTime() }, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0)
			memoNum = cur.getCount();
		else
			memoNum = 0;
		if (cur != null)
			cur.close();
	}

	private void initTitleBar() {
		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("门店沟通");
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				ShopCommunicationActivityGroup.this.finish();
			}
		});
	}

	private void createTab() {
		// Custom indicator views come from an inflated layout; each tab takes half the window
		// width.
		LinearLayout ll = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.common_tabwidget_view, null);
		memoDetail = (TextView) ll.findViewById(R.id.tab1);
		memoList = (TextView) ll.findViewById(R.id.tab2);
		memoDetail.setWidth(Global.G.getWinWidth() / 2);
		memoList.setWidth(Global.G.getWinWidth() / 2);
		memoDetail.setText("门店沟通");
		memoList.setText("已登记沟通(" + memoNum + ")");

		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// Setup with the local activity manager lets the tabs host activities launched from
		// intents.
		tabHost.setup(getLocalActivityManager());

		// The two labels are detached from their inflated parent because a view that already has a
		// parent cannot be set as a tab indicator.
		ll.removeAllViews();
		tabHost.addTab(tabHost
				.newTabSpec("detail")
				.setIndicator(memoDetail)
				.setContent(
						new Intent().putExtra("ShopId", shopId).setClass(this,
								ShopCommunicationActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("memolist")
				.setIndicator(memoList)
				.setContent(
						new Intent().putExtra("ShopId", shopId).setClass(this,
								ShopCommunitaionListActivity.class)));
	}

	/**
	 * Index 0 is the entry form and 1 the list, in the order the tabs were added.
	 */
	public void setCurrentTab(int id) {
		tabHost.setCurrentTab(id);
	}

	/**
	 * Applies a change to the count, +1 after an insert and -1 after a delete, clamped at 0; e.g.
	 * 0 with -1 stays 0.
	 */
	public void updateView(int num) {
		memoNum += num;
		if (memoNum < 0)
			memoNum = 0;
		memoList.setText("已登记沟通(" + memoNum + ")");
	}

	/**
	 * Recounts from the database instead of applying a change.
	 */
	public void updateView() {
		initData();
		memoList.setText("已登记沟通(" + memoNum + ")");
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
		// The tab shown at save time is stored so it can be shown again on restore.
		mCurrentTab =tabHost.getCurrentTab();
		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		type = savedInstanceState.getString("type");
		info = savedInstanceState.getString("info");
		memoNum = savedInstanceState.getInt("memoNum");
		mCurrentTab =savedInstanceState.getInt("mCurrentTab");
		// Tab 0 is already current after setup, so only a later tab needs switching to.
		if(mCurrentTab>0){
			tabHost.setCurrentTab(mCurrentTab);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared values when the group is destroyed.
		type = "";
		info = "";
	}
}
