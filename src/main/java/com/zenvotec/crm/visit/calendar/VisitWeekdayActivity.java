/*
 * Lists the shops routed for one weekday and opens the visit screens for them. onCreate reads the
 * weekday and the IsVisitDate flag from the launching intent. It then fills mStrShopIdList from
 * the route string, and the adapter, row click listener, route-map button and title counter all
 * read that list. Rows show either a sequence number or a visit-state badge. Tapping a row opens
 * the shop detail with flags that mark the shop as next in order, unless the shop's channel must
 * be re-confirmed first. onResume refreshes the visited count and the badges after each return.
 */
package com.zenvotec.crm.visit.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ExactitudeQueryActivity;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.shopmanage.YLShopInfoActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.db.RouteInfoDb;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.util.ArrayList;

public class VisitWeekdayActivity extends Activity {
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private TextView mTxtTitle;
	private ShopListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Weekday number from the "Weekday" extra, defaulting to 0; it selects the route and is
	 * compared with today's weekday to set mIsCurday.
	 */
	private int mWeekday;
	/**
	 * mShopId and mShopName are stored by the row click listener just before the channel dialog
	 * opens, and read by that dialog's confirm handler.
	 */
	private int mShopId;
	private String mShopName;
	private boolean mIsCurday;
	private boolean mIsVisitDate;
	/**
	 * Ordered as in the route string, which the click listener relies on to look at the previous
	 * shop. If the route string is empty, it keeps this empty list and the screen shows no rows.
	 */
	public ArrayList<String> mStrShopIdList = new ArrayList<String>();// 门店链表
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mWeekday = getIntent().getIntExtra("Weekday", 0);
		mIsVisitDate = getIntent().getBooleanExtra("IsVisitDate", false);
		// True only when the requested weekday equals today's weekday, which decides whether
		// badges, temporary visits and the counter are active for non-WBBF types.
		if(mWeekday == GpsUtils.getWeekdayFromDate2(GpsUtils.getDate())){
			mIsCurday = true;
		}else{
			mIsCurday = false;
		}
		// Both run before onResume, which needs mTxtTitle and mAdapter to exist.
		initTitleBar();
		findView();
	}

	private void initTitleBar() {
		mTxtTitle = (TextView) findViewById(R.id.commontitle_textview);
		mTxtTitle.setText(GpsUtils.getWeekdayChineseName(mWeekday));
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		Button btnRouteView = (Button)findViewById(R.id.common_btn_right);
		btnRouteView.setVisibility(View.VISIBLE);
		btnRouteView.setText("线路图");
		btnRouteView.setWidth(Global.G.getTwoWidth());
		btnRouteView.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The arrays are sized to the list; a shop with no basic-table record leaves a
				// null name and zero coordinates at its index.
				String[] name = new String[mStrShopIdList.size()];
				int[] lon = new int[mStrShopIdList.size()];
				int[] lat = new int[mStrShopIdList.size()];
				queryCurPoint(mStrShopIdList, name, lon, lat);
				Intent intent = new Intent();
				intent.putExtra("POIName", name);
				intent.putExtra("POILon", lon);
				intent.putExtra("POILat", lat);
				intent.putExtra("IsCurDay", mIsCurday);
				intent.putExtra("ShopIDs", mStrShopIdList);
				intent.setClass(VisitWeekdayActivity.this, MapActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.b, R.anim.a);// 设置跳转窗口动画效果
			}});
	}

	private void findView() {
		mListView = (ListView)findViewById(R.id.listview);
		String shopIdStr = RouteDB.getCurShopIdStr(mSQLiteDatabase, mWeekday);
		// Fills mStrShopIdList before the adapter is attached, so the first layout already counts
		// the filtered shops.
		resetAdapter(shopIdStr);
		mAdapter = new ShopListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(selectListener);
		
		VisitType type = Global.G.getVisitType();
		// jgbfTemp is searched below for today's weekday; the WBBF parameter result on the next
		// line is discarded.
		String jgbfTemp = ParameterSettingDB.getParamJgbfTemp(mSQLiteDatabase);
		ParameterSettingDB.getParamWbbfTemp(mSQLiteDatabase);
		
		if(Global.G.getVisitType() == VisitType.YL_WBBF){
			Button btn1 = (Button)findViewById(R.id.bottom_btn1);
			btn1.setVisibility(View.GONE);
			Button btnTemp = (Button)findViewById(R.id.bottom_btn4);
			btnTemp.setText("临时拜访");
			btnTemp.setOnClickListener(new ZenvotecOnClickListener(){
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("isTemp", true);
					intent.putExtra("Weekday", mWeekday);
					intent.setClass(VisitWeekdayActivity.this, ExactitudeQueryActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			});
			// The bar is only changed when a visit date exists and differs from today. An empty
			// date hides it if IsVisitDate was passed true and shows it otherwise; any other date
			// hides it. A null date or today's date leaves the layout's own visibility.
			String visitDate = RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, mWeekday).getVisitDate();
			if(visitDate!=null&&!visitDate.equals(GpsUtils.getDate())){
				if(TextUtils.isEmpty(visitDate)){
					if(mIsVisitDate){
						findViewById(R.id.bottom_btn).setVisibility(View.GONE);
					}else{
						findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
					}
				}else{
					findViewById(R.id.bottom_btn).setVisibility(View.GONE);
				}
			}
		}else if(type == VisitType.YL_KAXC || 
				type == VisitType.JGBF&&jgbfTemp.indexOf(GpsUtils.getWeekday()+"") != -1){
			if(mIsCurday){
				Button btn1 = (Button)findViewById(R.id.bottom_btn1);
				btn1.setVisibility(View.GONE);
				Button btnTemp = (Button)findViewById(R.id.bottom_btn4);
				btnTemp.setText("临时拜访");
				btnTemp.setOnClickListener(new ZenvotecOnClickListener(){
					public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("isTemp", true);
						// Unlike the WBBF button, this intent carries no Weekday extra.
						intent.setClass(VisitWeekdayActivity.this, ExactitudeQueryActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				});
			}else{
				findViewById(R.id.bottom_btn).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.bottom_btn).setVisibility(View.GONE);
		}
	}
	
	

	private OnItemClickListener selectListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Visit state 1 sets both flags. State 0 makes the shop current when it is first in
			// the list or the previous shop's state is above 0. For example, at pos 2 with state 0
			// after a shop with state 2, isCurShop is true and isJumpShop is false. Any other
			// state leaves both flags false.
			boolean isCurShop = false;
			boolean isJumpShop = false;
			int shopId = GpsUtils.strToInt(mStrShopIdList.get(pos));

			FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, shopId);
			if(formshopItem!=null){
				mShopId = shopId;
				mShopName = formshopItem.getCustomerName();
				// An unconfirmed channel type diverts to the re-collection dialog and returns, so
				// the detail screen is not opened for this tap.
				if(formshopItem.getIsChannelModified()==0){
					String msgHint = "当前门店的渠道类型需要重新确认,是否开始门店采集操作?";
					openQueryModifyShop(msgHint);
					return;
				}
			}
			if(Global.G.getVisitType() == VisitType.YL_WBBF){
				if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal())==1){
					isCurShop = true;
					isJumpShop = true;
				}else if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal())==0){
					if(pos > 0){
						int prevShopId = GpsUtils.strToInt(mStrShopIdList.get(pos-1));
						if(VisitDataUtil.getVisitType(mSQLiteDatabase, prevShopId, Global.G.getVisitType().ordinal())>0){
							isCurShop = true;
						}
					}else{
						isCurShop = true;
					}
				}
			}else{
				if(mIsCurday){
					if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal())==1){
						isCurShop = true;
						isJumpShop = true;
					}else if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal())==0){
						if(pos > 0){
							int prevShopId = GpsUtils.strToInt(mStrShopIdList.get(pos-1));
							if(VisitDataUtil.getVisitType(mSQLiteDatabase, prevShopId, Global.G.getVisitType().ordinal())>0){
								isCurShop = true;
							}
						}else{
							isCurShop = true;
						}
					}
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			intent.putExtra("IsCurShop", isCurShop);
			intent.putExtra("IsJump",isJumpShop);
			intent.putExtra("Weekday", mWeekday);
			intent.putExtra("IsVisitDate", mIsVisitDate);
			intent.setClass(VisitWeekdayActivity.this , ShopDetailActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * getItem returns null, so callers index mStrShopIdList by position instead.
	 */
	private class ShopListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mStrShopIdList.size();
		}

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
			if(convertView == null){
				convertView = LayoutInflater.from(VisitWeekdayActivity.this).inflate(R.layout.weekday_listview_item, null);
				holder = new ViewHolder();
				holder.indexText = (TextView)convertView.findViewById(R.id.index);
				holder.nameText = (TextView)convertView.findViewById(R.id.name);;
				holder.image = (ImageView)convertView.findViewById(R.id.flag);
				holder.monitoringTv=(TextView)convertView.findViewById(R.id.monitoring_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Every row queries the database again for the route date, visit state, name and basic
			// record, so rows reflect changes after notifyDataSetChanged.
			if(Global.G.getVisitType() == VisitType.YL_WBBF){
				String visitDate = RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, mWeekday).getVisitDate();
				if(visitDate!=null&&visitDate.equals(GpsUtils.getDate())){
					holder.indexText.setText("");
					int type = VisitDataUtil.getVisitType(mSQLiteDatabase, GpsUtils.strToInt(mStrShopIdList.get(position)), 
							Global.G.getVisitType().ordinal());
					// States 1 to 3 replace the number with a badge; other states fall back to the
					// numbered background, so both text and background are always reset for
					// recycled views.
					if(type == 1)//跳店拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_jump_bg);
					}else if(type == 2)//无订单拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_noorder_bg);
					}else if(type == 3)//有订单拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_hasorder_bg);
					}else{
						holder.indexText.setBackgroundResource(R.drawable.index_bg);
						holder.indexText.setText(Integer.toString(position + 1));
					}
				}else{
					holder.indexText.setText(Integer.toString(position + 1));
					holder.indexText.setBackgroundResource(R.drawable.index_bg);
				}
			}else{
				if(mIsCurday){
					holder.indexText.setText("");
					int type = VisitDataUtil.getVisitType(mSQLiteDatabase, GpsUtils.strToInt(mStrShopIdList.get(position)), 
							Global.G.getVisitType().ordinal());
					if(type == 1)//跳店拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_jump_bg);
					}else if(type == 2)//无订单拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_noorder_bg);
					}else if(type == 3)//有订单拜访
					{
						holder.indexText.setBackgroundResource(R.drawable.visit_hasorder_bg);
					}else{
						holder.indexText.setBackgroundResource(R.drawable.index_bg);
						holder.indexText.setText(Integer.toString(position + 1));
					}
				}else{
					holder.indexText.setText(Integer.toString(position + 1));
					holder.indexText.setBackgroundResource(R.drawable.index_bg);
				}
			}
			
			holder.image.setImageResource(R.drawable.arrows_bg);
			holder.nameText.setText(BaseInfoReferUtil.getShopName(mSQLiteDatabase, GpsUtils.strToInt(mStrShopIdList.get(position))));
			
			FormShopItem formShopItem=ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, GpsUtils.strToInt(mStrShopIdList
					.get(position)));
			// The last check overrides the earlier ones, so a shop with both flags at 1 shows both
			// labels on two lines.
			String monitorPoint="";
			if (formShopItem != null) {
				int isMonitorPoint=formShopItem.getIsMonitorPoint();
				int isNewProduct=formShopItem.getIsNewProduct();
				if(isMonitorPoint==1){
					monitorPoint="监控点";
				}
				if(isNewProduct==1){
					monitorPoint="新品回转点";
				}
				if(isMonitorPoint==1&&isNewProduct==1){
					monitorPoint="监控点\n新品回转点";
				}
			}
			holder.monitoringTv.setText(monitorPoint);
			
			// The colour is set in both branches because a recycled view may still carry red from
			// another row.
			if(formShopItem != null && formShopItem.getIsAlibaba() ==1){
				holder.nameText.setTextColor(Color.RED);
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.black));
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView indexText;
			TextView nameText;
			ImageView image;
			TextView monitoringTv;
		}
	}
	
	/**
	 * Only confirm opens the shop-info screen, with type 1 and the shop stored by the click
	 * listener; dismissing the dialog starts nothing.
	 */
	private void openQueryModifyShop(String msgHint) {
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.putExtra("shopId",mShopId);
				intent.putExtra("shopName",mShopName);
				intent.setClass(VisitWeekdayActivity.this, YLShopInfoActivity.class);
				startActivity(intent);
			}
		}, msgHint).show();
	}

	/**
	 * A null or empty string returns early and keeps the current list. Otherwise the string is
	 * split on ";" and only ids whose shop name is non-empty are kept, in order. For example,
	 * "12;34;56" where 34 has no name gives [12, 56].
	 */
	private void resetAdapter(String strShopIds) {
		if (strShopIds == null || strShopIds.length()==0)
			return;
		String[] shopIdAry = strShopIds.split(";");
		int nShopId = 0;
		mStrShopIdList = new ArrayList<String>();
		for (int i = 0; i < shopIdAry.length; i++) {
			nShopId = GpsUtils.strToInt(shopIdAry[i]);
			String shopName = "";
			shopName = BaseInfoReferUtil.getShopName(mSQLiteDatabase, nShopId);
			if (shopName.length() > 0) {
				mStrShopIdList.add(shopIdAry[i]);
			}
		}
	}
	
	/**
	 * name, lon and lat must be at least as long as shopIdList.
	 */
	protected void queryCurPoint(ArrayList<String> shopIdList, String[] name,
			int[] lon, int[] lat) {
		// Results are written at the same index as the id, so the map receives parallel arrays.
		int shopId = 0;
		for (int i = 0; i < shopIdList.size(); i++) {
			shopId = GpsUtils.strToInt(shopIdList.get(i));
			FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, shopId);
			if(formshopItem!=null){
				name[i] = formshopItem.getShortName();
				lon[i] = formshopItem.getX();
				lat[i] = formshopItem.getY();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any temporary visit type each time the screen comes back, before counts are
		// redrawn.
		Global.G.setTempVisitType(false, null);
		// The title becomes the weekday name followed by "(visited/total)", where total is the
		// filtered list size; for example, 3 visited of 8 shops gives "(3/8)". WBBF counts by
		// weekday only when the route's visit date is today, and other types count only on the
		// current day.
		if(Global.G.getVisitType() == VisitType.YL_WBBF){
			String visitDate = RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, mWeekday).getVisitDate();
			if(visitDate!=null&&visitDate.equals(GpsUtils.getDate())){
				int[] visitNum = VisitDataUtil.getTodayVisitNum2(mSQLiteDatabase, mWeekday);
				mTxtTitle.setText(GpsUtils.getWeekdayChineseName(mWeekday)+"("+visitNum[0]+"/"+mStrShopIdList.size()+")");
				mAdapter.notifyDataSetChanged();
			}
		}else{
			if(mIsCurday){
				int[] visitNum = VisitDataUtil.getTodayVisitNum(mSQLiteDatabase);
				mTxtTitle.setText(GpsUtils.getWeekdayChineseName(mWeekday)+"("+visitNum[0]+"/"+mStrShopIdList.size()+")");
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		// Drops the references to the adapter and list when the activity is destroyed.
		super.onDestroy();
		if(mAdapter!=null)
			mAdapter = null;
		if(mStrShopIdList!=null)
			mStrShopIdList = null;
	}
}
