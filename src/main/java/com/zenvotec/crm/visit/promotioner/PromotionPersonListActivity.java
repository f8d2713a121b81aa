/*
 * Reads the shop's promoters once in onCreate through getPromotionerData, then initData builds the
 * rows and looks up each promoter's photo through PhotoUtil, using picSum's picture type and the
 * shop id as event flag. Photo status is recomputed in onResume, so a photo taken on the status
 * screen shows on return, while the promoter list itself is not read again. promotionIdArray and
 * photoIdArray line up with mItems by index.
 */
package com.zenvotec.crm.visit.promotioner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormPromotioner;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the shop's promoters whose start and end times admit the current time, each marked with whether a
 * promoter photo exists. A tap opens PromotionPersonStatusActivity with the promoter id, row index
 * and shop id.
 */
public class PromotionPersonListActivity extends Activity{
	private CrmApplication crmApplication;
	/**
	 * "name" fills R.id.text and "photo" fills R.id.num, matched by position with mViewIds.
	 */
	private final String mColumnNames[] = {"name", "photo"};
	private List <Map<String, String>> mItems = null;
	private final int[] mViewIds = {R.id.text, R.id.num};
	private SimpleAdapter poiadapter;
	private ListView listView;
	private ArrayList<FormPromotioner> mPromotionerData;
	private int shopId;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Holds visit type, shop id as event flag and the promoter photo type; only the picture type
	 * and event flag are used in lookups here.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	/**
	 * Promoter id per row, the value a tap sends as "Id".
	 */
	private int[] promotionIdArray;
	private int[] photoIdArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout1);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.KACX_CXPZ.ordinal());
		listView = (ListView)findViewById(R.id.listview);
		mItems = new ArrayList<Map<String,String>>();
		initTitleBar();
		// Must run before initData, which reads mPromotionerData.
		getPromotionerData();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("Id", promotionIdArray[pos]); 	
				intent.putExtra("Index", pos);	
				intent.putExtra("ShopId", shopId);	
				intent.setClass(PromotionPersonListActivity.this, PromotionPersonStatusActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		mItems.clear();
		// With no promoters, both arrays keep their earlier values and the list is set empty.
		if(mPromotionerData != null && mPromotionerData.size() > 0){
			promotionIdArray = new int[mPromotionerData.size()];
			photoIdArray = new int[mPromotionerData.size()];
			for(int i = 0; i < mPromotionerData.size(); i++){
				promotionIdArray[i] = mPromotionerData.get(i).getID();
				// A photo id of 0 means no photo was found for this promoter, type and shop; it
				// chooses the label on the next lines.
				photoIdArray[i] = PhotoUtil.getPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), promotionIdArray[i]);
				Map<String,String> item = new HashMap<String, String>();
				item.put(mColumnNames[0], mPromotionerData.get(i).getName());
				item.put(mColumnNames[1], photoIdArray[i]==0 ? "未拍照":"已拍照");
				mItems.add(item);
			}
		}
		// A new adapter is built on each call rather than refreshing the old one; onCreate and
		// onResume both call this, so the first start builds the list twice.
		poiadapter = new SimpleAdapter(this, mItems, R.layout.common_listview_item3, mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	private void initTitleBar() {
		Button button = (Button)findViewById(R.id.common_btn_right);
		button.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("促销员管理");

		button = (Button)findViewById(R.id.common_btn_left);
		button.setVisibility(View.VISIBLE);
		button.setWidth(Global.G.getTwoWidth());
		button.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v)	{
				finish();
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Recomputes only the photo labels from the database; mPromotionerData is reused.
		initData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Restored in onRestoreInstanceState before onResume rebuilds both arrays.
		outState.putInt("shopId", shopId);
		outState.putIntArray("photoIdArray", photoIdArray);
		outState.putIntArray("promotionIdArray", promotionIdArray);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		photoIdArray = savedInstanceState.getIntArray("photoIdArray");
		promotionIdArray = savedInstanceState.getIntArray("promotionIdArray");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mItems = null;
		picSum = null;
		if(mPromotionerData != null ){
			mPromotionerData.clear();
		}
		mPromotionerData = null;
	}
	/**
	 * Reads every promoter row for the shop and keeps those whose time range admits the current time.
	 * If the query returns no rows, mPromotionerData stays null.
	 */
	private void getPromotionerData() {	
		// Distinct query over all columns, filtered on the shop id concatenated into the
		// selection.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_promotioner", null, "shopid="+shopId, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			mPromotionerData = new ArrayList<FormPromotioner>();
			do{
				FormPromotioner form = new FormPromotioner();
				String startTime = cur.getString(cur.getColumnIndex("start_time"));
				String endTime =  cur.getString(cur.getColumnIndex("end_time"));
				form.setName(cur.getString(cur.getColumnIndex("name"))); 			
				form.setID(cur.getInt(cur.getColumnIndex("id")));
				// A null or empty time string is treated as absent; the branch depends on which of
				// the two bounds are present.
				if(startTime != null && startTime.length() > 0){
					if(endTime != null && endTime.length() > 0){
						// With both bounds present, the row is kept only when GpsUtils places the
						// current time between them.
						if(GpsUtils.isBetweenStartTimeAndEndTime(startTime, endTime, GpsUtils.getCurTime())){
							mPromotionerData.add(form);
						}
					}else{
						// With only a start time, the row is kept when
						// isStartTimeBeforeEndTime(start, now) is true.
						if(GpsUtils.isStartTimeBeforeEndTime(startTime, GpsUtils.getCurTime())){
							mPromotionerData.add(form);
						}
					}
				}else{
					if(endTime != null && endTime.length() > 0){
						// With only an end time, the row is kept when
						// isStartTimeBeforeEndTime(now, end) is true; with neither time, it is
						// always kept.
						if(GpsUtils.isStartTimeBeforeEndTime(GpsUtils.getCurTime(), endTime)){
							mPromotionerData.add(form);
						}
					}else{
						mPromotionerData.add(form);
					}
				}
			}while(cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
	}	
}
