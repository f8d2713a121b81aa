/*
 * Builds a two-tab stock-check screen that hosts child activities inside this group: the first tab
 * runs AddCheckStockActivity and the second runs CheckStockActivity. onCreate reads the shop,
 * check type, visit time, distributor, warehouse, spot-check list and quantity bean from the
 * launching intent, and createTab forwards them to the tabs. The title-bar back button and the
 * hardware back key both go through the same exit dialog, and which dialog appears depends on
 * mCheckType. The selected tab index is saved and restored across recreation.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.utils.AppActivityManager;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * Each tab's content is a child activity run by this group's LocalActivityManager, so the tabs
 * share the process and the same SQLite database as the group.
 */
public class CheckStockActivityGroup extends ActivityGroup{

	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * Public so other code can reach the TabHost, for example to switch tabs; it is null until
	 * createTab runs.
	 */
	public TabHost mTabHost;
	private LocalActivityManager mManager;
	private int mCurrentTabNum;
	private int mShopId;
	private int mCheckType;  //是否冻结完成1未冻结, 2冻结完成
	private String mVisitTime; //拜访开始时间
	private int mSelectDeliverId = 0; // 选择的配送商id
	private int mSelectStoreHouseId = 0; //选择的仓库id
	private StockQuantityBean mStockQuantitybean; //抽点单
	/**
	 * Passed only to the first tab, while the distributor and warehouse ids are passed only to the
	 * second tab.
	 */
	private ArrayList<Integer> mSpotCheckDataList;
	
