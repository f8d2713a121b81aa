/*
 * Shows one shop's details with tabs for shop detail, memo and last order, and bottom buttons to
 * start, skip or review a visit. onCreate reads its settings from the launching intent, checks the
 * local database for cached last-visit data, and uses that to label the tabs. If nothing is cached
 * for a positive shop id, it starts a QueryLastVisitData query. refreshLastVisitData takes a query
 * reply and pushes it into the tab labels and into whichever tab activities are running. Which
 * buttons show depends on the intent flags. Each button opens another activity, and starting or
 * skipping a visit also finishes this group.
 */
package com.zenvotec.crm.visit;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopDetailTabActivity;
import com.zenvotec.crm.tools.VisitRecordDetailActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.visit.lastinfo.LastVisitForm;
import com.zenvotec.crm.visit.lastinfo.LastVisitMemoActivity;
import com.zenvotec.crm.visit.lastinfo.LastVisitOrderActivity;
import com.zenvotec.crm.visit.lastinfo.LastVisitTimeActivity;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitData;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitInfoAck;
import com.zenvotec.crm.yinlu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShopVisitInfoActivityGroup extends ActivityGroup{
	private TextView shopinfoView;					//门店详情
	private TextView memoinfoView;					//备忘事项
	private TextView orderinfoView;					//上次订单
	private TextView lastVisitedView;				//上次拜访
	private TabHost tabHost;
	private Button jumpBtn;
	private Button startBtn;
	private Button checkVisitBtn;
	private View btnLayout;
	/**
	 * Set from the intent; when true it overrides every other flag and leaves only the view-record
	 * button visible.
	 */
	private boolean checkVisit = false;
	private String titleText = "";
	private String shopName = "";
	private String shopGrade = "";
	private int shopId;
	/**
	 * A value of 1 hides the bottom buttons, even when type is 1.
	 */
	private int visiable;
	/**
	 * True when the local database already holds a last-visit row for this shop; it is set only in
	 * isLastVisitDataExist.
	 */
	private boolean isLastVisitExist = false;
	private boolean isLastOrder = false;
	private boolean isLastMemo = false;
	private boolean isLastVisited = false;
	private boolean isCurShop;
	private boolean isCurDay;
	private boolean isJump;
	private boolean isTemp;
	/**
	 * Non-null only while a remote query has been started; onDestroy cancels it.
	 */
	private QueryLastVisitData mQueryLastVisitDara;
	/**
	 * Not used here except to be forwarded to VisitShopStepActivity.
	 */
	private int jumpIndex;
	private int type;	//0表示单纯查看门店信息/1表示进入订货页面
	private String date = "";
	private int readType;
	private int calendarID;
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private LocalActivityManager localActivityManager; 
	private ShopDetailTabActivity shopDetailTabActivity;
	private LastVisitOrderActivity lastVisitOrderActivity;
	private LastVisitMemoActivity lastVisitMemoActivity;
	private LastVisitTimeActivity lastVisitTimeActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view1);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		localActivityManager = getLocalActivityManager();
		titleText = getIntent().getStringExtra("Title");
		shopId = getIntent().getIntExtra("ShopId",0);
		visiable = getIntent().getIntExtra("Visiable",0);
		shopName = getIntent().getStringExtra("shopName");
		isCurShop = getIntent().getBooleanExtra("IsCurShop", false);
		isCurDay = getIntent().getBooleanExtra("IsCurDay", false);
		checkVisit = getIntent().getBooleanExtra("checkVisit", false);
		isJump = getIntent().getBooleanExtra("IsJump", false);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		type = getIntent().getIntExtra("Type", 0); 
		date = getIntent().getStringExtra("date");
		readType = getIntent().getIntExtra("readType",0);
		calendarID = getIntent().getIntExtra("CalendarID", calendarID);
		// Must run before createTab, because setTabView reads the flags this sets to choose the
		// tab labels.
		isLastVisitDataExist();
		initTitleBar();
		createTab();
		// Runs after createTab so that the tab activities can exist. Only tabs that have already
		// been opened have an activity, so some of these may still be null.
		initTabActivityInstance();
		findViews();
		// Runs after findViews and the tab setup, and only when no cached data was found.
		queryLastVisitData();
		// Must follow findViews, which looks up the buttons these listeners attach to.
		setListeners();
	}
	
	private void initTabActivityInstance(){
		if(localActivityManager != null){
			// The ids passed here must match the tab spec tags added in createTab ("lastVisited"
			// has no tab, so that lookup finds nothing).
			lastVisitTimeActivity = (LastVisitTimeActivity)localActivityManager.getActivity("lastVisited");
			lastVisitMemoActivity = (LastVisitMemoActivity)localActivityManager.getActivity("memo");
			lastVisitOrderActivity = (LastVisitOrderActivity)localActivityManager.getActivity("order");
			shopDetailTabActivity = (ShopDetailTabActivity)localActivityManager.getActivity("detail");
		}
	}
	
	//判断指定门店是否存在上次拜访有关的缓存数据
	private void isLastVisitDataExist(){
		// A null result means no cached row, and all four flags are cleared. Otherwise each flag
		// is true only for a non-empty string; for example, an empty last order with a memo
		// present gives isLastOrder false and isLastMemo true.
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(sqLiteDatabase, shopId);
		if(lastVisitData == null){
			isLastVisited = false;
			isLastOrder = false;
			isLastMemo = false;
			isLastVisitExist = false;
		}else{
			isLastVisitExist = true;
			
			if((lastVisitData.getLastVisitTime() != null) && (lastVisitData.getLastVisitTime().length()>0)){
				isLastVisited = true;
			}else{
				isLastVisited = false;
			}
			
			if((lastVisitData.getLastOrder() != null) && (lastVisitData.getLastOrder().length()>0)){
				isLastOrder = true;
			}else{
				isLastOrder = false;
			}
			
			if((lastVisitData.getLastMemo() != null) && (lastVisitData.getLastMemo().length()>0)){
				isLastMemo = true;
			}else{
				isLastMemo = false;
			}
		}
	}
	
	/*查询指定门店是否存在上次拜访相关数据*/
	private void queryLastVisitData(){
		// A shop id of 0, the default when the intent has no "ShopId", never starts a query.
		if((shopId > 0) && !isLastVisitExist){
			mQueryLastVisitDara = new QueryLastVisitData();
			mQueryLastVisitDara.startQueryLastVisitData(this, sqLiteDatabase, shopId);
		}
	}
	
	
	/*创建TabHost组件对象*/
	private void createTab(){
		// The tab widget layout is inflated only to borrow its four TextViews as tab indicators.
		LinearLayout tabWidget = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_tabwidget_view1, null);
		shopinfoView = (TextView) tabWidget.findViewById(R.id.tab1);
		memoinfoView = (TextView) tabWidget.findViewById(R.id.tab2);
		orderinfoView = (TextView) tabWidget.findViewById(R.id.tab3);
		lastVisitedView = (TextView) tabWidget.findViewById(R.id.tab4);
		setTabView();
		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		tabHost.setup(getLocalActivityManager());
		// The TextViews are detached from the inflated layout here, because Android will not add a
		// view that still has a parent into the TabHost as an indicator.
		tabWidget.removeAllViews();
		// Tabs are added in the order detail, memo, order. Adding the first tab makes it current,
		// so the detail activity starts first.
		setShopInfoChildTab();
		setMemoInfoChildTab();
		setOrderInfoChildTab();
	}
	/*上次订单*/
	private void setOrderInfoChildTab(){
		Intent orderInfoIntent = new Intent();
		orderInfoIntent.putExtra("ShopID",shopId);
		orderInfoIntent.setClass(this, LastVisitOrderActivity.class);
		// The tag "order" is the id that initTabActivityInstance uses to find this child activity.
		tabHost.addTab(tabHost.newTabSpec("order").setIndicator(orderinfoView).setContent(orderInfoIntent));
	}
	
	/*备忘事项*/
	private void setMemoInfoChildTab(){
		Intent memoInfoIntent = new Intent();
		memoInfoIntent.putExtra("ShopID", shopId);
		memoInfoIntent.setClass(this, LastVisitMemoActivity.class);
		tabHost.addTab(tabHost.newTabSpec("memo").setIndicator(memoinfoView).setContent(memoInfoIntent));
	}
	
	/*门店详情*/
	private void setShopInfoChildTab(){
		Intent shopInfoIntent = new Intent();
		shopInfoIntent.putExtra("ShopID", shopId);
		shopInfoIntent.setClass(this, ShopDetailTabActivity.class);
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(shopinfoView).setContent(shopInfoIntent));
	}
	
	/*设置显示Tab*/
	private void setTabView(){
		shopinfoView.setText("门店详情");
		
		// Without cached data the labels stay plain. With cached data they gain (有) or (无),
		// depending on whether that field was non-empty.
		if(isLastVisitExist){
			if(isLastMemo){
				memoinfoView.setText("备忘事项(有)");
			}else{
				memoinfoView.setText("备忘事项(无)");
			}
		}else{
			memoinfoView.setText("备忘事项");
		}
		
		if(isLastVisitExist){
			if(isLastOrder){
				orderinfoView.setText("上次订单(有)");
			}else{
				orderinfoView.setText("上次订单(无)");
			}
		}else{
			orderinfoView.setText("上次订单");
		}
		
		if(isLastVisitExist){
			if(isLastVisited){
				lastVisitedView.setText("上次拜访(有)");
			}else{
				lastVisitedView.setText("上次拜访(无)");
			}
		}else{
			lastVisitedView.setText("上次拜访");
		}
		
		// The last-visit label gets text but is hidden, and no tab is created for it.
		lastVisitedView.setVisibility(View.GONE);
		
		// Three visible tabs share the window width equally; for example, a width of 720 gives
		// each tab 240.
		shopinfoView.setWidth(Global.G.getWinWidth() / 3);
		memoinfoView.setWidth(Global.G.getWinWidth() / 3);
		orderinfoView.setWidth(Global.G.getWinWidth() / 3);
	}
	
	/*初始化标题栏*/
	private void initTitleBar(){
		Button okBtn = (Button) findViewById(R.id.common_btn_right);
		okBtn.setVisibility(View.INVISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		// An empty or missing "Title" extra falls back to the shop-detail title.
		if ((titleText != null) && (titleText.length() > 0)) {
			textViewTitle.setText(titleText);
		} else {
			textViewTitle.setText("门店详情");
		}
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	private void findViews() {
		btnLayout = findViewById(R.id.bottom_btn);
		jumpBtn = (Button)findViewById(R.id.bottom_btn1);
		startBtn = (Button)findViewById(R.id.bottom_btn4);
		checkVisitBtn = (Button)findViewById(R.id.bottom_btn3);
		jumpBtn.setText("跳过拜访");
		startBtn.setText("开始拜访");
		checkVisitBtn.setText("查看拜访情况");
		// These checks run in order, and later ones overwrite earlier ones. For example, with
		// isJump true and visiable 1, the buttons end hidden; with checkVisit true, they end
		// visible whatever came before.
		if(!isCurShop){
			btnLayout.setVisibility(View.GONE);
		}
		if (isTemp) {
			if (isCurDay) {
				// For a temporary shop on the current day, only the start button is shown, and
				// only when getVisitType returns 0 and the shop is not the current one. Every
				// other temporary case hides the bar.
				if (VisitDataUtil.getVisitType(sqLiteDatabase, shopId,
						Global.G.getVisitType().ordinal())==0 && !isCurShop) {
					btnLayout.setVisibility(View.VISIBLE);
					startBtn.setWidth(Global.G.getOneBtnWidth());
					jumpBtn.setVisibility(View.GONE);
					checkVisitBtn.setVisibility(View.GONE);
				}else {
					btnLayout.setVisibility(View.GONE);
				}
			}else {
				btnLayout.setVisibility(View.GONE);
			}
		}
		if (isJump) {
			btnLayout.setVisibility(View.VISIBLE);
			startBtn.setWidth(Global.G.getOneBtnWidth());
			checkVisitBtn.setVisibility(View.GONE);
			jumpBtn.setVisibility(View.GONE);
		}
		if (visiable == 1) {
			btnLayout.setVisibility(View.GONE);
		}
		
		// Type 1 reuses the start button as the temporary-order button. The else branch resets the
		// text for every other type.
		if (type==1) {
			btnLayout.setVisibility(View.VISIBLE);
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setWidth(Global.G.getOneBtnWidth());
			checkVisitBtn.setVisibility(View.GONE);
			jumpBtn.setVisibility(View.GONE);
			startBtn.setText("临时订单");
			if (visiable==1) {
				btnLayout.setVisibility(View.GONE);
			}
		}else {
			startBtn.setText("开始拜访");
		}
		if (checkVisit) {
			btnLayout.setVisibility(View.VISIBLE);
			jumpBtn.setVisibility(View.GONE);
			startBtn.setVisibility(View.GONE);
			checkVisitBtn.setVisibility(View.VISIBLE);
			checkVisitBtn.setWidth(Global.G.getOneBtnWidth());
		
		}
		
	}
	
	private void setListeners(){
		jumpBtn.setOnClickListener(jumpListener);
		startBtn.setOnClickListener(startListener);
		checkVisitBtn.setOnClickListener(checkVisitListener);
	}
	
	private View.OnClickListener startListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			openQueryStartVisit();
		}
	};
	
	private View.OnClickListener checkVisitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			List<String> fileNameList = new ArrayList<String>();
			List<String> fileList = new ArrayList<String>();
			int i;
			// Each entry under the dated visit folder is named by its state followed by the shop
			// id; listFiles returns null when the folder does not exist, which leads to the toast
			// below.
			File f = new File(Constant.FILE_VISITED_DIR+date+"/");
			File[] files = f.listFiles();
			if(files != null){
				// Walking from the end collects the names in the reverse of the listing order.
				for(i=files.length-1; i>=0; i--){
					// A folder is named by its state (已完成 or 已取消) and the shop id.
					if(files[i].getName().replaceFirst("^(已完成|已取消)", "").equals(shopId+"")){
						fileNameList.add(files[i].getName());
					}
				}
				// A skipped visit is looked up among 已取消 entries, and a normal visit among 已完成
				// entries.
				if (isJump) {
					//已取消的是跳过拜访
					for (i = 0; i < fileNameList.size(); i++) {
					if (fileNameList.get(i).startsWith("已取消")) {
						fileList.add(fileNameList.get(i));
						}
					}
				}else {
					for (i = 0; i < fileNameList.size(); i++) {
					if (fileNameList.get(i).startsWith("已完成")) {
						fileList.add(fileNameList.get(i));
						}
					}
				}
				// The matching names only decide whether any record exists; they are not passed to
				// the detail screen.
				if(fileList.size() ==0){
					Toast.makeText(ShopVisitInfoActivityGroup.this,
							"无本地拜访数据！",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// "noEdit" opens the record read-only. The record is identified by shop id and
					// date.
					intent.putExtra("noEdit", true);
					intent.putExtra("ShopID", shopId);
					intent.putExtra("Title", titleText);
					intent.putExtra("date", date);
					intent.putExtra("shopName", shopName);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					intent.setClass(ShopVisitInfoActivityGroup.this, VisitRecordDetailActivity.class);
					startActivity(intent);
				}
			}else{
				Toast.makeText(ShopVisitInfoActivityGroup.this,
						"无本地拜访数据！",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener jumpListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {			
			String mMsgHint = "确定要跳过拜访吗？";		
			new DialogView(ShopVisitInfoActivityGroup.this, new DialogView.ConfirmListener() {	
				@Override
				public void onConfirm() {
					Intent intent = new Intent();
					intent.putExtra("ShopID", shopId);
					intent.putExtra("ShopName", shopName);
					intent.putExtra("IsTemp", isTemp);
					intent.setClass(ShopVisitInfoActivityGroup.this, JumpVisitActivity.class);
					startActivity(intent);
					// Finishing after starting JumpVisitActivity removes this screen, so going
					// back does not return here.
					ShopVisitInfoActivityGroup.this.finish();
				}
			},mMsgHint).show();
		}
	};
	
	/*开始拜访对话框*/
	private void openQueryStartVisit(){
		String mMsgHint = "确定开始拜访？";
		// The second listener runs when the dialog is cancelled; only the confirm path starts the
		// visit.
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				intent.setClass(ShopVisitInfoActivityGroup.this,	VisitShopStepActivity.class);
				intent.putExtra("IsTemp", isTemp);
				intent.putExtra("ShopID", shopId);
				intent.putExtra("Title", titleText);
				intent.putExtra("JumpIndex", jumpIndex);
				intent.putExtra("IsJump", isJump);
				startActivity(intent);
				// The group is finished after the visit screen opens, so back from the visit skips
				// this screen.
				ShopVisitInfoActivityGroup.this.finish();
			}
		}, new DialogView.CancelListener() {			
			@Override
			public void onConfirm() {
				if(VisitDataUtil.isCurrentHasStock(sqLiteDatabase)){
				}
			}
		}, mMsgHint);
		dv.show();
	}

	public void setShopGrade(String shopGrade) {
		this.shopGrade = shopGrade;
	}
	
	public String getShopGrade(){
		return shopGrade;
	}

	public void refreshLastVisitData(QueryLastVisitInfoAck lastVisitInfo) {
		// All three flags are cleared first, so a missing or failed reply (null, or an ack type
		// other than 1) leaves every label showing (无).
		isLastVisited = false;
		isLastOrder = false;
		isLastMemo = false;
		
		// The child activities are looked up again, because tabs opened after onCreate now have
		// activities that were null before.
		initTabActivityInstance();
		LastVisitForm lastVisitForm = null;
		// isLastVisitExist is not changed here, so a later setTabView call would still see the
		// value from onCreate.
		if(lastVisitInfo == null || lastVisitInfo.getAckType() != 1){
			// 查询数据出错
		}else{
			lastVisitForm = lastVisitInfo.getForm();
			if(lastVisitForm != null){
				String lastVisitTime = lastVisitForm.getLastVisitTime();
				if((lastVisitTime != null) && (lastVisitTime.length() > 0)){
					isLastVisited = true;
				}
				
				String lastMemo = lastVisitForm.getLastMemo();
				if((lastMemo != null) && (lastMemo.length() > 0)){
					isLastMemo = true;
				}
				
				String lastOrder = lastVisitForm.getLastOrder();
				if((lastOrder != null) && (lastOrder.length() > 0)){
					isLastOrder = true;
				}
			}
		}
		
		if(memoinfoView != null){
			if(isLastMemo){
				memoinfoView.setText("备忘事项(有)");
				// A child is refreshed only when its field is non-empty; otherwise it keeps
				// whatever it showed before.
				if(lastVisitMemoActivity != null){
					lastVisitMemoActivity.refreshView(lastVisitForm);
				}
			}else{
				memoinfoView.setText("备忘事项(无)");
			}
		}
		
		if(orderinfoView != null){
			if(isLastOrder){
				orderinfoView.setText("上次订单(有)");
				if(lastVisitOrderActivity != null){
					lastVisitOrderActivity.refreshView(lastVisitForm);
				}
			}else{
				orderinfoView.setText("上次订单(无)");
			}
		}
		
		if(lastVisitedView != null){
			if(isLastVisited){
				lastVisitedView.setText("上次拜访(有)");
				if(lastVisitTimeActivity != null){
					lastVisitTimeActivity.refreshView(lastVisitForm);
				}
			}else{
				lastVisitedView.setText("上次拜访(无)");
			}
		}
		
		if(shopinfoView != null){
			if(shopDetailTabActivity != null){
				// The detail tab is always refreshed, so it can receive a null form when the reply
				// failed or held no form.
				shopDetailTabActivity.refreshView(lastVisitForm);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the flags and counters are saved; the shop id, title, name and date are not, so the
		// intent is their source on re-creation.
		outState.putString("shopGrade", shopGrade);
		outState.putBoolean("isLastOrder", isLastOrder);
		outState.putBoolean("isLastMemo", isLastMemo);
		outState.putBoolean("isLastVisitExist", isLastVisitExist);
		outState.putBoolean("isLastVisited", isLastVisited);
		outState.putBoolean("isCurDay", isCurDay);
		outState.putBoolean("isCurShop", isCurShop);
		outState.putBoolean("isJump", isJump);
		outState.putBoolean("isTemp", isTemp);
		outState.putInt("jumpIndex", jumpIndex);
		outState.putInt("visiable", visiable);
		outState.putInt("type", type);
		outState.putInt("readType", readType);
		// This also persists the shared visit data kept by the application object.
		crmApplication.saveVisitInfoData();
	}
	
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate and onStart, so these values replace the ones read
		// from the intent for later button handlers, but the tabs and buttons are already built.
		// Missing keys give false, 0 or null.
		shopGrade = savedInstanceState.getString("shopGrade");
		isLastOrder = savedInstanceState.getBoolean("isLastOrder");
		isLastMemo = savedInstanceState.getBoolean("isLastMemo");
		isLastVisitExist = savedInstanceState.getBoolean("isLastVisitExist");
		isLastVisited = savedInstanceState.getBoolean("isLastVisited");
		isCurDay = savedInstanceState.getBoolean("isCurDay");
		isCurShop = savedInstanceState.getBoolean("isCurShop");
		isJump = savedInstanceState.getBoolean("isJump");
		isTemp = savedInstanceState.getBoolean("isTemp");
		jumpIndex = savedInstanceState.getInt("jumpIndex");
		visiable = savedInstanceState.getInt("visiable");
		type = savedInstanceState.getInt("type");
		readType = savedInstanceState.getInt("readType");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mQueryLastVisitDara != null){
			// This stops the query started in queryLastVisitData, and the reference is dropped.
			mQueryLastVisitDara.cancleQuery();
			mQueryLastVisitDara = null;
		}
	}
	
	
}
