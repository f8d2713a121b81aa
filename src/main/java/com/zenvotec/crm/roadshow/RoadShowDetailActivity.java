/*
 * Shows a road show plan's address, time, driver, phone and content as one list group. When the
 * "mIsCanRecord" extra is true, it also lets the user start the activity. Starting asks
 * VisitDataUtil for the plan's visit flag and refuses when the flag is 2. Otherwise it marks the
 * shared visit info as a road show visit for the plan, opens RoadShowStepActivity and closes this
 * screen.
 */
package com.zenvotec.crm.roadshow;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.roadshow.RoadShowForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * 路演活动详细信息界面
 * 
 */
public class RoadShowDetailActivity extends BaseActivity {
	private CrmApplication mCrmApplication;
	private String mShowAddress = "";
	private String mShowTime = "";
	private String mDriverName = "";
	private String mTel = "";
	private String mContent = "";
	private boolean mIsCanRecord = false;
	private RoadShowForm mRoadShowForm = new RoadShowForm();
	private SQLiteDatabase mSQLiteDatabase = null;
	private int mVisitFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		mIsCanRecord = getIntent().getBooleanExtra("mIsCanRecord", false);
		mRoadShowForm = (RoadShowForm) getIntent().getSerializableExtra("mRoadForm");
		
		commonView.init("活动详情", "活动开始", new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, mIsCanRecord ? startShowListener:null);
		
		initParas();
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}

	private void initParas() {
		// Without a form from the intent the five fields stay empty strings, and the list shows
		// five rows with blank values.
		if (mRoadShowForm != null) {
			mShowAddress = mRoadShowForm.getAddress();
			mShowTime = mRoadShowForm.getTime();
			mDriverName = mRoadShowForm.getDriver();
			mTel = mRoadShowForm.getMobile();
			mContent = mRoadShowForm.getContent();
		}
	}

	private void loadData(){
		LinkedList<Data> items = new LinkedList<Data>();
		items.add(new Data("活动地点：", mShowAddress, 0, R.layout.text_listview_item));
		items.add(new Data("活动时间：", mShowTime, 0, R.layout.text_listview_item));
		items.add(new Data("司         机：", mDriverName, 0, R.layout.text_listview_item));
		items.add(new Data("联系电话：", mTel, 0, R.layout.text_listview_item));
		items.add(new Data("活动内容：", mContent, 0, R.layout.text_listview_item));
		// The five rows are appended to datas as a single group.
		datas.add(items);
	}

	private ZenvotecOnClickListener startShowListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The start time is kept within the same day and replaced only when it does not
			// contain today's date, so starting again later that day keeps the first start time.
			if (!mCrmApplication.getVisitInfo().startTime.contains(GpsUtils
					.getDate())) {
				mCrmApplication.getVisitInfo().setStartTime(
						GpsUtils.getDateTime());
			}
			mVisitFlag = VisitDataUtil.getVisitType(mSQLiteDatabase, mRoadShowForm.getPlanID(),
									Config.VisitType.YL_LYC.ordinal());
			// This runs before the flag check, so the start time is stored even when the start is
			// refused.
			PrefsSys.setLycStartTime(GpsUtils.getDateTime());
			// A flag of 2 gives a warning that a road show was already held on that date.
			if (mVisitFlag == 2) {
				new ShowWarningDialog().openAlertWin(
						RoadShowDetailActivity.this, "该日期已进行过路演活动",
						false);
			} else {
				Intent intent = new Intent();
				intent.putExtra("mPlanID", mRoadShowForm.getPlanID());
				intent.putExtra("mIsCanRecord", mIsCanRecord);
				intent.putExtra("mRoadForm", mRoadShowForm);
				mCrmApplication.getVisitInfo().setVisitType(Config.VisitType.YL_LYC.ordinal());
				mCrmApplication.getVisitInfo().setNewShopId(mRoadShowForm.getPlanID());
				intent.setClass(RoadShowDetailActivity.this,
						RoadShowStepActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the list and buttons already built from the intent are not
		// rebuilt from these values.
		mRoadShowForm = (RoadShowForm) savedInstanceState
				.getSerializable("mroadshowform");
		mIsCanRecord = savedInstanceState.getBoolean("miscanrecord");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mroadshowform", mRoadShowForm);
		outState.putBoolean("miscanrecord", mIsCanRecord);
	}
}
