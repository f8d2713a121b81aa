/*
 * Builds the list of shops that can be picked for a delete-shop request, taken from the current
 * day's route. On create, initData reads today's route shop ID string from the application
 * database and keeps only the IDs that have a shop name. initView then binds an empty row list to
 * the adapter, and each onResume rebuilds that list from table_basic_shop for the kept IDs.
 * Tapping a row opens YLShopInfoActivity for that shop. The title's query button hands the same ID
 * list to ExactitudeQueryActivity, and both screens are opened with isFromDelShop set.
 */
package com.zenvotec.crm.shopmanage.addShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.DatamaintenanceAdapter;
import com.zenvotec.crm.shopmanage.ExactitudeQueryActivity;
import com.zenvotec.crm.shopmanage.ShopInfo;
import com.zenvotec.crm.shopmanage.YLShopInfoActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/***
 * 删店申请--门店列表
 */
public class DelShopListActivity extends Activity { 
	private DatamaintenanceAdapter mAdapter;
	/**
	 * Rows shown by mAdapter; the adapter receives this list object once, so addData must clear
	 * and refill it rather than replace it.
	 */
	private ArrayList<ShopInfo> mData;
	/**
	 * Scratch reference reassigned for each cursor row in addData; every list entry is a fresh
	 * object.
	 */
	private ShopInfo mShopInfo;
	private ListView listView;
	private TextView textViewTitle;

	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Shop IDs, as strings, from today's route that have a non-empty shop name; stays null when
	 * the route gives no ID string.
	 */
	public ArrayList<String> mStrShopIdList;

	private int mWeekday; // 周天

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_del_shop_list);

		// initData must run first so mSQLiteDatabase and mStrShopIdList are set; mData is created
		// in initView and filled only in onResume.
		initData();
		initTitleBar();
		initView();
	}

	private void initView() {
		mData = new ArrayList<ShopInfo>();
		mAdapter = new DatamaintenanceAdapter(mData, DelShopListActivity.this,
				true, false);
		listView = (ListView) findViewById(R.id.data_maintenance_listview);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData directly, which addData rebuilds on every resume before
				// the list is shown.
				Intent intent = new Intent();
				intent.putExtra("isFromDelShop", true);
				intent.putExtra("type", 1);
				intent.putExtra("shopId", mData.get(position).getShopID());
				intent.putExtra("shopName", mData.get(position).getShopName());
				intent.setClass(DelShopListActivity.this,
						YLShopInfoActivity.class);
				DelShopListActivity.this.startActivity(intent);

			}
		});
	}

	private void initTitleBar() {

		Button btnQuery = (Button) findViewById(R.id.common_btn_right);
		btnQuery.setVisibility(View.VISIBLE);
		btnQuery.setText("精确查询");
		btnQuery.setWidth(Global.G.getFourWidth());
		btnQuery.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isFromDelShop", true);
				// Null when today's route has no shop ID string.
				intent.putExtra("DelShopList", mStrShopIdList);
				intent.setClass(DelShopListActivity.this,
						ExactitudeQueryActivity.class);
				DelShopListActivity.this.startActivity(intent);

			}
		});

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("删除门店列表");

		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				DelShopListActivity.this.finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the rows each time the user returns from a screen opened from
		// this list.
		addData();
		mAdapter.notifyDataSetChanged();

	}

	private void initData() {
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		mWeekday = GpsUtils.getWeekday();
		// The route string holds shop IDs separated by semicolons, e.g. "12;15;20" gives three
		// candidates.
		String shopIdStr = RouteDB.getCurShopIdStr(mSQLiteDatabase, mWeekday);
		if (shopIdStr != null) {
			String[] shopIdAry = shopIdStr.split(";");
			if (null != shopIdAry && shopIdAry.length > 0) {
				mStrShopIdList = new ArrayList<String>();
				for (int i = 0; i < shopIdAry.length; i++) {
					// strToInt converts each piece for the name lookup; IDs whose name comes back
					// empty are dropped, so they never reach the list.
					if (BaseInfoReferUtil.getShopName(mSQLiteDatabase,
							GpsUtils.strToInt(shopIdAry[i])).length() > 0) {
						mStrShopIdList.add(shopIdAry[i]);
					}
				}
			}
		}
	}

	private void addData() {
		// Cleared first so repeated resumes do not duplicate rows; with no IDs the list is left
		// empty.
		mData.clear();
		if (mStrShopIdList == null || mStrShopIdList.isEmpty()) {
			return;
		}
		for (int i = 0; i < mStrShopIdList.size(); i++) {
			String tempShopId = mStrShopIdList.get(i);
			// Distinct query of all columns for one shop ID string taken from the route.
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null,
					"shopid = " + tempShopId, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				// Walks the cursor from last row to first, so when one ID matches several rows
				// they are appended in reverse cursor order.
				for (cur.moveToLast(); cur.isBeforeFirst() == false; cur
						.moveToPrevious()) {
					mShopInfo = new ShopInfo();
					int operType = cur.getInt(cur.getColumnIndex("OperType"));
					mShopInfo.setOperType(operType);
					int shopId = cur.getInt(cur.getColumnIndex("shopid"));
					mShopInfo.setShopID(shopId);
					int index = cur.getColumnIndex("shortname");
					mShopInfo.setShopName(cur.getString(index));
					int checkState = cur.getColumnIndex("CheckState");
					mShopInfo.setCheckState(cur.getInt(checkState));
					int checkStateDes = cur.getColumnIndex("CheckStateDes");
					mShopInfo.setCheckStateDes(cur.getString(checkStateDes));
					int applyId = cur.getColumnIndex("ApplyId");
					mShopInfo.setApplyId(cur.getInt(applyId));
					int isMonitorPoint = cur.getColumnIndex("IsMonitorPoint");
					mShopInfo.setIsMornitor(cur.getInt(isMonitorPoint));
					mData.add(mShopInfo);
				}
			}
			// Closed per ID so each cursor is released before the next query opens.
			if (cur != null) {
				cur.close();
			}

		}
	}

	@Override
	protected void onDestroy() {
		mData = null;
		super.onDestroy();
	}

}
