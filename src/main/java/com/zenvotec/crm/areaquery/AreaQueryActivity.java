/*
 * Shows a fixed menu of four check types and, after a web login, fetches today's manager work plan
 * and prints its morning and afternoon entries. The query runs in ManagerWorkPlanQueryAsyncTask
 * behind a cancellable progress dialog and reports back through WorkPlanQueryHandler. That handler
 * turns plan type codes and target ids into text using local person and Deliver lookups. Tapping a
 * menu row opens DisplayCheckShopQueryActivity with the current user's org id and a CheckType of
 * the row position plus one. onDestroy cancels the task, drops pending messages and clears
 * mHandler, so a late reply is ignored.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.group.FormGroupPerson;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.workplan.ManagerWorkPlanForm;
import com.zenvotec.crm.workplan.ManagerWorkPlanInfo;
import com.zenvotec.crm.workplan.ManagerWorkPlanQueryAsyncTask;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaQueryActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication; 
	private ListView mListView;
	private TextView mTvPlan;
	/**
	 * Row order fixes the CheckType sent on tap: positions 0 to 3 map to 1 to 4.
	 */
	private String[] mStrAry = {"陈列查访","资产查访","业代线路查访", "KA门店货架有货率查访"};
	/**
	 * mViewIds and mColumnNames pair up by index: map key "index" fills R.id.index and "name"
	 * fills R.id.name.
	 */
	private final int[] mViewIds = new int[] { R.id.index, R.id.name };
	private final String[] mColumnNames = new String[] { "index", "name" };
	private List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	private ManagerWorkPlanQueryAsyncTask mAsyncTask;
	private WorkPlanQueryHandler mHandler;
	private Dialog mProgressDialog;
	private boolean mRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_query);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();	
		findView();	
		
		// When offline, only a warning is shown and no query runs, so mTvPlan keeps its layout
		// text.
		if(!Global.G.getIsWebLogin()) {
			ShowWarningDialog  mWarningDlg = new ShowWarningDialog();
			mWarningDlg.openAlertWin(this, "当前为离线登录状态，无法查询工作计划",false);
		} else {
			if(!mRunning) {
				mRunning = true;
				mHandler = new WorkPlanQueryHandler();
				mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(
							DialogInterface dialog) {
							if(mProgressDialog != null) {
								mRunning = false;
								if(mAsyncTask != null) {
									mAsyncTask.cancel(true);
								}
							}
						}					
				});
				
				mAsyncTask = new ManagerWorkPlanQueryAsyncTask(this, mHandler);
				// The same date is used as both start and end, so only today's plan is requested;
				// the procedure name comes last in this array.
				String[] param = new String[]{Global.G.getJsonUrl(),GpsUtils.getDate(),GpsUtils.getDate(),"Up_R_ManagerWorkPlanQuery"};
				mAsyncTask.execute(param);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
		if(mHandler != null) {
			// Removing messages and nulling mHandler work together: a message already being
			// handled finds mHandler != this and returns before touching the dialog or views.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mRunning = false;
		super.onDestroy();
	}
	
	private void findView() {
		initTitleBar();
		mListView = (ListView)findViewById(R.id.listview);
		mTvPlan = (TextView)findViewById(R.id.tv_plan);
		resetAdapter();
		mListView.setOnItemClickListener(itemListener);
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.commontitle_textview)).setText("区域查访");
		Button  btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth()); 
		btnReturn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}			
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}
	
	private void resetAdapter() {
		// Appends to mItems without clearing it, with 1-based numbering: i = 0 gives index "1"
		// beside "陈列查访".
		for (int i = 0; i < mStrAry.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], Integer.toString(i + 1));
			item.put(mColumnNames[1], mStrAry[i]);
			mItems.add(item);
		}
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.visit_listview_item, mColumnNames, mViewIds);
		mListView.setAdapter(poiadapter);
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int personId = PrefsSys.getUserId();
			// OrgId comes from the logged-in user's own person record, not from anything in the
			// tapped row.
			FormGroupPerson form = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, personId);
			Intent intent =  new Intent();
			intent.setClass(AreaQueryActivity.this, DisplayCheckShopQueryActivity.class);
			intent.putExtra("OrgId", form.getOrgId());
			switch(position) {
				case 0:
					intent.putExtra("CheckType",1);
					break;
				case 1:
					intent.putExtra("CheckType",2);
					break;
				case 2:
					intent.putExtra("CheckType",3);
					break;
				case 3:
					intent.putExtra("CheckType",4);
					break;
			}
			startActivity(intent);
		}
	};
	
	private class WorkPlanQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(mHandler != this) {
				return;
			}
			mRunning = false;
			mProgressDialog.dismiss();
			ManagerWorkPlanInfo info = (ManagerWorkPlanInfo)msg.obj;
			if (info == null || info.getForm().size() == 0) {				
				ShowWarningDialog mDlg = new ShowWarningDialog();
				mDlg.openAlertWin(AreaQueryActivity.this, "未查询到组长工作计划", false);
				mTvPlan.setText("您好!\n您今天的工作计划是:");
			}else{
				// Only the first returned form is shown.
				ManagerWorkPlanForm form = info.getForm().get(0);
				String aMStr = ""; //上午
				int amId = form.getAMTarget();
				// Codes 2 and 3 read AMTarget as a person id and code 5 as a Deliver id, codes 1
				// and 4 need no lookup, and any other code leaves the morning text empty.
				switch(form.getAMPlanType()) {
					case 1:
						aMStr = "上午:休";
						break;
					case 2:
						{
							String amName = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amId).getName();
							aMStr = "上午:协访 - "+amName;
						}
						break;
					case 3:
						{
							String amName = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amId).getName();
							aMStr = "上午:查访 - "+amName;
						}
						break;
					case 4:
						aMStr = "上午:会议";
						break;
					case 5:
						{
							String amName = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, amId).getDeliverName();
							aMStr = "上午:配送商拜访 - "+amName;
						}
						break;
				}
				
				String pMStr = "";//下午
				int pmId = form.getPMTarget();
				// Uses the same code mapping as the morning, applied to PMTarget.
				switch(form.getPMPlanType()) {
					case 1:
						pMStr = "下午:休";
						break;
					case 2:
						{
							String pmName = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, pmId).getName();
							pMStr = "下午:协访 - "+pmName;
						}
						break;
					case 3:
						{
							String pmName = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, pmId).getName();
							pMStr = "下午:查访 - "+pmName;
						}
						break;
					case 4:
						pMStr = "下午:会议";
						break;
					case 5:
						{
							String pmName = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, pmId).getDeliverName();
							pMStr = "下午:配送商拜访 - "+pmName;
						}
						break;
				}
				
				// Example: AM type 4 and PM type 1 give "上午:会议\n下午:休" under the greeting.
				String tvStr = aMStr+"\n"+pMStr;
				mTvPlan.setText("您好!\n您今天的工作计划是:\n\n"+tvStr);
			}
		}
	}
}
