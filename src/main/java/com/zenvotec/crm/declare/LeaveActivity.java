/*
 * Leave-request screen built on BaseActivity's shared commonView and datas. It adds one section of
 * five rows (start, end, duration, type spinner, reason), opens ZenvotecDateTimeView pickers for
 * the two time rows, and validates everything on submit. A valid submission starts LeaveAsyncTask,
 * whose LeaveInfo result comes back through GoAwayHandler to show success or an error. mRunning
 * blocks repeat taps while a submission is pending, and onDestroy cancels a running task.
 */
package com.zenvotec.crm.declare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateTimeView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class LeaveActivity extends BaseActivity {

    /**
     * Shown while a request runs. GoAwayHandler or onDestroy dismisses it, or the user cancels it.
     */
    private Dialog mProgressDialog;

    /**
     * Row order is fixed and other methods index into it: 0 start, 1 end, 2 duration, 3 type, 4
     * reason.
     */
    private LinkedList<Data> mItems = new LinkedList<Data>();
    /**
     * Passed to the reason row's Data and kept across recreation through the saved state.
     */
    private int mNum = 50;

    /**
     * Spinner labels. Spinner position p is sent as leave type code p + 1, so the third label
     * sends 3.
     */
    private static String[] mLeavTypeAry = {"事假", "病假", "调休假", "婚假", "其他", "会议", "培训"};
    private String mStrStartTime;
    private String mStrStartDate;
    private String mStrEndTime;
    private String mStrEndDate;
    /**
     * Leave type code; stays 0 until the spinner first reports a selection.
     */
    private int mTypeChoose;
    /**
     * Flips on every spinner callback, so only alternate selections rewrite the reason row; see
     * seclectListener.
     */
    private boolean mIsFirst = true;

    private Handler mHandler;
    private LeaveAsyncTask mLeaveAsyncTask;

    /**
     * True from a submit tap until GoAwayHandler runs or the progress dialog is cancelled.
     */
    private boolean mRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findView adds the rows to datas before commonView is given this activity as its data
        // source and delegate.
        commonView.init("请假申请", "提交", returnListener, submitListener);
        findView();
        commonView.setDataSource(this);
        commonView.setDelegate(this);
        setContentView(commonView);
    }

    private void findView() {
        mItems.add(new Data("开始时间:", "", "请选择", R.drawable.down_arrow,
                R.layout.text_listview_item, 0));
        mItems.add(new Data("结束时间:", "", "请选择", R.drawable.down_arrow,
                R.layout.text_listview_item, 0));
        // Duration accepts decimal numbers; submit rejects more than 5 characters.
        mItems.add(new Data("请假时长:", "", "请输入            单位:小时", 0,
                R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL));
        mItems.add(new Data("请假类型:", "请选择", R.drawable.down_arrow,
                R.layout.spinner_listview_item, seclectListener, mLeavTypeAry, 0));
        // Reason row. The spinner listener overwrites its content with the chosen label.
        mItems.add(new Data("事假", R.layout.edittext_only_listview_item, mNum,
        "请输入请假原因"));
        // The rest of the class reaches these rows both as mItems and as datas.get(0), so this
        // list has to be section 0.
        datas.add(mItems);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these fields survive recreation. The row contents are rebuilt empty by findView in
        // onCreate; onRestoreInstanceState shows the restored start and end times again.
        outState.putInt("num", mNum);
        outState.putString("strStartTime", mStrStartTime);
        outState.putString("strStartDate", mStrStartDate);
        outState.putString("strEndTime", mStrEndTime);
        outState.putString("strEndDate", mStrEndDate);
        outState.putInt("typeChoose", mTypeChoose);
        outState.putBoolean("isFirst", mIsFirst);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mNum = savedInstanceState.getInt("num");
        mStrStartTime = savedInstanceState.getString("strStartTime");
        mStrStartDate = savedInstanceState.getString("strStartDate");
        mStrEndTime = savedInstanceState.getString("strEndTime");
        mStrEndDate = savedInstanceState.getString("strEndDate");
        mTypeChoose = savedInstanceState.getInt("typeChoose");
        mIsFirst = savedInstanceState.getBoolean("isFirst");
        // Row text is rebuilt only when both date and time were saved. Otherwise the row keeps the
        // empty state findView gave it.
        if (mStrStartDate != null && mStrStartTime != null) {
            mItems.get(0).content = mStrStartDate + " " + mStrStartTime;
            mItems.get(0).hint = null;
        }
        if (mStrEndDate != null && mStrEndTime != null) {
            mItems.get(1).content = mStrEndDate + " " + mStrEndTime;
            mItems.get(1).hint = null;
        }
        commonView.refreshListView(0);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null)
            mHandler = null;
        // cancel(true) interrupts the worker. After cancellation AsyncTask skips onPostExecute, so
        // GoAwayHandler is not sent the result.
        if (mLeaveAsyncTask != null) {
            mLeaveAsyncTask.cancel(true);
            mLeaveAsyncTask = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();

    }

    // select datatime listener
    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        // Only section 0 opens pickers, and only for rows 0 and 1. Taps on the other rows compute
        // defaults and do nothing else.
        if (indexPath.getSection() == 0) {
            int row = indexPath.getRow();
            // The picker starts at the current date and time from GpsUtils unless that row already
            // has a chosen value.
            String date = GpsUtils.getDate();
            String time = GpsUtils.getDTime();
            if (row == 0) {
                if (mStrStartDate != null && mStrStartDate.length() > 0) {
                    date = mStrStartDate;
                }
                if (mStrStartTime != null && mStrStartTime.length() > 0) {
                    time = mStrStartTime;
                }
            } else {
                if (mStrEndDate != null && mStrEndDate.length() > 0) {
                    date = mStrEndDate;
                }
                if (mStrEndTime != null && mStrEndTime.length() > 0) {
                    time = mStrEndTime;
                }
            }

            // The month from getDateBytes is lowered by one when passed to the picker, so month 3
            // is passed as 2.
            int[] dateBytes = GpsUtils.getDateBytes(date);
            int[] timeBytes = GpsUtils.getTimeBytes(time);

            if (row == 0) {
                new ZenvotecDateTimeView(this, new ZenvotecDateTimeView.DateTimeListener() {

                    @Override
                    public void onDateTimeChange(int year, int month, int day,
                            int hour, int minute) {
                        // Stored as zero-padded text: hour 9 and minute 5 become "09:05", and the
                        // date is written as year-month-day with 4, 2 and 2 digits.
                        mStrStartDate = String.format("%04d-%02d-%02d", year,
                                month, day);
                        mStrStartTime = String.format("%02d:%02d", hour, minute);

                        // datas.get(0).get(0) is the same start row as mItems.get(0).
                        datas.get(0).get(0).content = mStrStartDate + " " + mStrStartTime;
                        datas.get(0).get(0).hint = null;
                        commonView.refreshListView(0);
                    }

                }, dateBytes[0], dateBytes[1] - 1, dateBytes[2], timeBytes[0],
                        timeBytes[1]);
            } else if (row == 1) {
                new ZenvotecDateTimeView(this, new ZenvotecDateTimeView.DateTimeListener() {

                    @Override
                    public void onDateTimeChange(int year, int month, int day,
                            int hour, int minute) {

                        mStrEndDate = String.format("%04d-%02d-%02d", year,
                                month, day);
                        mStrEndTime = String.format("%02d:%02d", hour, minute);

                        datas.get(0).get(1).content = mStrEndDate + " " + mStrEndTime;
                        datas.get(0).get(1).hint = null;
                        commonView.refreshListView(0);
                    }

                }, dateBytes[0], dateBytes[1] - 1, dateBytes[2], timeBytes[0],
                        timeBytes[1]);
            }
        }
    }

    private AdapterView.OnItemSelectedListener seclectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mTypeChoose = position + 1;
            mItems.get(3).maxnum = position;
            // mIsFirst alternates. Starting from true, the first callback only clears it; the next
            // rewrites the reason row and sets it true again. So every second callback is ignored.
            if(mIsFirst) {
                mIsFirst = false;
            } else {
                // The fifth label empties the reason so the user has to type one; every other
                // label is copied in as the reason text.
                if (position == 4) {
                    mItems.get(4).content = "";
                } else {
                    mItems.get(4).content = mLeavTypeAry[position];
                }
                mIsFirst = true;
                commonView.refreshTableView();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private class GoAwayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRunning = false;
            mProgressDialog.dismiss();
            // This handler only receives LeaveAsyncTask results, so msg.obj is a LeaveInfo or
            // null.
            LeaveInfo leaveInfo = (LeaveInfo) msg.obj;
            // Ack type 1 with LeaveID 0 shows the warning that a request already exists for this
            // period. A nonzero LeaveID means success and closes the screen. Null or any other ack
            // type shows the failure dialog.
            if(leaveInfo != null && leaveInfo.getAckType() == 1) {
                if(leaveInfo.getForm().getLeaveID() == 0) {
                    new ShowWarningDialog().openAlertWin(LeaveActivity.this,"您已在此时段进行过请假申请",false);
                } else {
                    Toast.makeText(LeaveActivity.this, "请假申请提交成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"请假申请提交失败",false);
            }
        }
    }

    private ZenvotecOnClickListener returnListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View view) {
            finish();
        }
    };

    private ZenvotecOnClickListener submitListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View view) {
            // Checks run in order; the first failure shows its dialog and nothing is sent.
            if (mStrStartDate == null || mStrStartDate.length() == 0
                || mStrStartTime == null || mStrStartTime.length() == 0
                || mStrEndDate == null    || mStrEndDate.length() == 0
                || mStrEndTime == null    || mStrEndTime.length() == 0) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"请输入起止时间",false);
            } else if (!GpsUtils.isStartDateTimeBeforeEndDateTime(mStrStartDate + " " + mStrStartTime, 
                    mStrEndDate + " " + mStrEndTime)) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"起止时间错误，请重新输入",false);
            } else if (mItems.get(2).content.length() == 0) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"请输入请假时长",false);
            } else if (mItems.get(2).content.length() > 5) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"请假时长不能超过5个字符",false);
            } else if (mItems.get(4).content.length() == 0) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"请输入请假原因",false);
            } else if (!Global.G.getIsWebLogin()) {
                new ShowWarningDialog().openAlertWin(LeaveActivity.this,"当前为离线登录状态，无法提交",false);
            } else if (!mRunning) {
                mRunning = true;
                mHandler = new GoAwayHandler();
                mProgressDialog = ProgressDialog.show(LeaveActivity.this, "请等待",
                        "正在提交数据...");
                mProgressDialog.setCancelable(true);
                // Cancelling the dialog clears mRunning and cancels the task, so no handler call
                // follows and the user can submit again.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mRunning = false;
                        if (mProgressDialog != null && mLeaveAsyncTask != null) {
                            mLeaveAsyncTask.cancel(true);
                        }
                    }
                });
                
                // Each submission gets a new handler and task, since an AsyncTask instance can run
                // only once.
                mLeaveAsyncTask = new LeaveAsyncTask(LeaveActivity.this, mHandler);

                // Arguments must match LeaveAsyncTask's fixed order. The serial number is 1, the
                // ints autobox to Integer, and start and end join date and time with a space.
                mLeaveAsyncTask.execute(Global.G.getJsonUrl(), "Up_R_Leave",
                        Position.getPosJSONObject(0), 1, mStrStartDate + " " + mStrStartTime,
                         mStrEndDate + " " + mStrEndTime, mItems.get(2).content, mTypeChoose, mItems.get(4).content);
            }
        }
    };
}
