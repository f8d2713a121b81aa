/*
 * Shows per-commodity stock totals for one visit time, and lets the user open a commodity's
 * details, delete entries and submit the check. onCreate reads the intent extras before it builds
 * the views, because initView and setListener branch on the open type. onResume then fills
 * mStockList through getTotalStock, and StockAdapter displays that list. With open type 1 the
 * totals come from rows of table_work_check_stock for the visit time, and long-press deletion and
 * the submit button are active. With open type 2 they come from the history list passed in the
 * intent, the submit button is hidden and a title bar with a back button is shown. Submitting
 * saves a summary record, starts the upload service and closes every activity registered with
 * AppActivityManager.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.bean.StockHistoryBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.CheckStockUploadDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.stockCheck.dialog.CheckStockCustomDialogView;
import com.zenvotec.crm.stockCheck.service.UploadCheckStockService;
import com.zenvotec.crm.utils.AppActivityManager;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 盘点、检查库存【继承Activity】
 */
public class CheckStockActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView mLvStock;
	private Button mBtnSubmit;
	
	private StockAdapter mAdapter;
	private DecimalFormat mDf;
	/**
	 * Open type from the intent, defaulting to 1; 1 reads and deletes database rows, 2 works from
	 * the passed-in history with no delete or submit.
	 */
	private int mOpenType;
	/**
	 * Check type, defaulting to 0; only the value 2 changes the submit prompt and its button
	 * labels, and the value is stored in the saved summary.
	 */
	private int mCheckType;
	/**
	 * Visit time from the intent; every query and delete in this class filters on it, tying the
	 * screen to one visit's rows.
	 */
	private String mVisitTime;
	private int mSelectDeliverId = 0;//供货商Id
	private int mSelectStoreHouseId = 0;//存放地Id
	/**
	 * Filled once in initData from the intent and read only in open type 2.
	 */
	private ArrayList<StockRecordBean> mStockHistoryList = new ArrayList<StockRecordBean>();//盘点、检查库存的历史数据
	/**
	 * Reused for every item tap: cleared, then refilled with the tapped commodity's history
	 * records before it is handed to the detail dialog.
	 */
	private ArrayList<StockRecordBean> mTempStockHistoryList = new ArrayList<StockRecordBean>();//当前商品盘点、检查库存的历史数据
	/**
	 * Scratch map used only by getTotalStock in open type 2, holding one entry per commodity ID.
	 */
	private Map<Integer, StockRecordBean> mMapList = new HashMap<Integer, StockRecordBean>();
	/**
	 * Rows shown by StockAdapter, one per commodity, rebuilt from scratch by getTotalStock.
	 */
	private ArrayList<StockRecordBean> mStockList = new ArrayList<StockRecordBean>();//盘点、库存的整个数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_stock);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase=crmApplication.getSQLDatabase();
		AppActivityManager.getAppActivityManager().addActivity(this);

		// initData must run first, since initView reads mOpenType to decide button and title
		// visibility.
		initData();
		initView();
	}
	
	private void initView() {
		mLvStock = (ListView) findViewById(R.id.lv_stock);
		mAdapter = new StockAdapter();
		mLvStock.setAdapter(mAdapter);
		
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty ID list for this visit time means nothing has been counted yet, so a
				// toast is shown instead of the confirm dialog.
				ArrayList<Integer> dataList = CheckStockDb.getCheckStockCommodityIdList(mSQLiteDatabase, mVisitTime);
				if(dataList.isEmpty()){
					new WarningView().toast(CheckStockActivity.this, "请添加盘点库存");
				}else{
					String text = "是否确认提交，提交后，数据将无法修改";
					if(mCheckType == 2){
						text = "仓库实际库存是否盘点完全？提交后，数据将无法修改";
					}
					DialogView dialog = new DialogView(CheckStockActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onConfirm() {
							saveAndUploadData();
						}
					}, text);
					dialog.show();
					
					// Labels are changed after show() and only for check type 2; other check types
					// keep the dialog's default labels.
					if(mCheckType == 2){
						dialog.setConfirmBtnText("是");
						dialog.setCancelBtnText("否");
					}
				}
			}
		});
		
		if(mOpenType == 2){
			mBtnSubmit.setVisibility(View.GONE);
		}
		setListener();
		
		if(mOpenType == 2){
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			initTitleBar();
		}
	}

	private void initData() {
		mDf = new DecimalFormat("0.00");
		mOpenType = getIntent().getIntExtra("OpenType", 1);
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		mSelectDeliverId = getIntent().getIntExtra("DeliverId", 0);
		mSelectStoreHouseId = getIntent().getIntExtra("StoreHouseId", 0);
		// A missing extra leaves the history list empty, so open type 2 then shows no rows.
		StockHistoryBean bean = (StockHistoryBean) getIntent().getSerializableExtra("StockHistory");
		if(bean != null){
			mStockHistoryList.addAll(bean.getmDataList());
		}
	}

	private void setListener(){
		mLvStock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StockRecordBean stock = (StockRecordBean)parent.getAdapter().getItem(position);
				if(stock != null){
					// Cleared on every tap so that history from a previously tapped commodity
					// never carries over; in open type 1 it stays empty.
					mTempStockHistoryList.clear();
					if(mOpenType == 2){
						if(mStockHistoryList != null && !mStockHistoryList.isEmpty()){
							for(int i = 0; i < mStockHistoryList.size(); i++){
								StockRecordBean bean = mStockHistoryList.get(i);
								if(bean.getCommodityID() == stock.getCommodityID()){
									mTempStockHistoryList.add(bean);
								}
							}
						}
					}
					// The dialog opens only when the commodity's summed record or real quantity is
					// non-zero.
					boolean isExitStock = isExitStock(stock.getCommodityID());//判断是否添加库存
					if(!isExitStock){
						new WarningView().toast(CheckStockActivity.this, "没有库存数据");
					}else{
						String name = stock.getCommodityName();
						String scale = stock.getScaleName();
						// Builds the dialog title, e.g. name Tea and scale 1L give Tea(1L).
						String nameScale = name+"("+scale+")";
						CheckStockCustomDialogView dialog = new CheckStockCustomDialogView(CheckStockActivity.this,
								mSQLiteDatabase, nameScale, stock.getCommodityID(), mVisitTime,
								mOpenType, mTempStockHistoryList);
						dialog.show();
					}
				}
			}
		});
		
		mLvStock.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletion is offered only in open type 1.
				if(mOpenType == 1){
					final StockRecordBean stock = (StockRecordBean)parent.getAdapter().getItem(position);
					if(stock != null){
						String text = "是否删除？";
						DialogView dialog = new DialogView(CheckStockActivity.this, new DialogView.ConfirmListener() {
							
							@Override
							public void onConfirm() {
								CheckStockDb.deleteCheckStockDataByCommodityid(mSQLiteDatabase, 
																			stock.getCommodityID(), mVisitTime);
								// Rebuilds mStockList and refreshes the adapter so the deleted
								// commodity disappears from the list.
								getTotalStock();
							}
						}, text);
						dialog.show();
						dialog.setConfirmBtnText("是");
						dialog.setCancelBtnText("否");
					}
				}
				// Returning true consumes the long press only in open type 1; in other types the
				// event is left unhandled.
				return mOpenType == 1;
			}
		});
	}
	
	/**
	 * 判断是否添加库存
	 * @param commodityId
	 * @return
	 */
	private boolean isExitStock(int commodityId) {
		// Sums the commodity's record and real quantities and reports whether either total is
		// non-zero.
		Cursor cur = null;
		String productResult = "";
		double allRecordNums = 0.00;
		double allRealNums = 0.00;
		if(mOpenType == 1){
			try {
				// Query errors are swallowed; the cursor then stays null, both totals stay zero
				// and the method returns false.
				cur = mSQLiteDatabase.query(true, "table_work_check_stock", null,
						"commodityid=? and visittime=?",
						new String[] { commodityId + "", mVisitTime}, null,
						null, null, null);
			} catch (Exception e) {
			} finally {
				if (cur != null) {
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						// When several rows match, each one overwrites productResult, so only the
						// last row's uploadresult is parsed.
						do {
							productResult = cur.getString(cur
									.getColumnIndex("uploadresult"));
						} while (cur.moveToNext());
					}
					cur.close();
				}
			}
			
			if(!TextUtils.isEmpty(productResult)){
				// uploadresult holds semicolon-separated entries of comma-separated fields, where
				// fields 3 and 4 are the record and real quantities; entries with fewer than six
				// fields are skipped. E.g. a,b,c,2,3,1;a,b,c,0,0,0 gives record 2 and real 3.
				String[] resultArray = GpsUtils.stringToArray(productResult, ";");
				if (resultArray != null && resultArray.length > 0) {
					for (int j = 0; j < resultArray.length; j++) {
						String[] valueArr = GpsUtils.stringToArray(resultArray[j], ",");
						if(valueArr != null && valueArr.length > 5){
							double recordNums = TextUtils.isEmpty(valueArr[3]) ? 0 : Double.parseDouble(valueArr[3]);
							double realNums = TextUtils.isEmpty(valueArr[4]) ? 0 : Double.parseDouble(valueArr[4]);
							allRecordNums += recordNums;
							allRealNums += realNums;
						}
					}
				}
			}
		}else if(mOpenType == 2){
			// Open type 2 sums the same two quantities directly from the history beans for this
			// commodity ID.
			if(mStockHistoryList != null && !mStockHistoryList.isEmpty()){
				for(int i = 0; i < mStockHistoryList.size(); i++){
					StockRecordBean bean = mStockHistoryList.get(i);
					if(bean != null){
						if(bean.getCommodityID() == commodityId){
							double recordNums = bean.getRecordNums();
							double realNums = bean.getRealNums();
							allRecordNums += recordNums;
							allRealNums += realNums;
						}
					}
				}
			}
		}
		boolean result;
		// Exact zero test: any non-zero total, even a negative one, counts as stock present, while
		// 2 and -2 summing to 0 counts as none.
		if((allRecordNums == 0) && (allRealNums == 0)){
			result = false;
		}else{
			result = true;
		}
		return result;
	}
	
	private void getTotalStock(){
		// Cleared first so that each call rebuilds the list rather than appending to it.
		mStockList.clear();
		Cursor cur = null;
		if(mOpenType == 1){
			try {
				// Only rows for this visit time with ismyselfinput equal to 1 are listed.
				cur = mSQLiteDatabase.query(true, "table_work_check_stock", null,
						"visittime=? and ismyselfinput=?",
						new String[] { mVisitTime, "1"}, null, null, null, null);
			} catch (Exception e) {
			} finally {
				if (cur != null) {
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						// Display numbers start at 1 and follow cursor order.
						int index = 1;
						do {
							StockRecordBean stock = new StockRecordBean();
							int commodityId = cur.getInt(cur.getColumnIndex("commodityid"));
							// Name and scale come from the commodity table, read as elements 0 and
							// 1 of the returned array.
							String[] nameScale = ServiceCommodityDb.getCommodityNameScale(mSQLiteDatabase, commodityId);
							String productResult = cur.getString(cur.getColumnIndex("uploadresult"));
							double allrecordNums = 0.00;
							double allrealNums = 0.00;
							double alldiffNums = 0.00;
							// Same entry format as in isExitStock, with field 5 as the difference,
							// and empty fields count as zero. E.g. entries whose fields 3, 4 and 5
							// are 2,3,1 and 1.5,1,-0.5 give totals 3.5, 4 and 0.5.
							String[] resultArray = GpsUtils.stringToArray(productResult, ";");
							if (resultArray != null && resultArray.length > 0) {
								for (int j = 0; j < resultArray.length; j++) {
									String[] valueArr = GpsUtils.stringToArray(resultArray[j], ",");
									if(valueArr != null && valueArr.length > 5){
										String recordNums = valueArr[3];
										if(!TextUtils.isEmpty(recordNums)){
											allrecordNums += Double.parseDouble(recordNums);
										}
										String realNums = valueArr[4];
										if(!TextUtils.isEmpty(realNums)){
											allrealNums += Double.parseDouble(realNums);
										}
										String diffNums = valueArr[5];
										if(!TextUtils.isEmpty(diffNums)){
											alldiffNums += Double.parseDouble(diffNums);
										}
									}
								}
							}
							stock.setStockCheckID(index);
							stock.setCommodityID(commodityId);
							stock.setCommodityName(nameScale[0]);
							stock.setScaleName(nameScale[1]);
							stock.setRecordNums(allrecordNums);
							stock.setRealNums(allrealNums);
							stock.setDiffNums(alldiffNums);
							mStockList.add(stock);
							index++;
						} while (cur.moveToNext());
					}
					cur.close();
				}
			}
		}else if(mOpenType == 2){
			// One map entry per commodity makes each commodity appear once; its name and scale
			// come from the last history record with that ID.
			mMapList.clear();
			if(mStockHistoryList != null && !mStockHistoryList.isEmpty()){
				for(int i = 0; i < mStockHistoryList.size(); i++){
					StockRecordBean bean = mStockHistoryList.get(i);
					if(bean != null){
						mMapList.put(bean.getCommodityID(), bean);
					}
				}
				
				int index = 1;
				// Numbering follows HashMap iteration order, not the order of the history list.
				for(StockRecordBean value: mMapList.values()){
					StockRecordBean stock = new StockRecordBean();
					double allrecordNums = 0.00;
					double allrealNums = 0.00;
					double alldiffNums = 0.00;
					// For each commodity the whole history list is scanned again to total its
					// quantities, so the work grows with commodities times records.
					for(int i = 0; i < mStockHistoryList.size(); i++){
						StockRecordBean temp = mStockHistoryList.get(i);
						if(value.getCommodityID() == temp.getCommodityID()){
							allrecordNums += temp.getRecordNums();
							allrealNums += temp.getRealNums();
							alldiffNums += temp.getDiffNums();
						}
					}
					stock.setStockCheckID(index);
					stock.setCommodityID(value.getCommodityID());
					stock.setCommodityName(value.getCommodityName());
					stock.setScaleName(value.getScaleName());
					stock.setRecordNums(allrecordNums);
					stock.setRealNums(allrealNums);
					stock.setDiffNums(alldiffNums);
					mStockList.add(stock);
					index++;
				}
			}
		}
		// Runs in both open types and even when nothing was found, so an empty result clears the
		// list on screen.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the totals on every resume, which also gives the first display after onCreate.
		getTotalStock();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 *  初始化Title
	 */
	private void initTitleBar() {
		Button btn = (Button) findViewById(R.id.common_btn_right);
		// INVISIBLE hides the right title button but keeps its space in the layout.
		btn.setVisibility(View.INVISIBLE);

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		if(mOpenType == 2){
			textViewTitle.setText("检查库存");
		}

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Adapter over mStockList with no data of its own, so any change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	private class StockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStockList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStockList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its text views in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(CheckStockActivity.this).inflate(
						R.layout.listview_item_stock, null);
				holder = new ViewHolder();
				holder.tvIndex = (TextView)convertView.findViewById(R.id.tv_index);
				holder.tvName = (TextView)convertView.findViewById(
						R.id.tv_name);
				holder.tvScale = (TextView)convertView.findViewById(
						R.id.tv_scale);
				holder.tvRecordNums = (TextView)convertView.findViewById(
						R.id.tv_record_nums);
				holder.tvRealNums = (TextView)convertView.findViewById(
						R.id.tv_real_nums);
				holder.tvDiffNums = (TextView)convertView.findViewById(
						R.id.tv_diff_nums);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StockRecordBean stock = (StockRecordBean) getItem(position);
			if(stock != null){
				holder.tvIndex.setText(stock.getStockCheckID()+"");
				holder.tvName.setText(stock.getCommodityName());
				holder.tvScale.setText(stock.getScaleName());
				// Quantities are shown with two decimals through mDf, e.g. 3.5 shows as 3.50.
				holder.tvRecordNums.setText(mDf.format(stock.getRecordNums()));
				holder.tvRealNums.setText(mDf.format(stock.getRealNums()));
				holder.tvDiffNums.setText(mDf.format(stock.getDiffNums()));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvScale;
			TextView tvRecordNums;
			TextView tvRealNums;
			TextView tvDiffNums;
		}

	}
	
	
	private void saveAndUploadData() {
		// Runs only after the user confirms the submit dialog. It builds the visit summary from
		// the store house and deliver IDs in the intent (0 when absent), the current time as end
		// time, and the check type.
		StockBean bean = new StockBean();
		bean.setVisitTime(mVisitTime);
		bean.setStoreHouseId(mSelectStoreHouseId);
		bean.setDeliverId(mSelectDeliverId);
		bean.setEndTime(GpsUtils.getDateTime());
		bean.setCheckType(mCheckType);
		// The summary is saved to the database here; the upload itself is left to
		// UploadCheckStockService.
		CheckStockUploadDb.saveCheckStockUploadData(mSQLiteDatabase, bean);
		
    	Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, UploadCheckStockService.class);
		startService(serviceIntent);
		
		// Closes every activity registered with AppActivityManager, this one included, since
		// onCreate registered it.
		AppActivityManager.getAppActivityManager().finishAllActivity();
	}
	
}
