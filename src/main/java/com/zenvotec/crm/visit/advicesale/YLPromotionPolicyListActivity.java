/*
 * Lists the threshold promotion policies for the shop passed as "ShopId". A policy is kept only
 * when its condition commodities and its gifts overlap the commodities delivered to that shop.
 * Tapping a policy opens YLPromotionPolicyDetailActivity, unless the current visit already has a
 * sales order for that policy. When the detail screen returns RESULT_OK, this list closes as well.
 * initData must run before initView, because the adapter, the click handler and the empty-state
 * view all read the filtered mPromotionList.
 */
package com.zenvotec.crm.visit.advicesale;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.promotion.FormYLPolicyPromotion;
import com.zenvotec.crm.basicinfo.promotion.YLPromotionPolicyDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/** 
 * Description: 坎级促销政策列表界面
 */
public class YLPromotionPolicyListActivity extends Activity {
	
	private PromotionAdapter mAdapter;								//适配器
	private ListView mListView;
	
	/**
	 * The filtered policies; adapter positions and click positions index directly into this list.
	 */
	private ArrayList<FormYLPolicyPromotion> mPromotionList;				//数据链表
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase ;
	
	/**
	 * Read from the intent, kept across instance-state saves, and used for delivery lookups and
	 * passed on to the detail screen.
	 */
	private int shopId;
	/**
	 * Matched in onActivityResult so that only a result from the detail screen can close this
	 * list.
	 */
	private static final int REQUEST_DETAIL = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
				
		initTitleBar();
		initData();
		initView();
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Defaults to 0 when the extra is absent.
		shopId = this.getIntent().getIntExtra("ShopId", 0);
		mPromotionList = new ArrayList<FormYLPolicyPromotion>();
		
		ArrayList<FormYLPolicyPromotion> promotionList = new ArrayList<FormYLPolicyPromotion>(); 
		YLPromotionPolicyDB.getPromotionList(mSQLiteDatabase,shopId,promotionList);
		
