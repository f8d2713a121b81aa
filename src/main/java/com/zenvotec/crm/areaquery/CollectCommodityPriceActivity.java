/*
 * Shows a table of commodity categories whose prices should be collected at a shop, and marks
 * which ones already have a recorded price. onCreate reads the intent extras and the saved visit
 * record in initData, then initView builds the table. Tapping a row opens AddCommodityPriceDialog
 * for it, and a long press offers to delete the prices under that row. mVisited switches between
 * read-only viewing of the last visit, with prices from the LastCheckInfo extra, and editing the
 * current visit, whose prices are reloaded from the database after every change. In edit mode,
 * leaving is refused while checkCollectFinish finds an uncollected commodity from the shop's sale
 * record.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRange;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commoditysort.CommoditySortDB;
import com.zenvotec.crm.basicinfo.commoditysort.FormCollectCommodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CollectCommodityPriceActivity extends Activity{
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	/**
	 * One row per distinct pair of parent sort and scale name, built in initPriceCollectTable;
	 * table row positions index this list.
	 */
	private ArrayList<FormCollectCommodity> mCollectList = new ArrayList<FormCollectCommodity>();
	/**
	 * Row strings handed to the TableView once; setTableData clears and refills this same list
	 * rather than replacing it.
	 */
	private ArrayList<ArrayList<String>> mTableData = new ArrayList<ArrayList<String>>();
	private ArrayList<BasicCommodityForm> mCommodityArr;
	/**
	 * Row chosen by the last long press, read later by deletePriceItem when the confirm dialog
	 * fires.
	 */
	private int mDelIndex;
	private String mVisitTime;
	private int mShopId;
	/**
	 * Prices of the current visit, or of the last visit when mVisited is 1; searched by commodity
	 * id in getPriceItemIndex.
	 */
	private ArrayList<CollectedPrice> mPriceList;
	private int ChannelId;
	/**
	 * 1 means viewing the last visit read-only; any other value (default 0) means editing the
	 * current visit.
	 */
	private int mVisited;
	private DisplayCheckShopForm mShopInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_commodity_price_layout);	
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// initData must run first, because initView reads mVisited and mPriceList while building
		// the table.
		initData();
		initView();	
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {	
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Viewing a past visit never blocks leaving. Editing blocks it until checkCollectFinish
		// returns true, and that method shows its own warning when it returns false.
		if(mVisited == 1){
			super.onBackPressed();
		}else{
			if(checkCollectFinish())
				super.onBackPressed();
		}
	}
	
	private void initView(){
		TextView textView = (TextView)findViewById(R.id.commontitle_textview);
		textView.setText("价格收集");
		
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(mVisited == 1){
					finish();
				}else{
					if(checkCollectFinish()){
						finish();
					}
				}
			}
		});
		
		initPriceCollectTable();
		TextView text = (TextView)findViewById(R.id.table_hint);
		// Deletion is disabled in read-only mode, so the long-press hint is hidden there.
		if(mVisited == 1){
			text.setVisibility(View.GONE);
		}else{
			text.setText("提示：长按品类可删除已录入数据");
		}
	}
	
	private void initData(){
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mShopInfo = (DisplayCheckShopForm) getIntent().getSerializableExtra("ShopInfo");
		ChannelId = mShopInfo.getChannel();
		// Both extras fall back to 0 when absent.
		mShopId = getIntent().getIntExtra("ShopID", 0);
		mVisited = getIntent().getIntExtra("Visited",0);

		FormYLCheckShop lastCheckInfo = (FormYLCheckShop) getIntent().getSerializableExtra("LastCheckInfo");
		if(mVisited == 1){ // 查看最后拜访记录
			mPriceList = lastCheckInfo.getCollectedPriceList();
		}else{  // 查询本次拜访已保存的数据
			// The current visit's saved record is keyed by shop id and visit start time.
			FormYLCheckShop selfCheckInfo = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase,mShopId, mVisitTime);
			mPriceList = selfCheckInfo.getCollectedPriceList();
		}	
	}
	
	private void initPriceCollectTable(){
		mCommodityArr = new ArrayList<BasicCommodityForm>();	
		ArrayList<CommodityPriceRange> priceRangelist = new ArrayList<CommodityPriceRange>();
		// Only commodities that have a price range become candidates, and each one's full record
		// is looked up by id.
		CommodityPriceRangeDB.getTotalList(mSQLiteDatabase,priceRangelist);
		for(CommodityPriceRange item:priceRangelist){
			BasicCommodityForm formCommodity=Commodity.getCommodity(mSQLiteDatabase, item.getCommodityID());
			mCommodityArr.add(formCommodity);
		}
		
		// 获得采集品类
		for(BasicCommodityForm commodityForm:mCommodityArr){
			BasicCommodityForm formCommodity = Commodity.getCommodity(mSQLiteDatabase, commodityForm.getCommodityID());
			// A commodity is grouped under the parent of its own sort; commodities whose sort or
			// parent sort is missing are left out of the table.
			FormCommoditySort commoditySort = CommoditySortDB.getCommodity(mSQLiteDatabase, formCommodity.getSortID());
			if(commoditySort != null){
				FormCommoditySort commodityPSort = CommoditySortDB.getCommodity(mSQLiteDatabase, commoditySort.getPSortID());
				if(commodityPSort != null){
					// Rows are deduplicated on parent sort id plus scale name, so the first
					// commodity seen for a pair becomes the row's commodity id. Example: two
					// commodities under the same parent sort with the same scale name give one row
					// carrying the first one's id.
					boolean bExit = false;
					for(FormCollectCommodity form:mCollectList){
						if(form.getSortID() == commodityPSort.getSortID() &&
								form.getScaleName().equals(formCommodity.getScaleName())){
							bExit = true;
							break;
						}
					}	
					if(bExit==false){
						FormCollectCommodity commodity = new FormCollectCommodity();					
						commodity.setSortID(commodityPSort.getSortID());
						commodity.setSortName(commodityPSort.getSortName());
						commodity.setScaleId(formCommodity.getScaleID());
						commodity.setScaleName(formCommodity.getScaleName());
						commodity.setCommodityId(commodityForm.getCommodityID());
						mCollectList.add(commodity);
					}
				}	
			}
		}
		
		TableView tableView = (TableView)findViewById(R.id.price_collect_table);
		String[] titles = { "品类别", "规格", "是否采集" };
		// Quarter of the window width: with a 720 px window the columns are 360, 180 and 180 px
		// minus 4 dp.
		int width = Global.G.getWinWidth()/4;	
		int columnWidth[] = {2*width, width, width - GpsUtils.dip2px(4.0F)};
		tableView.setColumeWidth(columnWidth);
		tableView.setTitle(titles);
		tableView.setItemClickEvent(new AdapterView.OnItemClickListener () {
	        public void onItemClick(AdapterView<?> parent, View view, int position,long id){
	        	// The dialog receives the tapped position plus the shared row and commodity lists.
	        	AddCommodityPriceDialog dialog = new AddCommodityPriceDialog(CollectCommodityPriceActivity.this,position,mCollectList,
					mCommodityArr,crmApplication,mShopId,ChannelId);
	        	dialog.setRefreshList(new AddCommodityPriceBaseDialog.RefreshListListener(){
					@Override
					public void refreshList() {
						// Read-only mode has no edits to show, so the table is only rebuilt in
						// edit mode.
						if(mVisited != 1){
							setTableData();
							TableView tableView = (TableView)findViewById(R.id.price_collect_table);
							tableView.refreshTableView();
						}					
					}
	        	});
	        	dialog.show();   
				// In read-only mode the dialog is made non-editable and given the last visit's
				// prices, after show() has been called.
				if(mVisited == 1){
					dialog.setIsEditable(false);
					dialog.setLastData(mPriceList);
				}
	        }
	    });
		tableView.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        public boolean onItemLongClick(AdapterView<?> parent, View view,
	                int position,   long id) {
	        	mDelIndex = position;
	            // Deletion is only offered in edit mode; returning true consumes the long press
	            // either way.
	            if(mDelIndex != -1 && mVisited != 1){
	            	DialogView dialog = new DialogView(CollectCommodityPriceActivity.this, 
							new DialogView.ConfirmListener() {
								@Override
								public void onConfirm() {
									deletePriceItem();
								}	
							},
							new DialogView.CancelListener() {
								@Override
								public void onConfirm() {}
							},
							"是否删除该品项的价格记录？", false);
	            	dialog.show();
					dialog.setTitleName("提示");
	            }
	            return true;
	        }
	    });
		setTableData();
		tableView.setDatasArray(mTableData);
		tableView.buildListView();
	}
	
	private void setTableData(){
		if(mVisited != 1){
			// Reloading here lets the checkmarks reflect prices the dialog has just saved.
			FormYLCheckShop selfCheckInfo = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase,mShopId, mVisitTime);
			mPriceList = selfCheckInfo.getCollectedPriceList();
		}
		mTableData.clear(); 
		for(FormCollectCommodity form:mCollectList){		
			ArrayList<String> data = new ArrayList<String>();		
			data.add(form.getSortName());
			data.add(form.getScaleName());		
			// A row is checked when its stored commodity id has any entry in mPriceList.
			int index = getPriceItemIndex(form.getCommodityId());
			if(index != -1){
				data.add("√");
			}else{
				data.add(" ");
			}
			mTableData.add(data);
		}
	}
	
	private void deletePriceItem(){
		ArrayList<Integer> removeComList= new ArrayList<Integer>();
		FormCollectCommodity collectCommodity = mCollectList.get(mDelIndex);	
		// Collects every price-range commodity whose sort's parent and scale id match the chosen
		// row, so one delete removes the prices of all commodities grouped under it.
		for(BasicCommodityForm item:mCommodityArr){
			FormCommoditySort commoditySort = CommoditySortDB.getCommodity(mSQLiteDatabase, item.getSortID());
			if(commoditySort != null && commoditySort.getPSortID() == collectCommodity.getSortID() &&
					item.getScaleID() == collectCommodity.getScaleId()){
				removeComList.add(item.getCommodityID());
			}
		}
		
		ArrayList<CollectedPrice> tempPriceList = new ArrayList<CollectedPrice>();
		// Iterates a copy, so removing from mPriceList does not disturb the index loop.
		tempPriceList.addAll(mPriceList);
		for(Integer commodityId:removeComList){				
			for(int i=0;i<tempPriceList.size();i++){
				CollectedPrice item = tempPriceList.get(i);
				if(item.getCommodityId() == commodityId){
					mPriceList.remove(item);
				}			
			}
		}
		// The trimmed list is serialized and written back to the current visit's record under the
		// collectprice key, and the table is then rebuilt from that saved record.
		String value = FormYLCheckShopDB.loadCollectedPrice(mPriceList);
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase,mShopId, mVisitTime, "collectprice", value);
					
		setTableData();
		TableView tableView = (TableView)findViewById(R.id.price_collect_table);
		tableView.refreshTableView();
	}
	
	private boolean checkCollectFinish(){
		// saleRecord holds commodity ids separated by ';'; a null result from the split leaves
		// nothing to check.
		String[] ary = GpsUtils.yxStringSplit(mShopInfo.getSaleRecord(), ';');
		if(ary != null){
			for(int i=0;i<ary.length;i++){
				int commodityId = GpsUtils.strToInt(ary[i]);
				if(CommodityPriceRangeDB.isCommoditySetPriceRange(mSQLiteDatabase, commodityId)){
					String sortName="";
					String scaleName="";
					// Already priced commodities are skipped; otherwise the names are taken from
					// the row whose stored commodity id equals this one.
					if(getPriceItemIndex(commodityId) == -1){
						for(FormCollectCommodity item:mCollectList){
							if(item.getCommodityId() == commodityId){
								sortName = item.getSortName();
								scaleName = item.getScaleName();
								break;
							}
						}
					}else{
						continue;
					}
					
					// A commodity that is not the stored id of any row gets no names and is passed
					// over without a warning.
					if(TextUtils.isEmpty(sortName) || TextUtils.isEmpty(scaleName)){
						continue;
					}
					
					String toastStr = String.format("请对 %s(%s)品类 进行价格采集", sortName,scaleName);
					WarningView warningView = new WarningView();
					warningView.toast(this, toastStr);
					// Stops at the first uncollected commodity, so one warning is shown per
					// attempt.
					return false;
				}
			}
		}
		return true;
	}
	
	private int getPriceItemIndex(int commodityId){
		// Returns the position of the first price entry for the id, or -1 when there is none or
		// mPriceList is null.
		if(mPriceList != null){
			for(int i=0;i<mPriceList.size();i++){
				CollectedPrice item = mPriceList.get(i);
				if(item.getCommodityId() == commodityId){				
					return i;
				}
			}
		}
		return -1;
	}
}
