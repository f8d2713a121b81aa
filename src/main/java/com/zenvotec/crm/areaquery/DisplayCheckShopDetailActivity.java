/*
 * Shows one shop's details from the DisplayCheckShopForm passed in the intent, with collapsible
 * rows for its display policies and channel plans, and a bottom button whose label and action
 * depend on the shop's visited and existence flags. onCreate runs initData, which turns intent
 * extras and database lookups into fields, before initView and the row builders read those fields.
 * The bottom button does one of three things: it launches ShopInfoCheckActivity for a result,
 * records an instantly ended visit for a shop flagged as not existing, or opens the upload screen
 * after optional GPS checks. Once the shop-data check has finished, every exit path hands the
 * possibly corrected form back to the caller with RESULT_OK.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.displaypolicy.HotDisplayGuideActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 特陈协查访详情界面
 */
public class DisplayCheckShopDetailActivity extends Activity {
	/**
	 * Passed to startActivityForResult in startCheckShopInfo and matched in onActivityResult to
	 * tell the shop-data check result apart from other results.
	 */
	private static final int REQUEST_CHECK_SHOPINFO = 1;
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private DisplayCheckShopForm mShopInfo;
	/**
	 * Read from the "CheckType" extra, 0 when absent. Value 4 switches the button labels, hides
	 * the phone row, applies field corrections after the check and uses GPS permission mode 4.
	 * Value 5 routes to the KA upload screen.
	 */
	private int checkType;
	private String channelName;
	private String scaleStr;
	
	/**
	 * One entry per display policy, split from the form's "|"-separated policy list. Each entry
	 * holds "&"-separated fields.
	 */
	private ArrayList<String> mDisplayInfoArr = new ArrayList<String>();
	private ArrayList<String> mChannelPlanInfoArr = new ArrayList<String>();
	/**
	 * Expand state of every collapsible row, keyed by row index: 0 means collapsed and 1 means
	 * expanded. Display rows use keys 0..n-1 and channel rows continue from n, so the two kinds of
	 * row never share a key.
	 */
	private Map<Integer, Integer> mValue = new HashMap<Integer, Integer>();
	
	private LinearLayout mDisplayLayout;
	private LinearLayout mChannelLayout;
	
