/*
 * Runs a five-step road-show checklist for one plan: each list row starts a photo step or the
 * sales-entry screen. A row opens only when isStepFinished finds photos for every earlier photo
 * step. The bottom button needs all four photo steps before it asks to close the activity.
 * Confirming records the visit end, stores the visit and its photos, and resets the application's
 * shared visit info. mPlanID and the single reused mPicSum carry the plan id into every launched
 * screen, and both the left button and the back key return to RoadShowDetailActivity with the
 * extras this screen received.
 */
package com.zenvotec.crm.roadshow;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadShowStepActivity extends BaseActivity {
	private TextView mTitleTex;
	private Button mLeftBtn;
	private Button mRightBtn;
	private ListView mListview;
	private Button mBottomBtn;
	private Button mBottomBtnNoUse;
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * Read from the "mPlanID" extra, or 0 when absent. It is the photo event flag for every step
	 * and becomes the visit's shop id when the activity ends.
	 */
	private int mPlanID = 0;
	/**
	 * One instance is shared by all photo steps, so each step must set its own pic type and event
	 * flag before the object is handed to a photo screen.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	private com.zenvotec.crm.basicinfo.roadshow.RoadShowForm mRoadShowForm;

	/**
	 * Not read here except to pass it back unchanged to RoadShowDetailActivity.
	 */
	private boolean mIsCanRecord=false;
	
	private ZenvotecOnClickListener mLeftBtnListener;
	private ZenvotecOnClickListener mBottomBtnListener;
	private OnItemClickListener mItemListener;
	
	/**
	 * mColumnNames and mViewIds are parallel arrays for SimpleAdapter: key "text" of each row map
	 * fills the view R.id.text.
	 */
	private String[] mColumnNames = new String[] {"text"};
    private final int[] mViewIds = new int[] { R.id.text};
    private List<Map<String, String>> mItems = null;
    /**
     * Array index is the list position used by excuteStep and isStepFinished, so reordering rows
     * changes which step each tap runs. Index 4 (sales) has no photo of its own.
     */
    private String[] mStrArr={"1.泊车到位", "2.现场布置", "3.演艺表演", "4.活动合照", "5.销售量"};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_visit_step);
		
		mCrmApplication = (CrmApplication)this.getApplication();
		mSqLiteDatabase = mCrmApplication.getSQLDatabase();

		mPlanID = this.getIntent().getIntExtra("mPlanID", 0);
		mRoadShowForm = (com.zenvotec.crm.basicinfo.roadshow.RoadShowForm)this.getIntent().getSerializableExtra("mRoadForm");
		mIsCanRecord=this.getIntent().getBooleanExtra("mIsCanRecord", mIsCanRecord);
		// Stamps the visit's start position when the screen is created; the matching end position
		// is set only on confirmation in openQueryEndVisit.
		mCrmApplication.getVisitInfo().setStartpos(Position.getPosJSONObject(0));	
		
		// Order matters: findViews creates the views and mItems, which setListener and
		// resetAdapter then use.
		findViews();
		setListener();
		resetAdapter();
	}
	private void findViews(){
		initTitleBar();
		initBottomBtn();
		mListview = (ListView)findViewById(R.id.listview);
		mItems = new ArrayList<Map<String, String>>();	
	}
	private void initTitleBar(){
		mTitleTex = (TextView)findViewById(R.id.commontitle_textview);
		mTitleTex.setText("路演车推广");
		mLeftBtn = (Button)findViewById(R.id.common_btn_left);
		mRightBtn = (Button)findViewById(R.id.common_btn_right);
		mRightBtn.setVisibility(View.GONE);
	}

	private void initBottomBtn(){
		mBottomBtn = (Button)findViewById(R.id.bottom_btn1);
		mBottomBtn.setText("活动完毕");
		mBottomBtnNoUse = (Button)findViewById(R.id.bottom_btn4);
		mBottomBtnNoUse.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the rows from mStrArr, one single-entry map per label, so calling it again does not
	 * duplicate rows.
	 */
	private void resetAdapter(){
		mItems.clear();	
		for(int j = 0; j < mStrArr.length; j++) {				
    		Map<String, String> item = new HashMap<String, String>();
    		item.put(mColumnNames[0], mStrArr[j]);	
			mItems.add(item);
		}
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, 
	        	R.layout.common_listview_item2, mColumnNames, mViewIds);
		mListview.setAdapter(poiadapter);
	}
		
	private void setListener(){	
		
		mLeftBtnListener= new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mRoadForm",  mRoadShowForm);
				intent.putExtra("mIsCanRecord", mIsCanRecord);
				intent.setClass(RoadShowStepActivity.this, RoadShowDetailActivity.class);
				startActivity(intent);
				finish();
			}
		};
		mLeftBtn.setOnClickListener(mLeftBtnListener);
		
		
		mBottomBtnListener = new ZenvotecOnClickListener(){
            @Override
            public void onNewClick(View v) {
				// The end time goes to preferences before the step check, so it is written even
				// when the check refuses to end.
				PrefsSys.setLycEndTime(GpsUtils.getDateTime());
				// Passing 4 makes isStepFinished check all four photo steps (positions 0 to 3)
				// without opening the sales step.
				boolean canEndFlag=isStepFinished(4);	
				if(canEndFlag)
				{
					openQueryEndVisit();		
				}
            }
            
         };         
         mBottomBtn.setOnClickListener(mBottomBtnListener);
         
		mItemListener = new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 passes at once; any later row first needs every earlier photo step.
				boolean isStartFlag=isStepFinished(position);	
				if(isStartFlag)
				{
					excuteStep(position);
				}
            }
         };         
         mListview.setOnItemClickListener(mItemListener);
	}

	/**
	 * Positions 0 and 3 take one photo through SinglePhotoActivity, 1 and 2 allow up to 4 photos
	 * through MultiPhotoActivity, and 4 opens the sales tabs with mPlanID as "ShopId". Any other
	 * position does nothing.
	 */
	private void excuteStep(int pos){
		Intent intent = new Intent();
		switch(pos){
		case 0:
			mPicSum.setPicType(PhotoType.LYC_PCDW.ordinal());
			mPicSum.setEventFlag(mPlanID);
			takeAPic(mPicSum, "泊车到位",false);
			break;
		case 1:
			mPicSum.setPicType(PhotoType.LYC_XCBZ.ordinal());		
			mPicSum.setEventFlag(mPlanID);
			intent.putExtra("Title", "现场布置");
			intent.putExtra("picSum", mPicSum);
			intent.putExtra("maxNum",4);
			intent.setClass(RoadShowStepActivity.this, MultiPhotoActivity.class);
			startActivity(intent);
			break;
		case 2:
			mPicSum.setPicType(PhotoType.LYC_YYBY.ordinal());
			mPicSum.setEventFlag(mPlanID);
			intent.putExtra("Title", "演艺表演");
			intent.putExtra("picSum", mPicSum);
			intent.putExtra("maxNum",4);
			intent.setClass(RoadShowStepActivity.this, MultiPhotoActivity.class);
			startActivity(intent);
			break;
		case 3:
			mPicSum.setPicType(PhotoType.LYC_HDHZ.ordinal());
			mPicSum.setEventFlag(mPlanID);
			takeAPic(mPicSum, "活动合照", false);
			break;
		case 4:
			intent.putExtra("ShopId",mPlanID);
			intent.setClass(RoadShowStepActivity.this, SaleAmountActivityGroup.class);
			startActivity(intent);
			break;				
		default:
			break;
		}		
    }
	/**
	 * Every caller passes false for isCreateID, which travels to SinglePhotoActivity as an extra.
	 */
	private void takeAPic(PicSumInfo sum, String title, boolean isCreateID){
		Intent intent = new Intent();
		intent.putExtra("Title", title);
		intent.putExtra("picSum", mPicSum);
		intent.putExtra("isCreateID", isCreateID);
		intent.setClass(RoadShowStepActivity.this, SinglePhotoActivity.class);
		startActivity(intent);
	}
	
	// Every step before pos must already have its photo; otherwise warn and refuse
    private boolean isStepFinished(int pos){
		boolean result=false;
    	// Checks are cumulative: pos greater than k requires the photo of step k. For pos 3 it
    	// checks steps 0, 1 and 2 and stops at the first with photo id 0, showing that step's
    	// warning.
    	if(pos>0)
		{
	    	int id = 0;
			id=PhotoUtil.getPhotoId(mSqLiteDatabase, PhotoType.LYC_PCDW.ordinal(), mPlanID, 0);
			if(id==0)
			{
				new ShowWarningDialog().openAlertWin(RoadShowStepActivity.this, "请先执行泊车到位拍照", false);
				return result;
			}
		}
    	if(pos>1)
		{
	    	int id = 0;
			id=PhotoUtil.getPhotoId(mSqLiteDatabase, PhotoType.LYC_XCBZ.ordinal(), mPlanID, 0);
			if(id==0)
			{
				new ShowWarningDialog().openAlertWin(RoadShowStepActivity.this, "请先执行现场布置拍照", false);
				return result;
			}
		}
    	if(pos>2)
		{
	    	int id = 0;
			id=PhotoUtil.getPhotoId(mSqLiteDatabase, PhotoType.LYC_YYBY.ordinal(), mPlanID, 0);
			if(id==0)
			{
				new ShowWarningDialog().openAlertWin(RoadShowStepActivity.this, "请先执行演艺表演拍照", false);
				return result;
			}
		}
    	if(pos>3)
		{
	    	int id = 0;
			id=PhotoUtil.getPhotoId(mSqLiteDatabase, PhotoType.LYC_HDHZ.ordinal(), mPlanID, 0);
			if(id==0)
			{
				new ShowWarningDialog().openAlertWin(RoadShowStepActivity.this, "请先执行活动合照拍照", false);
				return result;
			}
		}
	    
    	result=true;
    	return result;
    }

	
	/**
	 * Shows a confirmation dialog. Nothing is saved unless the user confirms.
	 */
	private void openQueryEndVisit(){
		String mMsgHint;
		mMsgHint="确定该路演活动结束了吗？";
		DialogView mDialogView = new DialogView(this, new ConfirmListener(){
			@Override
			public void onConfirm() {
				WorklogManage.saveWorklog(4, mPlanID, "路演车拜访完成"+Global.G.getVisitType(), 1);
				mCrmApplication.getVisitInfo().setEndTime(GpsUtils.getDateTime());
				mCrmApplication.getVisitInfo().setEndpos(Position.getPosJSONObject(0));
				// Shop id is set before setVisitData, and the photo query below reads it back, so
				// here it always equals mPlanID.
				mCrmApplication.getVisitInfo().setShopId(mPlanID);
				BaseInfoReferUtil.setVisitData(mSqLiteDatabase, mPlanID, mCrmApplication.getVisitInfo());
				BaseInfoReferUtil.storeVisitData(mSqLiteDatabase, 2);
								
				// VisitService is started only in web-login mode. The local visit data is stored
				// either way.
				if (Global.G.getIsWebLogin()) {
					Intent intent = new Intent();
					intent.putExtra("ShopID", mCrmApplication.getVisitInfo().getShopId());
					intent.putExtra("VisitType", mCrmApplication.getVisitInfo().getVisitType());
					intent.setClass(RoadShowStepActivity.this, VisitService.class);
					startService(intent);
				}
				// Selects this plan's photos, leaving out pictype 1. A non-empty result updates
				// the stored photo count and photo status, then evicts each photo's cached bitmap
				// by photoid.
				Cursor cur = mSqLiteDatabase.query(true, "table_work_photo", null, "eventflag="+mCrmApplication.getVisitInfo().getShopId()+" and pictype<>1", null, null, null, null, null);
				if (cur != null && cur.getCount() > 0) {
					BaseInfoReferUtil.storePhotoNum(mSqLiteDatabase, mCrmApplication, cur.getCount());
					BaseInfoReferUtil.setPhotoStatus(mSqLiteDatabase, mCrmApplication.getVisitInfo().getShopId(), 1, 2);
					cur.moveToFirst();
					// do-while is sound here because the count is above 0 and moveToFirst has
					// positioned the cursor on the first row.
					do {
						int id = cur.getInt(cur.getColumnIndex("photoid"));
						PhotoUtil.removeBitmaptoMap(id);
					} while(cur.moveToNext());
				}
				cur.close();
				// Clears the shared visit info, so it must run after every getVisitInfo read
				// above.
				mCrmApplication.initVisitInfoData();
				RoadShowStepActivity.this.finish();
			}
		}, mMsgHint);
		mDialogView.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back opens the detail screen with the same extras and finishes this one; the key is
		 // still passed to the default handling afterwards.
		 if (keyCode == KeyEvent.KEYCODE_BACK) { 
			 Intent intent = new Intent();
			 intent.putExtra("mIsCanRecord", mIsCanRecord);
			 intent.putExtra("mRoadForm",  mRoadShowForm);
			 intent.setClass(RoadShowStepActivity.this, RoadShowDetailActivity.class);
			 startActivity(intent);
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}

}
