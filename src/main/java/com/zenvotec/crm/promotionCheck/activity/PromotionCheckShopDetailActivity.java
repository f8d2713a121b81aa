/*
 * Shows one promotion site's details as sectioned rows in a table view and lets the user open or
 * start an inspection of it. onCreate reads the PromotionActivityForm passed in the intent and
 * adds row lists to the inherited datas collection in order: last visit, site details, channel and
 * grade, postcode, score. The table view then reads datas through this activity as its data source
 * and delegate. The bottom button branches on the visited flag: a visited site opens the step
 * screen directly, while an unvisited one goes through a confirmation and optional GPS checks
 * first, after which this screen closes.
 */
package com.zenvotec.crm.promotionCheck.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.network.NetWork;

import java.util.LinkedList;

public class PromotionCheckShopDetailActivity extends BaseActivity {

	private YXTableView customScrollView;
	private LinkedList<Data> lastVisitData;
	private Button btnStart;
	private PromotionActivityForm mShopData;
	private LinkedList<Data> shopDetailData;
	private LinkedList<Data> infoData;
	private LinkedList<Data> postData;
	private int shopId;
	private SQLiteDatabase mSQLiteDatabase = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_shop_detail_new);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		customScrollView = (YXTableView)findViewById(R.id.scrollview);
		// The form must be present under this key; the shop ID and every row below are read from
		// it.
		mShopData = (PromotionActivityForm) getIntent().getSerializableExtra("PromotionActivityForm");
		shopId = mShopData.getShopID();
		initTitleBar();
		lastVisitData = new LinkedList<Data>();
		btnStart = (Button) findViewById(R.id.bottom_btn1);

		// An isVisited value of 1 means the site was already inspected, so the button offers
		// viewing instead of starting; the click handler checks the same flag.
		if(mShopData.getIsVisited() == 1){
			btnStart.setText("查看巡检");
		}else{
			btnStart.setText("开始巡检");
		}
		btnStart.setWidth(Global.G.getTwoBtnWidth());
		((Button)findViewById(R.id.bottom_btn4)).setVisibility(View.GONE);
		// Runs before the other sections are added, so the last-visit row ends up in section 0 of
		// datas.
		getLastmsg();
		
		shopDetailData = new LinkedList<Data>();
		getShopDetail(shopId);
		
		infoData = new LinkedList<Data>();
		getChannel();
		infoData.add(new Data("规    模：", mShopData.getShopGrade(), 0, R.layout.text_listview_item));
		datas.add(infoData);
		
		postData = new LinkedList<Data>();
		postData.add(new Data("邮政编码：", mShopData.getPost(), 0, R.layout.text_listview_item));
		datas.add(postData);
		
		LinkedList<Data> scoreData = new LinkedList<Data>();
		scoreData.add(new Data("场地得分：", mShopData.getScore()+"分", 0, R.layout.text_listview_item));
		datas.add(scoreData);
		
		
		btnStart.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
				if(mShopData.getIsVisited() == 1){
					Intent intent = new Intent(PromotionCheckShopDetailActivity.this, PromotionCheckShopStepActivity.class);
					
					intent.putExtra("PromotionActivityForm", mShopData);
					startActivity(intent);
				}else{
					// Unvisited sites go through the confirmation dialog, and that path finishes
					// this activity, while the visited path above leaves it on the back stack.
					openQueryStartVisit();
				}
			}
		});
		// Wired last, once datas holds every section built above.
		customScrollView.setDataSource(this);
		customScrollView.setDelegate(this);
	}

	private void getLastmsg(){
		lastVisitData.clear();
		lastVisitData.add(new Data("上次拜访:", mShopData.getCheckDate(),"",0, R.layout.textview_right_listview_item,0));
		// Replaces section 0 when datas already has entries instead of appending, so repeated
		// calls keep a single last-visit section at the top.
		if(datas.size()>0)
			datas.set(0, lastVisitData);
		else
			datas.add(lastVisitData);
	}
	//标题栏的初始化
	private void initTitleBar() {
		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("场地详情");
		Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	private void getShopDetail(int shopId) {
		shopDetailData.add(new Data("场地ID：", mShopData.getShopID()+"", 0, R.layout.text_listview_item));
		shopDetailData.add(new Data("名    称：", mShopData.getShopName(), 0, R.layout.text_listview_item));
		shopDetailData.add(new Data("简    称：", mShopData.getShopName(), 0, R.layout.text_listview_item));
		// Addresses longer than 14 characters are cut to their first 13 plus an ellipsis: a
		// 20-character address shows 13 characters and "...", while a 14-character one is shown
		// whole.
		if(mShopData.getShopAddress().length()>14){
			shopDetailData.add(new Data("地    址：", mShopData.getShopAddress().substring(0, 13)+"...", R.drawable.pos_image, R.layout.text_listview_item));
		}else{
			shopDetailData.add(new Data("地    址：", mShopData.getShopAddress(), R.drawable.pos_image, R.layout.text_listview_item));
		}
		datas.add(shopDetailData);
	}
	
	private void getChannel() {
		// The channel row is added only when a channel record is found and its definition is
		// non-empty, so this section holds either the grade row alone or the channel row followed
		// by grade.
		ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase,mShopData.getChannel());
		if (form != null) {
			String channelDefine = form.getChannelDefine();
			if (channelDefine != null && channelDefine.length() > 0)
				infoData.add(new Data("渠    道：", channelDefine, 0, R.layout.text_listview_item));
		}
	}
	/**
	 * 检查GPS 信息
	 */
	private Boolean checkGPSInfo() {
		// When the GPS-info setting is off the method returns true without any location check.
		boolean mParamGPSInfo = ParameterSettingDB.getParamGPSInfo(mSQLiteDatabase);
		boolean result = true;
		if (mParamGPSInfo) {
			boolean gpsAccuracy = GpsLocation.getInstance().getGpsAccuracyStatus();
			boolean baiduAccuracy = GpsBaidu.getInstance().getBaiduAccuracyStatus();
			WorklogManage.saveWorklog(0, 0,
					"PromotionCheckShopDetailActivity1 checkGPSInfo gpsAccuracyStatus="+gpsAccuracy+" baiduAccuracyStatus="+baiduAccuracy+"网络状态："+NetWork.isNetWorkConnected(), 1);
			// Either provider reporting accurate status is enough; only when both fail is the user
			// warned and false returned. The dialog's confirm does nothing, so the user stays on
			// this screen.
			if (!(gpsAccuracy || baiduAccuracy )) {
				String mMsgHint = "无法获取GPS信息，请打开GPS控制或到可定位点定位（门店门口）";
				// 提示对话框
				DialogView tipsDialog = new DialogView(this, new DialogView.MiddleListener() {

					@Override
					public void onConfirm() {

					}
				}, mMsgHint);
				tipsDialog.setTitle("友情提示");
				tipsDialog.show();
				tipsDialog.setMiddleBtnText("好的");
				result = false;
			}
		}
		return result;

	}
	/**
	 * 开始巡检
	 */
	private void openQueryStartVisit() {
		String mMsgHint = "确定开始巡检？";
		new DialogView(this, new DialogView.ConfirmListener() {
			
			public void onConfirm() {
				boolean bOpen = true;
				// GPS is checked only when this setting is on and the site has no existing visit
				// record; a site already in the visit records starts without any location check.
				boolean mNeedCheckGps = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
				if(mNeedCheckGps){//需要判断GPS
					if(!(VisitDataUtil.isVisitedShopExist(mSQLiteDatabase, shopId))){
						GpsPermissionDialog gpsPermissionDialog = new GpsPermissionDialog();
						bOpen = gpsPermissionDialog.checkGpsPermission(PromotionCheckShopDetailActivity.this, 1);
						// Short-circuit order matters: when the permission check fails,
						// checkGPSInfo is not called, so no GPS dialog or worklog entry is
						// produced; either failure returns without leaving the screen.
						if(!bOpen || checkGPSInfo()==false)
							return;
					}	
				}
				
				Intent intent = new Intent(PromotionCheckShopDetailActivity.this, PromotionCheckShopStepActivity.class);
				intent.putExtra("PromotionActivityForm", mShopData);
				startActivity(intent);
				// This screen closes after handing off, so going back from the step screen skips
				// past it.
				finish();
			}
		}, mMsgHint).show();
	}
	//cell click的回调方法
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Visit data held by the application is saved whenever the system saves this activity's
		// state.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
