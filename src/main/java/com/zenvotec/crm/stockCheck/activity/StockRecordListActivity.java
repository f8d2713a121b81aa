/*
 * Shows the user's stock-check history as a list with one row per check number. queryData starts
 * StockRecordQueryAsyncTask behind a cancellable progress dialog. StockRecordListHandler gets the
 * StockRecordInfoAck, keeps every record in mAllDataList and puts the first record of each check
 * number into mDataList for the adapter. Tapping a row gathers all records that share that row's
 * check number into a StockHistoryBean and opens CheckStockActivity in history mode, OpenType 2.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.stockCheck.adapter.StockRecordListAdapter;
import com.zenvotec.crm.stockCheck.async.StockRecordQueryAsyncTask;
import com.zenvotec.crm.stockCheck.bean.StockHistoryBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.stockCheck.bean.StockRecordInfoAck;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * <p>盘点记录</p>
 * <p>并可以打开以往盘点记录</p>
 */
public class StockRecordListActivity extends Activity{
	
	private ListView listView;
	private TextView textViewTitle;
	private Dialog mProgressDialog;
	
	private StockRecordListAdapter mAdapter;
	/**
	 * This list is handed to the adapter when it is built; the handler refills this same list in
	 * place and then calls notifyDataSetChanged.
	 */
	private ArrayList<StockRecordBean> mDataList = new ArrayList<StockRecordBean>();
	/**
	 * Holds the check numbers already shown and is used to skip duplicates when the rows are
	 * built.
	 */
	private ArrayList<String> mDataIdList = new ArrayList<String>();
	private String[] visitDateArray;
	
	private StockRecordQueryAsyncTask mStockRecordQueryAsyncTask; //查询记录异步任务
	private StockRecordListHandler mStockRecordListHandler;
	private ArrayList<StockRecordBean> mAllDataList = new ArrayList<StockRecordBean>();
	/**
	 * Reused for every tap: it is cleared and refilled with the records that match the tapped row.
	 */
	private ArrayList<StockRecordBean> mTmepDataList = new ArrayList<StockRecordBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_record_list);
		
		initView(); //初始化控件
		initData();
	}

	private void initTitleBar()
	{
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("盘点记录");
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initView()
	{
		listView = (ListView)findViewById(R.id.visit_record_listview);
		initTitleBar(); //TitleBar	
		
		mAdapter = new StockRecordListAdapter(mDataList, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row holds only one representative record, so the full set for its check
				// number is looked up again in mAllDataList.
				StockRecordBean bean = (StockRecordBean)parent.getAdapter().getItem(position);
				
				mTmepDataList.clear();
				if(bean == null || mAllDataList == null || mAllDataList.isEmpty())
				{
					return;
				}
				
				StockHistoryBean history = new StockHistoryBean();
				
				for(StockRecordBean findBean : mAllDataList)
				{
					// For example, if the records are A1 and A2 with check number X and B with
					// check number Y, the list shows two rows, and tapping the X row passes both
					// A1 and A2.
					if(findBean != null && bean.getCheckNO().equals(findBean.getCheckNO()))
					{
						mTmepDataList.add(findBean);
					}
				}
				history.setmDataList(mTmepDataList);
				
				Intent mIntent = new Intent(); 
				mIntent.putExtra("StockHistory", history);
				mIntent.putExtra("OpenType", 2); //1正常打开 2 历史记录
				mIntent.setClass(StockRecordListActivity.this, CheckStockActivity.class);
				startActivity(mIntent);
			}
		});
	}
	
	private void initData()
	{
		queryData();
	}
	
	/**
	 * 查询记录
	 */
	private void queryData()
	{
		mStockRecordListHandler = new StockRecordListHandler();
		mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询");
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog, for example with the back key, calls cancel(true) on the task,
		// which may interrupt it while it runs.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if((mProgressDialog != null) && (mStockRecordQueryAsyncTask != null))
				{
					mStockRecordQueryAsyncTask.cancel(true);
				}
			}
		});
		
		mStockRecordQueryAsyncTask = new StockRecordQueryAsyncTask(this, mStockRecordListHandler);
		// Arguments are the JSON service URL, the remote method name and the current user id; the
		// handler expects the result as a StockRecordInfoAck in msg.obj.
		mStockRecordQueryAsyncTask.execute(Global.G.getJsonUrl(), "Up_R_StockCheckQuery", PrefsSys.getUserId());
	}

	private class StockRecordListHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// The dialog is dismissed on every reply, so the spinner closes even when the result
			// is empty.
			mProgressDialog.dismiss();
		
			// All three lists are reset before the reply is read, so each reply replaces the
			// earlier rows instead of adding to them.
			mDataList.clear();
			mDataIdList.clear();
			mAllDataList.clear();
			StockRecordInfoAck stockRecordInfoAck = (StockRecordInfoAck)msg.obj;
			
			// A null reply, a null form or an empty form shows a "no data found" warning and
			// builds no rows.
			if(stockRecordInfoAck == null || stockRecordInfoAck.getForm() == null || stockRecordInfoAck.getForm().size() == 0)
			{
				ShowWarningDialog showWarningDialog = new ShowWarningDialog(); 
				showWarningDialog.openAlertWin(StockRecordListActivity.this, "未查询到数据", false);
				return;
			}
			else
			{
				//取得历史结果
				ArrayList<StockRecordBean> dataList = stockRecordInfoAck.getForm();
				
				if(dataList == null || dataList.isEmpty())
				{
					return;
				}
				
				mAllDataList.addAll(dataList); //保存所有记录
				
				for(int i = 0; i < dataList.size(); i++)
				{
					StockRecordBean tempBean =  dataList.get(i);
					if(tempBean == null)
					{
						continue;
					}
					
					// Keeps only the first record seen for each check number, in the order the
					// server returned them.
					if(!mDataIdList.contains(tempBean.getCheckNO()))
					{
						mDataIdList.add(tempBean.getCheckNO());
						mDataList.add(tempBean);
					}
				}
				
				mAdapter.notifyDataSetChanged();
			}
			
			
		}
	}

	@Override
	protected void onDestroy() {
		if(mStockRecordQueryAsyncTask != null)
		{
			mStockRecordQueryAsyncTask.cancel(true);
		}
		if(mStockRecordListHandler != null)
		{
			// Removes pending messages so a reply that arrives after the activity is destroyed
			// never reaches handleMessage.
			mStockRecordListHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putStringArray("visitDateArray", visitDateArray);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		visitDateArray = savedInstanceState.getStringArray("visitDateArray");
	}

}
