/*
 * Resignation declaration form built on BaseActivity's commonView list, with one section holding a
 * date row and a reason row. Tapping the date row opens a picker that writes a "yyyy-MM-dd" string
 * into mStrStartDate and the row. Submit checks the date, the reason and online login, then runs
 * GoAwayAsyncTask. GoAwayHandler dismisses the progress dialog. On ack type 1 it toasts and
 * closes, and otherwise it warns of failure. mRunning blocks a second submission while one is
 * pending.
 */
package com.zenvotec.crm.declare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

//离职申报
public class GoAwayActivity extends BaseActivity {
	protected GoAwayAsyncTask mGoAwayAnyncTask;
	private Dialog mProgressDialog;
	
	private Handler mHandler;
	
	/**
	 * Passed to the reason row's Data constructor and saved across recreation.
	 */
	private int mNum = 50;
	private String mStrStartDate = "";
	/**
	 * Set when a request starts and cleared by the handler or by cancelling the dialog.
	 */
	private boolean mRunning = false;
	
	private ZenvotecOnClickListener returnListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			finish();
		}
		
	};
	
	private ZenvotecOnClickListener submitListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Checks run in order, date, then reason, then online login, so only the first problem
			// is reported. Row 1 of section 0 is the reason row added second in loadData.
			if(0 == mStrStartDate.length()) {
				ShowWarningDialog sdialog = new ShowWarningDialog();
				sdialog.openAlertWin(GoAwayActivity.this, "请选择离职日期", false);	
				return;
			} else if(0 == datas.get(0).get(1).content.length()) {
				ShowWarningDialog sdialog = new ShowWarningDialog();
				sdialog.openAlertWin(GoAwayActivity.this, "请输入离职原因", false);	
				return;
			} else if(!com.zenvotec.crm.common.Global.G.getIsWebLogin()) {//判断是否是离线登录
				new ShowWarningDialog().openAlertWin(GoAwayActivity.this,"当前为离线登录状态，无法提交",false);
				return;
			}
			
			if(!mRunning) {
				mRunning = true;
				mHandler = new GoAwayHandler();
				mProgressDialog = ProgressDialog.show(GoAwayActivity.this, "请等待", "正在加载数据...");
				mProgressDialog.setCancelable(true);
				// Cancelling the dialog clears mRunning so the user can submit again, and stops
				// the request.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if(mProgressDialog!=null && mGoAwayAnyncTask!=null){
							mGoAwayAnyncTask.cancel(true);
						}
					}
				});
				mGoAwayAnyncTask = new GoAwayAsyncTask(GoAwayActivity.this, mHandler);
				// Arguments in order are the URL, request name, position object, the constant 1,
				// the chosen date and the reason text.
				mGoAwayAnyncTask.execute(Global.G.getJsonUrl(), 
						"Up_R_GoAway",
						Position.getPosJSONObject(0),
						Integer.valueOf(1),
						mStrStartDate,
						datas.get(0).get(1).content
						); 
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonView.init("离职申报", "提交", returnListener, submitListener);
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		
		setContentView(commonView);
	}
	
	private void loadData(){
		
		LinkedList<Data> items = new LinkedList<Data>();
		// Row positions matter: row 0 is the date and row 1 the reason, and the submit check, the
		// picker callback and state restore index them directly.
		items.add(new Data("计划离职日期", "", "请选择", R.drawable.down_arrow, R.layout.text_listview_item,0));//只需要日期
		items.add(new Data("", R.layout.edittext_only_listview_item,mNum,"请输入离职原因"));//编辑文字
		datas.add(items);
	}

	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		
		if(indexPath.getSection()==0) {
			int position = indexPath.getRow();
			switch (position) {
			case 0:
				// The picker starts from today, or from the date already chosen.
				String date = GpsUtils.getDate();
				if(null!=mStrStartDate&&mStrStartDate.length()>0){
					date = mStrStartDate;
				}
				int[] dateAry = GpsUtils.getDateBytes(date);
				new ZenvotecDateView(GoAwayActivity.this, 
						new ZenvotecDateView.DateListener() {
							
							@Override
							public void onDateChange(int year, int month, int day) {
								// Zero-pads the fields, so year 5, month 3, day 7 becomes
								// "0005-03-07". Clearing the hint lets the row show the chosen
								// date.
								mStrStartDate = String.format("%04d-%02d-%02d", year, month, day);
								datas.get(0).get(0).content = mStrStartDate;
								datas.get(0).get(0).hint=null;
								commonView.refreshListView(0);
							}
						}, dateAry[0], dateAry[1]-1, dateAry[2]);
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strStartDate", mStrStartDate);
		outState.putInt("num", mNum);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mStrStartDate = savedInstanceState.getString("strStartDate");
		mNum = savedInstanceState.getInt("num");
		// Puts a restored date back into the date row so the list shows it again after recreation.
		if(mStrStartDate != null && mStrStartDate.length() > 0){
			datas.get(0).get(0).content = mStrStartDate;
			datas.get(0).get(0).hint = null;
			commonView.refreshListView(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the task and dismisses the dialog before super.onDestroy, so no callback touches
		// the finished screen.
		if(mHandler!=null){
			mHandler = null;
		}
		if(mGoAwayAnyncTask!=null){
			mGoAwayAnyncTask.cancel(true);
			mGoAwayAnyncTask = null;
		}
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}
	
	private class GoAwayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mProgressDialog.dismiss();
			// A null result means the request produced no acknowledgement and is reported as a
			// failure.
			GoAwayInfo goAwayInfo = (GoAwayInfo)msg.obj;
			if(goAwayInfo==null){
				new ShowWarningDialog().openAlertWin(GoAwayActivity.this,"离职申报提交失败",false);
			} else if(goAwayInfo.getAckType()==1){
				Toast.makeText(GoAwayActivity.this, "离职申报提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				new ShowWarningDialog().openAlertWin(GoAwayActivity.this,"离职申报提交失败",false);
			}
		}
	}
}
