/*
 * Shows one day's current morning and afternoon work plan, taken from a ManagerWorkPlanForm passed
 * in the intent, and lets the user choose a new type and target for each half-day before
 * submitting the change. initData turns the stored type codes and target ids into display strings,
 * looking up person or deliverer names in the shared SQLite database. initView then wires four
 * spinners: picking a type refills that half-day's target list from the database, and picking a
 * target copies its id into state. Submit passes the date, both types and both targets to
 * UploadWorkPlanAsyncTask. mRunning blocks a second submit until the handler gets the result or
 * the progress dialog is cancelled.
 */
package com.zenvotec.crm.workplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.basicinfo.group.FormGroupPerson;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.common.CommonAck;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/*工作计划变更提交界面*/
public class WorkPlanCommitActivity extends Activity {
	/**
	 * Kept only to reach the application-wide database handle used for every lookup here.
	 */
	private CrmApplication crmApplication;
	private SQLiteDatabase	  mSQLiteDatabase				= null;
	private TextView mTvDate;
	private TextView mAmPlan;
	private TextView mPmPlan;
	private Spinner mAmTypeSpinner;
	private Spinner mAmTargetSpinner;
	private Spinner mPmTypeSpinner;
	private Spinner mPmTargetSpinner;
	private ArrayAdapter<String> typeAdapter;
	private ArrayAdapter<String> amTargetAdapter;
	private ArrayAdapter<String> pmTargetAdapter;
	/**
	 * A spinner position maps to a type code as position + 1, so index 0 is code 1 and the last
	 * entry is code 5, the same codes initData switches on.
	 */
	private String[] type = { "休", "协访", "查访", "周会", "配送商拜访" };
	//上午计划
	private int mAmType;
	/**
	 * Holds a person id for codes 2 and 3 or a deliverer id for code 5, and 0 when the chosen type
	 * has no target.
	 */
	private int mAmTarget;
	//下午计划
	private int mPmType;
	private int mPmTarget;
	
	/**
	 * The name and id lists are parallel: index i of the name list shows the entry whose id is
	 * index i of the id list. The name lists back the target adapters directly, so they are
	 * cleared and refilled in place rather than replaced.
	 */
	private ArrayList<String> amTargetList = new ArrayList<String>();
	private ArrayList<Integer> amTargetIdList = new ArrayList<Integer>();
	private ArrayList<String> pmTargetList = new ArrayList<String>();
	private ArrayList<Integer> pmTargetIdList = new ArrayList<Integer>();
	
	private ManagerWorkPlanForm mWorkPlanForm;
	/**
	 * Both strings stay empty when the incoming plan type is not 1 to 5, because the default
	 * branches set nothing.
	 */
	private String pMStr = "";
	private String aMStr = "";