	/**
	 * Set only in initData. It is true when the user holds the matching right, the shop is
	 * unvisited and exists, and no shop-data check is recorded for the current year.
	 */
	private boolean mIsNeedCheckShopinfo = false;
	/**
	 * Becomes true only when ShopInfoCheckActivity returns RESULT_OK with data. From then on,
	 * back, the title back button and startCheckShop all return mShopInfo to the caller.
	 */
	private boolean mShopinfoCheckFinish;
	private FormShopinfoCheck mShopinfoCheck;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkshop_detail);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		// initData must run first, because initView reads channelName, scaleStr and checkType.
		// initView must run before the size checks below, because it assigns mDisplayLayout and
		// mChannelLayout.
		initData();
		initView();
		
		if(mDisplayInfoArr.size() > 0)
			initDisplayLayout();
		else
			mDisplayLayout.setVisibility(View.GONE);
		
		if(mChannelPlanInfoArr.size() > 0)
			initChannelLayout();
		else
			mChannelLayout.setVisibility(View.GONE);
	}
	
	private void initData(){
		mShopInfo = (DisplayCheckShopForm) getIntent().getSerializableExtra("DisplayCheckShopForm");
		checkType = getIntent().getIntExtra("CheckType", 0);
		// If no channel matches, channelName stays null and the channel TextView is left blank.
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, mShopInfo.getChannel());
		if(channelForm!=null){
			channelName = channelForm.getChannelDefine();
		}
		
		scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, mShopInfo.getGrade(), "ShopGrade");
		String policyBuff = mShopInfo.getPolicyList();
		// The separator is a regex, so the pipe is escaped to split on a literal '|'. A null
		// result or an empty array adds no rows, and that section is then hidden in onCreate.
		String[] policyArr = GpsUtils.stringToArray(policyBuff, "\\|");
		if(policyArr != null && policyArr.length > 0){
			for(int i=0; i<policyArr.length; i++){
				mDisplayInfoArr.add(policyArr[i]);
			}
		}
		String channelPlanBuffer = mShopInfo.getChannelPlan();
		String[] channelPlanArr = GpsUtils.stringToArray(channelPlanBuffer, "\\|");
		if(channelPlanArr != null && channelPlanArr.length > 0){
			for(int i=0; i<channelPlanArr.length; i++){
				mChannelPlanInfoArr.add(channelPlanArr[i]);
			}
		}
		// The shop-data check is required only for an unvisited shop that is marked as existing,
		// and only when the right string contains that code.
		if (PrefsSys.getRight().contains("M_MDZSX") && mShopInfo.getIsVisited() == 0
				&& mShopInfo.getIsExist() == 1) {
			String lastCheckDate = mShopInfo.getCollectShopInfoDate();
			// Compares the first four characters of today's date string with those of the stored
			// collect date. A missing date, or one with a different prefix, makes the check due
			// again.
			String curYear = GpsUtils.getDate().substring(0, 4);
			if (TextUtils.isEmpty(lastCheckDate) || !lastCheckDate.substring(0, 4).equals(curYear)) {
				mIsNeedCheckShopinfo = true;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled check leaves mShopinfoCheckFinish false, so the button keeps asking for the
		// shop-data check.
		if (requestCode == REQUEST_CHECK_SHOPINFO && resultCode == RESULT_OK && data != null) {
			mShopinfoCheckFinish = true;
			// The returned FormShopinfoCheck supplies the existence flag and, for checkType 4, the
			// corrected shop fields applied below.
			mShopinfoCheck = (FormShopinfoCheck)data.getSerializableExtra("ShopinfoCheck");
			
			Button btnStartCheck = (Button) findViewById(R.id.bottom_btn1);
			String btnStr = "开始查访";
			// Same label priority as initTitleBar, without the check-due case, since the check has
			// just finished: visited first, then not existing, then the default for the check
			// type.
			if(checkType == 4){
				btnStr = "开始协访";
			}
			// Stamps today's date and the new existence flag on the form that is later returned to
			// the caller.
			mShopInfo.setCollectShopInfoDate(GpsUtils.getDate());
			mShopInfo.setIsExist(mShopinfoCheck.getIsExist());
			if(mShopInfo.getIsVisited()==1){
				btnStr = "评分查看";
			}else if(mShopinfoCheck.getIsExist() == 0){
				if (checkType == 4) {
					btnStr = "结束协访";
				} else {
					btnStr = "结束查访";
				}
			}
			btnStartCheck.setText(btnStr);
			
			// For checkType 4 only, a flag of 0 marks a field the user reported as wrong, and its
			// corrected value replaces the form's value. A new channel id also re-resolves
			// channelName.
			if (checkType == 4 && mShopinfoCheck.getIsExist() == 1) {
				if (mShopinfoCheck.getIsAddressCorrect() == 0) {
					mShopInfo.setShopAddress(mShopinfoCheck.getShopAddress());
				}
				if (mShopinfoCheck.getIsChannelCorrect() == 0) {
					mShopInfo.setChannel(mShopinfoCheck.getChannelId());
					ChannelForm channelForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, mShopInfo.getChannel());
					if(channelForm!=null){
						channelName = channelForm.getChannelDefine();
					}
				}
				if (mShopinfoCheck.getIsNameCorrect() == 0) {
					mShopInfo.setShopName(mShopinfoCheck.getShopName());
				}
				if (mShopinfoCheck.getIsTelCorrect() == 0) {
					mShopInfo.setLinkMobile(mShopinfoCheck.getShopTel());
				}
				// Refreshes the header texts and rebuilds the title bar and button. The policy and
				// channel rows are not rebuilt, because initDisplayLayout and initChannelLayout
				// are not called again.
				initView();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mShopinfoCheckFinish) {
			Intent intent = new Intent();
			// The "ShopinfoCheck" extra carries mShopInfo, the updated DisplayCheckShopForm, and
			// not the FormShopinfoCheck. All exit paths use this same key.
			intent.putExtra("ShopinfoCheck", mShopInfo);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
	
	/**
	 * Fills the header from mShopInfo and the looked-up names. It runs once from onCreate and
	 * again after a checkType 4 correction, so it must stay safe to call more than once.
	 */
	private void initView(){
		initTitleBar();
		
		TextView tvShopName = (TextView) findViewById(R.id.tv_shop_name);
		tvShopName.setText(mShopInfo.getShopName());
		
		TextView tvAddress = (TextView) findViewById(R.id.tv_address);
		tvAddress.setText(mShopInfo.getShopAddress());
		
		TextView tvChannelType = (TextView) findViewById(R.id.tv_channel_type);
		tvChannelType.setText(channelName);
		
		TextView tvShopGrade = (TextView) findViewById(R.id.tv_shop_grade);
		tvShopGrade.setText(scaleStr);
		
		TextView tvPropertyType = (TextView) findViewById(R.id.tv_property_type);
		tvPropertyType.setText("资产类型:"+mShopInfo.getPropertyType());
		
		TextView tvDeposit = (TextView) findViewById(R.id.tv_deposit);
		tvDeposit.setText("押金:"+mShopInfo.getDeposityMoney());

		TextView tvThreeSales = (TextView) findViewById(R.id.tv_three_sales);
		tvThreeSales.setText(mShopInfo.getPrevSaled()+" 元");
		
		TextView tvCurrentSales = (TextView) findViewById(R.id.tv_current_sales);
		tvCurrentSales.setText(mShopInfo.getMonthSaled()+" 元");
		
		TextView tvLastVisitdate = (TextView) findViewById(R.id.tv_last_visitdate);
		tvLastVisitdate.setText(mShopInfo.getLastVisit());
		
		TextView tvVisitTimes = (TextView) findViewById(R.id.tv_visit_times);
		tvVisitTimes.setText(mShopInfo.getVisitFreq());
		
		TextView tvLeaderScore = (TextView) findViewById(R.id.tv_leader_score);
		tvLeaderScore.setText(mShopInfo.getScore()+"");

		TextView tvSelfScore = (TextView) findViewById(R.id.tv_self_score);
		tvSelfScore.setText(mShopInfo.getSelfScore()+"");
		
		mDisplayLayout = (LinearLayout) findViewById(R.id.display_layout);
		mChannelLayout = (LinearLayout) findViewById(R.id.channel_layout);
		TextView tvTel = (TextView) findViewById(R.id.tv_shop_tel);
		tvTel.setText(mShopInfo.getLinkMobile());
		// Co-visits of type 4 hide both the phone row and its divider line.
		if (checkType == 4) {
			findViewById(R.id.line_shoptel).setVisibility(View.GONE);
			findViewById(R.id.layout_shoptel).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates one collapsible row per policy entry into mDisplayLayout. Fields 0 to 5 of each
	 * "&"-split entry are read without a length check; fields 4 and 5 get a day suffix, and field
	 * 14 fills the dealer name.
	 */
	private void initDisplayLayout(){
		int margin = GpsUtils.dip2px(10);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(margin, margin, 0, 0);
		for(int i=0; i<mDisplayInfoArr.size(); i++){
			View childView = inflater.inflate(R.layout.checkshop_listview_child_item, mDisplayLayout, false);
			mDisplayLayout.addView(childView, lps);
			
			final RelativeLayout layout1 = (RelativeLayout) childView.findViewById(R.id.layout1);
			final LinearLayout layout2 = (LinearLayout) childView.findViewById(R.id.layout2);
			final LinearLayout layout3 = (LinearLayout) childView.findViewById(R.id.layout3);
			final LinearLayout layout4 = (LinearLayout) childView.findViewById(R.id.layout4);
			final LinearLayout layout5 = (LinearLayout) childView.findViewById(R.id.layout5);
			final LinearLayout layout6 = (LinearLayout) childView.findViewById(R.id.layout6);
			final LinearLayout layout7 = (LinearLayout) childView.findViewById(R.id.layout7);
			
			final ImageView iv = (ImageView) childView.findViewById(R.id.flag);
			TextView tv1 = (TextView) childView.findViewById(R.id.tv_display_name);
			TextView tv2 = (TextView) childView.findViewById(R.id.tv_sign_time);
			TextView tv3 = (TextView) childView.findViewById(R.id.tv_money);
			TextView tv4 = (TextView) childView.findViewById(R.id.tv_display_type);
			TextView tv5 = (TextView) childView.findViewById(R.id.tv_display_day);
			TextView tv6 = (TextView) childView.findViewById(R.id.tv_signed_time);
			TextView tv7 = (TextView) childView.findViewById(R.id.tv_franchiser_name);
			
			String displayInfo = mDisplayInfoArr.get(i);
			String[] displayInfoArr = GpsUtils.stringToArray(displayInfo, "&");
			
			tv1.setText(displayInfoArr[0]);
			tv2.setText(displayInfoArr[1]);
			tv3.setText(displayInfoArr[2]);
			tv4.setText(displayInfoArr[3]);
			tv5.setText(displayInfoArr[4]+"天");
			tv6.setText(displayInfoArr[5]+"天");
			// Field 14 is optional, so entries with 15 or fewer fields leave the dealer name
			// empty.
			if(displayInfoArr.length > 14){
				tv7.setText(displayInfoArr[14]);
			}
			
			// Copied into a final local so the click listener captures this row's index rather
			// than the loop variable.
			final int key = i;
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mValue maps a row key to 0 (collapsed) or 1 (expanded). An unseen key
					// starts collapsed, so the first click expands.
					if(!mValue.containsKey(key)){
						mValue.put(key, 0);
					}
					if(mValue.get(key) == 0){
						iv.setImageResource(R.drawable.down_arrow1);
						layout2.setVisibility(View.VISIBLE);
						layout3.setVisibility(View.VISIBLE);
						layout4.setVisibility(View.VISIBLE);
						layout5.setVisibility(View.VISIBLE);
						layout6.setVisibility(View.VISIBLE);
						layout7.setVisibility(View.VISIBLE);
						mValue.put(key, 1);
					}else{
						iv.setImageResource(R.drawable.arrows);
						layout2.setVisibility(View.GONE);
						layout3.setVisibility(View.GONE);
						layout4.setVisibility(View.GONE);
						layout5.setVisibility(View.GONE);
						layout6.setVisibility(View.GONE);
						layout7.setVisibility(View.GONE);
						mValue.put(key, 0);
					}
				}
			});
		}
	}
	
	/**
	 * Builds the channel-plan rows the same way. Each "&"-split entry supplies the name, sign
	 * date, order money and gift money in fields 0 to 3, and a promotion list in field 4.
	 */
	private void initChannelLayout(){
		int margin = GpsUtils.dip2px(10);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(margin, margin, 0, 0);
		
		
		for(int i=0; i<mChannelPlanInfoArr.size(); i++){
			View childView = inflater.inflate(R.layout.checkshop_channel_layout_item, mChannelLayout, false);
			mChannelLayout.addView(childView, lps);
			final RelativeLayout channelLayout = (RelativeLayout) childView.findViewById(R.id.channel_name_layout);
			final LinearLayout signTimeLayout = (LinearLayout) childView.findViewById(R.id.time_layout);
			final LinearLayout orderLayout = (LinearLayout) childView.findViewById(R.id.order_layout);
			final LinearLayout giftLayout = (LinearLayout) childView.findViewById(R.id.gift_layout);
			final LinearLayout promotionLayout = (LinearLayout) childView.findViewById(R.id.promotion_layout);
			final ImageView iv = (ImageView) childView.findViewById(R.id.flag);
			
			TextView channelNameTv = (TextView) childView.findViewById(R.id.tv_channel_name);
			TextView signDateTv = (TextView) childView.findViewById(R.id.tv_sign_time);
			TextView orderMoneyTv = (TextView) childView.findViewById(R.id.tv_order_money);
			TextView giftMoneyTv = (TextView) childView.findViewById(R.id.tv_gift_money);
			TextView promotionTv = (TextView) childView.findViewById(R.id.tv_promotion_commodity);
			
			String ChannelPlan = mChannelPlanInfoArr.get(i);
			String[] ChannelPlanArr = GpsUtils.stringToArray(ChannelPlan, "&");
			
			channelNameTv.setText(ChannelPlanArr[0]);
			signDateTv.setText(ChannelPlanArr[1]);
			orderMoneyTv.setText(ChannelPlanArr[2]);
			giftMoneyTv.setText(ChannelPlanArr[3]);
			
			// Promotions are separated by ";" and their parts by ",". One part becomes a line, two
			// are joined by a double tab, and three or more keep only the first three. For
			// example, "A,B;C" becomes "A\t\tB\nC\n".
			String promotionValue = "";
			String promotionStr = ChannelPlanArr[4];
			if(!TextUtils.isEmpty(promotionStr)){
				String[] promotionArr = GpsUtils.stringToArray(promotionStr , ";");
				StringBuilder sb = new StringBuilder();
				if(promotionArr != null && promotionArr.length > 0){
					for(String item:promotionArr){
						String[] itemArr = GpsUtils.stringToArray(item, ",");
						 if(itemArr.length == 1)
							 sb.append(itemArr[0]).append("\n");
						 else if(itemArr.length == 2)
							 sb.append(itemArr[0]).append("\t\t").append(itemArr[1]).append("\n");
						 else 
							 sb.append(itemArr[0]).append("\t\t").append(itemArr[1]).append("\t\t").append(itemArr[2]).append("\n");
					}
				}
				promotionValue = sb.toString();
			}
			
			promotionTv.setText(promotionValue);
			
			// Offset by the number of display rows so keys don't overlap: with 3 policy rows,
			// channel rows use keys 3, 4 and so on.
			final int key = mDisplayInfoArr.size() + i;
			channelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same 0/1 expand state in mValue as for the display rows, keyed by the
					// row, after the display rows' keys.
					if(!mValue.containsKey(key)){
						mValue.put(key, 0);
					}
					if(mValue.get(key) == 0){
						iv.setImageResource(R.drawable.down_arrow1);
						signTimeLayout.setVisibility(View.VISIBLE);
						orderLayout.setVisibility(View.VISIBLE);
						giftLayout.setVisibility(View.VISIBLE);
						promotionLayout.setVisibility(View.VISIBLE);
						mValue.put(key, 1);
					}else{
						iv.setImageResource(R.drawable.arrows);
						signTimeLayout.setVisibility(View.GONE);
						orderLayout.setVisibility(View.GONE);
						giftLayout.setVisibility(View.GONE);
						promotionLayout.setVisibility(View.GONE);
						mValue.put(key, 0);
					}
				}
			});
		}
	}
	
	/**
	 * Sets the title, wires the back button and chooses the bottom button's label. The click
	 * listener is the same for every label, and it re-evaluates the state when clicked.
	 */
	private void initTitleBar(){
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("门店信息");
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				//返回
				if (mShopinfoCheckFinish) {
					Intent intent = new Intent();
					intent.putExtra("ShopinfoCheck", mShopInfo);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		
		Button btnUpload = (Button) findViewById(R.id.common_btn_right);
		btnUpload.setVisibility(View.GONE);
		
		Button mBottomBtn4 = (Button) findViewById(R.id.bottom_btn4);
		mBottomBtn4.setVisibility(View.GONE);
		
		Button btnStartCheck = (Button) findViewById(R.id.bottom_btn1);
		String btnStr = "开始查访";
		if(checkType == 4){
			btnStr = "开始协访";
		}
		// Label priority: a visited shop shows the score-view label, a non-existing shop shows the
		// end label, a due check shows the check label, and everything else shows the start label
		// for the check type.
		if(mShopInfo.getIsVisited()==1){
			btnStr = "评分查看";
		}else if(mShopInfo.getIsExist() == 0){
			if (checkType == 4) {
				btnStr = "结束协访";
			} else {
				btnStr = "结束查访";
			}
			// The warning toast appears each time initTitleBar runs with a non-existing, unvisited
			// shop, which includes the refresh after a check.
			WarningView warnView = new WarningView();
			warnView.toast(this, "该门店查核真实性为‘否’, 请结束协查访");
		} else if (mIsNeedCheckShopinfo && !mShopinfoCheckFinish) {
			btnStr = "门店资料校验";
		}
		btnStartCheck.setText(btnStr);
		btnStartCheck.setOnClickListener(startCheckListener);
	}
	
	/**
	 * Branches in the same order as the label logic, so the action always matches the shown label.
	 * A pending check wins, then a shop flagged as not existing, then a normal start through
	 * startCheckShop.
	 */
	private View.OnClickListener startCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsNeedCheckShopinfo && !mShopinfoCheckFinish) {
				startCheckShopInfo();
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(),
						"点击按钮-协查访-门店资料校验-> 门店id: " + mShopInfo.getShopID() + "  门店名称："
								+ mShopInfo.getShopName(), 1);
			} else if (mShopInfo != null && mShopInfo.getIsExist() == 0) {
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(),
						"点击按钮-协查访-门店不存在-> 门店id: " + mShopInfo.getShopID() + "  门店名称："
								+ mShopInfo.getShopName(), 1);
				// This branch writes a complete visit that ends the moment it starts, with a jump
				// reason instead of visit data, so that a shop confirmed not to exist is closed
				// out without entering it.
				int linShopId = mShopInfo.getShopID();
				// visitType must be set before setStartVisitData, which receives it. The start
				// time is read afterward and used as the enter time.
				crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal(); //开始拜访，设置访问类型
				try {
					BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, linShopId, crmApplication.getVisitInfo().visitType, crmApplication.getVisitInfo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String mVisitTime = crmApplication.getVisitInfo().getStartTime(); // 进店时间
				FormYLCheckShop form = new FormYLCheckShop(); // 进店
				form.setShopID(linShopId);
				form.setCheckType(checkType);
				form.setEnterTime(mVisitTime);
				FormYLCheckShopDB.savaEnterShopData(mSQLiteDatabase, form); // 进店
				// Records the shop-enter row and then the check-shop row with its push flag set to
				// 0.
				FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, linShopId, mVisitTime, "ispush", 0); // 进店数据
				//设置访问数据
				crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
				crmApplication.getVisitInfo().isJump = 1;
				//设置GPS到拜访信息中
				crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
				//给设置拜访跳转原因 
				crmApplication.getVisitInfo().jumpExcuse = "门店不真实存在";
				BaseInfoReferUtil.setVisitData(mSQLiteDatabase, linShopId, crmApplication.getVisitInfo());
				BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 1); //存储拜访信息到拜访表
	
				//打开后台上传服务上传拜访数据
				Intent intent = new Intent();
				intent.putExtra("ShopID", linShopId);
				intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
				intent.setClass(DisplayCheckShopDetailActivity.this, VisitService.class);
				startService(intent);
				crmApplication.initVisitInfoData();
				// Marks the shop visited so the form returned to the caller reflects the closed
				// visit. The activity then finishes with RESULT_OK.
				mShopInfo.setIsVisited(1);
				
				Intent intentResult = new Intent();
				intentResult.putExtra("ShopinfoCheck", mShopInfo);
				setResult(RESULT_OK, intentResult);
				finish();
			} else {
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(),
						"点击按钮-协查访-开始协查访-> 门店id: " + mShopInfo.getShopID() + "  门店名称："
								+ mShopInfo.getShopName(), 1);
				startCheckShop();
			}
		}
	};
	
	/**
	 * Hands the current form and check type to ShopInfoCheckActivity. Its result arrives in
	 * onActivityResult under REQUEST_CHECK_SHOPINFO.
	 */
	private void startCheckShopInfo() {
		Intent intent = new Intent();
		intent.putExtra("ShopInfo", mShopInfo);
		intent.putExtra("CheckType", checkType);
		intent.setClass(DisplayCheckShopDetailActivity.this, ShopInfoCheckActivity.class);
		startActivityForResult(intent, REQUEST_CHECK_SHOPINFO);
	}
	/**
	 * A visited shop just opens the upload screen for review. An unvisited shop may first face GPS
	 * gating, then opens the upload screen and the hot-display guide, and this activity finishes.
	 */
	private void startCheckShop() {
		if (mShopInfo.getIsVisited() == 1) {
			Intent intent = new Intent();
			if (checkType == 5) {
				intent.setClass(DisplayCheckShopDetailActivity.this, UploadCheckKAShopDataActivity.class);
			} else {
				intent.setClass(DisplayCheckShopDetailActivity.this, UploadCheckShopDataActivity.class);
			}
			intent.putExtra("CheckType", checkType);
			intent.putExtra("ShopInfo", mShopInfo);
			startActivity(intent);
		} else {
			/**
			 * 加入进入门店位置检查
			 */
			boolean checkGps = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
			// GPS gating applies only when the parameter table enables it and no visit for this
			// shop exists in the visited-shop table. A denied permission or a failed location
			// check returns without navigating.
			if(checkGps){
				if (!VisitDataUtil.isVisitedShopExist(mSQLiteDatabase, mShopInfo != null ? mShopInfo.getShopID() : 0)) {
					GpsPermissionDialog permissionDialog = new GpsPermissionDialog();
					boolean bOpen = true;
					// Permission mode 4 is used for co-visits and mode 3 for every other check
					// type.
					if (checkType == 4) {
						bOpen = permissionDialog.checkGpsPermission(DisplayCheckShopDetailActivity.this, 4);
					} else {
						bOpen = permissionDialog.checkGpsPermission(DisplayCheckShopDetailActivity.this, 3);
					}
					if (!bOpen) {
						return;
					}
					if(!checkGPSInfo()){
						return;
					}
				}
			}
			
			/**
			 * 进店开始拜访
			 */
			Intent intent = new Intent();
			// Type 5 goes to the KA upload screen and every other type goes to the general upload
			// screen.
			if (checkType == 5) {
				intent.setClass(DisplayCheckShopDetailActivity.this, UploadCheckKAShopDataActivity.class);
			} else {
				intent.setClass(DisplayCheckShopDetailActivity.this, UploadCheckShopDataActivity.class);
			}
			intent.putExtra("CheckType", checkType);
			intent.putExtra("ShopInfo", mShopInfo);
			startActivity(intent);
			// Started after the upload screen, so the guide sits on top and is seen first.
			Intent intent11 = new Intent();
			intent11.setClass(DisplayCheckShopDetailActivity.this, HotDisplayGuideActivity.class);
			intent11.putExtra("Channel", mShopInfo.getChannel());
			startActivity(intent11);// 进店拜访时先打开热度政策界面
			PrefsSys.setStartCheckGps(true);
			
			// Returns the corrected form before finishing, so the caller gets the check result
			// even though the visit continues in another activity.
			if (mShopinfoCheckFinish) {
				Intent intentResult = new Intent();
				intentResult.putExtra("ShopinfoCheck", mShopInfo);
				setResult(RESULT_OK, intentResult);
			}
			finish();
		}
	}
	
	/**
	 * 检查GPS定位是否有效，无效时弹出提示
	 * 
	 * @return Boolean
	 */
	private Boolean checkGPSInfo() {
		// When the parameter is off, the method returns true without checking location.
		boolean checkGpsInfo = ParameterSettingDB.getParamGPSInfo(mSQLiteDatabase);
		Boolean checkGps = true;
		if(checkGpsInfo){
			boolean gpsAccuracyStatus = GpsLocation.getInstance().getGpsAccuracyStatus();
			boolean baiduAccuracyStatus = GpsBaidu.getInstance().getBaiduAccuracyStatus();
			WorklogManage.saveWorklog(0, 0,
					"DisplayCheckShopDetailActivity checkGPSInfo" + " gpsAccuracyStatus="
							+ gpsAccuracyStatus + " baiduAccuracyStatus=" + baiduAccuracyStatus + "网络状态："
							+ NetWork.isNetWorkConnected(), 1);
			// Fails only when both the device GPS and the Baidu location report poor accuracy. One
			// good source is enough to pass. The dialog's confirm button only closes it.
			if (!gpsAccuracyStatus && !baiduAccuracyStatus) {
				DialogView tipsDialog = new DialogView(DisplayCheckShopDetailActivity.this,
						new DialogView.MiddleListener() {
							@Override
							public void onConfirm() {
							}
						}, "无法获取GPS信息，请打开GPS控制或到可定位点定位（门店门口）");
				tipsDialog.setTitle("友情提示");
				tipsDialog.show();
				tipsDialog.setMiddleBtnText("好的");
				checkGps = false;
			}
		}
		return checkGps;
	}
}
