/*
 * Lists the current user's recent leave forms. Unless the login is offline, onCreate starts
 * RecentlyLeaveAsyncTask behind a cancellable progress dialog. The result comes back through
 * RecentlyLeaveHandler on the main thread, which either fills the ListView through
 * RecentlyLeaveAdapter or shows the empty-state layout. Tapping a row opens LeaveDetailActivity
 * with that form's fields as extras. The adapter and the click listener share mRecentlyLeaveForms,
 * which is set only once a result has arrived.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class RecentlyLeaveActivity extends Activity {
    private Dialog mProgressDialog;
    private Handler mHandler;
    private RecentlyLeaveAsyncTask mRecentlyLeaveAsyncTask;
    private RecentlyLeaveInfo mRecentlyLeaveInfo = new RecentlyLeaveInfo();
    /**
     * Stops a second query from starting while one is running. The handler clears it when a reply
     * arrives, and the dialog's cancel listener clears it on cancel.
     */
    private boolean mRunning = false;
    
    private ListView mListView;
    /**
     * Assigned only in the RecentlyLeaveAdapter constructor. Rows can be tapped only after an
     * adapter is set, so the click listener sees it filled.
     */
    private ArrayList<RecentlyLeaveForm> mRecentlyLeaveForms;
    private RecentlyLeaveAdapter mAdapter;
    /**
     * Made visible when the query failed or returned no rows.
     */
    private LinearLayout  mSmileLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit);
		mSmileLayout = (LinearLayout)findViewById(R.id.smile);
        initTitleBar();
        mListView = (ListView)findViewById(R.id.weekday_listview);
        mListView.setOnItemClickListener(itemClickListener);

        // In offline login the warning is shown and no query starts, so the list stays empty.
        if(!Global.G.getIsWebLogin()){
            new ShowWarningDialog()
            .openAlertWin(this, "当前为离线登录状态，无法查询", false);
        }else{
            if(!mRunning){
                mRunning = true;
                mHandler = new RecentlyLeaveHandler();
                mProgressDialog = ProgressDialog.show(this, "请等待", "正在加载数据...");
                mProgressDialog.setCancelable(true);
                // Cancelling the dialog also cancels the task. A cancelled AsyncTask runs
                // onCancelled instead of onPostExecute, so the handler never receives a result for
                // it.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                     @Override
                     public void onCancel(DialogInterface dialog) {
                         if(mProgressDialog != null)
                         {
                             mRunning = false; 
                             if(mRecentlyLeaveAsyncTask!=null){
                                 mRecentlyLeaveAsyncTask.cancel(true);
                             }
                         }
                     }
                });
                mRecentlyLeaveAsyncTask = new RecentlyLeaveAsyncTask(this, mHandler);
                // The task reads these as params[0], params[1] and params[2]: the URL, the query
                // date and the request type tag.
                mRecentlyLeaveAsyncTask.execute(Global.G.getJsonUrl(),GpsUtils.getDate(),"Up_R_QueryLeave");
            }
        }
	}
	
    /**
     * title栏初始化
     */
    private void initTitleBar(){
    	Button btnright = (Button) findViewById(R.id.common_btn_right);
    	btnright.setVisibility(View.INVISIBLE);
    	btnright.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
            }
    	});
        (( TextView)findViewById(R.id.commontitle_textview)).setText("最近假单");   
        Button btnleft = (Button) findViewById(R.id.common_btn_left);
        btnleft.setVisibility(View.VISIBLE);
        btnleft.setWidth(Global.G.getTwoWidth());
        btnleft.setOnClickListener(new ZenvotecOnClickListener() {
	            @Override
	            public void onNewClick(View v) {
					finish();
	            }
		});
   }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        if(mHandler!=null){
            mHandler = null;
        }
        // Cancelling here keeps onPostExecute from running after the activity is gone, so the
        // handler does not touch the dismissed dialog or the views.
        if(mRecentlyLeaveAsyncTask!=null){
            mRecentlyLeaveAsyncTask.cancel(true);
            mRecentlyLeaveAsyncTask = null;
        }
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mRecentlyLeaveForms = null;
        super.onDestroy();
    }
    
    /**
     * msg.obj is null for any network, parse or tag failure, and then only the empty-state layout
     * is shown.
     */
    private class RecentlyLeaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {                
            super.handleMessage(msg);
            mRunning = false;
            mProgressDialog.dismiss();
            mRecentlyLeaveInfo = (RecentlyLeaveInfo)msg.obj;
            if(mRecentlyLeaveInfo == null){
                mSmileLayout.setVisibility(View.VISIBLE);
            }else{
	            // A non-null result always carries a list, because RecentlyLeaveInfoParser sets
	            // one before returning it. An empty list still builds an adapter, just with zero
	            // rows.
	            if(mRecentlyLeaveInfo.getForm().size() > 0){
	            	mSmileLayout.setVisibility(View.GONE);
	            }else{
	            	mSmileLayout.setVisibility(View.VISIBLE);
	            }
                // The adapter constructor also publishes the list to mRecentlyLeaveForms for the
                // click listener.
                mAdapter  = new RecentlyLeaveAdapter(mRecentlyLeaveInfo);
                mListView.setAdapter(mAdapter);
            }
        }
    }
    
    /**
     * Position indexes mRecentlyLeaveForms directly. The six extras use the exact keys
     * LeaveDetailActivity reads.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    	Intent intent = new Intent();
	    	intent.putExtra("state", mRecentlyLeaveForms.get(position).getState());
	    	intent.putExtra("startime", mRecentlyLeaveForms.get(position).getBeginTime());
	    	intent.putExtra("endtime", mRecentlyLeaveForms.get(position).getEndTime());
	    	intent.putExtra("checkintime", mRecentlyLeaveForms.get(position).getCheckInTime());
	    	intent.putExtra("type", mRecentlyLeaveForms.get(position).getType());
	    	intent.putExtra("reason", mRecentlyLeaveForms.get(position).getReason());
			intent.setClass(RecentlyLeaveActivity.this, LeaveDetailActivity.class);
			startActivity(intent);
        }	
    };

    private class RecentlyLeaveAdapter extends BaseAdapter{
        private RecentlyLeaveInfo recentlyLeaveInfo;  
        public RecentlyLeaveAdapter(RecentlyLeaveInfo recentlyLeaveInfo) {
            super();
            this.recentlyLeaveInfo = recentlyLeaveInfo;
            mRecentlyLeaveForms = recentlyLeaveInfo.getForm();
        }
        
        @Override
        public int getCount() {
            // getView indexes the list by position, so the row count is the list size.
            return mRecentlyLeaveForms.size();
        }

        /**
         * Rows are looked up by position in mRecentlyLeaveForms rather than through this method.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null){
                convertView = LayoutInflater.from(RecentlyLeaveActivity.this).inflate(R.layout.leave_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView)convertView.findViewById(R.id.index);
                holder.tx2 = (TextView)convertView.findViewById(R.id.time_describe);
                holder.tx3 = (TextView)convertView.findViewById(R.id.state);
                holder.image = (ImageView)convertView.findViewById(R.id.flag);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The shown index is 1-based: position 0 displays "1".
            holder.tx1.setText(Integer.toString(position+1));
            holder.tx1.setBackgroundResource(R.drawable.index_bg);
            holder.image.setImageResource(R.drawable.arrows_bg);
            holder.tx2.setText(mRecentlyLeaveForms.get(position).getCheckInTime());
            // This is the same state mapping as LeaveDetailActivity: 1 pending, 2 approved,
            // anything else rejected.
            if(mRecentlyLeaveForms.get(position).getState()==1){
                holder.tx3.setText("待审");
            }else if(mRecentlyLeaveForms.get(position).getState()==2){
                holder.tx3.setText("通过");
            }else{
                holder.tx3.setText("驳回");
            }
            return convertView;
        }
        
        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            ImageView image;
        }
    }
}
