/*
 * Shows the meetings for one date and range as an expandable list whose groups come from the
 * server reply, each group headed by the date of its first meeting. onCreate reads the "rang" and
 * "dateTime" extras, sets up the title bar and list, then calls queryMeeting. queryMeeting runs
 * MeetingListQueryAsyncTask, and meetingListHandler swaps the result into mGroup, which
 * MeetingListAdapter reads directly. Tapping a meeting that is in progress today opens the Quanshi
 * client through ConUtils; any other tap opens MeetingDetailActivity. The create button also opens
 * that activity, and an "isrefresh" flag returned from it runs the query again.
 */
package com.zenvotec.crm.quanshi.meeting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccount;
import com.zenvotec.crm.basicinfo.meetingaccount.MeetingAccountForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends Activity {
	private meetingListHandler mHandler;
	private MeetingListQueryAsyncTask mQueryTask;
	/**
	 * Each outer entry is one group (a header row) and each inner list holds that group's
	 * meetings. The adapter reads this field on every call, so after replacing or changing it,
	 * notifyDataSetChanged must be called.
	 */
	private List<List<MeetingListQueryResultForm>> mGroup = new ArrayList<List<MeetingListQueryResultForm>>();
	private MeetingListAdapter mAdapter;
	/**
	 * The same request code is used for both create and edit, so onActivityResult handles both
	 * returns in one way.
	 */
	private final int ISREFRESH = 1;
	private LinearLayout mSmile;
	private ProgressDialog    mProgressDialog;
	/**
	 * Set while a query is in flight so queryMeeting ignores repeat calls. It is cleared by the
	 * handler, by cancelling the progress dialog, or when no local meeting account is found.
	 */
	private boolean           mRunning = false;
	/**
	 * The range index 0 to 2 from MeetingListQueryActivity; the request sends mRange-1, so 0, 1
	 * and 2 become -1, 0 and 1.
	 */
	private int    mRange;
	private String mDateTime;
	private ExpandableListView mListView;
	/**
	 * getChildView reads this field. Rows exist only after a query has succeeded, and queryMeeting
	 * assigns the field before starting that query.
	 */
	private SQLiteDatabase sqLiteDatabase;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_expandablelistview);
        
        initParam();
        initTitleBar();
        initCtrl();
        // queryMeeting must follow initCtrl, because the handler it sets up uses mAdapter, mSmile
        // and mListView.
        queryMeeting();
    }
    
    private void initParam() {
        // A missing extra gives 0, which the query sends as range -1.
        mRange = getIntent().getIntExtra("rang", 0);
        mDateTime = getIntent().getStringExtra("dateTime");
    }

	private void initTitleBar(){
    	TextView  Caption;
        Button  Btn;
        
        Caption = (TextView)findViewById(R.id.commontitle_textview);
        Caption.setText("会议列表");
        
    	Btn = (Button)findViewById( R.id.common_btn_left);
    	Btn.setWidth(Global.G.getTwoWidth());
    	Btn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				
				finish();
			}
		});
    	
		Btn = (Button)findViewById(R.id.common_btn_right);
		Btn.setWidth(Global.G.getFourWidth());
    	Btn.setText("创建会议");
		Btn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent openIntent = new Intent(MeetingListActivity.this, MeetingDetailActivity.class);
				openIntent.putExtra("openType", 0);
				startActivityForResult(openIntent, ISREFRESH);
			}
		});
    }

    private void initCtrl() {
    	mSmile    = (LinearLayout)findViewById(R.id.smile);
		mListView = (ExpandableListView)findViewById(R.id.expandablelistview);
    	mAdapter = new MeetingListAdapter();
    	mListView.setAdapter(mAdapter);
    	mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot collapse; the handler
				// expands every group after each load.
				return true;
			}
		});
    	
    	mListView.setGroupIndicator(null);
    	mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				List<MeetingListQueryResultForm> mFormInfo = mGroup.get(groupPosition);
				String startTime = mFormInfo.get(childPosition).getStartTime();
				String endTime = mFormInfo.get(childPosition).getEndTime();
				// A missing end time is replaced with the current date and time, so the window
				// check below uses the current minute as its end.
				if(endTime==null || endTime.length()==0)
					endTime = GpsUtils.getDate()+" "+GpsUtils.getDTime();
				// Characters 11 to 15 are the HH:mm that follow a 10-character date and a space. A
				// shorter string throws StringIndexOutOfBoundsException.
				String subSTime = startTime.substring(11, 16);
				String subETime = endTime.substring(11,16);
				boolean isTimeOwnToday = false;
				boolean isTimeBetweenStartTimeAndEndTime = false;
				if(GpsUtils.isTimeownToday(startTime)){
					isTimeOwnToday = true;
					if(GpsUtils.isBetweenStartTimeAndEndTime(subSTime,subETime,GpsUtils.getDTime().substring(0, 5))){
						isTimeBetweenStartTimeAndEndTime = true;
					}
					else {
						isTimeBetweenStartTimeAndEndTime = false;
					}
				}
				else{
					isTimeOwnToday = false;
				}
				
				// The client is launched only for a meeting dated today whose start-to-end window
				// contains the current HH:mm; every other meeting opens the detail screen.
				if(isTimeOwnToday==true && isTimeBetweenStartTimeAndEndTime == true){
					String pocode="";
					sqLiteDatabase   = ((CrmApplication)getApplication()).getSQLDatabase();
					MeetingAccountForm meetp = MeetingAccount.getMeetingAccountByCrmuserId(sqLiteDatabase);
					int userId = meetp.getUserId();
					// The presider gets pcode1 and any other local user gets pcode2, so the local
					// account's user id decides which code the client joins with.
					if(userId == mFormInfo.get(childPosition).getPresiderId()){
						pocode = mFormInfo.get(childPosition).getPcode1();
					}
					else {
						pocode = mFormInfo.get(childPosition).getPcode2();
					}
					ConUtils.LaunchQuanShiClient(MeetingListActivity.this, 
												 meetp.getLoginName(), 
												 meetp.getPassword(), 
												 pocode);
				}
				else{
			        Intent openIntent = new Intent();
			        openIntent.putExtra("openType", 1);//1，是查询并修改的。0，是创建
			        openIntent.putExtra("MeetingForm", mFormInfo.get(childPosition));
			        openIntent.setClass(MeetingListActivity.this,MeetingDetailActivity.class);
			        startActivityForResult(openIntent, ISREFRESH);
				}
				return true;
			}
		});
	}
    
    private void queryMeeting(){
    	// When offline, the query is refused with a warning and mRunning is left unchanged.
    	if (!Global.G.getIsWebLogin()) {
    		new ShowWarningDialog().openAlertWin(this, "当前为离线登录状态, 无法查询", false);
		} else if (!mRunning) {
			mRunning = true;
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询中...");
			// Cancelling the dialog resets mRunning, cancels the task and drops mHandler, so a new
			// query can start.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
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
			
			mHandler = new meetingListHandler();
			sqLiteDatabase   = ((CrmApplication)getApplication()).getSQLDatabase();
			MeetingAccountForm info = MeetingAccount.getMeetingAccountByCrmuserId(sqLiteDatabase);
			if(info != null){
				mQueryTask = new MeetingListQueryAsyncTask(this, mHandler);
				// The arguments are the server URL, the method name, the local user id, the start
				// date and the range shifted down by one.
				mQueryTask.execute(Global.G.getJsonUrl(),"Up_MeetingListQuery",info.getUserId(), mDateTime, mRange-1);
			} else {
				// Without a local meeting account nothing is sent, so the running state and dialog
				// are reset here before the warning.
				mRunning = false;
				mProgressDialog.dismiss();
				new ShowWarningDialog().openAlertWin(this, "查询失败，请重新查询", false);
			}
		}
    }
    
	private class meetingListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whether success or failure, first ends the running state and closes the
			// dialog.
			mRunning = false;
			mProgressDialog.dismiss();
			MeetingListInfo info=(MeetingListInfo)msg.obj;
			if(info == null) {
				new ShowWarningDialog().openAlertWin(MeetingListActivity.this, "查询失败，请重新查询", false);
			} else if (info.getAckType() == 1) {
				//请求成功
				if (info.getExternData().getTotal() > 0 && info.getForm().size() > 0) {
					mGroup = info.getForm();	//获得查询后的数据
					mAdapter.notifyDataSetChanged();
					mSmile.setVisibility(View.GONE);
					for (int i = 0;i < mGroup.size(); i++) {
						mListView.expandGroup(i);
					}
				} else {//无记录时
					mSmile.setVisibility(View.VISIBLE);
					// clear() empties the list already held in mGroup, which is the previous
					// reply's form list, before the adapter is refreshed.
					mGroup.clear();
					mAdapter.notifyDataSetChanged();
					new ShowWarningDialog().openAlertWin(MeetingListActivity.this, "您查询的时间段没有会议信息", false);
				}
			}
			else {
				new ShowWarningDialog().openAlertWin(MeetingListActivity.this, "查询失败，请重新查询", false);
			}
		}
	}
	
    private class MeetingListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mGroup.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroup.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroup.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The ids are just positions, which fits hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new header view is built on every call and convertView is ignored. The text is the
			// first 10 characters of the group's first start time, so each group must hold at
			// least one meeting.
			TextView textView = new TextView(MeetingListActivity.this);
			textView.setBackgroundColor(getResources().getColor(R.color.background));
			textView.setText(mGroup.get(groupPosition).get(0).getStartTime().substring(0, 10));
			textView.setTextColor(getResources().getColor(R.color.gray));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setLayoutParams(lp);
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder = null;
		    
		    // Inflated rows are reused, and their TextViews are cached in the tag so findViewById
		    // runs only once per row.
		    if (convertView == null) {
		        convertView = LayoutInflater.from(MeetingListActivity.this).inflate(R.layout.listview_item_conference, parent, false);
			    viewHolder = new ViewHolder();
			    viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			    viewHolder.peopleName = (TextView)convertView.findViewById(R.id.peopleName);
			    viewHolder.startTime = (TextView)convertView.findViewById(R.id.time);
			    convertView.setTag(viewHolder);
		    } else {
		        viewHolder = (ViewHolder)convertView.getTag();
		    }
		    
		    MeetingListQueryResultForm item = mGroup.get(groupPosition).get(childPosition);
		    viewHolder.title.setText(item.getTitle());
    	    int pId = item.getPresiderId();
    	    // The presider name is read from the local account table on every bind; a missing row
    	    // leaves the name blank.
    	    MeetingAccountForm info = MeetingAccount.getMeetingAccountInfoByUserId(sqLiteDatabase, pId);
		    viewHolder.peopleName.setText(info != null ? info.getPersonName() : "");
		    // Start and end HH:mm appear on two lines; the start time must be at least 16 chars, and an
		    // empty end time leaves the second line blank.
		    String endTime = item.getEndTime();
		    viewHolder.startTime.setText(item.getStartTime().substring(11, 16)+"\n"+((endTime == null || endTime.length() == 0) ? "" : endTime.substring(11, 16)));
		    return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	    private class ViewHolder {
	        public TextView title;
	        public TextView peopleName;
	        public TextView startTime;
	    }

    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the detail screen finished without setting a result, so no refresh
		// happens then.
		if (requestCode == ISREFRESH && data != null) {
			boolean isrefresh = data.getBooleanExtra("isrefresh", false);
			if (isrefresh == true) {
				queryMeeting();//列表为空时，请求的是最后查询的日期列表，而不是当前时间的列表。
			}
		}
	}
}