	@Override
	protected void onCreate(	Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		mCrmApplication = (CrmApplication) getApplication();
		mSqLiteDatabase = mCrmApplication.getSQLDatabase();
		
		// Registers this activity with the app-wide activity list.
		AppActivityManager.getAppActivityManager().addActivity(this);
		mManager = getLocalActivityManager(); 
		// Every extra is read before createTab, because createTab copies these fields into the two
		// tab intents; a missing int extra becomes 0 and a missing string or object extra becomes
		// null.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		
		mSelectDeliverId = getIntent().getIntExtra("DeliverId", 0);
		mSelectStoreHouseId = getIntent().getIntExtra("StoreHouseId", 0);
		
		mSpotCheckDataList = getIntent().getIntegerArrayListExtra("SpotCheckDataList");
		mStockQuantitybean = (StockQuantityBean)getIntent().getSerializableExtra("StockQuantity");
		
		initTitleBar();
		createTab();
	}

	
	private void initTitleBar()
	{
		TextView textView = (TextView)findViewById(R.id.commontitle_textview);
		textView.setText("检查库存");
		
		TextView btnReturn = (TextView) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setVisibility(View.VISIBLE);
		// Same exit logic as the back-key branch in dispatchKeyEvent, so a change to one should be
		// mirrored in the other.
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v)
			{
				//1为未冻结, 2冻结完成
				if(mCheckType == 1)  //未冻结
				{
					String alert = "盘点数据尚未保存，是否保存盘点数据？";
					// Choosing "yes" only closes the screen; choosing "no" first clears
					// table_work_check_stock and then closes.
					DialogView dialogView = new DialogView(CheckStockActivityGroup.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onConfirm() {
							//保存数据返回
							finish();
						}
					}, new DialogView.CancelListener() {
						
						@Override
						public void onConfirm() {
							ServiceCommodityDb.delTableData(mSqLiteDatabase, "table_work_check_stock");
							finish();
						}
					}, alert);
					// With cancelling turned off, the user has to pick yes or no and cannot close
					// the dialog another way.
					dialogView.setCancelable(false);				
					dialogView.show();
					dialogView.setConfirmBtnText("是");
					dialogView.setCancelBtnText("否");
				}
				else if(mCheckType == 2) //冻结完成
				{
					String alert = "盘点数据尚未提交，是否确定退出？";
					// Only a confirm listener is given here, so the "yes" choice deletes this
					// visit's check-stock rows by mVisitTime and then closes the screen.
					DialogView dialogView = new DialogView(CheckStockActivityGroup.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onConfirm() {
							CheckStockDb.deleteCheckStockDataByVisitTime(mSqLiteDatabase, mVisitTime);
							finish();						
						}
					}, alert);
					dialogView.show();
					dialogView.setConfirmBtnText("是");
					dialogView.setCancelBtnText("否");
				}				
			}
		});
		
		TextView btnRight = (TextView) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
	}
	
	private void createTab()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout tabw = (LinearLayout) inflater.inflate(R.layout.common_tabwidget_view1, null);
		TextView tab1 = (TextView) tabw.findViewById(R.id.tab1);
		tab1.setText("盘存");
		TextView tab2 = (TextView) tabw.findViewById(R.id.tab2);
		tab2.setText("汇总");
		// Each tab gets half the window width through integer division, so a 720 px window gives
		// 360 px per tab and a 721 px window also gives 360.
		tab1.setWidth(Global.G.getWinWidth()/2);
		tab2.setWidth(Global.G.getWinWidth()/2);
		
		//添加选项卡
		mTabHost = (TabHost) findViewById(R.id.tabhost_top);
		// A TabHost needs setup with a LocalActivityManager before it can take tabs whose content
		// is an Intent.
		mTabHost.setup(getLocalActivityManager());
		// Detaches tab1 and tab2 from their inflated parent, because a view that still has a
		// parent cannot be added to the tab widget as an indicator.
		tabw.removeAllViews();
		
		Intent NewCheckStockIntent = new Intent();
		// This tab gets the shop id under the lowercase key "shopId", while the second tab gets it
		// under "ShopId"; each receiving activity has to read its own spelling.
		NewCheckStockIntent.putExtra("shopId", mShopId);
		NewCheckStockIntent.putExtra("CheckType", mCheckType);
		NewCheckStockIntent.putExtra("VisitTime", mVisitTime);
		NewCheckStockIntent.putExtra("SpotCheckDataList", mSpotCheckDataList);
		NewCheckStockIntent.putExtra("StockQuantity", mStockQuantitybean);
		NewCheckStockIntent.setClass(this, AddCheckStockActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("addStock").setIndicator(tab1)
				.setContent(NewCheckStockIntent));
		
		Intent CheckStockIntent = new Intent();
		CheckStockIntent.putExtra("ShopId", mShopId);
		CheckStockIntent.putExtra("CheckType", mCheckType);
		CheckStockIntent.putExtra("VisitTime", mVisitTime);
		CheckStockIntent.putExtra("DeliverId", mSelectDeliverId);
		CheckStockIntent.putExtra("StoreHouseId", mSelectStoreHouseId);
		CheckStockIntent.putExtra("StockQuantity", mStockQuantitybean);
		// OpenType 1 marks a normal open of CheckStockActivity; StockRecordListActivity uses 2
		// when it opens a history record.
		CheckStockIntent.putExtra("OpenType", 1);
		CheckStockIntent.setClass(this, CheckStockActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("total")
				.setIndicator(tab2).setContent(CheckStockIntent));
				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCurrentTabNum = 0;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the index of the selected tab so onRestoreInstanceState can select it again after
		// the tabs are rebuilt in onCreate.
		mCurrentTabNum = mTabHost.getCurrentTab();
		outState.putInt("currentTabNum", mCurrentTabNum);
		mCrmApplication.saveVisitInfoData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentTabNum = savedInstanceState.getInt("currentTabNum");
		mTabHost.setCurrentTab(mCurrentTabNum);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean ret = true;		
		// Only the key release is handled here, and it returns true, so the framework never gets
		// the release of the back key; the key press and all other keys go to the superclass.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
		{
			//要确认对话框
			//1为未冻结, 2冻结完成
			if(mCheckType == 1)  //未冻结
			{
				String alert = "盘点数据尚未保存，是否保存盘点数据？";
				DialogView dialogView = new DialogView(CheckStockActivityGroup.this, new DialogView.ConfirmListener() {
					
					@Override
					public void onConfirm() {
						//保存数据返回
						finish();
					}
				}, new DialogView.CancelListener() {
					
					@Override
					public void onConfirm() {
						ServiceCommodityDb.delTableData(mSqLiteDatabase, "table_work_check_stock");
						finish();
					}
				}, alert);
				dialogView.setCancelable(false);
				dialogView.show();
				dialogView.setConfirmBtnText("是");
				dialogView.setCancelBtnText("否");
			}
			else if(mCheckType == 2) //冻结完成
			{
				String alert = "盘点数据尚未提交，是否确定退出？";
				DialogView dialogView = new DialogView(CheckStockActivityGroup.this, new DialogView.ConfirmListener() {
					
					@Override
					public void onConfirm() {
						CheckStockDb.deleteCheckStockDataByVisitTime(mSqLiteDatabase, mVisitTime);
						finish();						
					}
				}, alert);
				dialogView.show();
				dialogView.setConfirmBtnText("是");
				dialogView.setCancelBtnText("否");
			}			
		}
		else
		{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

}
