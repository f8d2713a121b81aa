/*
 * Shows one shop's details before a visit and decides whether a visit may start and how. onCreate
 * reads the launch extras, asks for a location fix and starts a remote last-visit query. It then
 * adds row sections to the inherited datas list in order: last visit, shop detail (only when the
 * shop record exists), shop info and, in YL mode, address, business and sales. Row taps are
 * resolved by section and row index, so that order matters. Starting a visit goes through a
 * confirm dialog, optional GPS checks and, for YL_WBBF, an upload of the route's visit date before
 * checkVisit opens the map screen or the visit-step screen.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.basicinfo.district.FormDistrict;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.shopmanage.YLShopInfoActivity;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.async.RouteVisitDateAsyncTask;
import com.zenvotec.crm.visit.bean.RouteVisitInfoAckInfo;
import com.zenvotec.crm.visit.db.RouteInfoDb;
import com.zenvotec.crm.visit.jumpvisit.JumpVisitActivity;
import com.zenvotec.crm.visit.lastinfo.LastShopMemoActivity;
import com.zenvotec.crm.visit.lastinfo.LastVisitForm;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitAsyncTask;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitData;
import com.zenvotec.crm.visit.lastinfo.QueryLastVisitInfoAck;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.util.LinkedList;

public class ShopDetailActivity extends BaseActivity {
	private YXTableView           customScrollView;
    private QueryLastVisitAsyncTask asyncTask;
	/**
	 * Each list is one section of the table; addressItems rows are later overwritten by index in
	 * setDistrictInfo, so their order (postcode, city, township, village, monitor point) is fixed.
	 */
	private LinkedList<Data>      shopDetailItems, shopInfoItems, lastVisitItems,addressItems;
	/**
	 * Raw ID strings from the shop record, each possibly holding several IDs separated by ";".
	 */
	private String          frashimanid, delivermanid, mSecondeDeliverId;
	/**
	 * lon and lat are the stored shop coordinates; a value of 0 in either means no position has
	 * been collected, which blocks the map row.
	 */
	private int             shopId, lon, lat, channelId;
	private String          shopName, bossStr, bankStr, licenceStr, numberStr, streetStr, mailStr, tel, scaleStr, taxStr, lastOrder, lastMemo, mPrevSaled, mMonthSaled;
	private Button          btnJump, btnStart;
	private View            btnLayout;
	/**
	 * Launch flags copied from the Intent; isJump, isTemp and jumpIndex are passed on unchanged to
	 * whichever visit screen is opened next.
	 */
	private boolean         isCurShop, isJump, isTemp;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Read together with the route's stored visit date to decide whether the bottom buttons are
	 * shown in YL_WBBF mode.
	 */
	private boolean mIsVisitDate;
	/**
	 * Selects the route day used for all RouteInfoDb lookups and is forwarded to the jump-visit
	 * screen.
	 */
	private int mWeekday;
	private int             jumpIndex;
	private int             mPolicyID;
	private LastVistHandler   mHandler;
	/**
	 * Set from the shop record's monitor-point flag; 1 is shown as yes, any other value as no.
	 */
	private int             mIsMornitor = 0;
	private long districtID;

	/**
	 * Filled in only when the start dialog is confirmed, because checkVisit may run later from
	 * RouteVisitDateHandler and needs the choice made at tap time.
	 */
	private int mKaShopTypeId;
	private boolean isKaShop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_new);

		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		customScrollView = (YXTableView) findViewById(R.id.scrollview);
		// A missing ShopId becomes 0; every later database lookup uses this value.
		shopId = getIntent().getIntExtra("ShopId", 0);
		this.isCurShop = getIntent().getBooleanExtra("IsCurShop", false);
		this.isJump = getIntent().getBooleanExtra("IsJump", false);
		this.isTemp = getIntent().getBooleanExtra("IsTemp", false);
		this.jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		this.mWeekday = getIntent().getIntExtra("Weekday",0);
		this.mIsVisitDate = getIntent().getBooleanExtra("IsVisitDate",false);
		// The fix is requested here so that checkGPSInfo has had time to get an accuracy status
		// before the user starts a visit.
		GpsBaidu.getInstance().requestLocation();
		initTitleBar();
		// Runs asynchronously; its result later reaches LastVistHandler, which refreshes the
		// table.
		sendQueryLastVist();
		lastVisitItems = new LinkedList<Data>();
		// Builds the last-visit section from local data straight away so something is shown before
		// the remote answer arrives.
		getLastmsg();
		btnLayout = this.findViewById(R.id.bottom_btn);
		btnStart = (Button) this.findViewById(R.id.bottom_btn1);
		btnStart.setText("开始拜访");
		btnJump = (Button) this.findViewById(R.id.bottom_btn4);
		btnJump.setText("跳过拜访");
		
		btnStart.setWidth(Global.G.getTwoBtnWidth());
		btnJump.setWidth(Global.G.getTwoBtnWidth());
		// In YL_WBBF mode, visibility depends on the route's stored visit date. If that date is
		// set and is not today, the buttons are hidden. If it is empty, they are hidden only when
		// IsVisitDate was passed as true. A null date or today's date leaves them unchanged. The
		// checks after this block can still hide them.
		if(Global.G.getVisitType() == Config.VisitType.YL_WBBF){
			String date = RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, mWeekday).getVisitDate();
			if(date != null && !date.equals(GpsUtils.getDate())){
				if(TextUtils.isEmpty(date)){
					if(mIsVisitDate){
						btnLayout.setVisibility(View.GONE);
					}else{
						btnLayout.setVisibility(View.VISIBLE);	
					}
				}else{
					btnLayout.setVisibility(View.GONE);	
				}
			}
		}
		// These checks run after the date logic, so they always win: a shop that is not current
		// never shows buttons, and a shop already jumped never shows the jump button.
		if (!this.isCurShop)
			btnLayout.setVisibility(View.GONE);
		if (isJump)
			btnJump.setVisibility(View.GONE);
		// A stored visit type above 1 hides the buttons and clears isTemp, so a temporary-visit
		// flag from the Intent is not carried forward.
		if (VisitDataUtil.getVisitType(mSQLiteDatabase,shopId, Global.G.getVisitType().ordinal()) > 1) {
			isTemp = false;
			btnLayout.setVisibility(View.GONE);
		}
		shopDetailItems = new LinkedList<Data>();
		// Must run before getChannel and the supplier lookups, because it fills channelId, the
		// deliverer IDs, scaleStr and the YL-only strings they read.
		getShopDetail(shopId);
		shopInfoItems = new LinkedList<Data>();
		getChannel();
		shopInfoItems.add(new Data("规    模：", scaleStr, 0, R.layout.text_listview_item));
		// In YL mode a system deliverer takes precedence. Second-tier caterer suppliers are listed
		// only when no deliverer ID is set. With neither, a placeholder row with a blank value is
		// added. Other modes list the first franchiser and first deliverer.
		if (Global.G.getShopMode().equals("YL")) {
			// YL 模式 判断是否存在配送商
			if (delivermanid == null || delivermanid.equals("")) {
				if (mSecondeDeliverId != null && mSecondeDeliverId.length() > 0) {
					//有餐饮二批商
					getYLSecondDeliverman();
				} else {
					shopInfoItems.add(new Data("配送商：", " ", 0, R.layout.text_listview_item));
				}

			} else {
				//有系统配送商
				getYLDeliverman();
			}

		} else {
			getFranshiman();
			getDeliverman();
		}
		// Appended only after all supplier rows are in, since the rows are added to this list
		// before the section goes into datas.
		this.datas.add(shopInfoItems);

		addressItems = new LinkedList<Data>();
		// Rows 1 and 2 start empty and the village row starts with the stored street value.
		// setDistrictInfo replaces them only with non-empty district names.
		if(Global.G.getShopMode().equals("YL")){
			addressItems.add(new Data("邮政编码：", mailStr, 0, R.layout.text_listview_item));
			addressItems.add(new Data("城　　市：", "", 0, R.layout.text_listview_item));
			addressItems.add(new Data("乡镇街道：", "", 0, R.layout.text_listview_item));
			addressItems.add(new Data("自  然  村：",streetStr, 0, R.layout.text_listview_item));

			String mornitor = "";
			FormShopItem shopItemEntity = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
			if (shopItemEntity != null) {
				mIsMornitor = shopItemEntity.getIsMonitorPoint();
				if (mIsMornitor == 1) {
					mornitor = "是";
				}else {
					mornitor = "否";
				}
			}
			addressItems.add(new Data("是否监控点：",mornitor, 0, R.layout.text_listview_item));
			this.datas.add(addressItems);
			// A district ID of 0 means none is stored, so the city, township and village rows keep
			// their initial values.
			if(districtID != 0){
				setDistrictInfo(districtID);
			}
		}

		//是否有法人经营执照等信息
		if (Global.G.getShopMode().equals("YL")) {
			LinkedList<Data> businessItems = new LinkedList<Data>();
			businessItems.add(new Data("法　　人：", bossStr, 0, R.layout.text_listview_item));
			businessItems.add(new Data("营业执照：", licenceStr, 0, R.layout.text_listview_item));
			businessItems.add(new Data("税　　号：", taxStr, 0, R.layout.text_listview_item));
			businessItems.add(new Data("开户银行：", bankStr, 0, R.layout.text_listview_item));
			businessItems.add(new Data("帐　　号：", numberStr, 0, R.layout.text_listview_item));
			this.datas.add(businessItems);

			LinkedList<Data> salesItems = new LinkedList<Data>();
			// An empty value shows a bare "0" with no currency suffix; otherwise the suffix is
			// appended to the stored string.
			salesItems.add(new Data("前三月均销售：", TextUtils.isEmpty(mPrevSaled) ? "0" : mPrevSaled + "元", 0, R.layout.text_listview_item));
			salesItems.add(new Data("本月销量：", TextUtils.isEmpty(mMonthSaled) ? "0" : mMonthSaled + "元", 0, R.layout.text_listview_item));
			this.datas.add(salesItems);
		}

		btnJump.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Skipping is refused once the shop already has a visit record, whether the visit
				// is in progress or finished.
				if (VisitDataUtil.isVisitedShopExist(mSQLiteDatabase,shopId)) {
					new WarningView().toast(ShopDetailActivity.this, "该门店已在拜访中/拜访完毕，无法执行跳过拜访");
				} else {
					Intent intent = new Intent();
					intent.setClass(ShopDetailActivity.this, JumpVisitActivity.class);
					intent.putExtra("ShopID", shopId);
					intent.putExtra("ShopName", shopName);
					intent.putExtra("Weekday", mWeekday);
					startActivity(intent);
					// This screen is closed so that going back from the jump screen does not
					// return to a detail page whose visit state has changed.
					ShopDetailActivity.this.finish();
					ShopDetailActivity.this.overridePendingTransition(
							R.anim.push_up_in,
							R.anim.push_up_out);
				}
			}
		});

		btnStart.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Re-reads the shop record on each tap rather than using values from onCreate, so
				// a pending delete or state change made meanwhile is respected.
				FormShopItem entity = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
				if (entity != null) {
					// Pending delete (oper type 2) and pending undo-delete (oper type 4) requests
					// block the visit once their check state is at least 1. A check state of 0
					// falls through to the normal path.
					if (entity.getOperType() == 2 && entity.getCheckState() >= 1) {
						Toast.makeText(ShopDetailActivity.this, "该门店已提交删除门店操作,不允许拜访", Toast.LENGTH_SHORT).show();
						return;
					} else if (entity.getOperType() == 4 && entity.getCheckState() >= 1) {
						Toast.makeText(ShopDetailActivity.this, "该门店已提交取消删除操作,不允许拜访", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// State 3 means the shop data must be corrected first, so the user is sent
						// to the edit dialog instead.
						if (entity.getState() == 3) {
							openQueryModifyShop();
						} else {
							// A KA shop with a positive KA type is checked by its shop type ID: 1
							// is a main warehouse that needs no visit, and any other ID starts a
							// KA visit with that ID. Non-KA shops start with -1.
							if(entity.getIsKA() == 1 && entity.getkAType() > 0){
								int kaShopTypeId = entity.getKAShopTypeID();
								if(kaShopTypeId == 1){
									Toast.makeText(ShopDetailActivity.this, "该店铺类型为\"总仓\"，不需要拜访", Toast.LENGTH_SHORT).show();
									return;
								}else{
									openQueryStartVisit(true, kaShopTypeId);
				}
			} else {
								openQueryStartVisit(false, -1);
							}
						}
					}
				}
			}
		});
		customScrollView.setDataSource(this);
		customScrollView.setDelegate(this);
		// An empty 40dp view is added after the rows, which leaves space below the last section.
		TextView tv = new TextView(this);
		tv.setHeight(GpsUtils.dip2px(40));
		customScrollView.addChild(tv);
	}

	private Boolean checkGPSInfo(){
		// When the GPS-check parameter is off, this returns true at once without logging.
		boolean isCheckGPS = ParameterSettingDB.getParamGPSInfo(mSQLiteDatabase);
		if(isCheckGPS){
			boolean gpsAccuracy = GpsLocation.getInstance().getGpsAccuracyStatus();
			boolean baiduAccuracy = GpsBaidu.getInstance().getBaiduAccuracyStatus();
			WorklogManage.saveWorklog(0,0,
					"ShopDetailActivity checkGPSInfo " + "gpsAccuracyStatus=" + gpsAccuracy
							+ " baiduAccuracyStatus=" + baiduAccuracy
							+ " baiduGpsStatus=" + GpsBaidu.getInstance().getBaiduGpsStatus()
							+ "  网络状态：" + NetWork.isNetWorkConnected(), 1);
			// The check fails only if both the device GPS and the Baidu location report low
			// accuracy; either one being accurate is enough.
			if(!gpsAccuracy && !baiduAccuracy){
				DialogView dlg = new DialogView(this, new DialogView.MiddleListener() {
					@Override
					public void onConfirm() {
					}
				}, "无法获取GPS信息，请打开GPS控制或到可定位点定位（门店门口）");
				dlg.setTitle("友情提示");
				dlg.show();
				dlg.setMiddleBtnText("好的");
				// Returns false after showing the dialog; the dialog's confirm does nothing, so
				// the user must tap start again.
				return false;
			}
		}
		return true;
	}

	private void sendQueryLastVist() {
		int type = QueryLastVisitData.getLastVisitType().ordinal();
		String protocol = QueryLastVisitData.getLastVisitProtocolType(type);
		// With no protocol for the configured last-visit type, no task or handler is created and
		// only locally stored last-visit data is shown.
		if (protocol != null && protocol.length() != 0) {
			mHandler = new LastVistHandler();
			asyncTask = new QueryLastVisitAsyncTask(
					           mHandler, mSQLiteDatabase, type);
			// Arguments are the JSON endpoint, the protocol name, the value 1 and the shop ID.
			asyncTask.execute(Global.G.getJsonUrl(),
					protocol,
					1,
					shopId);
		}
	}

    /**
     * Runs on the thread that created it, here the UI thread from onCreate, so it may touch the
     * table directly.
     */
    private class LastVistHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QueryLastVisitInfoAck ack = (QueryLastVisitInfoAck) msg.obj;
            if (ack != null) {
                // Only an ack type of 1 with a non-null form changes anything; other answers leave
                // the local rows as they are.
                if (ack.getAckType() == 1) {
                    if (ack.getForm() != null) {
                        lastOrder = ack.getForm().getLastOrder();
                        lastMemo = ack.getForm().getLastMemo();
                        // getLastmsg then reloads the last-visit record from the local database
                        // and assigns lastOrder and lastMemo again from it, setting them to null
                        // when no record exists.
                        getLastmsg();

                        if (datas != null)
                            customScrollView.refresh();
                    }
                }
            }
        }
    }

	private void initTitleBar() {
		Button btnFinish = (Button) this.findViewById(R.id.common_btn_right);
		// The edit button appears only for users with the M_ZLWH right.
		if (CrmUtils.isContainRight("M_ZLWH")) {
			btnFinish.setVisibility(View.VISIBLE);
			btnFinish.setText("资料维护");
			btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.putExtra("shopName", shopName);
					intent.putExtra("shopId", shopId);
					intent.setClass(ShopDetailActivity.this,
							YLShopInfoActivity.class);
					startActivity(intent);
					// Closes this screen after opening the editor, so the details are rebuilt when
					// the shop is opened again.
					ShopDetailActivity.this.finish();
				}
			});
		} else {
			btnFinish.setVisibility(View.GONE);
		}
		TextView title = (TextView) this.findViewById(R.id.commontitle_textview);
		title.setText("门店详情");
		Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				ShopDetailActivity.this.finish();
			}

		});
	}

	private void getShopDetail(int shopId) {
		FormShopItem entity = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		// When no record exists, no shop-detail section is added and every field keeps its
		// default. The section indexes used in didSelectRowAtIndexPath then no longer match.
		if (entity != null) {
			shopName = entity.getCustomerName();
			shopDetailItems.add(new Data("门店ID：", shopId + "", 0, R.layout.text_listview_item));
			shopDetailItems.add(new Data("名    称：", shopName, 0, R.layout.text_listview_item));
			shopDetailItems.add(new Data("简    称：", entity.getShortName(), 0, R.layout.text_listview_item));
			shopDetailItems.add(new Data("负责人：", entity.getResponsableMan(), 0, R.layout.text_listview_item));
			shopDetailItems.add(new Data("电    话：", entity.getLinkMobile(), R.drawable.phone_image, R.layout.text_listview_item));
			// The untruncated phone value is kept for the call action on row 4 of this section.
			tel = entity.getLinkMobile();
			// Long addresses are cut for display: one of 20 characters shows its first 13 plus
			// "...", while one of exactly 14 is shown in full.
			if (entity.getCustomerAddress().length() > 14) {
				shopDetailItems.add(new Data("地    址：", entity.getCustomerAddress().substring(0, 13) + "...", R.drawable.pos_image, R.layout.text_listview_item));
			} else {
				shopDetailItems.add(new Data("地    址：", entity.getCustomerAddress(), R.drawable.pos_image, R.layout.text_listview_item));
			}
			this.datas.add(shopDetailItems);
			lon = entity.getX();
			lat = entity.getY();
			frashimanid = entity.getStrFranchiserID();
			if (Global.G.getShopMode().equals("YL"))
				mSecondeDeliverId = entity.getStrSecondDeliverID();
			delivermanid = entity.getStrDeliverID();
			channelId = entity.getChannelID();
			mPolicyID = entity.getPolicyID();
			scaleStr = Auxinfo.getUserCode(mSQLiteDatabase, mPolicyID, "ShopGrade");
			if (Global.G.getShopMode().equals("YL")) {
				bossStr = entity.getBoss();
				bankStr = entity.getBank();
				mailStr = entity.getPostcode();
				numberStr = entity.getNumber();
				streetStr = entity.getVillage();
				licenceStr = entity.getLicence();
				taxStr = entity.getTax();
				districtID = entity.getAreaId();
				mPrevSaled = entity.getPrevSaled();
				mMonthSaled = entity.getMonthSaled();
			}
		}
	}

	/**
	 * Walks up the parent chain by the district's level to build the city text (province + city +
	 * county), the township and the village. Example: a level-4 township T under county C, city B
	 * and province A gives row 1 "ABC" and row 2 "T", and the village row keeps its stored value.
	 * Levels 2 to 5 are handled; any other level leaves the rows as they are.
	 */
	private void setDistrictInfo(long districtID){
		FormDistrict districtForm = DistrictDB.getDistrictById(mSQLiteDatabase,districtID);
		String country = "";
		String town = "";
		String village = "";
		if(districtForm.getType() == 1){
			districtForm.getAreaName();
		}else if(districtForm.getType() == 2){
			FormDistrict province = DistrictDB.getDistrictById(mSQLiteDatabase,districtForm.getParentId());
			String provinceName =  province.getAreaName();
			String cityName = districtForm.getAreaName();
			country = provinceName + cityName + town;
		}else if(districtForm.getType() == 3){
			FormDistrict city = DistrictDB.getDistrictById(mSQLiteDatabase,districtForm.getParentId());
			String cityName = city.getAreaName();
			FormDistrict province = DistrictDB.getDistrictById(mSQLiteDatabase, city.getParentId());
			String provinceName = province.getAreaName();
			String countryName = districtForm.getAreaName();
			country = provinceName + cityName + countryName;
		}else if(districtForm.getType() == 4){
			FormDistrict country1 = DistrictDB.getDistrictById(mSQLiteDatabase,districtForm.getParentId());
			country = country1.getAreaName();
			FormDistrict city = DistrictDB.getDistrictById(mSQLiteDatabase,country1.getParentId());
			String cityName = city.getAreaName();
			FormDistrict province = DistrictDB.getDistrictById(mSQLiteDatabase, city.getParentId());
			String provinceName = province.getAreaName();
			country = provinceName + cityName + country;
			town = districtForm.getAreaName();
			village = "";
		}else if(districtForm.getType() == 5){
			FormDistrict town1 = DistrictDB.getDistrictById(mSQLiteDatabase,districtForm.getParentId());
			town = town1.getAreaName();
			FormDistrict country1 = DistrictDB.getDistrictById(mSQLiteDatabase,town1.getParentId());
			country = country1.getAreaName();
			FormDistrict city = DistrictDB.getDistrictById(mSQLiteDatabase,country1.getParentId());
			String cityName = city.getAreaName();
			FormDistrict province = DistrictDB.getDistrictById(mSQLiteDatabase, city.getParentId());
			String provinceName = province.getAreaName();
			country = provinceName + cityName + country;
			village = districtForm.getAreaName();
		}
		if(!TextUtils.isEmpty(country)){
			addressItems.get(1).content=country;
		}if(!TextUtils.isEmpty(town)){
			addressItems.get(2).content=town;
		}if(!TextUtils.isEmpty(village)){
			addressItems.get(3).content=village;
		}
	}

	/**
	 * Only the first ID of the ";"-separated list is looked up, and a row is added only when a
	 * franchiser with that ID exists.
	 */
	private void getFranshiman() {
		int franshierid = 0;
		if (frashimanid == null || frashimanid.length() == 0)
			return;
		String[] array = frashimanid.split(";");
		Cursor cur = null;
		if (array != null && array.length > 0) {
			franshierid = GpsUtils.strToInt(array[0]);
		}

		// The ID is built into the selection text; it comes from strToInt, so it is always an
		// integer.
		cur = mSQLiteDatabase.query(true, "table_basic_franchiser",
				null,
				"FranchiserID" + "=" + franshierid,
				null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopInfoItems.add(new Data("经销商：", cur.getString(cur.getColumnIndex("franchisername")), 0, R.layout.text_listview_item));
		}

		// Closed in every case once created, including when no row matched.
		if (cur != null) {
			cur.close();
		}
	}

	// 普通客户配送商
	private void getDeliverman() {
		// Like the franchiser lookup, only the first listed deliverer is shown, through the
		// Deliver helper rather than a direct query.
		if (delivermanid == null || delivermanid.length() == 0)
			return;
		String[] deliveridarray = delivermanid.split(";");
		int deliverid = 0;
		if (deliveridarray != null && deliveridarray.length > 0) {
			deliverid = GpsUtils.strToInt(deliveridarray[0]);
		}
		DeliverForm entity = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliverid);

		if (entity != null) {
			shopInfoItems.add(new Data("配送商：", entity.getDeliverName(), 0, R.layout.text_listview_item));
		}
	}

    // YL 模式 配送商
    private void getYLDeliverman() {
        if (delivermanid == null || delivermanid.length() == 0)
            return;
        String[] deliveridarray = delivermanid.split(";");
        Cursor cur = null;
        boolean dis = false;
        for (int i = 0; i < deliveridarray.length; i++) {
            int deliverid = Integer.valueOf(deliveridarray[i]);
            cur = mSQLiteDatabase.query(true, "table_basic_deliver",
                    null, "deliverid" + "=" + deliverid
                            + " and " + "type=1", null, null, null, null, null);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                if (!dis) {
                    shopInfoItems.add(new Data("配送商：", cur.getString(cur.getColumnIndex("delivername")), 0, R.layout.text_listview_item));
                } else {
                    shopInfoItems.add(new Data("                ", cur.getString(cur.getColumnIndex("delivername")), 0, R.layout.text_listview_item));
                }
                dis = true;
            }
            if (cur != null) {
                cur.close();
            }
        }
    }


    // YL 模式 餐饮二批商
    private void getYLSecondDeliverman() {
        if (mSecondeDeliverId == null || mSecondeDeliverId.length() == 0)
            return;
        String[] deliveridarray = mSecondeDeliverId.split(";");
        Cursor cur = null;
        boolean dis = false;
        for (int i = 0; i < deliveridarray.length; i++) {
            int deliverid = Integer.valueOf(deliveridarray[i]);
            cur = mSQLiteDatabase.query(true, "table_basic_deliver",
                    null, "deliverid" + "=" + deliverid
                            + " and " + "type=2", null, null, null, null, null);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                if (!dis) {
                    shopInfoItems.add(new Data("餐饮二批商：", cur.getString(cur.getColumnIndex("delivername")), 0, R.layout.text_listview_item));
                } else {
                    shopInfoItems.add(new Data("                ", cur.getString(cur.getColumnIndex("delivername")), 0, R.layout.text_listview_item));
                }
                dis = true;
            }
            if (cur != null) {
                cur.close();
            }
        }
    }

	// 渠道
	private void getChannel() {
		// No row is added when the channel is unknown or its definition is empty.
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, channelId);
		if (channelForm != null) {
			String channelStr =  channelForm.getChannelDefine();
			if (channelStr != null
					&& channelStr.length() > 0) {
				shopInfoItems.add(new Data("渠    道：", channelStr, 0, R.layout.text_listview_item));
			}
		}

	}

	/**
	 * Does nothing while datas is null. Otherwise it rebuilds the three last-visit rows: visit
	 * time, order and memo. The order and memo rows get an arrow icon only when there is content,
	 * which matches the rows didSelectRowAtIndexPath opens.
	 */
	private void getLastmsg() {
		if (this.datas == null) {
		} else {
			String lastTime = "";
			LastVisitForm lastVisitForm = QueryLastVisitData.getLastVisitData(mSQLiteDatabase, shopId);
			if ( lastVisitForm == null) {
				lastTime = "";
				lastOrder = null;
				lastMemo = null;
			} else {
			    if (lastVisitForm.getLastVisitTime() != null
                        && lastVisitForm.getLastVisitTime().length() > 0) {
                    lastTime = lastVisitForm.getLastVisitTime();
                } else {
                    lastTime = "";
                }
                lastOrder = lastVisitForm.getLastOrder();
                lastMemo = lastVisitForm.getLastMemo();
			}
			lastVisitItems.clear();
			lastVisitItems.add(new Data("上次拜访:", lastTime, "", 0, R.layout.textview_right_listview_item, 0));
			if(lastOrder!=null&&lastOrder.length()>0){
				lastVisitItems.add(new Data("上次订单:", "", "", R.drawable.arrows, R.layout.textview_right_listview_item, 0));
			}else{
				lastVisitItems.add(new Data("上次订单:", "", "上次无订单", 0, R.layout.textview_right_listview_item, 0));
			}
			
			if(lastMemo!=null&&lastMemo.length()>0){
				lastVisitItems.add(new Data("备忘事项:", "", "", R.drawable.arrows, R.layout.textview_right_listview_item, 0));
			}else{
				lastVisitItems.add(new Data("备忘事项:", "", "上次无备忘", 0, R.layout.textview_right_listview_item, 0));
			}
			// The section always sits at index 0: the first call appends it when datas is empty,
			// and later calls from the handler replace it in place.
			if(this.datas.size()>0)
			   this.datas.set( 0, lastVisitItems);
			else
				this.datas.add(lastVisitItems);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the application's visit data whenever the system saves this activity's state, so
		// an in-progress visit survives the process being killed.
		crmApplication.saveVisitInfoData();
	}

	/**
	 * 开始拜访跳转
	 */
	private void openQueryStartVisit(boolean isKaShop,int type) {
        String mMsgHint = "确定开始拜访？";
        DialogView dlg = new DialogView(this,new DialogView.ConfirmListener() {
            @Override
            public void onConfirm() {
                // GPS checks apply only to a shop that is not yet in the visited list; resuming a
                // visit already started skips them.
                boolean gpsChk = ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
                //未拜访GPS检测
                if(gpsChk && !VisitDataUtil.isVisitedShopExist(mSQLiteDatabase,shopId)) {
                    GpsPermissionDialog permissionDialog = new GpsPermissionDialog();
                    boolean isAllowed = permissionDialog.checkGpsPermission(ShopDetailActivity.this, 1);
                    if (!isAllowed) {
                        return;
                    }else{
                        Boolean gpsCheck = checkGPSInfo();
                        if(!gpsCheck){
                            return;
                        }
                    }
                }

                ShopDetailActivity.this.isKaShop = isKaShop;
				ShopDetailActivity.this.mKaShopTypeId = type;

                //拜访日期
                if(Global.G.getVisitType() == Config.VisitType.YL_WBBF){
                    boolean isUpload = RouteInfoDb.checkRouteIsUpload(mSQLiteDatabase, mWeekday);
                    if(!isUpload){
                        sendVisitDate();
                    }else{
						checkVisit();
                    }
                }else{
					checkVisit();
                }
            }
        }, mMsgHint);
        dlg.show();
	}

	/**
	 * 发送拜访日期
	 * */
	private void sendVisitDate() {
		WorklogManage.saveWorklog(0,0,"ShopDetailActivity sendVisitDate " + "start=" + GpsUtils.getDateTime(), 1);
		RouteVisitDateAsyncTask mAsyncTask = new RouteVisitDateAsyncTask(this, new RouteVisitDateHandler());
		// Sends the current route day's ID and today's date under the Up_R_RouteVisitDate
		// protocol.
		mAsyncTask.execute(Global.G.getJsonUrl(),
				"Up_R_RouteVisitDate",
				1,
				RouteInfoDb.getCurShopRouteInfo(mSQLiteDatabase, mWeekday).getDayID(),
				GpsUtils.getDate()
		);
	}

	private class RouteVisitDateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RouteVisitInfoAckInfo ack = (RouteVisitInfoAckInfo) msg.obj;
			if (ack != null) {
				if (ack.getAckType() == 1) {
					// Result 1 stores the date locally and continues to checkVisit. Result 2 shows
					// a time-check error asking the user to log in again. Any other result or ack
					// type does nothing, so the visit does not start.
					if (ack.getResult() ==1) {
						WorklogManage.saveWorklog(0,0,"ShopDetailActivity sendVisitDate " + "success=" + GpsUtils.getDateTime(), 1);
						RouteInfoDb.updateRouteVisitDate(mSQLiteDatabase, mWeekday);
						checkVisit();
					}else if (ack.getResult() ==2) {
						new WarningView().toast(ShopDetailActivity.this, "时间校验出错，请重新登录！");
					}
				}
			}
		}
	}

	private void checkVisit() {
		// The start position is recorded before either next screen opens, so both paths share it.
		crmApplication.getVisitInfo().startpos = Position.getPosJSONObject(shopId);
		// KA type 2 switches to a temporary JGBF visit type and type 3 to YL_KAXC. Other IDs,
		// including -1 for non-KA shops, leave the global type unchanged.
		if (isKaShop) {
			if(mKaShopTypeId == 2) {
				Global.G.setTempVisitType(true, Config.VisitType.JGBF);
			} else if(mKaShopTypeId == 3) {
				Global.G.setTempVisitType(true, Config.VisitType.YL_KAXC);
			}
		}
		FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		// Shops flagged to collect a position go to the map screen first, with the same extras
		// plus Weekday; the others go straight to the visit steps.
		if (formShopItem != null && formShopItem.getIsCollectPos() == 1) {
			Intent intent = new Intent();
			intent.setClass(ShopDetailActivity.this, SelectAddressBDMapActivity.class);
			intent.putExtra("JumpIndex", jumpIndex);
			intent.putExtra("IsJump", isJump);
			intent.putExtra("IsTemp", isTemp);
			intent.putExtra("ShopID", shopId);
			intent.putExtra("Weekday",mWeekday);
			intent.putExtra("IsKaShop",isKaShop);
			startActivity(intent);
			finish();
		} else {
			jumpToVisit(isKaShop);
		}
	}

	private void jumpToVisit(boolean isKaShop) {
		Intent intent = new Intent();
		intent.setClass(ShopDetailActivity.this, VisitShopStepActivity.class);
		intent.putExtra("JumpIndex", jumpIndex);
		intent.putExtra("IsJump", isJump);
		intent.putExtra("IsTemp", isTemp);
		intent.putExtra("ShopID", shopId);
		intent.putExtra("IsKaShop",isKaShop);
		startActivity(intent);
		// Set before this screen closes, telling the next screen to start GPS checks.
		PrefsSys.setStartCheckGps(true);
		finish();
    }

	/**
	 * 门店基础资料需要重新修改申请提示框
	 */
	private void openQueryModifyShop() {
		String mMsgHint = "该门店基础资料需要重新核对，请重新修改门店资料并提交申请。门店资料修改后才可以进行拜访！";
		DialogView dlg = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopId", shopId);
				intent.setClass(ShopDetailActivity.this, YLShopInfoActivity.class);
				startActivity(intent);
				ShopDetailActivity.this.finish();
			}
		}, mMsgHint);
		dlg.show();
		dlg.setConfirmBtnText("修改门店");
	}

    /**
     * Cancels the last-visit query so its result is not delivered after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(asyncTask != null){
            asyncTask.cancel(true);
            asyncTask = null;
        }
        mHandler = null;
    }

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath){
		int position = indexPath.getRow();
		// Section 0 is the last-visit list: row 1 opens the last order and row 2 the memo, each
		// only when it has content.
		if (indexPath.getSection() == 0) {
			if(position == 2){
				if(lastMemo!=null&&lastMemo.length()>0){
					Intent intent = new Intent();
					intent.putExtra("Content", lastMemo);
					intent.setClass(ShopDetailActivity.this, LastShopMemoActivity.class);
					startActivity(intent);
				}
			}else if(position == 1){
			   if(lastOrder!=null&&lastOrder.length()>0){
				   Intent intent = new Intent();
				   intent.putExtra("OpenType", 1);
				   intent.putExtra("Order", lastOrder);
				   intent.setClass(ShopDetailActivity.this, AdviceSalesActivity.class);
				   startActivity(intent);
			   }
		    }
        } else if (indexPath.getSection() == 1) {
			if (position == 4) {
				if (tel != null && tel.length() > 0) {
					// ACTION_CALL dials directly rather than opening the dialer, so the app needs
					// the call permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + tel));
					startActivity(callIntent);
				}
			} else if (position == 5) {
				if (lon != 0 && lat != 0) {
					Intent intent = new Intent();
					// The map screen takes arrays of points; this passes a single-element array
					// for the one shop.
					int[] lonarray = new int[1];
					lonarray[0] = lon;
					int[] latarray = new int[1];
					latarray[0] = lat;
					String[] namearray = new String[1];
					namearray[0] = shopName;
					intent.putExtra("POILon", lonarray);
					intent.putExtra("POILat", latarray);
					intent.putExtra("POIName", namearray);
					intent.putExtra("MapType", 2);
					intent.setClass(ShopDetailActivity.this, MapActivity.class);
					startActivity(intent);
				} else {
					new ShowWarningDialog().openAlertWin(ShopDetailActivity.this, "当前门店未采集位置，无法查看", false);
				}
			}
		}else if(indexPath.getSection() == 2){

		}
	}
}
