/*
 * Lets the user pick a date, fetches the manager's work plan for that day, then opens the
 * plan-change screen. onCreate builds a one-row list, and tapping that row opens a date picker
 * whose result is stored in mStrStartDate. The submit button checks the date and login state, then
 * runs a ManagerWorkPlanQueryAsyncTask behind a cancelable progress dialog. WorkPlanQueryHandler
 * receives the result and either forwards the first form to WorkPlanCommitActivity or shows a
 * warning, while mRunning allows only one query at a time.
 */
package com.zenvotec.crm.workplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class ManagerWorkPlanActivity extends BaseActivity
{
	private ManagerWorkPlanQueryAsyncTask mAsyncTask;			//查询组长工作计划AsyncTask
	private Handler mHandler;									//查询组长工作计划Handler
	private Dialog  mProgressDialog;							//查询正在加载框
	
	/**
	 * Picked date as yyyy-MM-dd. It stays empty until the user chooses one, and while empty,
	 * submit only shows a warning.
	 */
	private String mStrStartDate = "";							//变更计划时间
	/**
	 * Set when a query starts and cleared by the handler or by cancelling the dialog. While it is
	 * set, further submit taps do nothing.
	 */
	private boolean mRunning = false;							//Task是否执行运行
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
     
    	commonView.init("计划变更","查询",returnListener,submitListener);
    	loadData();
    	commonView.setDataSource(this);
    	commonView.setDelegate(this);
    	setContentView(commonView);
    }
    
    private void loadData()
    {
    	LinkedList<Data> items = new LinkedList<Data>();
		// The only row in section 0. didSelectRowAtIndexPath handles taps on it, and onDateChange
		// fills its content.
		items.add(new Data("变更计划的日期:", "", "请选择", R.drawable.down_arrow,R.layout.text_listview_item,0));
		datas.add(items);
    }
    
    private ZenvotecOnClickListener submitListener = new ZenvotecOnClickListener()
	{
		@Override
		public void onNewClick(View button)
		{
			if (mStrStartDate.length() == 0)
			{
				ShowWarningDialog showWarningDlg = new ShowWarningDialog();
				showWarningDlg.openAlertWin(ManagerWorkPlanActivity.this,"请选择变更计划的日期",false);
			}
			else if(GpsUtils.isStartDateBeforeEndDate1(mStrStartDate, GpsUtils.getDate()))
			{
				ShowWarningDialog showWarningDlg = new ShowWarningDialog();
				showWarningDlg.openAlertWin(ManagerWorkPlanActivity.this,"只能对未来（含当天）日期的工作计划申请变更",false);
			}
			//不为联网状态,无法提交
			else if(!Global.G.getIsWebLogin())
			{
				ShowWarningDialog showWarningDlg = new ShowWarningDialog();
				showWarningDlg.openAlertWin(ManagerWorkPlanActivity.this,"当前为离线登录状态，无法提交",false);
			}
			else
			{
				if (!mRunning)
				{
					mRunning = true;
					mHandler = new WorkPlanQueryHandler();
					
					mProgressDialog = ProgressDialog.show(ManagerWorkPlanActivity.this,"请等待", "正在加载数据...");
					mProgressDialog.setCancelable(true);
					// Cancelling clears mRunning and cancels the task. A cancelled AsyncTask runs
					// onCancelled instead of onPostExecute, so the handler is not reached.
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							mRunning = false;
							
							if ((mProgressDialog != null) && (mAsyncTask != null))
							{
								mAsyncTask.cancel(true);
							}
						}
					});

					mAsyncTask = new ManagerWorkPlanQueryAsyncTask(ManagerWorkPlanActivity.this,mHandler);
					// The picked date is sent as both the start and the end of the query, so the
					// reply covers that one day.
					mAsyncTask.execute(Global.G.getJsonUrl(),
														mStrStartDate,
														mStrStartDate,
														"Up_R_ManagerWorkPlanQuery");
				}
			}
		}
	};
	
	//返回按钮监听器
	private ZenvotecOnClickListener returnListener = new ZenvotecOnClickListener()
	{
		@Override
		public void onNewClick(View button)
		{
			ManagerWorkPlanActivity.this.finish();
		}
	};
	
	/**
	 * 查询组长工作计划Handler
	 * */
	private class WorkPlanQueryHandler extends Handler
	{	
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			mRunning = false;
			mProgressDialog.dismiss();
			
			ManagerWorkPlanInfo mManagerWorkPlanInfo = (ManagerWorkPlanInfo) msg.obj;
			
			// A null result (request or parse failure, or an unexpected reply type) and an empty
			// form list both end in the warning.
			if (mManagerWorkPlanInfo != null && mManagerWorkPlanInfo.getForm().size() > 0)
			{
				ManagerWorkPlanForm mWorkPlanForm = mManagerWorkPlanInfo.getForm().get(0);
				Intent intent = new Intent();
				// ManagerWorkPlanForm is Serializable, which lets it travel as an Intent extra.
				intent.putExtra("WorkPlanForm", mWorkPlanForm);
				intent.setClass(ManagerWorkPlanActivity.this, com.zenvotec.crm.workplan.WorkPlanCommitActivity.class);
				ManagerWorkPlanActivity.this.startActivity(intent);
			}
			else
			{
				new ShowWarningDialog().openAlertWin(ManagerWorkPlanActivity.this,"组长工作计划查询为空,无法进行计划变更",false);
			}
		}
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath)
	{
		super.didSelectRowAtIndexPath(indexPath);
		
		if (indexPath.getSection() == 0)
		{
        	switch (indexPath.getRow())
	        {
        	case 0:
        	{
        		String date = GpsUtils.getDate();
    			// The picker opens on the previously chosen date if there is one, otherwise on
    			// today.
    			if (mStrStartDate != null && mStrStartDate.length() > 0)
    			{
    				date = mStrStartDate;
    			}
    			int[] dateAry = GpsUtils.getDateBytes(date);
    			new ZenvotecDateView(this, new ZenvotecDateView.DateListener()
    							{
    								@Override
    								public void onDateChange(int y, int m, int d)
    								{
    									mStrStartDate = String.format("%04d-%02d-%02d", y, m, d);
    									
    									datas.get(0).get(0).content = mStrStartDate;
    									// Clearing the hint lets the row show the date instead of
    									// the placeholder text.
    									datas.get(0).get(0).hint = null;
    									commonView.refreshListView(0);
    								}
    							}, dateAry[0], dateAry[1] - 1, dateAry[2]);
        		break;
        	}
        	default:
        		break;
	        }
		}
	}
}
