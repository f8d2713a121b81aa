/*
 * Lists the seven dates of the current week and opens the road-show arrangement for a tapped date.
 * onCreate fetches the dates once into mCurWeek. The adapter uses them for row text, and the click
 * handler uses them to look up a RoadShowForm from the database. Today's row is highlighted and is
 * the only date whose detail screen is told it may record. A date with no stored arrangement shows
 * a warning dialog instead.
 */
package com.zenvotec.crm.roadshow;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.roadshow.RoadShow;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class RoadShowScheduleActivity extends BaseActivity {

	/**
	 * Date strings indexed by list position; the adapter reads entries 0 to 6 because getCount is
	 * fixed at 7.
	 */
	private String[] mCurWeek;
	private ListView mListView;
	private RoadShowScheduleAdapter mScheduleAdapter;
	/**
	 * Reset on every item click, true only for today's row, and passed to the detail screen under
	 * the key mIsCanRecord.
	 */
	private boolean mIsCanRecord = false; 
	private Button mRightBtn;
	private Button mLeftBtn;
	private Button mLeftBottomBtn;
	private Button mRightBottomBtn;
	private com.zenvotec.crm.basicinfo.roadshow.RoadShowForm mRoadShowForm = new com.zenvotec.crm.basicinfo.roadshow.RoadShowForm();
	private TextView mTitleTex;
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		mListView = (ListView) findViewById(R.id.listview);
		mCurWeek = CrmUtils.getCurWeekDate();
		mScheduleAdapter = new RoadShowScheduleAdapter();
		mListView.setAdapter(mScheduleAdapter);						
		setItemListener();
		initTitleBar();
	}
	
	private class RoadShowScheduleAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One row per day of the week, matching the seven positions read from mCurWeek.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder, so the child views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(RoadShowScheduleActivity.this).inflate(R.layout.common_listview_item, null);
				convertView.setMinimumHeight(30);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text);
				holder.Img = (ImageView) convertView.findViewById(R.id.image);
				holder.Img.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setGravity(Gravity.CENTER);
			holder.tx1.setText(mCurWeek[position]);
			if(position == 0){
				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_bk));
			}
			// Positions start at 0 and getWeekday is reduced by 1, so a weekday of 3 highlights
			// row 2 in orange; this check runs after the row-0 one, so its color is the one kept
			// when both match.
			if(position == (GpsUtils.getWeekday()  - 1)){
				convertView.setBackgroundColor(getResources().getColor(R.color.orange));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tx1;
			ImageView Img;
		}
		
	}
	
	/**
	 * Hides the right title button and both outer bottom buttons, leaving the left button to close
	 * the screen and setting the title to the road-show car schedule.
	 */
	private void initTitleBar(){
		mRightBtn = (Button)findViewById(R.id.common_btn_right);
		mRightBtn.setVisibility(View.GONE);
		
		mLeftBottomBtn = (Button)findViewById(R.id.bottom_btn1);
		mLeftBottomBtn.setVisibility(View.GONE);
		mRightBottomBtn = (Button)findViewById(R.id.bottom_btn4);
		mRightBottomBtn.setVisibility(View.GONE);
		
		mLeftBtn = (Button)findViewById(R.id.common_btn_left);
		mLeftBtn.setWidth(Global.G.getTwoWidth());
		mLeftBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}					
		});
		
		mTitleTex = (TextView)findViewById(R.id.commontitle_textview);
		mTitleTex.setText("路演车安排");
	}

	private void setItemListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same weekday test as the highlight in getView, so recording is allowed
				// only from the highlighted row.
				if(position == GpsUtils.getWeekday() - 1){
					mIsCanRecord = true;
				}else{
					mIsCanRecord = false;
				}
				Intent intent = new Intent();
				// The form is looked up by the tapped date string; null means no arrangement is
				// stored for that day.
				mRoadShowForm = RoadShow.getRoadShowForm(mSQLiteDatabase, mCurWeek[position]);
				intent.putExtra("mIsCanRecord", mIsCanRecord);
				if(mRoadShowForm != null){
					intent.putExtra("mRoadForm",mRoadShowForm);//序列化
					// RoadShowDetailActivity receives both the form and the mIsCanRecord flag.
					intent.setClass(RoadShowScheduleActivity.this, RoadShowDetailActivity.class);
					startActivity(intent);
				}else{
					// With no stored form, a dialog says the date has no road-show activity and no
					// other screen opens.
					new ShowWarningDialog().openAlertWin(RoadShowScheduleActivity.this, "该日期无路演车活动安排", false);
				}
			}
			
		});
	}
	
}
