/*
 * Search screen that collects five shop fields, checks them, and queries the server for matching
 * shops, records 1 to 1000. A click on query checks for online login and field lengths. Unless a
 * query is already running, it then shows a cancelable progress dialog and starts
 * QueryShopBySpreaderAsynTask with a new handler. The task posts its result to
 * QueryShopBySpreaderHandler on the UI thread. The handler closes the dialog, clears the running
 * flag, and either opens QueryShopBySpreaderList with the rows or shows a warning. The click
 * listener, the cancel listener and the handler share mRunning, progressDialog, mHandler and
 * asyncTask.
 */
package com.zenvotec.crm.visit.sdzf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class QueryShopBySpreaderActivity extends Activity {
	private ProgressDialog progressDialog;
	/**
	 * Keeps a second query from starting while one is in flight. It is set when a query starts and
	 * cleared by a dialog cancel or by the handler when it dismisses a showing dialog.
	 */
	private boolean mRunning = false;
	private QueryShopBySpreaderHandler mHandler;
	private QueryShopBySpreaderAsynTask asyncTask;
	private EditText shortEdt;//简称
	private EditText nameEdt;//名称
	private EditText telEdt;//电话
	private EditText corporEdt;//法人
	private EditText addressEdt;//地址
	private Button queryBtn;//查询
	
	/**
	 * The last reply and its row list, which is handed to the list screen.
	 */
	private QueryShopBySpreaderAck mQueryResultInfo; 
	private ArrayList<QueryShopBySpreaderForm> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_shop_byspreader);
		
		initTitleBar();
		initControlView();
	}
	
	private void initTitleBar(){
		Button btnFinish = (Button)this.findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.INVISIBLE);
		
		TextView tvTitle = (TextView)this.findViewById(R.id.commontitle_textview);
	    tvTitle.setText("查询门店");
		
	    Button btnBack = (Button)this.findViewById(R.id.common_btn_left);
	    btnBack.setVisibility(View.VISIBLE);
	    btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View view) {
				finish();
			}
		});		
	}
	
	private void initControlView(){
		shortEdt = (EditText)findViewById(R.id.shortname_edit);
		nameEdt = (EditText)findViewById(R.id.name_edit);
		telEdt = (EditText)findViewById(R.id.tele_edit);
		corporEdt = (EditText)findViewById(R.id.corporation_edit);
		addressEdt = (EditText)findViewById(R.id.address);
		
		queryBtn = (Button)findViewById(R.id.query);
		queryBtn.setOnClickListener(shopQueryListener);
	
	}
	
	private View.OnClickListener shopQueryListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View view) {
			String shortName = shortEdt.getText().toString();
			String name = nameEdt.getText().toString();
			String corpor = corporEdt.getText().toString();
			String tel = telEdt.getText().toString();
			String address = addressEdt.getText().toString();
			
			// The offline check runs before the length checks, so an offline user sees this
			// message even when fields are too long.
			if (!Global.G.getIsWebLogin()) {// 只能线上查询
				new ShowWarningDialog().openAlertWin(
						QueryShopBySpreaderActivity.this,
						"当前为离线登录状态，无法查询", false);
				return;
			}
			
			// Lengths count Java chars, so 15 Chinese characters pass and 16 are rejected. Empty
			// fields pass and are sent as empty strings.
			if(shortName.length() > 15){
				new ShowWarningDialog().openAlertWin(QueryShopBySpreaderActivity.this,
						"简称不能大于15个字符", false);
				return;
			}
			
			if(name.length() > 15){
				new ShowWarningDialog().openAlertWin(QueryShopBySpreaderActivity.this,
						"名称不能大于15个字符", false);
				return;
			}
			if(corpor.length() > 15){
				new ShowWarningDialog().openAlertWin(QueryShopBySpreaderActivity.this,
						"法人不能大于10个字符", false);
				return;
			}
			if(tel.length() > 15){
				new ShowWarningDialog().openAlertWin(QueryShopBySpreaderActivity.this,
						"电话不能大于20个字符", false);
				return;
			}
			if(address.length() > 25){
				new ShowWarningDialog().openAlertWin(QueryShopBySpreaderActivity.this,
						"地址不能大于25个字符", false);
				return;
			}
			
			QueryShopBySpreaderDataInfo queryDataInfo = new QueryShopBySpreaderDataInfo();
			queryDataInfo.address = address;
			queryDataInfo.linkMobile = tel;
			queryDataInfo.responsable = corpor;
			queryDataInfo.shopName = name;
			queryDataInfo.shortName = shortName;
			// While a query runs, another click builds queryDataInfo and then does nothing more.
			if(!mRunning){
				mRunning = true;
				progressDialog = ProgressDialog.show(QueryShopBySpreaderActivity.this, "请等待",
						"正在查询...");
				progressDialog.setCancelable(true);
				progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// cancel(true) interrupts the worker if it can, and AsyncTask then
							// calls onCancelled instead of onPostExecute, so no result reaches the
							// handler.
							if (progressDialog != null) {
								progressDialog.dismiss();
								mRunning = false;
								if (null != mHandler) {
									mHandler = null;
								}
								if (null != asyncTask) {
									asyncTask.cancel(true);
									asyncTask = null;
								}
							}
						}
					});
		
				// A fresh handler per query, made in the click callback and so bound to the main
				// thread's looper. handleMessage therefore runs where it may touch views.
				mHandler = new QueryShopBySpreaderHandler();
				// The execute arguments must keep the order that doInBackground casts them in:
				// URL, data name, begin number, end number, query info.
				asyncTask = new QueryShopBySpreaderAsynTask(
						QueryShopBySpreaderActivity.this, mHandler);
				// 查询第1到第1000条记录
				asyncTask.execute(Global.G.getJsonUrl(),
						"Up_QueryShopBySpreader", 
						Integer.valueOf(1),
						Integer.valueOf(1000),
						queryDataInfo);
				}
			}	
		};
		
		
		/**
		 * Receives the single message the task sends from onPostExecute, with the reply, or null,
		 * in obj.
		 */
		private class QueryShopBySpreaderHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// 关闭正在加载提示框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// mRunning is cleared only while the dialog is still showing. After a cancel,
					// the cancel listener has already cleared it.
					mRunning = false;
				}

				// The task only ever sends what 0.
				if (msg.what == 0) {
					mQueryResultInfo = (QueryShopBySpreaderAck) msg.obj;

					// A null reply means the request or parsing threw in the background task.
					if (mQueryResultInfo != null
							&& mQueryResultInfo.getAckType() == 1) {// 查询成功
						
						// Both a positive total and a non-empty row list are needed to open the
						// list. Otherwise the user sees the no-records warning.
						if(mQueryResultInfo.getTotal()>0 &&
								mQueryResultInfo.getForms().size() > 0){
						
						mData = mQueryResultInfo.getForms();
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The key "mData" must match what QueryShopBySpreaderList reads with
						// getSerializableExtra, and the ArrayList goes into the bundle as
						// Serializable.
						bundle.putSerializable("mData", mData);
						intent.putExtras(bundle);
						intent.setClass(QueryShopBySpreaderActivity.this, QueryShopBySpreaderList.class);
						startActivity(intent);
						}
						else{
							new ShowWarningDialog().openAlertWin(
									QueryShopBySpreaderActivity.this,
									"对不起，没有查询到相应的门店记录", false);
						}

					} else {
						new ShowWarningDialog().openAlertWin(
								QueryShopBySpreaderActivity.this,
								"查询失败，请重新查询", false);
					}

				}
			}
		}
		

	
}