	/**
	 * True from a submit until the handler receives a reply or the user cancels the progress
	 * dialog.
	 */
	private boolean		      mRunning						= false;
	private Dialog			  mProgressDialog;
	private UploadWorkPlanAsyncTask mAsyncTask;
	private Handler	 						mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plancommit_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
	}
	
	private void initData(){
		// The caller must put the form under the key "WorkPlanForm"; every later step reads date,
		// types and targets from it.
		mWorkPlanForm = (ManagerWorkPlanForm) getIntent().getSerializableExtra("WorkPlanForm");
		int amTarget = mWorkPlanForm.getAMTarget();
		// Codes 2 and 3 look the target up as a person, code 5 as a deliverer, and 1 and 4 need no
		// lookup. For example, type 2 with target 7 reads person 7 and gives "上午:协访 - " plus that
		// person's name.
		switch(mWorkPlanForm.getAMPlanType()){
		case 1:
			aMStr = "上午:休";
			break;
		case 2:
			FormGroupPerson amformGroupPerson = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amTarget);
			String amName = amformGroupPerson.getName();
			aMStr = "上午:协访 - " + amName;
			break;
		case 3:
			FormGroupPerson amformGroupPerson1 = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, amTarget);
			String amName1 = amformGroupPerson1.getName();
			aMStr = "上午:查访 - " + amName1;
			break;
		case 4:
			aMStr = "上午:会议";
			break;
		case 5:
			DeliverForm amDeliver = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, amTarget);
			String amDeliverName = amDeliver.getDeliverName();
			aMStr = "上午:配送商拜访 - " + amDeliverName;
			break;
		default:
			break;
		}
		int pmTarget = mWorkPlanForm.getPMTarget();
		// Same mapping as the morning switch, applied to the afternoon type and target.
		switch(mWorkPlanForm.getPMPlanType()){
		case 1:
			pMStr = "下午:休";
			break;
		case 2:
			FormGroupPerson pmformGroupPerson = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, pmTarget);
			String pmName = pmformGroupPerson.getName();
			pMStr = "下午:协访 - " + pmName;
			break;
		case 3:
			FormGroupPerson pmformGroupPerson1 = FormGroupPersonDB.getPersonFormById(mSQLiteDatabase, pmTarget);
			String pmName1 = pmformGroupPerson1.getName();
			pMStr = "下午:查访 - " + pmName1;
			break;
		case 4:
			pMStr = "下午:会议";
			break;
		case 5:
			DeliverForm pmDeliver = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, pmTarget);
			String pmDeliverName = pmDeliver.getDeliverName();
			pMStr = "下午:配送商拜访 - " + pmDeliverName;
			break;
		default:
			break;
		}
	}

	private void initView() {
		initTitleBar();
		mAmPlan = (TextView) findViewById(R.id.tv_am_plan);
		mAmPlan.setText(aMStr);
		mPmPlan = (TextView) findViewById(R.id.tv_pm_plan);
		mPmPlan.setText(pMStr);
		
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvDate.setText(mWorkPlanForm.getDate());
		mAmTypeSpinner = (Spinner) findViewById(R.id.am_spinner_type);
		mAmTargetSpinner = (Spinner) findViewById(R.id.am_spinner_target);
		mPmTypeSpinner = (Spinner) findViewById(R.id.pm_spinner_type);
		mPmTargetSpinner = (Spinner) findViewById(R.id.pm_spinner_target);

		// Both type spinners share one adapter because the type list is fixed and never changes.
		typeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, type);
		typeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mAmTypeSpinner.setAdapter(typeAdapter);
		mAmTypeSpinner.setPrompt("请选择计划类型");
		mAmTypeSpinner.setOnItemSelectedListener(mAmTypeListener);
		mPmTypeSpinner.setAdapter(typeAdapter);
		mPmTypeSpinner.setPrompt("请选择计划类型");
		mPmTypeSpinner.setOnItemSelectedListener(mPmTypeListener);

		// The adapter wraps amTargetList itself, which is why the type listener can refill that
		// list and then only call notifyDataSetChanged.
		amTargetAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, amTargetList);
		amTargetAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mAmTargetSpinner.setAdapter(amTargetAdapter);
		mAmTargetSpinner.setPrompt("请选择计划对象");// 添加对话框标题
		mAmTargetSpinner.setOnItemSelectedListener(mAmTargetListener);

		pmTargetAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, pmTargetList);
		pmTargetAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mPmTargetSpinner.setAdapter(pmTargetAdapter);
		mPmTargetSpinner.setPrompt("请选择计划对象");// 添加对话框标题
		mPmTargetSpinner.setOnItemSelectedListener(mPmTargetListener);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("计划变更");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setText("提交");
		// Both title buttons get the same width from the global layout settings.
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnRight.setWidth(Global.G.getTwoWidth());

		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		btnRight.setOnClickListener(commitListener);
	}
	
	private View.OnClickListener commitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {

			// Ignores taps while an upload is in flight, so one plan change is not sent twice.
			if (mRunning == false) {
				mRunning = true;
				mHandler = new WorkPlanCommitHander();
				mProgressDialog = ProgressDialog.show(WorkPlanCommitActivity.this, "请等待", "正在加载数据...");
				// Cancelling the dialog resets mRunning and cancels the task, so the user can
				// submit again.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if ((mProgressDialog != null) && (mAsyncTask != null)) {
							mAsyncTask.cancel(true);
						}
					}
				});
				// A fresh handler and task are made for each submit; the task reports its result
				// back through this handler.
				mAsyncTask = new UploadWorkPlanAsyncTask(WorkPlanCommitActivity.this,mHandler);
				// Arguments go in the order date, morning type, afternoon type, morning target,
				// afternoon target, and the task must read them in that order.
				mAsyncTask.execute(mWorkPlanForm.getDate(),mAmType,mPmType,mAmTarget,mPmTarget);
			}
		}
	};


	private AdapterView.OnItemSelectedListener	mAmTypeListener	= new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	// Choosing "协访" at position 1 gives type code 2,
																	// which needs a person target.
																	mAmType = position + 1;
																	amTargetList.clear();
																	amTargetIdList.clear();
																	// Types 1 and 4 leave both lists empty, so the
																	// target spinner shows nothing and mAmTarget becomes
																	// 0.
																	if(mAmType == 2 || mAmType == 3){
																		ArrayList<FormGroupPerson> personList = FormGroupPersonDB.getAllPersonInfo(mSQLiteDatabase);
																		for(FormGroupPerson formGroupPerson : personList){
																			amTargetList.add(formGroupPerson.getName());
																			amTargetIdList.add(formGroupPerson.getPersonID());
																		}
																	}else if(mAmType == 5){
																		ArrayList<DeliverForm> deliverList = Deliver.getAllDeliverInfo(mSQLiteDatabase);
																		for(DeliverForm deliverForm : deliverList){
																			amTargetList.add(deliverForm.getDeliverName());  
																			amTargetIdList.add(deliverForm.getDeliverID());
																		}
																	}
																	
																	// The adapter must be told after the in-place
																	// refill, or the target spinner keeps showing the
																	// old entries.
																	amTargetAdapter.notifyDataSetChanged();
																	if(amTargetIdList.size() > 0){
																		mAmTargetSpinner.setSelection(0);
																	}
																	// Sets the target to the first id directly, because
																	// setSelection(0) fires no target callback when
																	// position 0 is already selected, and mAmTarget
																	// would keep an id from the previous type.
																	mAmTarget = amTargetIdList.size() > 0 ? amTargetIdList.get(0) : 0;
																}

																public void onNothingSelected(AdapterView<?> adapterView) {

																}
															};
	
	private AdapterView.OnItemSelectedListener	mAmTargetListener	= new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	// Guards against a selection event arriving while
																	// the list is empty, where get(position) would
																	// throw.
																	if(amTargetIdList != null && amTargetIdList.size() > 0){
																		mAmTarget = amTargetIdList.get(position);
																	}
																}

																public void onNothingSelected(AdapterView<?> adapterView) {
																	// 0 stands for no target, the same value used when
																	// the type has none.
																	mAmTarget = 0;
																}
															};
															
	private AdapterView.OnItemSelectedListener mPmTypeListener	= new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	// Mirrors the morning type listener for the
																	// afternoon lists, spinner and fields.
																	mPmType = position + 1;
																	pmTargetList.clear();
																	pmTargetIdList.clear();
																	if(mPmType == 2 || mPmType == 3){
																		ArrayList<FormGroupPerson> personList = FormGroupPersonDB.getAllPersonInfo(mSQLiteDatabase);
																		for(FormGroupPerson formGroupPerson : personList){
																			pmTargetList.add(formGroupPerson.getName());
																			pmTargetIdList.add(formGroupPerson.getPersonID());
																		}
																	}else if(mPmType == 5){
																		ArrayList<DeliverForm> deliverList = Deliver.getAllDeliverInfo(mSQLiteDatabase);
																		for(DeliverForm deliverForm : deliverList){
																			pmTargetList.add(deliverForm.getDeliverName());
																			pmTargetIdList.add(deliverForm.getDeliverID());
																		}
																	}
																	
																	pmTargetAdapter.notifyDataSetChanged();
																	if(pmTargetIdList.size() > 0){
																		mPmTargetSpinner.setSelection(0);
																	}
																	// As in the morning, the target is taken from the
																	// list and not left to a callback that may not fire.
																	mPmTarget = pmTargetIdList.size() > 0 ? pmTargetIdList.get(0) : 0;
																}

																public void onNothingSelected(AdapterView<?> adapterView) {

																}
															};

	private AdapterView.OnItemSelectedListener	mPmTargetListener	= new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	if(pmTargetIdList != null && pmTargetIdList.size() > 0){
																		mPmTarget = pmTargetIdList.get(position);
																	}
																}

																public void onNothingSelected(AdapterView<?> adapterView) {
																	mPmTarget = 0;
																}
															};

	/**
	 * Created on the main thread in the submit listener, so handleMessage runs there and may touch
	 * the dialog and views.
	 */
	private class WorkPlanCommitHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog may already have been dismissed or cancelled, so it is only dismissed
			// while it is still showing.
			if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
				mProgressDialog.dismiss();
			}
			// 上传结束, 允许再次提交
			mRunning = false;
			String info = null;
			// Only a CommonAck reply leads to a toast; any other message just closes the dialog
			// and allows a new submit.
			if ((msg.obj != null) && (msg.obj instanceof CommonAck)) {
				// Ack type 1 means success and closes the screen; any other ack type keeps it open
				// so the user can change the plan and try again.
				if (((CommonAck) msg.obj).getAckType() == 1) {
					info = "提交成功!";
					finish();
				} else {
					info = "提交失败!";
				}
				Toast.makeText(WorkPlanCommitActivity.this, info, Toast.LENGTH_LONG).show();
			}
		}
	}
}
