/*
 * Hosts two embedded activities in a TabHost for one shop's returns: ReturnDetailActivity and
 * ReturnListActivity. ShopId and IsPrice from the launching intent are forwarded to both, and
 * IsShowDate only to the detail tab. The title shows the shop name read from the local database.
 * The screen opens on the list tab, and the selected tab is kept across state save and restore.
 */
package com.zenvotec.crm.visit.returncommodity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

/**退货管理
 */
public class ReturnCommodityActivityGroup extends ActivityGroup
{
	private TabHost tabHost;
	private int shopId;
	private CrmApplication crmApplication;
	/**
	 * Selected tab index: 0 is the detail tab and 1 is the list tab.
	 */
	private int currentTabNum;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Boolean mIsPrice = false;
	private Boolean mIsShowDate = false;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		crmApplication = (CrmApplication)getApplication();
		//获取数据库实例
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		// Defaults to 0 when the extra is missing, and that id is then used for the title lookup
		// and both tabs.
		shopId = getIntent().getIntExtra("ShopId", 0);
		mIsPrice = getIntent().getBooleanExtra("IsPrice", false);
		mIsShowDate = getIntent().getBooleanExtra("IsShowDate", false);
		initTitleBar();
		createTab();
	}
	 @Override
	protected void onDestroy() 
	 {
		 super.onDestroy();
	 }
	 @Override
	 protected void onSaveInstanceState(Bundle outState)
	 {
	 	super.onSaveInstanceState(outState);
	 	// Read from the TabHost at save time, so it records the tab currently shown.
	 	currentTabNum = tabHost.getCurrentTab();
	 	outState.putInt("currentTabNum", currentTabNum);
	 }
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState)
	 {
	 	super.onRestoreInstanceState(savedInstanceState);
	 	// onCreate has already built the tabs by this point, so tabHost is set and the saved tab
	 	// can be selected.
	 	currentTabNum = savedInstanceState.getInt("currentTabNum");
	 	tabHost.setCurrentTab(currentTabNum);
	 }
	private void initTitleBar() 
	{
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText(BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId));
		TextView btnFinish = (TextView)findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
					
			@Override
			public void onNewClick(View v) {
				ReturnCommodityActivityGroup.this.finish();
			}
		});
		TextView btnRight = (TextView)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
	}
	
	private void createTab()
	{
		LayoutInflater inflater = (LayoutInflater) this
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.common_tabwidget_view1, null);
		TextView tab1 = (TextView)layout.findViewById(R.id.tab1);
		tab1.setText("退货详情");
		TextView tab2 = (TextView)layout.findViewById(R.id.tab2);
		tab2.setText("退货列表");
		// Each tab label takes half the window width.
		tab1.setWidth(Global.G.getWinWidth()/2);
		tab2.setWidth(Global.G.getWinWidth()/2);
		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// Setup with the local activity manager is needed for tabs whose content is an Intent.
		tabHost.setup(this.getLocalActivityManager());
		// Detaches the two labels from the inflated layout, because a view that still has a parent
		// cannot be added as a tab indicator.
		layout.removeAllViews();

		Intent intent1 = new Intent();
		intent1.setClass(this, ReturnDetailActivity.class);
		intent1.putExtra("ShopId", shopId);
		intent1.putExtra("IsPrice", mIsPrice);
		intent1.putExtra("IsShowDate", mIsShowDate);
		tabHost.addTab(tabHost.newTabSpec("returndetail").setIndicator(tab1)
				.setContent(intent1));
		
		Intent intent2 = new Intent();
		intent2.setClass(this, ReturnListActivity.class);
		intent2.putExtra("ShopId", shopId);
		// The list tab gets no IsShowDate extra.
		intent2.putExtra("IsPrice", mIsPrice);
		tabHost.addTab(tabHost.newTabSpec("returnlist").setIndicator(tab2)
				.setContent(intent2));

		//默认跳转到tab2
		tabHost.setCurrentTab(1);
	}
}
