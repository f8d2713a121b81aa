/*
 * Lists the table_basic_shop rows matching the selection and arguments received in the intent.
 * onResume reloads them through addData into mData, the list the adapter shows. In temp mode,
 * tapping a row checks the channel-modified flag, the route for the day and the visit state before
 * opening ShopDetailActivity. Otherwise the tap opens YLShopInfoActivity with the add/delete flags
 * and the apply id. In the delete flow, only rows whose id appears in the passed id list are kept.
 */
package com.zenvotec.crm.shopmanage;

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
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ExactitudeQueryListActivity extends Activity {

	//成员变量
	private TextView textViewTitle;
	/**
	 * Set just before openQueryModifyShop, whose confirm listener reads these two fields later.
	 */
	private int mShopId;
	private String mShopName;
	private boolean isTemp;
	private int mWeekday; //终端申请时，通过周几判断是否已存在于路线列表中

	//判断终端申请新增
	private boolean mIsFormAddShop;
	//判断终端申请删除
	private boolean mIsFormDelShop;
	//待删除门店ID列表
	public ArrayList<String> mStrShopIdList;
	//控件
	private ListView mListView;
	//定义数据列表
	private ArrayList<ShopInfo> mData;
	private ExactitudeQueryListAdapter mAdapter;
	private ShopInfo mShopInfo;
	//定义和数据库交互的对象
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * A null selection with null arguments makes addData return every row of the table.
	 */
	private String selection = null;
	private String[] selectionArgs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.exactitude_query_result);
	       
	    mSQLiteDatabase = ((CrmApplication)this.getApplication()).getSQLDatabase();
	    
	    initTitleBar();
	    mListView = (ListView)findViewById(R.id.exactitude_query_result_listview);
	    
	    //获取精确查找的查询标志
	    isTemp = getIntent().getBooleanExtra("isTemp", false);	    
	    selection = getIntent().getStringExtra("selection");
	    selectionArgs = getIntent().getStringArrayExtra("selectionArgs");
	    
	    mIsFormAddShop = getIntent().getBooleanExtra("isFromAddShop", false);
	    mIsFormDelShop = getIntent().getBooleanExtra("isFromDelShop", false);
	    mStrShopIdList = getIntent().getStringArrayListExtra("DelShopList");
	    mWeekday = getIntent().getIntExtra("Weekday",0);
	    //初始化数据
	    mData = new ArrayList<ShopInfo>();
	    //点击查询结果项
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData, the same list the adapter shows, so the two stay aligned
				// as long as addData refills the list in place.
				int shopid = mData.get(position).getShopID();
				
				Intent intent = new Intent();
				if (isTemp) {
					FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, shopid);
					// A value of 0 from getIsChannelModified stops the flow at the re-confirm
					// prompt; any other value, or no detail row, goes on to the route checks.
					if (formshopItem != null && formshopItem.getIsChannelModified() == 0) {
						mShopId = shopid;
						mShopName = formshopItem.getCustomerName();
						openQueryModifyShop();
						return;
					}
					//判断拜访类型是否为YL_WBBF
					if (Global.G.getVisitType() == Config.VisitType.YL_WBBF) {
						//判断门店是否存在于指定星期的路线中
						if (isExistTodayRoute2(shopid, mWeekday)) {
							// Under YL_WBBF the route checked is the one for the weekday passed
							// in; other visit types check the route for the current date through
							// isExistTodayRoute.
							ShowWarningDialog warning = new ShowWarningDialog();
							warning.openAlertWin(ExactitudeQueryListActivity.this, "该门店存在于今天的路线列表中", false);
							return;
						}
					} else {
						//判断该门店是否是今天的路线
						if (isExistTodayRoute(shopid)) {
							ShowWarningDialog warning = new ShowWarningDialog();
							warning.openAlertWin(ExactitudeQueryListActivity.this, "该门店存在于今天的路线列表中", false);
							return;
						}
					}
					//判断是否已经被拜访
					if (VisitDataUtil.getVisitType(mSQLiteDatabase, shopid, Global.G.getVisitType().ordinal()) == 2 || 
							VisitDataUtil.getVisitType(mSQLiteDatabase, shopid, Global.G.getVisitType().ordinal()) == 3) {
						// Visit states 2 and 3 block opening the shop. Each getVisitType call runs
						// its own lookup, so one tap can run up to three.
						ShowWarningDialog warning = new ShowWarningDialog();
						warning.openAlertWin(ExactitudeQueryListActivity.this, "该门店已经被拜访", false);
						return;
					}
					// State 1 also sets IsJump; any state other than 2 or 3 proceeds to
					// ShopDetailActivity.
					if ( VisitDataUtil.getVisitType(mSQLiteDatabase, shopid, Global.G.getVisitType().ordinal()) == 1) {
						intent.putExtra("IsJump", true);
					}
					intent.putExtra("IsCurShop", true);
					intent.putExtra("ShopId", shopid);
					intent.putExtra("IsTemp", isTemp);
					intent.putExtra("Weekday", mWeekday);
					intent.setClass(ExactitudeQueryListActivity.this, ShopDetailActivity.class);
				} else {
					// Outside temp mode no route or visit checks are made.
					intent.putExtra("type", 1);
					intent.putExtra("shopName", mData.get(position).getShopName());
					intent.putExtra("shopId", shopid);
					intent.putExtra("isFromAddShop", mIsFormAddShop);
					intent.putExtra("isFromDelShop", mIsFormDelShop);
					intent.putExtra("ApplyId", mData.get(position).getApplyId());
					intent.setClass(ExactitudeQueryListActivity.this, YLShopInfoActivity.class);
				}
				startActivity(intent);
			}
		});
	    
	  //加载数据
	    mAdapter = new ExactitudeQueryListAdapter(mData, mSQLiteDatabase, isTemp, this, mIsFormDelShop, mIsFormAddShop);
		// The adapter keeps a reference to mData, so addData must clear and refill that same list;
		// assigning a new list would leave the adapter showing the old one.
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化标题栏
	 **/
		private void initTitleBar() {
			Button btnRight = (Button)findViewById(R.id.common_btn_right);
			btnRight.setVisibility(View.GONE);
			textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
			textViewTitle.setText("精确查询结果");
			Button btnBack = (Button)findViewById(R.id.common_btn_left);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setWidth(Global.G.getTwoWidth());
			btnBack.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					//返回上一界面
					ExactitudeQueryListActivity.this.finish();
				}
			});
		}
	
		/**
		 * 提示门店渠道类型需重新确认，点击确定按钮进入到编辑门店界面
		 */
		private void openQueryModifyShop() {
			String mMsgHint = "当前门店的渠道类型需要重新确认,是否开始门店采集操作?";
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onConfirm() {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.putExtra("shopId", mShopId);
					intent.putExtra("shopName", mShopName);
					intent.setClass(ExactitudeQueryListActivity.this, YLShopInfoActivity.class);
					startActivity(intent);
				}
			}, mMsgHint).show();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			//添加数据
			addData();
			// The refresh runs on every resume, so returning from a detail screen reloads the rows
			// from the database.
			mAdapter.notifyDataSetChanged();
		}
		
		private void addData() {
			// Clearing first keeps repeated resumes from appending duplicate rows.
			mData.clear();
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null, 
					selection, selectionArgs, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					if (mIsFormDelShop) {
						int shopId = cur.getInt(cur.getColumnIndex("shopid"));
						// Ids are compared as strings, so shop 15 matches the entry "15". A null
						// id list keeps every row.
						if (mStrShopIdList != null && !mStrShopIdList.contains(shopId + "")) {
							// The cursor must advance before continue, or the loop would read the
							// same row forever.
							cur.moveToNext();
							continue;
						}
					}
					mShopInfo = new ShopInfo();
					//获取门店id，存储到结构中
					int shopid = cur.getColumnIndex("shopid");
					mShopInfo.setShopID(cur.getInt(shopid));
					//获取门店名，存储到结构中
					int shortName = cur.getColumnIndex("shortname");
					mShopInfo.setShopName(cur.getString(shortName));
					//获取操作类型，存储到结构中
					int operType = cur.getColumnIndex("OperType");
					mShopInfo.setOperType(cur.getInt(operType));
					
					//表示门店审核状态的数据信息
					int checkState = cur.getColumnIndex("CheckState");
					mShopInfo.setCheckState(cur.getInt(checkState));
					//获取审核状态描述
					int checkStateDes = cur.getColumnIndex("CheckStateDes");
					mShopInfo.setCheckStateDes(cur.getString(checkStateDes));
					int applyId = cur.getColumnIndex("ApplyId");
					mShopInfo.setApplyId(cur.getInt(applyId));
					int isPotential = cur.getColumnIndex("IsPotential");
					mShopInfo.setIsPotential(cur.getInt(isPotential));
					
					mData.add(mShopInfo);
					cur.moveToNext();
				}
				cur.close();
			}
			if (cur != null) {
				cur.close();
			}
		}
		
		/**
		 * 判断该门店是否在今天的路线列表中
		 * @param shopid
		 * @return
		 */
		private boolean isExistTodayRoute(int shopid) {
			// Only the first route row for today's weektype is read. strshopid is text, and the id
			// is looked for as a whole ';'-separated item of it.
			String strshopid = null;
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null, 
					"weektype=" + GpsUtils.getWeekdayFromDate2(GpsUtils.getDate()), null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				strshopid = cur.getString(cur.getColumnIndex("strshopid"));
				if ((";" + strshopid + ";").contains(";" + shopid + ";")) {
					cur.close();
					return true;
				}
			}
			if (cur != null) {
				cur.close();
			}
			return false;
		}
		
		/**
		 * 判断该门店是否在指定星期的路线列表中
		 * @param shopid
		 * @param mWeekDay
		 * @return
		 */
		private boolean isExistTodayRoute2(int shopid, int mWeekDay) {
			// Same as isExistTodayRoute, except the weektype comes from the caller; only the first
			// matching route row is read.
			String strshopid = null;
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null, 
					"weektype=" + mWeekDay, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				strshopid = cur.getString(cur.getColumnIndex("strshopid"));
				// Example: strshopid "3;15;27" becomes ";3;15;27;". shopid 15 finds ";15;", while
				// shopid 1 looks for ";1;" and correctly does not match inside 15.
				if ((";" + strshopid + ";").contains(";" + shopid + ";")) {
					cur.close();
					return true;
				}
			}
			if (cur != null) {
				cur.close();
			}
			return false;
		}
	
		/**
		 * 保存实例状态信息
		 */
		protected void onSaveInstanceState(Bundle outState) {
			// These values come back in onRestoreInstanceState, which runs before onResume, so the
			// reload after recreation uses them rather than only the intent.
			super.onSaveInstanceState(outState);
			//保存查询条件
			outState.putString("selection", selection);
			outState.putStringArray("selectionArgs", selectionArgs);
			outState.putBoolean("isTemp", isTemp);
		}
		
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			//获取查询条件
			selection = savedInstanceState.getString("selection");
			selectionArgs = savedInstanceState.getStringArray("selectionArgs");
			isTemp = savedInstanceState.getBoolean("isTemp");
		}
	
		@Override
		protected void onDestroy() {
			// mData is null after this point, so any later callback that reads it would fail.
			mData = null;
			super.onDestroy();
		}
		
}
