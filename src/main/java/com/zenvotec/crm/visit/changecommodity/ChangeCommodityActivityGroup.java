/*
 * Shows two tabs inside an ActivityGroup: one for entering a commodity exchange and one for
 * listing exchanges, for the shop whose id arrives in the launching intent. onCreate reads the
 * shop id and the production-date flag from the intent. initTitleBar then looks up the shop name
 * in the application's database, and createTab embeds ChangeDetailActivity and ChangeListActivity
 * through the local activity manager. Both tabs get the shop id, but only the detail tab gets the
 * date flag. The selected tab index is carried across recreation in the saved-instance bundle.
 */
package com.zenvotec.crm.visit.changecommodity;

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

/**
 * 
 * 换货详情、列表TabActivityGroup
 * 
 *
 */
public class ChangeCommodityActivityGroup extends ActivityGroup{
	//数据库
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	//传递过来的值
	private int shopId;//客户id
	private int currentTabNum;
	private TabHost tabHost;
	private Boolean mIsShowDate = false;//是否显示生产日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		// Defaults to 0 when the extra is absent, and that value is passed on unchanged to both
		// tabs.
		shopId = getIntent().getIntExtra("ShopId", 0);
		mIsShowDate = getIntent().getBooleanExtra("IsShowDate", false);
		
		
		// This must follow the database fetch above, because initTitleBar queries the shop name
		// with mSQLiteDatabase.
		initTitleBar();
		createTab();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// tabHost is assigned in createTab during onCreate, so it already exists whenever state is
		// saved.
		currentTabNum = tabHost.getCurrentTab();
		outState.putInt("currentTabNum",currentTabNum);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 if the key is missing, which selects the first tab.
		currentTabNum = savedInstanceState.getInt("currentTabNum");
		tabHost.setCurrentTab(currentTabNum);
	}
	
	/*******************************************
	 * 函数名称：initTitleBar
  	 * 功能描述：设置标题栏信息
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/
	private void initTitleBar() {
		//客户名字
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		String name = BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId);
		// A null or empty shop name falls back to the fixed exchange title.
		if(name != null && name.length() > 0){
			textViewTitle.setText(name);
		}else{
			textViewTitle.setText("换货");	
		}
		//退出按钮
		TextView btnFinish = (TextView) findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		// finish closes the whole group, together with both embedded tab activities.
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();			
			}
		});
		
		TextView btnRight= (TextView) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);	
	}

	/*******************************************
	 * 函数名称：createTab
  	 * 功能描述：创建TabActivityGroup
  	 * 参   数：
  	 * 返回值：
   	 *****************************************/

	private void createTab() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated only to obtain the two indicator TextViews. removeAllViews below
		// detaches them so each can be passed to setIndicator, since a view that still has a
		// parent cannot be added elsewhere.
		LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.common_tabwidget_view1, null);
		TextView tab1 = (TextView) menu.findViewById(R.id.tab1);
		tab1.setText("换货详情");
		TextView tab2 = (TextView) menu.findViewById(R.id.tab2);
		tab2.setText("换货列表");
		// Each indicator takes half the window width.
		tab1.setWidth(Global.G.getWinWidth()/2);
		tab2.setWidth(Global.G.getWinWidth()/2);

		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// Setup with the local activity manager is required before adding tabs whose content is an
		// Intent.
		tabHost.setup(getLocalActivityManager());
		menu.removeAllViews();

		// 换货详情Tab页
		Intent intent = new Intent();
		intent.setClass(this,ChangeDetailActivity.class);
		intent.putExtra("ShopId", shopId);
		// Only the detail tab receives IsShowDate; the list tab gets just the shop id.
		intent.putExtra("IsShowDate", mIsShowDate);
				
		tabHost.addTab(tabHost.newTabSpec("returndetail").setIndicator(tab1).setContent(intent));
		// 换货列表Tab页
		intent = new Intent();
		intent.setClass(this, ChangeListActivity.class);
		intent.putExtra("ShopId", shopId);
		tabHost.addTab(tabHost.newTabSpec("returnlist").setIndicator(tab2).setContent(intent));

		// Index 1 is the list tab, so the group opens on the exchange list rather than the entry
		// form.
		tabHost.setCurrentTab(1);
	}
}
