/*
 * Lets the user pick a query date and order type, then fetches matching orders from the server
 * without blocking the screen. queryOrder starts an OrderQueryAsynTask and hands it a fresh
 * OrderHandler, and the task posts the parsed OrderInfo back to that handler. The handler then
 * either opens OrderQueryResultActivity with the orders grouped by shop or shows an alert.
 * mRunning, mQueryTask, mHandler and mProgressDialog are shared by the query path, the dialog's
 * cancel listener and onDestroy, which all clear them so that only one query is in flight at a
 * time.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 订单查询
 */
public class OrderQueryActivity extends Activity {
    
    private String              mStrQueryDate;      // 查询的日期
    private Spinner             mSpinnerOrderType = null;
    private TextView            mTxtQueryDate       = null;
    
    /**
     * Shop groups from the last successful query; they are passed on to the result screen.
     */
    private ArrayList<OrderForm>  mData;
    /**
     * The spinner position chosen from this array is sent to the server as the order type: 0 for
     * all, 1 and 2 for the two kinds, matching the codes OrderQueryParser maps back to these
     * labels.
     */
    private String[]            mOrderTypeAry = {"全部", "拜访订单", "电话订单"};
    private ProgressDialog      mProgressDialog;                                // 线程等待的对话框
    /**
     * True from the start of a query until its result is handled, the wait dialog is cancelled or
     * the activity is destroyed; while it is set, further query taps are ignored.
     */
    private boolean             mRunning = false;
    private OrderQueryAsynTask  mQueryTask;
    private OrderHandler        mHandler;
    private ArrayAdapter<String> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitleBar and findView, because both look up views in
        // it.
        setContentView(R.layout.achievement_query_activity);
        initTitleBar();
        findView();
    }

    /** 初始化titlebar */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.commontitle_textview);
        title.setText("订单查询");
        
        Button returnBtn = (Button) findViewById(R.id.common_btn_left);
        returnBtn.setWidth(Global.G.getTwoWidth());
        returnBtn.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                OrderQueryActivity.this.finish();
            }
        });
        Button mheadbtn = (Button) findViewById(R.id.common_btn_right);
        // The right title button is hidden but still takes up space, so the title keeps its
        // position.
        mheadbtn.setVisibility(View.INVISIBLE);
    }
    
    private void findView() {
        // The default query date is today's date as a dash-separated string; it is shown with the
        // dashes turned into slashes.
        mStrQueryDate = GpsUtils.getDate();
        mTxtQueryDate = (TextView) findViewById(R.id.txt_start_date);
        mSpinnerOrderType = (Spinner) findViewById(R.id.spinner_ordertype);
        Button mBtnQuery = (Button) findViewById(R.id.btn_query);
        Button mBtnToday = (Button) findViewById(R.id.btn_first);
        Button mBtnYesterday = (Button) findViewById(R.id.btn_second);
        Button mBtnBeforeYesterday = (Button) findViewById(R.id.btn_third);
        
        mTxtQueryDate.setOnClickListener(setDateListener);
        mTxtQueryDate.setText(mStrQueryDate.replace("-", "/"));
        
        mBtnQuery.setOnClickListener(queryListener);
        
        mBtnToday.setText("今日");
        mBtnToday.setOnClickListener(todayListener);
        
        mBtnYesterday.setText("昨天");
        mBtnYesterday.setOnClickListener(yesterdayListener);
        
        mBtnBeforeYesterday.setText("前天");
        mBtnBeforeYesterday.setOnClickListener(beforeYesterdayListener);
        
        if (mOrderTypeAry != null && mOrderTypeAry.length > 0) {
            mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
                    mOrderTypeAry);
            mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
            mSpinnerOrderType.setAdapter(mAdapter);
            mSpinnerOrderType.setPrompt("请选择订单类型");
            // Position 0 selects the "all" entry, so a query with no user choice covers every
            // order type.
            mSpinnerOrderType.setSelection(0);
        }
        
    }
    
    private void queryOrder(String startDate) {
        // The position is read before the running check and becomes the order-type code that
        // doInBackground puts into the request.
        int orderType = mSpinnerOrderType.getSelectedItemPosition();
        if (!mRunning) {
            mRunning = true;
            mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
            // Backing out of the dialog cancels the query: the flag is cleared, the task is
            // cancelled so it never posts a result, and the handler reference is dropped.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mRunning = false;
                    if (mQueryTask != null) {
                        mQueryTask.cancel(true);
                        mQueryTask = null;
                    }
                    if (mHandler != null) {
                        mHandler = null;
                    }
                }
            });
            // Each query gets its own handler and task, because an AsyncTask instance can be
            // executed only once.
            mHandler = new OrderHandler();
            mQueryTask = new OrderQueryAsynTask(this, mHandler);
            // Parameter order matters: doInBackground reads them by index as URL, request name,
            // date string and an Integer order type.
            mQueryTask.execute(Global.G.getJsonUrl(), 
                               "Up_R_QueryOrder", 
                               startDate, 
                               orderType);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }
        if (mHandler != null) {
            // Removing pending messages keeps a result already posted by the task from reaching
            // handleMessage after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The wait dialog is dismissed before teardown so it does not outlive its window.
            mProgressDialog.dismiss();
        }
        mRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys here must match the ones written in onSaveInstanceState; the restored date is
        // also shown on screen again.
        mStrQueryDate = savedInstanceState.getString("StrStartDate");
        mTxtQueryDate.setText(mStrQueryDate.replace("-", "/"));
        mOrderTypeAry = savedInstanceState.getStringArray("OrderTypeAry");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("StrStartDate", mStrQueryDate);
        outState.putStringArray("OrderTypeAry", mOrderTypeAry);
    }
    
    /** 用于设置日期时按钮的监听 */
    private ZenvotecOnClickListener setDateListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View v) {
            // The stored date is split into year, month and day numbers to set the picker's
            // starting date.
            int[] dateAry = GpsUtils.getDateBytes(mStrQueryDate);
            new ZenvotecDateView(OrderQueryActivity.this, 
                    new ZenvotecDateView.DateListener() {
                        @Override
                        public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                            // A chosen date is stored zero-padded and dash-separated, the same
                            // form as GpsUtils.getDate, and only the on-screen text uses slashes.
                            mStrQueryDate = 
                                String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);
                            mTxtQueryDate.setText(mStrQueryDate.replace("-", "/"));
                        }
                    }, dateAry[0], dateAry[1]-1, dateAry[2]);
        }
    };

    /** 用于查询按钮的监听 */
    private ZenvotecOnClickListener queryListener = new ZenvotecOnClickListener() {  
        @Override
        public void onNewClick(View v) {
            // In offline-login mode no request is sent; an alert is shown instead.
            if (!Global.G.getIsWebLogin()) {
                new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
                                            "当前为离线登录状态, 无法查询", false);
                return;
            }            
            // The chosen date is checked against today's date through GpsUtils; if the check
            // fails, a toast is shown and no query starts.
            if (!GpsUtils.isStartDateBeforeEndDate(mStrQueryDate, GpsUtils.getDate())) {
                Toast.makeText(OrderQueryActivity.this, "查询日期不能大于今日日期",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            queryOrder(mStrQueryDate);
        }
    };
    
    /** 用于今日查询按钮的监听 */
    private ZenvotecOnClickListener todayListener = new ZenvotecOnClickListener() {  
        @Override
        public void onNewClick(View v) {
            // The quick-date buttons call queryOrder directly and skip the login and date checks
            // in queryListener.
            queryOrder(GpsUtils.getDate());
        }
    }; 
    
    /** 用于昨天查询按钮的监听 */
    private ZenvotecOnClickListener yesterdayListener = new ZenvotecOnClickListener() {  
        @Override
        public void onNewClick(View v) {
            // The date one day before today, built with GpsUtils from today's date string; the
            // next listener uses minus two the same way.
            queryOrder(GpsUtils.getNextDateString(GpsUtils.getDate(), -1));
        }
    }; 
    
    /** 用于前天查询按钮的监听 */
    private ZenvotecOnClickListener beforeYesterdayListener = new ZenvotecOnClickListener() {  
        @Override
        public void onNewClick(View v) {
            queryOrder(GpsUtils.getNextDateString(GpsUtils.getDate(), -2));
        }
    };
    
    /**
     * Created on the main thread, so handleMessage runs there and can touch views and start
     * activities.
     */
    private class OrderHandler extends Handler {       
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The flag and dialog are cleared first, so every outcome, whether failure, empty or
            // success, frees the screen for the next query.
            mRunning = false;
            mProgressDialog.dismiss();
            OrderInfo mOrderInfo = (OrderInfo)msg.obj;
            // A null result covers any failure in the task: a request or parse exception, a reply
            // of another type, or a reply without a Form array.
            if (mOrderInfo == null) {
                new ShowWarningDialog().openAlertWin(OrderQueryActivity.this, 
                        "查询失败，请重新查询", false);
            } else {
                // AckType 1 counts as success; a result is shown only when the grouped list is
                // non-empty (ExternData is optional in the reply).
                if (mOrderInfo.getAckType() == 1) {
                    if (mOrderInfo.getOrderForm().size() > 0) {
                        mData = mOrderInfo.getOrderForm();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The result screen reads the grouped list under the key "Data".
                        bundle.putSerializable("Data", mData);
                        intent.putExtras(bundle);                     
                        intent.setClass(OrderQueryActivity.this, OrderQueryResultActivity.class);
                        startActivity(intent);
                    } else {
                        new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
                                    "您查询的时间段没有订单信息", false);
                    }
                } else {
                    new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
                                   "查询失败，请重新查询", false);
                }
            }
        }
    }
}
