/*
 * Hosts a two-tab stock check for one shop visit: a stock-entry tab (AddCheckStoreActivity) and a
 * summary tab (CheckStoreActivity), both started with the shop id and the two flags taken from the
 * launching intent. Switching to the summary tab first asks the entry tab to save, then reloads
 * the summary. Leaving through the title-bar return button or the Back key requires the entry
 * tab's save to succeed and, in most cases, checkStore to pass. checkStore needs at least one
 * stock row for this shop at the current visit start time. When the new-product flag is 1, it also
 * needs a row for every new product of the shop. The selected tab index survives instance-state
 * save and restore.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.checkstore.CheckStoreDB.CheckStoreColumns;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class CheckStoreActivityGroup extends ActivityGroup {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSqLiteDatabase;
	private LocalActivityManager mManager;
	private TabHost mTabHost;
	/**
	 * Index of the selected tab, written into the saved state bundle and reapplied to the TabHost
	 * on restore.
	 */
	private int mCurrentTabNum;
	private int mShopId ; 
	private int mIsMornitor;
	private int mIsNewProduct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);

		mCrmApplication = (CrmApplication) getApplication();
		mSqLiteDatabase = mCrmApplication.getSQLDatabase();
		mManager        = getLocalActivityManager();
		
		// Each extra falls back to 0 when absent; only mIsNewProduct == 1 turns on the new-product
		// part of checkStore.
		mShopId	   = getIntent().getIntExtra("ShopId", 0);
		mIsMornitor   = getIntent().getIntExtra("IsMornitor", 0);
		mIsNewProduct = getIntent().getIntExtra("IsNewProduct", 0);
		
		initTitleBar();
		createTab();
	}

	private void initTitleBar() {
		((TextView)findViewById(R.id.commontitle_textview)).setText("检查库存");
		
		TextView btnReturn = (TextView)findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The entry tab is looked up by its tab tag. If it is not running, the save step
				// is skipped but checkStore must still pass before finishing.
				AddCheckStoreActivity activity= (AddCheckStoreActivity)mManager.getActivity("addStock");
				if((activity == null) || activity.saveTotalStore(true)){	
					if(checkStore())
						finish();
				}
			}
		});

		TextView btnRight = (TextView)findViewById(R.id.common_btn_right);
		
		btnRight.setVisibility(View.GONE);	
	}
	
	/**
	 * 创建标签表
	 */
	private void createTab() {
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
		// Both tab labels come from one inflated layout and are later detached so each can serve
		// as a separate tab indicator.
		LinearLayout layout = (LinearLayout)factory.inflate(R.layout.common_tabwidget_view1, null);
		TextView tab1 = (TextView) layout.findViewById(R.id.tab1);
		tab1.setText("盘存");
		TextView tab2 = (TextView) layout.findViewById(R.id.tab2);
		tab2.setText("汇总");
		
		// Each tab label takes half the window width, so the two tabs together span the screen.
		tab1.setWidth(Global.G.getWinWidth()/2);
		tab2.setWidth(Global.G.getWinWidth()/2);
		
		mTabHost = (TabHost) findViewById(R.id.tabhost_top); 
		mTabHost.setup(getLocalActivityManager()); 

		// The labels still belong to the inflated LinearLayout, and Android refuses to attach a
		// view that already has a parent, so they are removed before setIndicator uses them.
		layout.removeAllViews();
		
		Intent intent1 = new Intent();
		intent1.putExtra("shopId", mShopId); 
		intent1.putExtra("IsMornitor", mIsMornitor);
		intent1.putExtra("IsNewProduct", mIsNewProduct);
		intent1.setClass(this, AddCheckStoreActivity.class);
		
		mTabHost.addTab(mTabHost.newTabSpec("addStock")
				.setIndicator(tab1)
				.setContent(intent1));
		
		Intent intent2 = new Intent();
		intent2.putExtra("ShopId", mShopId); 
		intent2.putExtra("OpenType", 1);
		intent2.putExtra("IsMornitor", mIsMornitor);
		intent2.putExtra("IsNewProduct", mIsNewProduct);
		intent2.setClass(this, CheckStoreActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("total")
				.setIndicator(tab2)
				.setContent(intent2));
		
		// The summary tab is selected before the change listener is registered, so this initial
		// selection does not trigger a save of the entry tab.
		mTabHost.setCurrentTab(1);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("total")) {
					AddCheckStoreActivity activityAdd= (AddCheckStoreActivity)mManager.getActivity("addStock");
					if (activityAdd != null) {
						// The boolean result is ignored here, so the switch to the summary tab
						// goes ahead whether or not the save succeeds.
						activityAdd.saveTotalStore(false);
					}

					CheckStoreActivity activityTotal= (CheckStoreActivity)mManager.getActivity("total");
					if (activityTotal != null) {
						// onResume is called directly so the already-created summary activity
						// reloads the rows the entry tab just saved.
						activityTotal.onResume();
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCurrentTabNum = 0;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The TabHost is read on every save, and the application-level visit data is persisted at
		// the same moment.
		mCurrentTabNum = mTabHost.getCurrentTab();
		outState.putInt("currentTabNum", mCurrentTabNum);
		mCrmApplication.saveVisitInfoData();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentTabNum = savedInstanceState.getInt("currentTabNum");
		// Runs after onCreate has built the tabs, so mTabHost is set by the time this index is
		// applied.
		mTabHost.setCurrentTab(mCurrentTabNum);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean out = true;
		// Only the release of Back is consumed, and this method always returns true for it. Unlike
		// the title-bar button, a missing entry activity finishes at once without checkStore.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			AddCheckStoreActivity activity= (AddCheckStoreActivity)mManager.getActivity("addStock");
			if((activity == null) || (activity.saveTotalStore(true) && checkStore())){	
				finish();
			}
		}else{
			out = super.dispatchKeyEvent(event);
		}
		
		return out;
	}

	/**检查库存*/
	private boolean checkStore(){
		// Returns false and shows a toast either when no stock row exists or, in new-product mode,
		// when some new products have no row. The toast for the second case includes the count.
		boolean bComplete = true;
		if(!isFilledStore()){
			bComplete = false;
			Toast.makeText(this, "请检查库存是否填写完整!", Toast.LENGTH_SHORT).show();
		}else if(mIsNewProduct == 1){
			int count = checkPromotions();
			if(count > 0){
				bComplete = false;
				Toast.makeText(this, "尚余"+count+"个新品未盘", Toast.LENGTH_SHORT).show();
			}
		}
		
		return bComplete;
	}
	
	/**判断是否填写库存操作*/
	private boolean isFilledStore(){
		boolean bResult = false;
		// A distinct query over all columns; any matching row for this shop and the visit's start
		// time counts as filled.
		Cursor cur = mSqLiteDatabase.query(true, CheckStoreDB.TABLE_WORK_CHECKSTORE,
				null, CheckStoreColumns.TABLE_SHOPID + "=" + mShopId + " and "+CheckStoreColumns.TABLE_VISITTIME + "=?",                 
				new String[] { mCrmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		
		if(cur != null){
			if(cur.getCount() > 0){
				bResult = true;
			}
			cur.close();
		}
			
		return bResult;
	}
	
	private int checkPromotions(){
		int count = 0;
		// Keeps only commodities whose new-product flag is 1, then counts those whose id has no
		// stock row. For example, with new products 3, 5 and 9 and stored rows for 3 and 9, the
		// result is 1.
		ArrayList<BasicCommodityForm> allCommoditys = Commodity.getAllCommodityInfo(mSqLiteDatabase, mShopId);
		ArrayList<BasicCommodityForm> newProductList = new ArrayList<BasicCommodityForm>();
		int i=0;
		for(i=0; i<allCommoditys.size(); i++){
			BasicCommodityForm form = allCommoditys.get(i);
			if(mIsNewProduct == 1 && form.getNewProduct() == 1){	
				newProductList.add(form);
			}
		}
		
		ArrayList<BasicCommodityForm> storeList = getHasStoreList();
		for(i=0; i<newProductList.size(); i++){
			BasicCommodityForm newProduct = newProductList.get(i);
			boolean bExist = false;
			
			for(int j=0; j<storeList.size(); j++){
				BasicCommodityForm storeInfo = storeList.get(j);
				if(newProduct.getCommodityID() == storeInfo.getCommodityID()){
					bExist = true;
					break;
				}
			}
			
			if(!bExist){
				count ++;
			}
		}
		
		return count;
	}
	
	/**获取检查库存信息*/
	private ArrayList<BasicCommodityForm> getHasStoreList(){
		ArrayList<BasicCommodityForm> storeList = new ArrayList<BasicCommodityForm>();
		Cursor cur = null;
		try {
			// Any exception from the query is swallowed, leaving cur null, so an empty list comes
			// back.
			cur = mSqLiteDatabase
					.query(true,
							CheckStoreDB.TABLE_WORK_CHECKSTORE,
							null,
							CheckStoreColumns.TABLE_SHOPID + "=" + mShopId + " and "+CheckStoreColumns.TABLE_VISITTIME + "=?",
							new String[] { mCrmApplication.getVisitInfo().getStartTime() },
							null, null, null, null);
		} catch (Exception e) {
			// a failed query leaves cur null and yields an empty list
		}

		if(cur != null){
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// Only the commodity id, the has-store flag and the promotion flag are copied
					// into each form; checkPromotions reads just the id.
					BasicCommodityForm form = new BasicCommodityForm();
					int commodityid = cur.getInt(cur.getColumnIndex(CheckStoreColumns.TABLE_COMMODITYID));
					int hasStore = cur.getInt(cur.getColumnIndex(CheckStoreColumns.TABLE_HASSTORE));
					int promotion = cur.getInt(cur.getColumnIndex(CheckStoreColumns.TABLE_EXE_PROMOTIONS));
					form.setCommodityID(commodityid);
					form.setHasStore(hasStore);
					form.setPromotions(promotion);
					storeList.add(form);
				} while (cur.moveToNext());
			}
		}
		
		if(cur != null){
			cur.close();
		}
		
		return storeList;
	}
}
