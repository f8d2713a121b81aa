/*
 * Lets the user pick a service office, then one of its child groups, then a person in that group
 * from three linked spinners filled from the local SQLite database, and sends a route assist shop
 * query for that group and person. Each spinner shows a name list whose matching id list at the
 * same index supplies the chosen id. The adapters wrap these lists directly, so the listeners
 * clear and refill them in place before calling notifyDataSetChanged. Choosing a service rebuilds
 * the group list and zeroes the group and person ids, and choosing a group rebuilds the person
 * list. The query button checks the three ids, runs DisplayCheckShopQueryAsyncTask behind a
 * cancellable progress dialog, and CheckShopHandler either warns on an empty result or opens
 * DisplayCheckShopListActivity with the rows and filters.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.group.FormGroupPerson;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.group.GroupForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AreaAssistCheckActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Display names for the service spinner; mServiceIdList holds the matching org id at the same
	 * index, so a spinner position reads its id from the second list.
	 */
	private ArrayList<String> mServiceList = new ArrayList<String>();
	private ArrayList<Integer> mServiceIdList = new ArrayList<Integer>(); 
	private ArrayList<String> mWorkList = new ArrayList<String>();
	private ArrayList<Integer> mWorkIdList = new ArrayList<Integer>(); 
	private ArrayList<String> mGenerationList= new ArrayList<String>();
	private ArrayList<Integer> mGenerationIdList= new ArrayList<Integer>();
	private ArrayAdapter<String> mServiceAdapter;
	private ArrayAdapter<String> mWorkAdapter;
	private ArrayAdapter<String> mGenerationAdapter;
	/**
	 * Org id of the chosen service office; it stays 0 only when no level-501 group exists, which
	 * the query check reports as no service chosen.
	 */
	private int mSelectServiceId = 0;
	private Spinner mServiceSpinner;
	private Spinner mWorkSpinner;
	private Spinner mGenerationSpinner;
	private DisplayCheckShopQueryAsyncTask mCheckShopAsynTask ;
	private Handler mCheckShopHandler;
	private Dialog mProgressDialog;
	/**
	 * selectOrgId and selectPersonId use 0 for nothing chosen, and the query button refuses to run
	 * while either is 0.
	 */
	private int selectOrgId = 0;
	private int selectPersonId = 0;
	/**
	 * True while a query is in flight; it blocks a second query until the handler or the dialog's
	 * cancel resets it.
	 */
	private boolean mRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_assist_check);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// The lists are filled before setAdapter wraps them, and findViews must run before
		// setAdapter because the adapters are set on the spinners it looks up.
		initData();		
		findViews();
		setAdapter();
	}

	private void initData() {
		// 501: service office organization level
		ArrayList<GroupForm> forms = Group.getGroupInfoByLevel(mSQLiteDatabase, 501);
		for(int i=0;i<forms.size();i++) {
			GroupForm info = forms.get(i);
			mServiceList.add(info.getName());
			mServiceIdList.add(info.getOrgId());
		}
		
		// Preloads the groups of the first service and the persons of its first group; unlike the
		// service listener, this adds no "请选择" placeholder row.
		if(forms.size() > 0) {
			mSelectServiceId = mServiceIdList.get(0);
			
			ArrayList<GroupForm> groupList = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectServiceId);
			for(int i=0 ;i<groupList.size();i++) {
				GroupForm info = groupList.get(i);
				mWorkList.add(info.getName());
				mWorkIdList.add(info.getOrgId());
			}
			
			if(mWorkIdList.size() > 0) {
				getPersonList(mWorkIdList.get(0));
			}			
		}
	}
	
	private void getPersonList(int groupId) {
		// Clears rather than reassigns because mGenerationAdapter wraps these same list objects; a
		// new list would leave the spinner showing old rows.
		mGenerationList.clear();
		mGenerationIdList.clear();
		selectPersonId = 0;
		ArrayList<FormGroupPerson> mList = FormGroupPersonDB.getPersonInfoByOrgId(mSQLiteDatabase, groupId);
		
		if(mList.size() > 0) {
			for(int i=0;i<mList.size();i++) {
				FormGroupPerson person = mList.get(i);
				// Each label is the person's name followed by the getManager value in parentheses.
				mGenerationList.add(person.getName()+"("+person.getManager()+")");
				mGenerationIdList.add(person.getPersonID());
			}
			// Defaults to the first person so a query can run without touching the person spinner;
			// it stays 0 if the group has no persons.
			selectPersonId = mGenerationIdList.get(0);
		}
	}
	
	private void findViews() {
		initTitleBar();
		mServiceSpinner = (Spinner)findViewById(R.id.spinner_service);
		mWorkSpinner = (Spinner)findViewById(R.id.spinner_work);
		mGenerationSpinner = (Spinner)findViewById(R.id.spinner_generation);
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.commontitle_textview)).setText("区域协访");
		Button  btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth()); 
		btnReturn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}			
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		Button  btnQuery = (Button)findViewById(R.id.bottom_btn1);
		btnQuery.setText("查询");
		btnQuery.setOnClickListener(queryListener);
	}
	
	private void setAdapter() {
		setServiceAdapter();
		setWorkAdapter();
		setGenerationAdapter();
	}
	
	private void setServiceAdapter() {
		mServiceAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mServiceList);
		mServiceAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mServiceSpinner.setAdapter(mServiceAdapter);
		mServiceSpinner.setPrompt("请选择服务处");
		// The listener is attached only on the next line, so this call cannot notify it.
		mServiceSpinner.setSelection(0, false);
		mServiceSpinner.setOnItemSelectedListener(mServiceListener);
	}
	
	private void setWorkAdapter() {
		mWorkAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mWorkList);
		mWorkAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mWorkSpinner.setAdapter(mWorkAdapter);
		mWorkSpinner.setPrompt("请选择业务组");
		mWorkSpinner.setOnItemSelectedListener(mWorkListener);
	}
	
	private void setGenerationAdapter() {
		mGenerationAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mGenerationList);
		mGenerationAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mGenerationSpinner.setAdapter(mGenerationAdapter);
		mGenerationSpinner.setPrompt("请选择业代");
		mGenerationSpinner.setOnItemSelectedListener(mGenerationListener);
	}
	
	private AdapterView.OnItemSelectedListener mServiceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// With no services there is nothing to index, so the lists and ids are left untouched.
			if(mServiceIdList.size() > 0) { 
				mWorkList.clear();
				mWorkIdList.clear();
				mGenerationList.clear();
				mGenerationIdList.clear();
				mSelectServiceId = mServiceIdList.get(position);
				selectOrgId = 0;
				selectPersonId = 0;
				ArrayList<GroupForm> formList = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectServiceId);
				if(formList.size() > 0) {
					for(GroupForm item : formList) {
							mWorkList.add(item.getName());
							mWorkIdList.add(item.getOrgId());
					}
					// The placeholder with id 0 goes to index 0 of both lists only when the
					// service has groups, keeping names and ids aligned; choosing it leaves
					// selectOrgId at 0 and the query warns. Example: groups A(12), B(15) become
					// ["请选择", A, B] with ids [0, 12, 15].
					mWorkList.add(0, "请选择");
					mWorkIdList.add(0,0);
				}
				mWorkAdapter.notifyDataSetChanged();
				if(mGenerationAdapter != null) {
					mGenerationAdapter.notifyDataSetChanged();
				}
				// Resets the group spinner to the first row, the placeholder when groups exist.
				mWorkSpinner.setSelection(0);				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mWorkListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mWorkIdList, so the placeholder row yields 0 and the person
			// list is rebuilt for that id.
			selectOrgId = mWorkIdList.get(position);
			getPersonList(selectOrgId);
			if(mGenerationAdapter != null) {
				mGenerationAdapter.notifyDataSetChanged();			
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mGenerationListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			selectPersonId = mGenerationIdList.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener queryListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Checks run in the order service, group, person, and only the first missing one is
			// reported.
			if(mSelectServiceId == 0){
				//弹出提示对话框，提示选择服务处
				new ShowWarningDialog().openAlertWin(AreaAssistCheckActivity.this,"请选择服务处",false);
				return;
			}else if(selectOrgId == 0) {
				//弹出提示对话框，提示选择组织
				new ShowWarningDialog().openAlertWin(AreaAssistCheckActivity.this,"请选择组织",false);
				return;
			}else if(selectPersonId == 0) {
				//弹出提示对话框，提示选择业代
				new ShowWarningDialog().openAlertWin(AreaAssistCheckActivity.this,"请选择业代",false);
				return;
			}
			queryRouteCheckShop();
		}
	};
	
	private void queryRouteCheckShop() {
		if(!mRunning) {
			mRunning = true;
			mCheckShopHandler = new CheckShopHandler();
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
			// Cancelling the dialog resets mRunning and cancels the task so a new query can be
			// started.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(
						DialogInterface dialog) {
						if(mProgressDialog != null) {
							mRunning = false;
							if(mCheckShopAsynTask != null) {
								mCheckShopAsynTask.cancel(true);
							}
						}
					}					
			});
			
			mCheckShopAsynTask = new DisplayCheckShopQueryAsyncTask(this, mCheckShopHandler);
			// The route id comes from today's date via getWeekdayFromDate2; the handler recomputes
			// it the same way for the next screen.
			int routeId = GpsUtils.getWeekdayFromDate2(GpsUtils.getDate());
			String shopName = "";
			// Arguments in order: endpoint URL, procedure name, group id, person id, route id,
			// empty shop name, then the fixed values 0 and 20.
			mCheckShopAsynTask.execute(Global.G.getJsonUrl(),"Up_R_RouteAssistShopQuery",selectOrgId,selectPersonId,routeId,shopName,0,20);
		}
	}
	
	private class CheckShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Resets the in-flight flag before anything else, so a failed or empty reply still
			// allows a new query.
			mRunning = false;
			mProgressDialog.dismiss();
			DisplayCheckShopInfo mQueryInfo = (DisplayCheckShopInfo)msg.obj;
			// A null reply or an empty form list only shows a warning and stays on this screen.
			if (null == mQueryInfo || mQueryInfo.getForm().size() == 0) {				
				ShowWarningDialog mDlg = new ShowWarningDialog();
				mDlg.openAlertWin(AreaAssistCheckActivity.this, "未查询到符合条件的门店数据", false);
			}else{
				ArrayList<DisplayCheckShopForm> mList = mQueryInfo.getForm();
				Intent intent = new Intent();
				intent.setClass(AreaAssistCheckActivity.this, DisplayCheckShopListActivity.class);
				// Passes the rows with the same group, person, route and empty shop name that
				// built the request, plus CheckType 4.
				intent.putExtra("mData", mList);
				intent.putExtra("CheckType",4);
				intent.putExtra("SelectGroupId", selectOrgId);
				intent.putExtra("SelectPersonId", selectPersonId);
				intent.putExtra("RouteId", GpsUtils.getWeekdayFromDate2(GpsUtils.getDate()));
				intent.putExtra("ShopName", "");
				startActivity(intent);
			}
		}
	}
}
