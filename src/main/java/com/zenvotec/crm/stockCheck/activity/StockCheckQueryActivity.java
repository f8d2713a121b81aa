/*
 * Walks the user through chained spinners (sales department, service office, distributor type,
 * distributor, K3 code and storehouse), then downloads stock data and opens a full-check or
 * spot-check screen. Group data come from the local SQLite database, while distributors,
 * storehouses, commodity sorts, commodity info and stock come from async tasks whose results
 * arrive as msg.obj in Handler subclasses. Choosing a service office starts the storehouse, sort
 * and commodity queries. Choosing a distributor type starts the distributor query, and choosing a
 * distributor filters the cached storehouses. Each spinner shows a name list backed by a parallel
 * id list, and an id of 0 means nothing is chosen.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.group.GroupForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.stockCheck.async.ServiceCommodityInfoQueryAsyncTask;
import com.zenvotec.crm.stockCheck.async.ServiceCommoditySortQueryAsyncTask;
import com.zenvotec.crm.stockCheck.async.ServiceDeliverQueryAsyncTask;
import com.zenvotec.crm.stockCheck.async.StockInfoQueryAsyncTask;
import com.zenvotec.crm.stockCheck.async.StoreHouseQueryAsyncTask;
import com.zenvotec.crm.stockCheck.bean.DeliverBean;
import com.zenvotec.crm.stockCheck.bean.ServiceCommodityInfoAck;
import com.zenvotec.crm.stockCheck.bean.ServiceCommoditySortAck;
import com.zenvotec.crm.stockCheck.bean.ServiceDeliverAck;
import com.zenvotec.crm.stockCheck.bean.StockAck;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.bean.StoreHouseAck;
import com.zenvotec.crm.stockCheck.bean.StoreHouseBean;
import com.zenvotec.crm.stockCheck.db.CheckStockUploadDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommoditySortDb;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class StockCheckQueryActivity extends Activity{

	/**
	 * Database handle taken from CrmApplication in onCreate; every local read and write in this
	 * activity goes through it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	private ServiceDeliverQueryAsyncTask mServiceDeliverQueryAsyncTask;
	private Handler mServiceDeliverHandler;
	/**
	 * Raw distributor beans from the last distributor query. The distributor-type listener clears
	 * this list before querying, so ServiceDeliverHandler's addAll does not append onto an earlier
	 * result.
	 */
	private ArrayList<DeliverBean> mDeliverDataList = new ArrayList<DeliverBean>();
	
	private StoreHouseQueryAsyncTask mStoreHouseHandlerAsynTask;
	private Handler mStoreHouseHandler;
	
	private StockInfoQueryAsyncTask  mStockInfoQueryAsyncTask;
	private Handler mStockInfoHandler;
	
	private ServiceCommodityInfoQueryAsyncTask mServiceCommodityInfoQueryAsyncTask;
	private ServiceQueryBasicCommodityInfoHandler mServiceQueryBasicCommodityInfoHandler;
	
	private ServiceCommoditySortQueryAsyncTask mServiceCommoditySortQueryAsyncTask;
	private ServiceQueryCommoditySortHandler mServiceQueryCommoditySortHandler;
	
	/**
	 * Shared by the distributor query and the stock query. Each call replaces the reference, and
	 * the matching handler dismisses whichever dialog is current.
	 */
	private Dialog mProgressDialog;
	
	private Spinner mSalesSpinner;
	private Spinner mServiceSpinner;
	private Spinner mDeliverTypeSpinner;
	private Spinner mDeliverSpinner;
	private Spinner mK3Spinner;
	private Spinner mStoreHouseSpinner;
	
	private ArrayAdapter<String> mSalesAdapter;
	private ArrayAdapter<String> mServiceAdapter;
	private ArrayAdapter<String> mDeliverTypeAdapter;
	private ArrayAdapter<String> mDeliverAdapter;
	private ArrayAdapter<String> mK3Adapter;
	private ArrayAdapter<String> mStoreHouseAdapter;

	private TextView mDeliverId;
	private TextView mK3Hint;
	private TextView mParentHint;
	private TextView mParentDeliver;
	private String mVisitTime;
	
	/**
	 * Name and id lists are parallel: one spinner position indexes both, so every insertion, such
	 * as the placeholder at index 0, is made in both lists together. mK3List and
	 * mParentDeliverList follow mDeliverList the same way.
	 */
	private ArrayList<String> mSalesList = new ArrayList<String>();
	private ArrayList<Integer> mSalesIdList = new ArrayList<Integer>();
	private ArrayList<String> mServiceList = new ArrayList<String>();
	private ArrayList<Integer> mServiceIdList = new ArrayList<Integer>();
	private ArrayList<String> mDeliverTypeList = new ArrayList<String>();
	private ArrayList<Integer> mDeliverTypeIdList = new ArrayList<Integer>();
	private ArrayList<String> mDeliverList = new ArrayList<String>();
	private ArrayList<Integer> mDeliverIdList = new ArrayList<Integer>();
	private ArrayList<String> mK3List = new ArrayList<String>();
	private ArrayList<String> mStoreHouseList = new ArrayList<String>();
	private ArrayList<Integer> mStoreHouseIdList = new ArrayList<Integer>();
	private ArrayList<String> mParentDeliverList = new ArrayList<String>();
	
	/**
	 * Every storehouse returned for the selected service office, across all distributors.
	 * filterDeliverStoreHouse copies the ones that belong to the selected distributor into
	 * mStoreHouseList and mStoreHouseIdList.
	 */
	ArrayList<StoreHouseBean> mStoreHouseBgList = new ArrayList<StoreHouseBean>();
	
	/**
	 * Selected ids, where 0 means nothing is chosen yet. The two bottom-button listeners validate
	 * the form by checking these for 0.
	 */
	private int mSelectSaleId = 0;
	private int mSelectServiceId = 0;
	private int mSelectDeliverTypeId = 0;
	private int mSelectDeliverId = 0;
	private int mSelectStoreHouseId = 0;
	/**
	 * Set to 2 by queryAllListener and to 1 by querySpotListener; StockInfoHandler branches on it
	 * to pick the next screen.
	 */
	private int mCheckType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_check_query);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
		setAdapter();
	}
	
	/**
	 * Fills the sales lists from the groups fetched by level. A single group is chosen at once
	 * with no placeholder; otherwise a placeholder with id 0 goes first. For example, groups A(10)
	 * and B(20) give names [请选择, A, B] and ids [0, 10, 20].
	 */
	private void initData(){
		ArrayList<GroupForm> groupFormLists = Group.getGroupInfoByLevel(mSQLiteDatabase, 401);
		if (null != groupFormLists && groupFormLists.size()>0) {
			for (int i=0; i<groupFormLists.size();i++) {
				GroupForm item = groupFormLists.get(i);
				mSalesList.add(item.getName());
				mSalesIdList.add(item.getOrgId());
			}
			if (groupFormLists.size() == 1) {
				// This runs before setAdapter, so it only touches lists and starts queries, and
				// neither of those needs the adapters.
				singleSelectSalesItem();
			} else {
				mSalesList.add(0,"请选择");
				mSalesIdList.add(0,0);
			}
		}
		
		// The distributor types are fixed: position 0 has id 0, position 1 has id 1 and position 2
		// has id 2. Id 2 disables the K3 spinner and shows the parent distributor name.
		mDeliverTypeList.add(0,"请选择");
		mDeliverTypeIdList.add(0,0);
		mDeliverTypeList.add("经销商");
		mDeliverTypeList.add("分销/邮差");
		mDeliverTypeIdList.add(1);
		mDeliverTypeIdList.add(2);
	}
	
	/**
	 * Builds a StockBean with the visit time, storehouse, distributor, check type and an empty end
	 * time, and passes it to CheckStockUploadDb.saveCheckStockUploadData. StockInfoHandler calls
	 * it only when no stored visit time was found.
	 */
	private void saveAndUploadData(){
		StockBean bean = new StockBean();
		bean.setVisitTime(mVisitTime);
		bean.setStoreHouseId(mSelectStoreHouseId);
		bean.setDeliverId(mSelectDeliverId);
		bean.setEndTime("");
		bean.setCheckType(mCheckType);
		CheckStockUploadDb.saveCheckStockUploadData(mSQLiteDatabase, bean);
	}
	
	private void initView(){
		initTitleBar();
		mSalesSpinner = (Spinner) findViewById(R.id.spinner_sales);
		mServiceSpinner = (Spinner) findViewById(R.id.spinner_service);
		mDeliverTypeSpinner = (Spinner) findViewById(R.id.spinner_deliver_type);
		mDeliverSpinner = (Spinner) findViewById(R.id.spinner_Deliver);
		mK3Spinner = (Spinner) findViewById(R.id.spinner_k3);
		mStoreHouseSpinner = (Spinner) findViewById(R.id.spinner_store_house);
		
		mDeliverId = (TextView) findViewById(R.id.tv_deliver_id);
		mK3Hint = (TextView) findViewById(R.id.k3_hint);
		mParentHint = (TextView) findViewById(R.id.parent_hint);
		mParentDeliver = (TextView) findViewById(R.id.tv_parent_deliver);
	}
	
	/**
	 * Each setter binds its spinner to its list by reference and registers the selection listener,
	 * so later list edits only need notifyDataSetChanged.
	 */
	private void setAdapter(){
		setSalesAdapter();
		setServiceAdapter();
		setDeliverTypeAdapter();
		setDeliverAdapter();
		setK3Adapter();
		setStorehouseAdapter();
	}
	
	private void setSalesAdapter(){
		mSalesAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mSalesList);
		mSalesAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSalesSpinner.setAdapter(mSalesAdapter);
		mSalesSpinner.setPrompt("请选择营业部");
		mSalesSpinner.setSelection(0,false); 
		mSalesSpinner.setOnItemSelectedListener(mSalesListener);
	}
	
	private void setServiceAdapter(){
		mServiceAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mServiceList);
		mServiceAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mServiceSpinner.setAdapter(mServiceAdapter);
		mServiceSpinner.setPrompt("请选择服务处");
		mServiceSpinner.setSelection(0,false); 
		mServiceSpinner.setOnItemSelectedListener(mServiceListener);
	}
	
	private void setDeliverTypeAdapter(){
		mDeliverTypeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDeliverTypeList);
		mDeliverTypeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mDeliverTypeSpinner.setAdapter(mDeliverTypeAdapter);
		mDeliverTypeSpinner.setPrompt("请选择配送商类型");
		mDeliverTypeSpinner.setSelection(0,false); 
		mDeliverTypeSpinner.setOnItemSelectedListener(mDeliverTypeListener);
	}
	
	private void setDeliverAdapter(){
		mDeliverAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDeliverList);
		mDeliverAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mDeliverSpinner.setAdapter(mDeliverAdapter);
		mDeliverSpinner.setPrompt("请选择配送商名称");
		mDeliverSpinner.setOnItemSelectedListener(mDeliverListener);
	}
	
	private void setK3Adapter(){
		mK3Adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mK3List);
		mK3Adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mK3Spinner.setAdapter(mK3Adapter);
		mK3Spinner.setPrompt("请选择K3代码");
		mK3Spinner.setOnItemSelectedListener(mK3Listener);
	}
	
	private void setStorehouseAdapter(){
		mStoreHouseAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStoreHouseList);
		mStoreHouseAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mStoreHouseSpinner.setAdapter(mStoreHouseAdapter);
		mStoreHouseSpinner.setPrompt("请选择盘点仓库");
		mStoreHouseSpinner.setOnItemSelectedListener(mStoreHouseListener);
	}
	
	private void initTitleBar(){
		TextView tv=(TextView) findViewById(R.id.commontitle_textview);
		tv.setText("配送商盘点");
		
		Button btnReturn=(Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		Button btnRight=(Button) findViewById(R.id.common_btn_right);
		btnRight.setText("盘点记录");
		btnRight.setWidth(238);
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				startActivity(new Intent(StockCheckQueryActivity.this, StockRecordListActivity.class));
			}
		});
		
		// The two bottom buttons start the full-check and spot-check flows. Each validates the
		// selections and then asks for confirmation.
		Button btnQueryAll=(Button) findViewById(R.id.bottom_btn1);
		btnQueryAll.setText("全盘");
		btnQueryAll.setOnClickListener(queryAllListener);
		
		Button btnQuerySpot=(Button) findViewById(R.id.bottom_btn4);
		btnQuerySpot.setText("抽盘");
		btnQuerySpot.setOnClickListener(querySpotListener);
	}

	/**
	 * Rebuilds the service list for the chosen sales department the same way initData builds the
	 * sales list. It also resets mSelectServiceId, so an office from the previous department
	 * cannot pass validation.
	 */
	private AdapterView.OnItemSelectedListener mSalesListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// Guards against an empty sales list, where get(position) would throw.
			if (mSalesIdList.size() > 0) {
				mServiceList.clear();
				mServiceIdList.clear();
				mSelectSaleId = mSalesIdList.get(position);
				mSelectServiceId = 0;
				ArrayList<GroupForm> groupForms = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectSaleId);
				if (null != groupForms && groupForms.size()>0) {
					for (GroupForm item : groupForms) {
						mServiceList.add(item.getName());
						mServiceIdList.add(item.getOrgId());
					}
					// A single office is selected directly and its queries start with no
					// placeholder; several offices get a placeholder with id 0 at index 0.
					if (groupForms.size() == 1) {
						singleSelectServiceItem(groupForms);
					} else {
						mServiceList.add(0,"请选择");
						mServiceIdList.add(0,0);
					}
				}
				mServiceAdapter.notifyDataSetChanged();
				// Moves the service spinner back to the first entry of the rebuilt list.
				mServiceSpinner.setSelection(0);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * Choosing a service office starts the storehouse, commodity-sort and commodity-info queries
	 * for it. It then moves the distributor-type spinner back to its placeholder.
	 */
	private AdapterView.OnItemSelectedListener mServiceListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if (mServiceIdList.size() > 0) {
				mSelectServiceId = mServiceIdList.get(position);
				queryStoreHouse();
				queryServiceCommoditySort();
				queryServiceCommodityInfo();
				mDeliverTypeAdapter.notifyDataSetChanged();
				mDeliverTypeSpinner.setSelection(0);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	private AdapterView.OnItemSelectedListener mDeliverTypeListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if (mDeliverTypeIdList.size() > 0) {
				mSelectDeliverTypeId = mDeliverTypeIdList.get(position);
				//每次选择配送商类型要清空配送商和仓库数据
				mDeliverDataList.clear();
				mParentDeliverList.clear();
				mK3List.clear();
				mDeliverList.clear();
				mDeliverIdList.clear();
				mStoreHouseIdList.clear();
				mStoreHouseList.clear();
				// Resetting both ids makes the check buttons refuse to proceed until a new
				// distributor, and for a full check a storehouse, is chosen.
				mSelectDeliverId = 0;
				mSelectStoreHouseId = 0;
				// The placeholder only clears. Ids 1 and 2 query distributors of that type for the
				// current office, and the results arrive in ServiceDeliverHandler.
				if (mSelectDeliverTypeId != 0) {
					queryServiceDeliver(mSelectServiceId, mSelectDeliverTypeId);
				}
				// Type 2 greys out the K3 spinner and highlights the parent-distributor hint.
				// Other types enable K3 and blank the parent name.
				if (mSelectDeliverTypeId == 2) {
					mK3Spinner.setEnabled(false);
					mK3Hint.setTextColor(getResources().getColor(R.color.gray));
					mParentHint.setTextColor(getResources().getColor(R.color.text_color));
				} else {
					mK3Spinner.setEnabled(true);
					mK3Hint.setTextColor(getResources().getColor(R.color.text_color));
					mParentHint.setTextColor(getResources().getColor(R.color.gray));
					mParentDeliver.setText("");
				}
				mDeliverId.setText("");
				mK3Adapter.notifyDataSetChanged();
				mStoreHouseAdapter.notifyDataSetChanged();
				mDeliverAdapter.notifyDataSetChanged();
				mDeliverSpinner.setSelection(0);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * Reads the distributor id at the chosen position and keeps the K3 spinner on the same index.
	 * For example, with names [请选择, A, B, C] and ids [0, 7, 8, 9], position 2 selects id 8, shows
	 * "8", filters the storehouses for 8 and moves the K3 spinner to index 2.
	 */
	private AdapterView.OnItemSelectedListener mDeliverListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if (mDeliverIdList.size() > 0) {
				mSelectDeliverId = mDeliverIdList.get(position);
				if (mSelectDeliverId == 0) {
					mDeliverId.setText("");
				} else {
					mDeliverId.setText("" + mSelectDeliverId);
				}
				// The size check keeps a position beyond the parent list from throwing.
				if (mSelectDeliverTypeId == 2 && mParentDeliverList.size() > position){
					mParentDeliver.setText(mParentDeliverList.get(position));
				}
				filterDeliverStoreHouse();
				mK3Adapter.notifyDataSetChanged();
				mK3Spinner.setSelection(position);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * Mirrors the distributor listener: picking a K3 code moves the distributor spinner to the
	 * same position, because the two lists share indices.
	 */
	private AdapterView.OnItemSelectedListener mK3Listener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if (mK3List.size() > 0) {
				mDeliverAdapter.notifyDataSetChanged();
				mDeliverSpinner.setSelection(position);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * When the storehouse list has a placeholder, position 0 gives id 0, which the full-check
	 * validation rejects.
	 */
	private AdapterView.OnItemSelectedListener mStoreHouseListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			if (mStoreHouseIdList.size() > 0) {
				mSelectStoreHouseId = mStoreHouseIdList.get(position);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	
	/**
	 * Checks the selections in order and warns about the first one that is still 0. Only when all
	 * five are set does it mark a full check (type 2) and ask for confirmation.
	 */
	private View.OnClickListener queryAllListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSelectSaleId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择营业部", false);
			} else if (mSelectServiceId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择服务处", false);
			} else if (mSelectDeliverTypeId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择配送商类型", false);
			} else if (mSelectDeliverId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择配送商", false);
			} else if (mSelectStoreHouseId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择盘点仓库", false);
			} else {
				mCheckType = 2;
				downStockDialog();
			}
		}
	};
	
	/**
	 * Same checks without the storehouse step. A spot check (type 1) can therefore query stock
	 * while mSelectStoreHouseId is still 0.
	 */
	private View.OnClickListener querySpotListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSelectSaleId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择营业部", false);
			} else if (mSelectServiceId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择服务处", false);
			} else if (mSelectDeliverTypeId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择配送商类型", false);
			} else if (mSelectDeliverId == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "请选择配送商", false);
			} else {
				mCheckType = 1;
				downStockDialog();
			}
		}
	};
	
	
	 /**
	  * Handles initData's one-department case by selecting index 0 and building the service list
	  * the same way mSalesListener does. It returns early for a single office because
	  * singleSelectServiceItem has already taken it and no placeholder is wanted.
	  */
	 private void singleSelectSalesItem(){
		mServiceList.clear();
		mServiceIdList.clear();
		if (mSalesIdList.size() > 0) {
			mSelectSaleId = mSalesIdList.get(0);
			ArrayList<GroupForm> groupForms = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectSaleId);
			if (null != groupForms && groupForms.size()>0) {
				for (GroupForm item : groupForms) {
					mServiceList.add(item.getName());
					mServiceIdList.add(item.getOrgId());
				}
				if (groupForms.size() == 1) {
					singleSelectServiceItem(groupForms);
					return;
				} 
				mServiceList.add(0,"请选择");
				mServiceIdList.add(0,0);
			}
		}
	 }
	
	 /**
	  * Takes the only office's id and starts its three background queries. It does nothing unless
	  * the list holds exactly one entry.
	  */
	 private void singleSelectServiceItem(ArrayList<GroupForm> groupForms){
		if (null != groupForms && groupForms.size() == 1) {
			mSelectServiceId = groupForms.get(0).getOrgId();
			queryStoreHouse();
			queryServiceCommoditySort();
			queryServiceCommodityInfo();
		}
	 }
	 
	/**
	 * Called from ServiceDeliverHandler when exactly one distributor came back and no placeholder
	 * was added, so index 0 is that distributor. It repeats mDeliverListener's work for position
	 * 0.
	 */
	private void singleSelectDeliver(){
		if (mDeliverIdList.size() == 1) {
			mSelectDeliverId = mDeliverIdList.get(0);
			if (mSelectDeliverId == 0) {
				mDeliverId.setText("");
			} else {
				mDeliverId.setText("" + mSelectDeliverId);
			}
			if (mSelectDeliverTypeId == 2 && mParentDeliverList.size() > 0){
				mParentDeliver.setText(mParentDeliverList.get(0));
			}
			filterDeliverStoreHouse();
			mK3Adapter.notifyDataSetChanged();
			mK3Spinner.setSelection(0);
		}		
	}
	
	/**
	 * Shows a cancellable progress dialog and starts the distributor query with the office id as
	 * area and the type. Cancelling the dialog cancels the task. A new handler and task are built
	 * on each call.
	 */
	private void queryServiceDeliver(int areaId,int deliverType){
		mServiceDeliverHandler= new ServiceDeliverHandler();
		this.mProgressDialog= ProgressDialog.show(this, "请等待", "正在查询");
		this.mProgressDialog.setCancelable(true);
		this.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mProgressDialog!=null && mServiceDeliverQueryAsyncTask!=null){
					mServiceDeliverQueryAsyncTask.cancel(true);
				}
			}
		});
		mServiceDeliverQueryAsyncTask= new ServiceDeliverQueryAsyncTask(this, mServiceDeliverHandler);
		mServiceDeliverQueryAsyncTask.execute(Global.G.getJsonUrl(),"Up_R_ServiceDeliverQuery",areaId,deliverType);
	}
	
	/**
	 * The sort and commodity-info queries run without a dialog, and their handlers replace local
	 * tables.
	 */
	private void queryServiceCommoditySort(){		
		mServiceQueryCommoditySortHandler = new ServiceQueryCommoditySortHandler();
		mServiceCommoditySortQueryAsyncTask= new ServiceCommoditySortQueryAsyncTask(this, mServiceQueryCommoditySortHandler);
		mServiceCommoditySortQueryAsyncTask.execute(Global.G.getJsonUrl(),"Up_R_ServiceQueryCommoditySort",mSelectServiceId);
	}
	
	private void queryServiceCommodityInfo(){		
		mServiceQueryBasicCommodityInfoHandler= new ServiceQueryBasicCommodityInfoHandler();
		mServiceCommodityInfoQueryAsyncTask = new ServiceCommodityInfoQueryAsyncTask(this, mServiceQueryBasicCommodityInfoHandler);
		mServiceCommodityInfoQueryAsyncTask.execute(Global.G.getJsonUrl(),"Up_R_ServiceQueryBasicCommodityInfo",mSelectServiceId);
	}
	
	/**
	 * Queries storehouses for the whole office. The result is only cached; the storehouse spinner
	 * fills when filterDeliverStoreHouse runs on a distributor selection, so a result that arrives
	 * after that selection is not shown until the distributor is picked again.
	 */
	private void queryStoreHouse(){
		mStoreHouseHandler= new StoreHouseHandler();
		mStoreHouseHandlerAsynTask= new StoreHouseQueryAsyncTask(this, mStoreHouseHandler);
		mStoreHouseHandlerAsynTask.execute(Global.G.getJsonUrl(),"Up_R_DeliverStoreHouseQuery",mSelectServiceId);
	}
	
	/**
	 * Downloads stock for the selected storehouse behind a cancellable dialog; StockInfoHandler
	 * then opens the next screen.
	 */
	private void queryStockInfo(){
		mStockInfoHandler= new StockInfoHandler();
		this.mProgressDialog = ProgressDialog.show(this, "请等待","正在查询数据...");
		this.mProgressDialog.setCancelable(true);
		this.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mProgressDialog!=null && mStockInfoQueryAsyncTask!=null){
					mStockInfoQueryAsyncTask.cancel(true);
				}
			}
		});
		mStockInfoQueryAsyncTask= new StockInfoQueryAsyncTask(this, mStockInfoHandler);
		mStockInfoQueryAsyncTask.execute(Global.G.getJsonUrl(),"Up_R_StockInfoQuery",mSelectStoreHouseId);
	}
	 
	
	/**
	 * Dismisses the dialog and fills the four parallel distributor lists. A null bean is skipped
	 * in all four at once, which keeps them aligned. With several distributors, each list gets a
	 * placeholder at index 0: 请选择 for names and K3, id 0, and an empty parent name.
	 */
	private class ServiceDeliverHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			ServiceDeliverAck info=(ServiceDeliverAck) msg.obj;
			// A null or empty response shows a warning and leaves the lists as the
			// distributor-type listener cleared them.
			if (null == info || info.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(StockCheckQueryActivity.this, "未查询到数据", false);
			} else {
				mDeliverDataList.addAll(info.getForm());
				if (mDeliverDataList.size() > 0) {
					for (int i=0; i<mDeliverDataList.size();i++) {
						DeliverBean item = mDeliverDataList.get(i);
						if (null != item) {
							mDeliverList.add(item.getDeliverName());
							mDeliverIdList.add(item.getDeliverID());
							mK3List.add(item.getK3());
							mParentDeliverList.add(item.getParentFranchiserName());
						}
					}
					if (mDeliverDataList.size() == 1) {
						singleSelectDeliver();
					}else {
						mDeliverList.add(0,"请选择");
						mDeliverIdList.add(0,0);
						mK3List.add(0,"请选择");
						mParentDeliverList.add(0,"");
					}
				}
			}
			// Runs in every case, so the spinner reflects the new or empty list.
			mDeliverAdapter.notifyDataSetChanged();
			mDeliverSpinner.setSelection(0);
		}
	}
	
	/**
	 * Replaces the cached storehouses only when the response has entries. A null or empty response
	 * keeps the earlier cache.
	 */
	private class StoreHouseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StoreHouseAck info=(StoreHouseAck) msg.obj;
			if (null != info && info.getForm().size() != 0) {
				mStoreHouseBgList.clear();
				ArrayList<StoreHouseBean> listDatas = info.getForm();
				
				mStoreHouseBgList.addAll(listDatas);
			}
		}
	 }
	
	
	/**
	 * Deletes table_work_service_commoditysort and saves each returned sort, but only for a
	 * non-empty response. Otherwise the table keeps its rows.
	 */
	private class ServiceQueryCommoditySortHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ServiceCommoditySortAck info = (ServiceCommoditySortAck) msg.obj;
			if (null != info && info.getForm().size() != 0) {
				ArrayList<FormCommoditySort> datas = info.getForm();
				if(datas!=null && !datas.isEmpty()){
					ServiceCommodityDb.delTableData(mSQLiteDatabase, "table_work_service_commoditysort");
					for (FormCommoditySort data : datas) {
						ServiceCommoditySortDb.saveCommoditySortData(mSQLiteDatabase, data);
					}
				}
			}
		}
	 }
	
	/**
	 * Same replace-on-non-empty rule for table_work_service_commodity and the returned
	 * commodities.
	 */
	private class ServiceQueryBasicCommodityInfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ServiceCommodityInfoAck info = (ServiceCommodityInfoAck) msg.obj;
			if (null != info && info.getForm().size() != 0) {
				ArrayList<BasicCommodityForm> mList = info.getForm();
				if(mList!=null && !mList.isEmpty()){
					ServiceCommodityDb.delTableData(mSQLiteDatabase, "table_work_service_commodity");
					for (BasicCommodityForm data : mList) {
						ServiceCommodityDb.saveCommodityInfoData(mSQLiteDatabase, data);
					}
				}
			}
		}
	 }
	
	
	/**
	 * Dismisses the dialog, settles the visit time, and starts the spot-check or full-check
	 * activity. The check type, visit time, distributor, storehouse and stock list are passed as
	 * extras.
	 */
	private class StockInfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			// Looks up a stored visit time by end time 0 and the storehouse id. An empty result
			// takes a fresh time from GpsUtils and saves a new record.
			mVisitTime = CheckStockUploadDb.getUploadCheckStockVisitTimeByEndTime(mSQLiteDatabase, 0, mSelectStoreHouseId);
			if (TextUtils.isEmpty(mVisitTime)) {
				mVisitTime = GpsUtils.getDateTime();
				saveAndUploadData();
			}
		
			StockAck info = (StockAck) msg.obj;
			// Starts empty, so a null response still yields an empty list in the extras.
			ArrayList<StockBean> mList = new ArrayList<StockBean>();
			if (null != info) {
				mList = info.getForm();
			}
			
			StockQuantityBean quantity = new StockQuantityBean();
			quantity.setmDataList(mList); 
			Intent intent = new Intent();
			intent.putExtra("CheckType", mCheckType);
			intent.putExtra("VisitTime", mVisitTime);
			intent.putExtra("DeliverId", mSelectDeliverId);
			intent.putExtra("StoreHouseId", mSelectStoreHouseId);
			intent.putExtra("StockQuantity",quantity);
			
			// A spot check passes the stock only through the intent. A full check also writes
			// quantities into the local commodity table.
			if (mCheckType == 1) {
				intent.setClass(StockCheckQueryActivity.this, SpotCheckQueryActivity.class);
			} else if (mCheckType == 2) {
				// Zeroes every commodity quantity, then writes each returned quantity by commodity
				// ID. For example, a response [(c5, 3.0)] leaves c5 at 3.0 and all others at 0.0;
				// an empty response just zeroes everything.
				if (null != mList && !mList.isEmpty()) {
					ServiceCommodityDb.updateServiceAllCommodityNums(mSQLiteDatabase,0.0);
					for (int i=0; i<mList.size();i++) {
						StockBean item = mList.get(i);
						if (null != item) {
							ServiceCommodityDb.updateServiceCommodityNums(mSQLiteDatabase,
									item.getCommodityID(), item.getQuantity());
						}
					}
				} else {
					ServiceCommodityDb.updateServiceAllCommodityNums(mSQLiteDatabase,0.0);
				}
				intent.setClass(StockCheckQueryActivity.this, CheckStockActivityGroup.class);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * The stock download starts only from onConfirm; dismissing the dialog sends no query.
	 */
	private void downStockDialog(){
		String mMsgHint="是否确定下载库存数据？";
		DialogView dialogView = new DialogView(StockCheckQueryActivity.this, new DialogView.ConfirmListener(){
			@Override
			public void onConfirm() {
				queryStockInfo();
			}}, mMsgHint);
		dialogView.show();
	}
	
	/**
	 * Rebuilds the storehouse spinner from the cache for the selected distributor. For example, a
	 * cache of (deliver 7, id 11), (8, 12) and (8, 13) with distributor 8 gives ids [0, 12, 13],
	 * while distributor 7 gives [11] with 11 selected.
	 */
	private void filterDeliverStoreHouse(){
		mStoreHouseList.clear();
		mStoreHouseIdList.clear();
		mSelectStoreHouseId = 0;
		if(mStoreHouseBgList.size()>0){
			for(int i=0;i<mStoreHouseBgList.size();i++){
				StoreHouseBean houseBean = mStoreHouseBgList.get(i);
				if(houseBean.getDeliverID()==mSelectDeliverId){
					mStoreHouseList.add(houseBean.getStoreHouseName());
					mStoreHouseIdList.add(houseBean.getStoreHouseID());
				}
			}
			// One match is selected directly. Several matches get a "请选择" entry with id 0, and the
			// selection is reset so a full check cannot proceed until a storehouse is picked. With
			// no match, mSelectStoreHouseId stays 0.
			if (mStoreHouseIdList.size() > 0) {
				if (mStoreHouseIdList.size() == 1) {
					mSelectStoreHouseId = mStoreHouseIdList.get(0);
				} else {
					mStoreHouseList.add(0, "请选择");
					mStoreHouseIdList.add(0, 0);
					mSelectStoreHouseId = 0;
				}
			}
		}
		// Runs even with an empty cache, so the previous distributor's storehouses disappear from
		// the spinner.
		mStoreHouseAdapter.notifyDataSetChanged();
		mStoreHouseSpinner.setSelection(0);
	}
}