		for(int i=0; i<promotionList.size(); i++ ){
			FormYLPolicyPromotion info = promotionList.get(i);
			String commmodityStr = info.getStrCommodity();
			boolean bResult = isConform(commmodityStr);
			boolean bGift = isGiftConform(info.getStrYLGift());
			// A policy is shown only if both the commodity check and the gift check pass.
			if(bResult && bGift)
				mPromotionList.add(info);
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		mAdapter = new PromotionAdapter();
		mListView = (ListView) findViewById(R.id.record_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int promotionID = mPromotionList.get(position).getPromotionID();
				if(bAddPromotion(promotionID)){
					Toast.makeText(YLPromotionPolicyListActivity.this, "该促销政策已下单，不允许再次下单!", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("PolicyId", promotionID);
					intent.putExtra("ShopId", shopId);
					intent.setClass(YLPromotionPolicyListActivity.this, YLPromotionPolicyDetailActivity.class);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
			}
		});
		
		LinearLayout smileLayout = (LinearLayout) findViewById(R.id.smile);
		// The smile layout is the empty-state placeholder, shown only when no policy passed the
		// filters.
		if(mPromotionList.size() > 0 )
			smileLayout.setVisibility(View.GONE);
		else
			smileLayout.setVisibility(View.VISIBLE);
		
		findViewById(R.id.plan_button).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 判断该终端的赠品是否满足条件
	 * @param strGiftCommodity 赠品串
	 */
	private boolean isGiftConform(String strGiftCommodity) {
		// The gift string is split on ';' and each entry on ','. Each entry with at least 3 fields
		// gives commodity IDs, which are intersected with the shop's delivered commodities; any
		// empty intersection rejects the policy. Shorter entries are skipped, so an empty string
		// (one empty entry) returns true.
		boolean flag = true;
		String[] giftCommodityArray = strGiftCommodity.split(";");				
		if( giftCommodityArray==null || giftCommodityArray.length<=0)
			return false;

		for(int i=0; i<giftCommodityArray.length; i++){
			String[] obj = giftCommodityArray[i].split(",");
			if(obj.length >= 3){
				int[] giftComArr = Commodity.getCommodityId2(mSQLiteDatabase, GpsUtils.strToInt(obj[0]), GpsUtils.strToInt(obj[1]), GpsUtils.strToInt(obj[2]));
				ArrayList<Integer> deliverComArr = Deliver.getDeliverCommonditys(mSQLiteDatabase, shopId);		
				int[] giftCommodityArr = Commodity.getMixedCommodityId(giftComArr, deliverComArr); //该终端的赠品
				if( (giftCommodityArr== null) || (giftCommodityArr.length == 0) )
					return false;
			}
		}
		
		return flag;	
	}
	
	/***
	 * 门店条件与终端是否满足促销政策条件
	 */
	private boolean isConform(String strCommodity) {
		// Entries with more than 6 fields read field 6 as a must flag: only a must entry (1) can
		// reject, when its own commodity list or its overlap with delivered commodities is empty.
		// Entries with 3 to 6 fields always need a non-empty overlap. Entries with fewer fields
		// are ignored.
		boolean flag = true;
		
		String[] commodityArray = strCommodity.split(";");				
		if( commodityArray==null || commodityArray.length<=0)
			return false;

		for(int i=0; i<commodityArray.length; i++){
			String[] obj = commodityArray[i].split(",");
			if(obj.length >= 3){
				int[] promotionComArr = Commodity.getCommodityId2(mSQLiteDatabase, GpsUtils.strToInt(obj[0]), GpsUtils.strToInt(obj[1]), GpsUtils.strToInt(obj[2]));
				ArrayList<Integer> deliverComArr = Deliver.getDeliverCommonditys(mSQLiteDatabase, shopId);		
				int[] commodityArr = Commodity.getMixedCommodityId(promotionComArr, deliverComArr); //该终端推广的商品
				if(obj.length > 6){
					// Integer.valueOf throws NumberFormatException if field 6 is not numeric.
					int isMust = Integer.valueOf(obj[6]);
					if( commodityArr.length == 0 && isMust == 1 )
						return false;
					else if(promotionComArr.length == 0 && isMust == 1)
						return false;					
				}else{
					if((commodityArr== null) || (commodityArr.length == 0) )
						return false;
				}
			}
		}
		
		return flag;		
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("坎级促销");
		
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// The right button is relabelled and simply closes the list, just like the back button.
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the list has already been built with the intent's shop ID;
		// the restored value only affects later clicks.
		shopId = savedInstanceState.getInt("shopId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	/**
	 * 是否已经下过了
	 * @param policyId 政策ID
	 */
	private boolean bAddPromotion(int policyId){
		// A policy counts as already ordered when table_work_sales_order holds any row with the
		// current visit start time and this policy ID.
		boolean bAdd = false;
		Cursor cur = null;
		try{
			String visitTime = crmApplication.getVisitInfo().getStartTime();
			cur = mSQLiteDatabase.query("table_work_sales_order",null,"visittime=? and policyid= ?", 
					new String[] {visitTime,String.valueOf(policyId)},null,null,null);

		}catch(Exception e){
			// 查询失败时视为未下单
		}
		if(cur!=null && cur.getCount() >0 ){
			cur.moveToFirst();
			bAdd = true;
		}
		// The cursor is closed on every path where the query returned one.
		if(cur!=null)
			cur.close();
		return bAdd;
	}
	
	//详情界面下单成功返回后关闭列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel from the detail screen, leaves the list open.
		if( requestCode == REQUEST_DETAIL && resultCode == RESULT_OK ){
			finish();
		}
	}

	private class PromotionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPromotionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPromotionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			FormYLPolicyPromotion form = (FormYLPolicyPromotion) getItem(position);
			// Rows are inflated once and then reused through the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(YLPromotionPolicyListActivity.this).inflate(
						R.layout.activity_promotion_layout, parent, false);
				holder = new ViewHolder();
				
				holder.indexTv = (TextView) convertView.findViewById(R.id.index);
				holder.titleTv = (TextView) convertView.findViewById(R.id.tv_shopname);
				holder.totalMoneyTv = (TextView) convertView.findViewById(R.id.tv_totalMoney);
				holder.approveMoneyTv = (TextView) convertView.findViewById(R.id.tv_approveMoney);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.indexTv.setText(String.valueOf(position+1));
			holder.titleTv.setText(form.getTitle());
			
			String totalMoneyStr = "";
			String totalMoney = form.getTotalMoney(); // 可执行政策金额
			// Null or empty amounts are shown as 0, so the labels always carry a number.
			if (TextUtils.isEmpty(totalMoney)) {
				totalMoney = "0";
			}
			String putMoney = form.getPutMoney(); // 已申请使用金额
			if (TextUtils.isEmpty(putMoney)) {
				putMoney = "0";
			}
			// Both amounts go into one TextView, on two lines.
			totalMoneyStr = "[可执行金额:" + totalMoney + "元]\n[已申请使用金额:" + putMoney + "元]";
			
			String approveMoneyStr = "";
			String approveMoney = form.getApproveMoney(); // 已审核通过金额
			if (TextUtils.isEmpty(approveMoney)) {
				approveMoney = "0";
			}
			holder.totalMoneyTv.setText(totalMoneyStr);
			
			approveMoneyStr = "[已审核通过金额:" + approveMoney + "元]";
			holder.approveMoneyTv.setText(approveMoneyStr);
			return convertView;
		}
		
		private class ViewHolder {
			TextView indexTv;
			TextView titleTv;
			TextView totalMoneyTv;
			TextView approveMoneyTv;
		}
	}
}
