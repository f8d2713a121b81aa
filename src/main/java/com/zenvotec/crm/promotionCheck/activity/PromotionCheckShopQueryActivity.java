/*
 * Builds a cascading filter screen for finding promotion-check shops. Departments come from the
 * local SQLite group table, and picking one loads its service offices. Picking a service office
 * starts a network task that loads promotion plans. Once department, service office and plan are
 * all chosen, the query button starts a second task, and a non-empty reply opens
 * PromotionCheckShopListActivity. Name lists and id lists are kept index-aligned so a spinner
 * position maps to an id, and an id of 0 means nothing is selected. Both network tasks share
 * mRunning and mProgressDialog, so only one request runs at a time.
 */
package com.zenvotec.crm.promotionCheck.activity;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.group.FormGroupPerson;
import com.zenvotec.crm.basicinfo.group.FormGroupPersonDB;
import com.zenvotec.crm.basicinfo.group.Group;
import com.zenvotec.crm.basicinfo.group.GroupForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.promotionCheck.async.PromotionActivityQueryAsyncTask;
import com.zenvotec.crm.promotionCheck.async.PromotionActivityShopQueryAsyncTask;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityInfoAck;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class PromotionCheckShopQueryActivity extends Activity {
	private Spinner mSalesSpinner;
	private Spinner mServiceSpinner;
	private Spinner mWorkSpinner;
	private Spinner mPromotionSpinner;
	private ArrayAdapter<String> mSalesAdapter;// 营业部
	private ArrayAdapter<String> mServiceAdapter;// 服务处
	private ArrayAdapter<String> mWorkAdapter; // 业务组
	private EditText  mEtShopName;
	private Dialog mProgressDialog;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Handler mHandler;
	private Handler mPromotionShopHandler;
	/**
	 * Each name list and the id list after it must stay the same length and order, because
	 * listeners read the id at the spinner position they receive.
	 */
	private ArrayList<String> mSalesList = new ArrayList<String>();
	private ArrayList<Integer> mSalesIdList = new ArrayList<Integer>();
	private ArrayList<String> mServiceList = new ArrayList<String>(); // 服务处的List
	private ArrayList<Integer> mServiceIdList = new ArrayList<Integer>();
	private ArrayList<String> mWorkList = new ArrayList<String>(); // 业务组的List
	private ArrayList<Integer> mWorkIdList = new ArrayList<Integer>();
	private ArrayList<String> mPromotionList = new ArrayList<String>(); // 促销方案List
	private ArrayList<Integer> mPromotionIdList = new ArrayList<Integer>();
	/**
	 * queryListener treats 0 here and in mSelectServiceId and promotionId as "not chosen", so
	 * every reset writes 0.
	 */
	private int mSelectSaleId = 0; // 选定的营业部
	private int mSelectServiceId = 0; // 选定的服务处
	private int selectGroupId = 0;  //选定的业务组ID
	private int selectPersonId = 0; //业务员ID
	private int promotionId = 0; //选定的促销活动方案的ID
	private String shopName;

	/**
	 * Set when either query starts and cleared by its handler or by cancelling the dialog; while
	 * true, new query requests are silently dropped.
	 */
	private boolean mRunning = false;
	private PromotionActivityQueryAsyncTask mTask;
	private PromotionActivityShopQueryAsyncTask mPromotionShopAsynTask; //查询门店
	private CrmApplication crmApplication;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_check_shop_query);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// initData must run before setAdapter because the adapters wrap the lists it fills;
		// initView must also precede setAdapter, since that is where the spinner fields are
		// assigned.
		initData();
		initView();
		setAdapter();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog and cancelling both tasks keeps a finished request from reaching a
		// destroyed activity. Clearing the handler queues keeps an already-posted result from
		// doing the same.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (mPromotionShopAsynTask != null) {
			mPromotionShopAsynTask.cancel(true);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mPromotionShopHandler != null) {
			mPromotionShopHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Loads level-401 groups. With one department it is auto-selected and no placeholder is added.
	 * With several, a placeholder with id 0 goes first: departments A(5) and B(7) give names
	 * [placeholder, A, B] and ids [0, 5, 7]. With none, both lists stay empty.
	 */
	private void initData() {
		// 从数据库获取营业部信息
		ArrayList<GroupForm> forms = Group.getGroupInfoByLevel(mSQLiteDatabase,401);
		if (forms.size() > 0) {
			for (int i = 0; i < forms.size(); i++) {
				GroupForm form = forms.get(i);
				mSalesList.add(form.getName());
				mSalesIdList.add(form.getOrgId());
			}
			if (forms.size() == 1) {
				// Returning skips the placeholder, so position 0 is the real department that
				// singleSelectItem already chose.
				singleSelectItem();  //默认选中的处理
				return;
			} else {
				mSalesList.add(0,"请选择");
				mSalesIdList.add(0,0);
			}
		}
	}

	private void initView() {
		initTitleBar();
		mSalesSpinner = (Spinner) findViewById(R.id.spinner_sales);
		mServiceSpinner = (Spinner) findViewById(R.id.spinner_service);
		mWorkSpinner = (Spinner) findViewById(R.id.spinner_work);
		mPromotionSpinner = (Spinner) findViewById(R.id.spinner_promotion);
		mEtShopName = (EditText)findViewById(R.id.shopname);
	}


	private void setAdapter() {
		setSalesAdapter();
		setServiceAdapter();
		setPromotionAdapter();
	}

	private void setSalesAdapter() {
		mSalesAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mSalesList);
		mSalesAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSalesSpinner.setAdapter(mSalesAdapter);
		mSalesSpinner.setPrompt("请选择营业部");
		mSalesSpinner.setSelection(0, false);
		mSalesSpinner.setOnItemSelectedListener(mSalesListener);
	}

	private void setServiceAdapter() {
		mServiceAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mServiceList);
		mServiceAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mServiceSpinner.setAdapter(mServiceAdapter);
		mServiceSpinner.setPrompt("请选择服务处");
		mServiceSpinner.setSelection(0, false);
		mServiceSpinner.setOnItemSelectedListener(mServiceListener);
	}

	private void setWorkAdapter() {
		mWorkAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mWorkList);
		mWorkAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mWorkSpinner.setAdapter(mWorkAdapter);
		mWorkSpinner.setPrompt("请选择业务组");
		mWorkSpinner.setSelection(0, false);
		mWorkSpinner.setOnItemSelectedListener(mWorkListener);
	}

	/**
	 * A fresh adapter is built on every list change instead of notifying the old one; the
	 * promotion list has no placeholder, so every position is a real plan.
	 */
	private void setPromotionAdapter() {
		ArrayAdapter<String> mPromotionAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mPromotionList);
		mPromotionAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mPromotionSpinner.setAdapter(mPromotionAdapter);
		mPromotionSpinner.setPrompt("请选择促销活动方案");
		mPromotionSpinner.setOnItemSelectedListener(mPromotionListener);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("促销活动巡检");
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		Button btnQuery = (Button) findViewById(R.id.bottom_btn1);
		btnQuery.setText("查询");
		btnQuery.setOnClickListener(queryListener);
	}

	/**
	 * Rebuilds the service offices as children of the chosen department and resets the service and
	 * plan choices, so a plan from the previous department can never be submitted. Choosing the
	 * placeholder passes parent id 0 to the lookup.
	 */
	private AdapterView.OnItemSelectedListener mSalesListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// An empty id list means there is no department to read, so nothing changes.
			if (mSalesIdList.size() > 0) {
				mServiceList.clear();
				mServiceIdList.clear();
				mSelectSaleId = mSalesIdList.get(position);
				ArrayList<GroupForm> form = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectSaleId);
				if (form.size() > 0) {
					for (GroupForm item : form) {
						mServiceList.add(item.getName());
						mServiceIdList.add(item.getOrgId());
					}
				}
				mSelectServiceId = 0;
				promotionId = 0;
				mPromotionList.clear();
				mPromotionIdList.clear();
				setPromotionAdapter();
				mServiceAdapter.notifyDataSetChanged();
				// Reselecting the current position does not fire onItemSelected, so when the
				// spinner is already at 0 the listener is called directly; otherwise setSelection
				// triggers it.
				if (mServiceSpinner.getSelectedItemPosition() == 0) {
					mServiceListener.onItemSelected(mServiceSpinner, null, 0, 0);
				} else {
					mServiceSpinner.setSelection(0);
				}
			}
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener mServiceListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The service list has no placeholder, so position 0 is a real office; a nonzero id
			// clears the plan choice and fetches plans for that office.
			if (mServiceIdList.size() > 0) {
				mSelectServiceId = mServiceIdList.get(position);
				if(mSelectServiceId != 0 ) {
                 promotionId = 0;
                 mPromotionList.clear();
                 mPromotionIdList.clear();
                 queryPromotionActivity(mSelectServiceId);
				}
			}
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mWorkListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the chosen group id, which PromotionShopHandler later passes to the list
			// screen as SelectGroupId.
			if (mWorkIdList.size() > 0) {
				selectGroupId = mWorkIdList.get(position);
				ArrayList<FormGroupPerson> mList = FormGroupPersonDB.getPersonInfoByOrgId(mSQLiteDatabase, selectGroupId);
			    mList.size();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener mPromotionListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Maps the selected position to its plan id; with an empty list, promotionId keeps its
			// last value, and callers set it back to 0 before clearing.
			if (mPromotionIdList.size() > 0) {
				promotionId = mPromotionIdList.get(position);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Checks run in order: department, then service office, then plan. The first id still at 0
	 * shows its warning and stops. For example, with a department and office chosen but
	 * promotionId 0, only the plan warning appears.
	 */
	private View.OnClickListener queryListener = new View.OnClickListener() {
		public void onClick(View v) {
			  if (mSelectSaleId == 0) {
				new ShowWarningDialog().openAlertWin(PromotionCheckShopQueryActivity.this, "请选择营业部", false);
			}else if(mSelectServiceId == 0){
				new ShowWarningDialog().openAlertWin(PromotionCheckShopQueryActivity.this, "请选择服务处", false);
			}else if (promotionId == 0) {
				new ShowWarningDialog().openAlertWin(PromotionCheckShopQueryActivity.this, "请选择促销活动方案", false);
			}else {
				shopName = mEtShopName.getText().toString();
			    queryPromotionCheckShop();
			}
		};
	};

	/**
	 * Runs from initData during onCreate, before any adapter exists; the lists it fills are
	 * wrapped later by setAdapter. Both branches copy every child office into the lists.
	 */
	private void singleSelectItem() { //只有一个营业部时默认选中
		mServiceList.clear();
		mServiceIdList.clear();
		if (mSalesIdList.size() > 0) {
			mSelectSaleId = mSalesIdList.get(0);
			ArrayList<GroupForm> form = Group.getGroupInfoByParentId(mSQLiteDatabase, mSelectSaleId);
			if (form.size() == 1) {
				mServiceList.add(form.get(0).getName());
				mServiceIdList.add(form.get(0).getOrgId());
			} else {
				for (GroupForm item : form) {
					mServiceList.add(item.getName());
					mServiceIdList.add(item.getOrgId());
				}
			}
		}
		// The first office is taken even when there are several, because no placeholder is added
		// here.
		if(mServiceIdList.size() > 0) {
			mSelectServiceId = mServiceIdList.get(0);
			if(mSelectServiceId != 0 ) {
			  mPromotionList.clear();
			  mPromotionIdList.clear();
			  queryPromotionActivity(mSelectServiceId);
			}
		}
	}

	/**
	 * Ignored while another request is running, so a selection made during a load does not start a
	 * second query. Cancelling the dialog clears mRunning and cancels the task. The task receives
	 * the URL, the office id and the procedure name, and reports back through a new QueryHandler.
	 */
	private void queryPromotionActivity(int id) {
		if (!mRunning) {
			mRunning = true;
			mHandler = new QueryHandler();
			mProgressDialog = ProgressDialog
					.show(this, "请等待", "正在查询促销活动方案");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mProgressDialog != null) {
						mRunning = false;
						if (mTask != null) {
							mTask.cancel(true);
						}
					}
				}
			});
			mTask = new PromotionActivityQueryAsyncTask(this, mHandler);
			mTask.execute(Global.G.getJsonUrl(), id, "Up_R_PromotionActivityQuery");
		}
	}

	/*
	 * 查询促销活动巡检的门店
	 */
	private void queryPromotionCheckShop() {
		// Follows the same guard and cancel pattern as queryPromotionActivity but uses its own
		// handler and task. The task receives the office id, plan id and shop name captured by
		// queryListener, followed by 0 and 20.
		if (!mRunning) {
			mRunning = true;
			mPromotionShopHandler = new PromotionShopHandler();
			mProgressDialog = ProgressDialog.show(
					this, "请等待", "正在查询数据...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mProgressDialog != null) {
						mRunning = false;
						if (mPromotionShopAsynTask != null) {
							mPromotionShopAsynTask.cancel(true);
						}
					}
				}
			});
			mPromotionShopAsynTask = new PromotionActivityShopQueryAsyncTask(this, mPromotionShopHandler);
			mPromotionShopAsynTask.execute(Global.G.getJsonUrl(), "Up_R_PromotionActivityShopQuery2",
					mSelectServiceId, promotionId, shopName, 0, 20);
	    }
	}
	
	/**
	 * Runs on the main thread when the plan task posts its result. It releases mRunning and closes
	 * the dialog before anything else, so a warning does not block the next query.
	 */
	private class QueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();
			PromotionActivityInfoAck info = (PromotionActivityInfoAck) msg.obj;
			// On a null or empty reply the lists are left as they were; callers clear them before
			// querying, so the spinner ends up empty.
			if (info == null || info.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(PromotionCheckShopQueryActivity.this, "未查询到促销活动方案", false);
			} else {
				ArrayList<PromotionActivityForm> mList = info.getForm();
				if (mList.size() > 0) {
					mPromotionList.clear();
					mPromotionIdList.clear();
					for(int i=0;i<mList.size();i++) {
						mPromotionList.add(mList.get(i).getPromotionActivityName());  //方案名称
						mPromotionIdList.add(mList.get(i).getPromotionActivityID());  //方案ID
					}
				}
			}
			// Runs in both branches, so the spinner always reflects the current lists after a plan
			// query.
			setPromotionAdapter();
		}
	}
	
	/**
	 * Handles the shop query result. A null or empty reply shows a warning and the screen stays as
	 * it was. Otherwise the forms list goes to the list screen along with the group id, plan id
	 * and shop name. The ArrayList is passed as a Serializable extra, so its elements must be
	 * serializable.
	 */
	private class PromotionShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();
			PromotionActivityInfoAck queryInfo = (PromotionActivityInfoAck) msg.obj;
			if (queryInfo == null || queryInfo.getForm().size() == 0) {
				new ShowWarningDialog().openAlertWin(PromotionCheckShopQueryActivity.this, "未查询到符合条件的数据", false);
			} else {
				  ArrayList<PromotionActivityForm> mList = queryInfo.getForm();
				  Intent intent = new Intent();
				  intent.setClass(PromotionCheckShopQueryActivity.this, PromotionCheckShopListActivity.class);
				  intent.putExtra("mData", mList);
				  intent.putExtra("SelectGroupId",selectGroupId);
				  intent.putExtra("PromotionId", promotionId);
				  intent.putExtra("ShopName", shopName);
				  startActivity(intent);
			}
		}
	}
}
