/*
 * Shows the details of one leave form, whose values arrive as intent extras from
 * RecentlyLeaveActivity. onCreate reads six extras, binds them to text views and turns the numeric
 * state and type codes into Chinese labels. The same six values are written to and read back from
 * instance state under the same keys.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class LeaveDetailActivity extends Activity {
    private TextView mTxtState; 
    private TextView mTxtCheckinTime;
    private TextView mTxtStartime;
    private TextView mTxtEndtime;        
    private TextView mTxtType;    
    private TextView mTxtReason;
    
    private int mState;
    private String mStrCheckTime;
    private String mStrStartTime;
    private String mStrEndTime;
    private int mType;
    private String mStrReason;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.leavedetail_activity);

        initTitleBar();
        // An absent int extra reads as 0. That value falls into the final else branches below, so
        // state shows the rejected label and type shows the training label.
        mState = getIntent().getIntExtra("state", 0);
        mStrCheckTime = getIntent().getStringExtra("checkintime");
        mStrStartTime = getIntent().getStringExtra("startime");
        mStrEndTime = getIntent().getStringExtra("endtime");
        mType = getIntent().getIntExtra("type", 0);
        mStrReason = getIntent().getStringExtra("reason");
        
        mTxtState = (TextView)findViewById(R.id.state);
        mTxtCheckinTime = (TextView)findViewById(R.id.checkintime);
        mTxtStartime = (TextView)findViewById(R.id.start_time);
        mTxtEndtime = (TextView)findViewById(R.id.end_time);
        mTxtType = (TextView)findViewById(R.id.type);
        mTxtReason = (TextView)findViewById(R.id.reason);
        
        mTxtCheckinTime.setText(mStrCheckTime);
        mTxtStartime.setText(mStrStartTime);
        mTxtEndtime.setText(mStrEndTime);
        mTxtReason.setText(mStrReason);
        
        // The mapping is 1 pending, 2 approved, and any other value rejected. RecentlyLeaveAdapter
        // uses the same mapping, so a row and its detail screen agree.
        if(mState==1){
            mTxtState.setText("待审");
        }else if(mState==2){
            mTxtState.setText("通过");
        }else{
            mTxtState.setText("驳回");
        }
        // The mapping is 1 personal, 2 sick, 3 compensatory, 4 marriage, 5 other and 6 meeting.
        // Every other value, for example 0 or 7, shows training.
        if(mType==1){
            mTxtType.setText("事假");
        }else if(mType==2){
            mTxtType.setText("病假");
        }else if(mType==3){
            mTxtType.setText("调休假");
        }else if(mType==4){
            mTxtType.setText("婚假");
        }else if(mType==5){
            mTxtType.setText("其他");
        }else if(mType==6){
            mTxtType.setText("会议");
        }else{
            mTxtType.setText("培训");
        }
        
    }
    
    /**
     * title栏初始化
     */
    private void initTitleBar(){
    	Button btnRight = (Button) findViewById(R.id.common_btn_right);
    	// Only the back button is active on this screen, and it closes the activity.
    	btnRight.setVisibility(View.INVISIBLE);
    	(( TextView)findViewById(R.id.commontitle_textview)).setText("假单详情");  
    	Button btnback = (Button) findViewById(R.id.common_btn_left);
    	btnback.setVisibility(View.VISIBLE);
        btnback.setWidth(Global.G.getTwoWidth());
        btnback.setOnClickListener(new ZenvotecOnClickListener() {
	            @Override
	            public void onNewClick(View v) {
					finish();
	            }
		});
   }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the same strings RecentlyLeaveActivity uses for the intent extras,
        // including the spelling "startime".
        outState.putInt("state", mState);
        outState.putInt("type", mType);
        outState.putString("startime", mStrStartTime);
        outState.putString("endtime", mStrEndTime);
        outState.putString("checkintime", mStrCheckTime);
        outState.putString("reason", mStrReason);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// This callback runs after onCreate, and views are bound only in onCreate. Fields restored
    	// here do not change what is already on screen.
    	super.onRestoreInstanceState(savedInstanceState);        
        mState = savedInstanceState.getInt("state");
        mType = savedInstanceState.getInt("type");
        mStrStartTime = savedInstanceState.getString("startime");
        mStrEndTime = savedInstanceState.getString("endtime");
        mStrCheckTime = savedInstanceState.getString("checkintime");
        mStrReason = savedInstanceState.getString("reason");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
