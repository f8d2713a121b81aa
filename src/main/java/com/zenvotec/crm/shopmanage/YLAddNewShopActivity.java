/*
 * Collects a new shop's details on one Android screen, checks them when the title-bar submit
 * button is pressed, and writes the shop into the local SQLite tables table_basic_shop and
 * table_work_add_newshop, optionally starting OperShopService to upload it. onCreate binds the
 * views and fills the spinners for channel, grade, delivery mode and deliverer, administrative
 * level, KA and potential flags. Location, Baidu coordinates and village name come back from
 * sub-activities through onActivityResult. A channel picked from the full list comes back through
 * ChooseChannelActivity's static fields, read in onResume. Submission runs from the button's
 * checks to openSubmitDialog, then showConfirmDialog, then saveShopInfo, all reading the selection
 * state held in fields such as curChannelId, shopGradeId, isKA, mDistrictId and
 * mBaiduLon/mBaiduLat.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormKaSystem;
import com.zenvotec.crm.basicinfo.KaSystemInfoDB;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.basicinfo.district.FormDistrict;
import com.zenvotec.crm.basicinfo.systemcode.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.SatelliteStatus;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogViewKASelect;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.addressMap.SelectAddressBDMapActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.views.MapActivity;

import java.util.ArrayList;

public class YLAddNewShopActivity extends Activity  implements DialogViewKASelect.ConfirmListener {
	/**
	 * Request code for VillageInputActivity; its result sets mVillageName and mDistrictId in
	 * onActivityResult.
	 */
	private static final int REQUEST_SELECT_VILLAGE = 1;

	/**
	 * Request code for MapActivity; a RESULT_OK reply with extras fills lon/lat and sets gpsStatus
	 * to 1.
	 */
	private static final int SUBACTIVITY_POS = 2;
	/**
	 * The result fills mBaiduLon/mBaiduLat, which must both be non-zero before submit proceeds.
	 */
	private static final int GET_GPS = 3;//获取百度gps

	private EditText editName;//门店名称
	private EditText editJurPer;//负责人
	private EditText editTel;//电话号码
	private EditText editAddress;//门店地址
	private EditText editMail;
	private EditText editTax;
	private EditText editBank;//开户银行
	private EditText editNumber;//银行账号
	private EditText editBoss; //法人
	private EditText editLicence;
	private EditText shortName;
	private View posView;
	private View layoutGps;//百度GPS信息
	private ImageView photoView;
	private TextView mTvGPS;
	
	private Spinner channelSpinner;
	private Spinner franchiserSpinner;
	private Spinner deliverSpinner;
	private Spinner shopgradeSpinner;
	private int curChannelId;
	private String curName;//渠道名称
	private int curIndex;
	/**
	 * Refreshed by showShopPhoto on every resume; a value above 0 means a photo exists for picSum
	 * and drives the photo counters on save.
	 */
	private int photoId;
	/**
	 * lon/lat come from the map picker, or from GpsWork at save time when gpsStatus is still 0;
	 * they seed the map picker's POI, while the saved record uses the Baidu pair.
	 */
	private int lon;
	private int lat;

	/**
	 * Stays 0 until either location picker returns RESULT_OK, which sets it to 1; stored as column
	 * "s" and passed into the pos JSON.
	 */
	private int gpsStatus;//GPS状态
	private int mBaiduLon = 0;//百度GPS经度
	private int mBaiduLat = 0;//百度GPS纬度
	
	private boolean mIsPressGPS;
	
	private int photoSize;
	private ArrayAdapter<String> mAdapter;
	private ArrayAdapter<String> mGradeAdapter;
	private ArrayAdapter<String> deliverAdapter;
	
	/**
	 * Parallel to mDeliver and franshierIdArray, indexed by deliverSpinner's position; rebuilt
	 * each time the delivery mode changes.
	 */
	private int[] deliverIdArray;//配送商ID列表
	private int[] franshierIdArray;//厂商列表
	/**
	 * Chosen at submit from the arrays at the deliverer spinner's position; 0 means the
	 * placeholder row.
	 */
	private int deliverId;
	private int franshiId;
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	private TextView mKaTypeTv;//KA类型
	
	private TextView mKaTypeTitleTv;//KA类型静态标签
	private TextView mKaSystemTv;//KA系统
	private String mDeliver[];//配送商
	
	/**
	 * Derived as KA spinner position minus 1, so the placeholder gives -1, "否" gives 0 and "是"
	 * gives 1; -1 blocks submit.
	 */
	private int isKA = -1;//0: 否; 1:是
	/**
	 * Reset to 0 each time the KA choice changes (setKASystemData) and set by onConfirm from the
	 * KA selection dialog.
	 */
	private int mKASystemTypeId = 0;//kA系统id
	private int mKATypeId = 0;//ka类型id
	private int mKAShopTypeId = 0;//ka门店类型id
	/**
	 * Set by the grade spinner; the placeholder entry maps to 0, which submit rejects.
	 */
	private int shopGradeId;//门店规模id
	/**
	 * City-level area id from YXAreaView; streets are loaded only while it is above 0, and
	 * changing it clears mDistrictId.
	 */
	private long mCityId;
	/**
	 * Street id from the street spinner or the id returned by VillageInputActivity; saved as
	 * areaid and required non-zero outside check-server mode.
	 */
	private long mDistrictId;
	/**
	 * 1 when the delivery mode spinner shows "直配商", otherwise 2; decides whether deliverId goes to
	 * strdeliverid or secondedeliver.
	 */
	private int mDeliverType;//配送模式
	/**
	 * channelname and channelid are kept parallel: index 0 is the placeholder with id 0, and when
	 * more than five channels exist a trailing "所有渠道......" entry also carries id 0.
	 */
	private ArrayList<String> channelname = new ArrayList<String>();//渠道名称
	private ArrayList<Integer> channelid = new ArrayList<Integer>();
    private ArrayList<String> sGrade = new ArrayList<String>();//门店规模
    private ArrayList<Integer> shopGradeIdArray = new ArrayList<Integer>();
    private ArrayList<String> mKASystem = new ArrayList<String>();//ka系统
    private ArrayList<Integer> mKASystemIdArray = new ArrayList<Integer>();
    
    private ArrayList<String> mKAShopTypeArr = new ArrayList<String>();//ka门店类型
    private ArrayList<Integer> mKAShopTypeIdArr = new ArrayList<Integer>();
	/**
	 * Filled by getChannelNameId in the order Channel.getAllChannelInfo returns; setShopChannel
	 * copies at most the first five into the spinner lists.
	 */
	private String [] channelNameArray = new String[0];
	private int [] channelIdArray = new int[0];
	/**
	 * Keys this new shop's photo by picture type, visit type, event flag 0 and object id 0; the
	 * same object goes to SinglePhotoActivity and to PhotoUtil lookups, so they match.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	
	/**
	 * Order matters: position 0 loads deliverers of type 1 and position 1 loads type 2, through
	 * the position + 1 in typeSelectListener.
	 */
	private final String[] mDeliverTypeStr = {"直配商","餐饮二批商"};
	
	/**
	 * Spinner position minus 1 turns these entries into -1, 0 and 1 for isKA.
	 */
	private final String[] KATYPEARR = {"请选择", "否", "是"};
	/**
	 * Parallel street lists for the street spinner, with the placeholder id 0L at index 0.
	 */
	private ArrayList<Long>    mStreetIdAry = new ArrayList<Long>();//街道id
	private ArrayList<String> mStreetNameAry = new ArrayList<String>();//街道名称
    
    /**
     * Its position 4 ("自然村") is the only level that requires a village name and allows opening
     * VillageInputActivity.
     */
    private Spinner mSpinnerTowerType;//行政级别
    private String mVillageName;//乡村名称
    
    private TextView potentialHint;
    private Spinner  spinnerPotential;
    /**
     * Spinner position minus 1 gives mPotentialId -1, 0 or 1; -1 blocks submit.
     */
    private final String[] PotentialARR = {"请选择", "否", "是"};
    private int mPotentialId = -1;//是否潜力门店
    
	/**
	 * Picture type set on picSum so photos of a shop being added are stored and found under their
	 * own type.
	 */
	public static final int SHOP_NEW_PHOTO = 801;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application-wide database handle is used by every query and insert in this screen.
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase= crmApplication.getSQLDatabase();
		setContentView(R.layout.yl_add_new_shop);
		initTitleBar();
		editName = (EditText)findViewById(R.id.name);
		shortName = (EditText)findViewById(R.id.short_name);
		editJurPer = (EditText)findViewById(R.id.juridical_person);
		editTel = (EditText)findViewById(R.id.tel);
		editAddress = (EditText)findViewById(R.id.address);
		editNumber = (EditText)findViewById(R.id.number);
		editTax = (EditText)findViewById(R.id.tax);
		editMail = (EditText)findViewById(R.id.mail);
		editBank = (EditText)findViewById(R.id.bank);
		editLicence = (EditText)findViewById(R.id.licence);
		editBoss = (EditText)findViewById(R.id.boss);
		posView = findViewById(R.id.pos);
		layoutGps = findViewById(R.id.layout_gps);
		photoView = (ImageView)findViewById(R.id.takepic);
		
		mTvGPS = (TextView)findViewById(R.id.tv_GPS);//GPS字段
		
		// picSum must be set up before onResume calls showShopPhoto, which searches by these four
		// fields.
		picSum.setPicType(SHOP_NEW_PHOTO);
		picSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		picSum.setEventFlag(0);
		picSum.setObjId(0);
		channelSpinner = (Spinner)findViewById(R.id.channel);
		
		franchiserSpinner = (Spinner)findViewById(R.id.delivertype);
		
		// Registered before initView attaches the adapter, so the spinner's first selection of
		// position 0 loads the type-1 deliverers and fills deliverSpinner.
		franchiserSpinner.setOnItemSelectedListener(typeSelectListener);
		deliverSpinner = (Spinner)findViewById(R.id.deliver);
		mKaTypeTv = (TextView) findViewById(R.id.ka_type_tv);
		mKaTypeTitleTv = (TextView) findViewById(R.id.katype_titile_tv);
		// setShopGrade must run before setDistrict, which disables the grade spinner and selects
		// its entries by position. The KA listener uses spinnerPotential and potentialHint from
		// loadPotentialData; selection callbacks arrive after onCreate returns, so both are
		// assigned by then.
		setShopChannel();
		setShopGrade();
		initView();
		setDistrict();//行政信息
		loadKAData();//是否为ka门店
		loadPotentialData();//是否有潜力
	}
	
	
	@Override
	public void onBackPressed() {
		openQueryFinish();
	}	
	
	/**
	 * The activity finishes only when the user confirms; cancelling keeps all entered data.
	 */
	private void openQueryFinish() {
		String mMsgHint = "确定要放弃新增门店操作？";
		new DialogView(this,new DialogView.ConfirmListener() {
			public void onConfirm() {
				finish();
			}
		}, mMsgHint).show();
	}


	//配送模式变更时，按所选模式重新加载配送商
	private AdapterView.OnItemSelectedListener typeSelectListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position + 1 maps the mode spinner to the deliverer type column: "直配商" at 0 queries
			// type=1, "餐饮二批商" at 1 queries type=2.
			getDelieverName(arg2+1);
			refreshDeliver();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	
	/**
	 * Rebuilds the deliverer adapter from the fresh mDeliver and resets the selection to 0, so the
	 * spinner position keeps indexing deliverIdArray and franshierIdArray.
	 */
	private void refreshDeliver(){
		if(mDeliver !=null&&mDeliver.length>0){
			 deliverAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDeliver);
			 deliverAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			 deliverSpinner.setAdapter(deliverAdapter);
			 deliverSpinner.setPrompt("请选择配送商");
			 deliverSpinner.setSelection(0);
		}
	}
	
	/**
	 * Copies each ChannelForm's display name and id into two arrays of the same length and order,
	 * so index i of both describes one channel.
	 */
	private void getChannelNameId(){
		ArrayList<ChannelForm> alChannel = null;
		int nValidLen = 0;
		alChannel = Channel.getAllChannelInfo(mSQLiteDatabase, 1);
		nValidLen = alChannel.size();
		channelNameArray = new String[nValidLen];
		channelIdArray = new int[nValidLen];
		for(int i = 0;i<nValidLen;i++){
			ChannelForm chanTemp = alChannel.get(i);
			channelNameArray[i] = chanTemp.getChannelDefine();
			channelIdArray[i] = chanTemp.getChannelID();
		}
	}

	/**
	 * Reloads the three parallel deliverer arrays for one delivery type from table_basic_deliver,
	 * all columns selected. For example, three rows of type 2 give arrays of length 3 in cursor
	 * order. With no rows, a single "请选择" entry with id 0 is used, which the submit check rejects
	 * outside check-server mode.
	 */
	private void getDelieverName(int temptype){
		Cursor cur = null;
		deliverIdArray = null;
		mDeliver = null;
		int idx = 0;
		franshierIdArray = null;
		try {
			//构造查询条件
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("type");
			stringBuilder.append("=");
			stringBuilder.append(temptype);
			
			cur = mSQLiteDatabase.query("table_basic_deliver", null,
					stringBuilder.toString(), null, null, null, null);
		} catch (Exception e){
			if (cur != null) {
				cur.close();
			}
		}
			
		// Each row fills the same index in all three arrays, keeping the name, deliverer id and
		// franchiser id aligned.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			deliverIdArray = new int[cur.getCount()];
			mDeliver = new String[cur.getCount()];
			franshierIdArray = new int[cur.getCount()];
			do {
				mDeliver[idx] = cur.getString(cur.getColumnIndex("delivername"));
				deliverIdArray[idx] = cur.getInt(cur
						.getColumnIndex("deliverid"));
				franshierIdArray[idx] = cur.getInt(cur.getColumnIndex("franshierid"));
				idx++;
			} while (cur.moveToNext());
		}
		// Empty result: one placeholder so the spinner is never empty and the submit lookup at
		// position 0 has a value.
		if(cur.getCount() == 0){
			deliverIdArray = new int[1];
			mDeliver = new String[1];
			franshierIdArray = new int[1];
			deliverIdArray[0] = 0;
			mDeliver[0] = "请选择";
			franshierIdArray[0] = 0;
		}
		
		if (cur != null) {
			cur.close();
		}
		
	}
	
	/**
	 * Sets up the submit and back buttons. Submit runs the checks in a fixed order and shows the
	 * first failure in an alert, so only one message appears per press.
	 */
	private void initTitleBar() {
		Button btnFinish = (Button) this.findViewById(R.id.common_btn_right);
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The shop-front photo, counted by picSum's keys, is checked first.
				if (PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum) == 0) {
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this ,"店头照片为必填项，请拍摄店头照片", false);
					return;
				}else if(editName.getText().toString().length()<4){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "门店名称不得小于4位字符", false);
					return;					
				}else if(editJurPer.getText().toString().length()<2){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "负责人信息不得小于2位字符", false);
					return;					
				}else if(editTel.getText().toString().length()<11){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "电话号码 不得小于11位字符", false);
					return;					
				}else if(editAddress.getText().toString().length()<5){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "门店地址不得小于5位字符", false);						
				 	return;
				}else if(mBaiduLat == 0 || mBaiduLon == 0){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请执行GPS初始化", false);
					return;		
				}else if((curChannelId<=0) 
							&& (Config.mCheckServerMode == false))
				{
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择渠道类型", false);
					return;					
				}
				else if(shopGradeId<=0){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择规模类型", false);
					return;					
				} else if(mPotentialId == -1) {
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择是否潜力门店", false);
					return;
				}
				else if (isKA == -1) {
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请确认是否为KA门店", false);
					return;
				}
				else if (isKA == 1 && mKASystemTypeId == 0) {
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择KA系统", false);
					return;
				}
				else if (isKA==1 && mKAShopTypeId == 0) {
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择KA门店类型", false);
					return;
				} 
				else{
					if(Config.mCheckServerMode == false)
					{
						if (mDistrictId == 0) {
							new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择行政区和乡镇街道", false);
							return;		
						}
						//门店行政级别检测
						int townType =mSpinnerTowerType.getSelectedItemPosition();
						if (townType == 0) {
							new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择行政级别!", false);
							return;		
						}
						//门店自然村检测
						if(townType == 4 && (TextUtils.isEmpty(mVillageName))){
							new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "自然村数据不能为空!", false);
							return;		
						}						
					}
		
					// Postcode must be 1 to 6 characters; it is often prefilled from the chosen
					// city or street record.
					if(editMail.getText().toString().length()==0){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "邮政编码必须填写", false);
						return;		
					}
					if(editMail.getText().toString().length()>6){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "邮政编码不能大于6个字符", false);
						return;		
					}
					if(editLicence.getText().toString().length()==0){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "营业执照必须填写", false);
						return;		
					}
					// Licence and tax are limited by encoded byte length, not characters; with
					// Android's default UTF-8 a Chinese character takes 3 bytes, so 10 Chinese
					// characters (30 bytes) pass and 11 fail.
					if(editLicence.getText().toString().getBytes().length>30){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "营业执照不能大于30个字符", false);
						return;		
					}
					if(editBoss.getText().toString().length()>10){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "法人不能大于10个字符", false);
						return;		
					}
					if(editTax.getText().toString().getBytes().length>30){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "税号不能大于30个字符", false);
						return;		
					}
					if(editBank.getText().toString().length()>10){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "开户银行不能大于10个字符", false);
						return;		
					}
					if(editNumber.getText().toString().length()>20){
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "帐号不能大于20个字符", false);
						return;		
					}
					
					// Mode is taken from the selected text, matching the order of mDeliverTypeStr.
					if(franchiserSpinner.getSelectedItem().equals("直配商")){
						mDeliverType=1;
					}else{
						mDeliverType = 2;
					}
					
					// The deliverer spinner position indexes the parallel arrays; the
					// placeholder's id 0 is rejected unless in check-server mode.
					if((deliverIdArray != null) && deliverIdArray.length >0 && (franshierIdArray != null)){
						deliverId = deliverIdArray[deliverSpinner.getSelectedItemPosition()];
						if((deliverId == 0) && (Config.mCheckServerMode == false))
						{
							new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this, "请选择配送商", false);
						
							return;
						}					
						// The franchiser id at the same index as the deliverer is stored as
						// strfranchiserid.
						franshiId = franshierIdArray[deliverSpinner.getSelectedItemPosition()];
					}
					
					openSubmitDialog();
				}
			}
		});

		TextView tvTitle = (TextView) this. findViewById(R.id.commontitle_textview);
		tvTitle.setText("新增门店");

		Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryFinish();
			}
		});

	}
	
	/**
	 * 	打开二次提交确认框
	 */
	private void openSubmitDialog() {
		// Final confirmation describing the approval step; only its confirm button leads to
		// saving.
		String msgHint = "新增门店当天无法拜访，无法下单，需要经相关人员审批后才能生效，审批通过后会在申请新增当天的线路上，是否提交？";
		// Always true on this path, so the work record gets submit_flag 1 and may trigger an
		// immediate upload.
		boolean isSendNow = true;
		this.showConfirmDialog(isSendNow, msgHint);
	}
	
	/**
	 * Saving runs only from the dialog's confirm callback; the button label is changed after
	 * show().
	 */
	private void showConfirmDialog(final boolean isSendNow,String msgHint){
		DialogView dialog = new DialogView(YLAddNewShopActivity.this, 
				new DialogView.ConfirmListener(){
			@Override
			public void onConfirm() {
				saveShopInfo(isSendNow);
			}
		}, msgHint);
		dialog.show();
		dialog.setConfirmBtnText("提交");
	}

	/**
	 * Takes the next local shop id from preferences and stores id minus 1 for the next new shop;
	 * e.g. stored N gives this shop N and the next N-1. The id is consumed and a worklog written
	 * before the duplicate-name check, so a rejected duplicate still uses up an id.
	 */
	private void saveShopInfo(boolean isSendNow) {
		int shopId = PrefsSys.getNewShopId() ;
		int nextShopId = 0;
		int preShopId = 0;

		PrefsSys.setNewShopId(shopId - 1);
		WorklogManage.saveWorklog(0,shopId,"Create Shop:"+editName.getText().toString()+", SendNow="+isSendNow,1);
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("customercode", "");
		cv.put("customername", editName.getText().toString());
		// An empty short name falls back to the full shop name.
		cv.put("shortname",shortName.getText().toString().length()==0?editName.getText().toString():shortName.getText().toString());
		cv.put("vt",10);
		cv.put("shopid", shopId);
		cv.put("tempshopid", shopId);
		cv.put("channelid", curChannelId);
		// The selected grade id is written to the policyid column.
		cv.put("policyid", shopGradeId);
		cv.put("responsableman", editJurPer.getText().toString());
		cv.put("linkmobile", editTel.getText().toString());
		cv.put("customeraddress", editAddress.getText().toString());
		cv.put("strfranchiserid", franshiId);
		cv.put("strcommodityid", "");
		cv.put("delivertype", mDeliverType);
		// The deliverer id goes into one of two columns by delivery mode, and the other column
		// gets an empty string.
		if(mDeliverType == 1){
			cv.put("strdeliverid", deliverId);
			cv.put("secondedeliver", "");
		}else{
			cv.put("strdeliverid", "");
			cv.put("secondedeliver", deliverId);			
		}

		cv.put("state", 0);
		cv.put("iska", isKA);
		cv.put("katype", mKASystemTypeId);
        
		// Without a picker result, falls back to the live GPS fix: gpsStatus becomes 1 only if
		// GpsWork reports a valid fix.
		if (gpsStatus == 0) {
			gpsStatus = GpsWork.getInstance().isGpsValid() ? 1 : 0;
			lon = GpsWork.getInstance().getChangedLon();
			lat = GpsWork.getInstance().getChangedLat();
		}
		
		int townType =mSpinnerTowerType.getSelectedItemPosition();
		// The shop's coordinates are the Baidu pair from the GET_GPS picker, with gpsStatus as
		// "s".
		cv.put("s", gpsStatus);
		cv.put("x", mBaiduLon);
		cv.put("y", mBaiduLat);
		//行政信息获取
		cv.put("areaid", mDistrictId);
		
		cv.put("bank", editBank.getText().toString());
		cv.put("boss", editBoss.getText().toString());
		cv.put("licence", editLicence.getText().toString());
		cv.put("postcode", editMail.getText().toString());		
		cv.put("number", editNumber.getText().toString());
		cv.put("village", mVillageName);
		cv.put("tax", editTax.getText().toString());

		cv.put("IsNewAddShop", 1);//1：新增门店
		cv.put("IsChannelModified", -1);//-1 未修改
		cv.put("town_type", townType);//当前行政级别
		cv.put("CreateTime", GpsUtils.getDateTime());
		
		cv.put("katypeid", mKATypeId);
		cv.put("kashoptypeid", mKAShopTypeId);
		cv.put("IsPotential", mPotentialId);
		cv.put("OperType", 0);
		cv.put("CheckState", 1);
		
		// Same exact customername already in table_basic_shop: only a toast is shown, nothing is
		// written and the screen stays open for editing.
		if(BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase,"table_basic_shop", "customername", editName.getText().toString())){
			Toast.makeText(YLAddNewShopActivity.this, "门店已存在", Toast.LENGTH_SHORT).show();
		}else{
			db.AddData(mSQLiteDatabase, cv, "table_basic_shop");
			
			//超店模式下不计算新增渠道使用量
			if(Config.mCheckServerMode == false)
			{
				//计算新增渠道的使用量
				ChannelForm chanForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, curChannelId);
				int nCurChannelUseFul = 0;
				if(chanForm != null)
				{
					nCurChannelUseFul = chanForm.getUsedNum();
				}
				//更新渠道使用量
				cv.clear();
				cv.put("used_num", nCurChannelUseFul+1);
				mSQLiteDatabase.update("table_basic_channel", cv, "channelid=?", new String[]{String.valueOf(curChannelId)});
			}
			
			// The photo count and the shop's photo status are updated only when showShopPhoto
			// found a photo.
			if (photoId > 0) {				
				BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase,crmApplication,1);
				//更新门店照片状态
				BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase,shopId,1,0);
			}
			// Second record, in table_work_add_newshop, with opertype 0, previous and next shop
			// ids 0, the current route and user, and the location as JSON.
			cv = new ContentValues();
			cv.put("next_shopid", nextShopId);
			cv.put("opertype", 0); //变更类型:新增
			cv.put("pos", Position.getPosJSONObject2(gpsStatus,mBaiduLon, mBaiduLat).toString());
			cv.put("prev_shopid", preShopId);
			cv.put("shopid", shopId);
			cv.put("isjoinroute", 1);
			if(isSendNow) {
				cv.put("submit_flag",1);//1:立即发送
			}else {
				cv.put("submit_flag",-1);//-1:未发送
			}
			cv.put("ismodify", 1);//是否修改
			cv.put("time", GpsUtils.getDateTime());
			cv.put("routeid", Global.G.getRouteId());
			cv.put("userid", PrefsSys.getUserId());
			db.AddData(mSQLiteDatabase, cv, "table_work_add_newshop");
			
			// Immediate upload only when logged in to the web and sending now; the service
			// receives the new shop id in a one-element "UploadId" array.
			if((Global.G.getIsWebLogin()) && isSendNow){
        		//立即发送 
				Intent serviceIntent = new Intent();
        	    int [] idarray = new int[]{shopId};
        	    serviceIntent.putExtra("UploadId",idarray);   
        	    serviceIntent.setClass(this, OperShopService.class);
        	    startService(serviceIntent);
			}
			
			this. finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each sub-activity result by request code; cancelled or empty replies leave the
		// fields unchanged.
		switch (requestCode) {
		case SUBACTIVITY_POS :
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {						
						lon = extras.getInt("lon");
						lat = extras.getInt("lat");
						gpsStatus = 1;
					}
				}
			}
			break;
		case GET_GPS:
			// Missing extras default to 0, which keeps the submit check on the Baidu coordinates
			// failing.
			if ((resultCode == Activity.RESULT_OK) && (data != null)) {
				mTvGPS.setText("已选择");
				gpsStatus = 1;
				mBaiduLon = data.getIntExtra("BaiduLon", 0);
				mBaiduLat = data.getIntExtra("BaiduLat", 0);
				
			}
			break;
		case REQUEST_SELECT_VILLAGE:{
			// The returned DistrictId replaces the street id in mDistrictId; the text view shows
			// the village name only when one was returned.
			if ((resultCode == Activity.RESULT_OK) && (data != null)){
				mVillageName = data.getStringExtra("Name");
				mDistrictId = data.getLongExtra("DistrictId", 0);
				Log.i("Shop", "Result name=" + mVillageName + ", id=" + mDistrictId);
				if (mVillageName != null){
					TextView tv = (TextView) findViewById(R.id.street);
					tv.setText(mVillageName);
				}
			}
			break;
		}
		default : 
			break;
		}
	}
	
	/**
	 * Looks up this new shop's photo id by picSum's type, event flag and object id and shows the
	 * bitmap if it can be loaded; onDestroy removes that bitmap from PhotoUtil's map.
	 */
	private void showShopPhoto() {
		 photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum.getPicType(),picSum.getEventFlag(),picSum.getObjId());
		if (photoId>0) {
			Bitmap b = PhotoUtil.getBitmap(photoId);
			if (b != null) {
				photoView.setImageBitmap(b);
			}
		}
	}	  


	@Override
	protected void onResume() {		
		// A non-zero static channel id means ChooseChannelActivity returned a choice. If it is not
		// already listed, the trailing "所有渠道......" entry is dropped, the chosen channel appended,
		// then the entry added back. For example, 7 entries become 8 with the chosen channel at
		// index 6, size - 2.
		if(ChooseChannelActivity.channleId!=0){
			if(channelid.contains(ChooseChannelActivity.channleId)){
				channelSpinner.setSelection(channelid.indexOf(ChooseChannelActivity.channleId));
			}else{
				channelname.remove(channelname.size()-1);
				channelname.add(ChooseChannelActivity.channelName);
				channelname.add("所有渠道......");
				channelid.remove(channelid.size()-1);
				channelid.add(ChooseChannelActivity.channleId);
				channelid.add(0);
	            mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channelname);
	            mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
	            channelSpinner.setAdapter(mAdapter);
	            channelSpinner.setPrompt("请选择渠道");
	            mAdapter.notifyDataSetChanged();
		        channelSpinner.setSelection(channelid.size()-2,true);
			}
			curChannelId = ChooseChannelActivity.channleId;
			curName = ChooseChannelActivity.channelName;
			// Cleared so later resumes don't apply the same choice again.
			ChooseChannelActivity.channleId = 0;
		}else{
			// Without a new choice, restores the last real selection, moving the spinner off
			// "所有渠道......" when the user backs out of the chooser.
			channelSpinner.setSelection(curIndex);
		}
		
		super.onResume();
		// Runs on every resume so a photo taken in SinglePhotoActivity shows up on return.
		showShopPhoto();
	}
	private void initView() {	
		/******
		 * 配送模式
		 */
		if(mDeliverTypeStr !=null&&mDeliverTypeStr.length>0){
            mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDeliverTypeStr);
            mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
            franchiserSpinner.setAdapter(mAdapter);
            franchiserSpinner.setPrompt("请选择配送模式");
		}
		
		// Location capture needs map data on storage. Without a previous point it opens the map
		// only with a valid GPS fix. With a previous point it passes it as a single "门店位置" POI.
		// With no fix it shows SatelliteStatus, which returns no result.
		posView.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				//没有地图数据的时候，不能采集位置
				if(!MapUtil.isZenvotecMapExist()){
					new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this,"当前SD卡上没有地图数据，无法采集", false);
					return;
				}				
				Intent intent = new Intent();
				if (lon == 0) {
					if (GpsWork.getInstance().isGpsValid()) {
						intent.putExtra("MapType", 1);
						intent.setClass(YLAddNewShopActivity.this,
								com.zenvotec.map.views.MapActivity.class);
						startActivityForResult(intent, SUBACTIVITY_POS);
						return;
					}else{	
						new ShowWarningDialog().openAlertWin(YLAddNewShopActivity.this,"当前GPS未定位，无法采集位置", false);
						return;
					}

				} else {
					if (GpsWork.getInstance().isGpsValid()) {
						int lonArray[] = new int[1];
						int latArray[] = new int[1];
						String nameArray[] = new String[1];
						lonArray[0] = lon;
						latArray[0] = lat;
						nameArray[0] = "门店位置";
						intent.putExtra("POILon", lonArray);
						intent.putExtra("POILat", latArray);
						intent.putExtra("POIName", nameArray);
						intent.putExtra("MapType", 1);
						intent.setClass(YLAddNewShopActivity.this,
								com.zenvotec.map.views.MapActivity.class);
						startActivityForResult(intent, SUBACTIVITY_POS);
						return;
					} else {
						intent.setClass(YLAddNewShopActivity.this, SatelliteStatus.class);
						startActivity(intent);
					}
				}
			}
		});

		// Opens the photo screen with the same picSum, so the photo is stored under the keys
		// showShopPhoto searches.
		photoView.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
      			Intent intent = new Intent();
    			intent.putExtra("Title", "门店拍照");
				intent.putExtra("picSum", picSum);
				intent.setClass(YLAddNewShopActivity.this, SinglePhotoActivity.class);
				startActivity(intent);						
			}
		});
		
	}

	// 设置渠道spinner的值
	private void setShopChannel() {
		getChannelNameId();
		
		channelid.add(0);
		channelname.add("请选择");
		
		if(channelIdArray.length>5){
			for (int i = 0; i < 5; i++) {
				channelid.add(channelIdArray[i]);
				channelname.add(channelNameArray[i]);
			}
			channelname.add("所有渠道......");
			channelid.add(0);
		}else{
			for (int i = 0; i < channelIdArray.length; i++) {
				channelid.add(channelIdArray[i]);
				channelname.add(channelNameArray[i]);
			}
		}
		
        mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channelname);
        mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
        channelSpinner.setAdapter(mAdapter);
        channelSpinner.setPrompt("请选择渠道");
        // The link entry is recognised by its displayed text and opens ChooseChannelActivity
        // without a result; its choice is read in onResume. Other entries record the index, id and
        // name, and the placeholder sets id 0, which submit rejects.
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				String text = "";
				if (view != null) {
					if (view instanceof TextView) {
						text = ((TextView) view).getText()
								.toString();
					}
				}
				if (text != null && text.contains("所有渠道")) {
					Intent intent = new Intent();
					intent.setClass(YLAddNewShopActivity.this,ChooseChannelActivity.class);
					startActivity(intent);					
				} else {
					curIndex = arg2;
					curChannelId = channelid.get(arg2);
					curName = channelname.get(arg2);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
		// Opens the Baidu address picker for GET_GPS; its coordinates are the ones saved with the
		// shop.
		layoutGps.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mIsPressGPS = true;
				Intent intent = new Intent();
				intent.setClass(YLAddNewShopActivity.this, SelectAddressBDMapActivity.class);
				intent.putExtra("IsFromAddShop", true);
				startActivityForResult(intent, GET_GPS);
			}
        });

	}
	
	private void setShopGrade(){
		// Auxinfo.getUserCode fills the parallel id and name lists for "ShopGrade"; the
		// placeholder with id 0 is inserted only when at least one grade exists.
		Auxinfo.getUserCode(mSQLiteDatabase, shopGradeIdArray, sGrade, "ShopGrade");
		   shopgradeSpinner = (Spinner)findViewById(R.id.shop_grade);			
			if(sGrade != null && sGrade.size()>0){
				shopGradeIdArray.add(0, 0);
				sGrade.add(0, "请选择");
		        mGradeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, sGrade);
		        mGradeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		        shopgradeSpinner.setAdapter(mGradeAdapter);
		        shopgradeSpinner.setPrompt("请选择规模");
		        shopgradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Bounds check keeps a stale position from indexing past the id list.
						if((arg2 >= 0) && (arg2 < shopGradeIdArray.size())){
							shopGradeId = shopGradeIdArray.get(arg2);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
		        	
		        });
		      }

	}
	
	/**
	 * The grade spinner is locked and its arrow hidden, because the grade follows the
	 * administrative level chosen below.
	 */
	private void setDistrict() {
		shopgradeSpinner.setEnabled(false);
		
		findViewById(R.id.grade_arraw).setVisibility(View.INVISIBLE);
		
        mSpinnerTowerType = (Spinner)findViewById(R.id.spinner_tower);
		String [] arr = {"请选择", "镇政府所在地", "乡政府所在地", "街道","自然村"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, arr);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSpinnerTowerType.setAdapter(adapter);
		mSpinnerTowerType.setPrompt("行政级别");
		mSpinnerTowerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// For levels below "自然村", an id with bits above 32 set is shifted right 8 bits and
				// the village is cleared; e.g. 0x100000200 becomes 0x1000002, whose upper 32 bits
				// are then zero, so it is not shifted again.
				if (pos < 4) {
					if ((mDistrictId >> 32) > 0) {
						mDistrictId = (mDistrictId >> 8);
						mVillageName = "";
				        TextView tv = (TextView)findViewById(R.id.street);
				        tv.setText("");
					}
				}
				// "自然村" selects grade index 2; any other level, the placeholder included, selects
				// index 3. The placeholder sits at 0, so these are the second and third loaded
				// grades.
				if ( 4 ==pos) {
				  shopgradeSpinner.setSelection(2,true);
				} else
				{
				  shopgradeSpinner.setSelection(3,true);			
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	
		TextView tv_city = (TextView)findViewById(R.id.text_city);
		// After the city changes: the district and village are reset, the postcode is prefilled
		// when the city record has one, and the street spinner is reloaded; picking the same city
		// again changes nothing.
		tv_city.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				new YXAreaView(YLAddNewShopActivity.this, new YXAreaView.AreaListener(){
					@Override
					public void onAreaChange(String areaStr, long areaid) {
						Log.i("Shop", areaStr + ", id = " + areaid);
						if (mCityId != areaid){
							mCityId = areaid;
							TextView tv_city = (TextView)findViewById(R.id.text_city);
							tv_city.setText(areaStr);
							FormDistrict item  = DistrictDB.getDistrictById(mSQLiteDatabase, mCityId);
							if (!TextUtils.isEmpty(item.getPostCode()))
							editMail.setText(item.getPostCode());
							mDistrictId = 0;
							mVillageName = "";
					        TextView tv = (TextView)findViewById(R.id.street);
					        tv.setText("");							
							loadStreetData();
						}
					
					}
				}, mCityId, false);								
			}
		});
		
        TextView tv = (TextView)findViewById(R.id.street);
        // The village screen opens only at level "自然村" and after a street is chosen, receiving the
        // current id and name to edit.
        tv.setOnClickListener(new YXOnClickListener() {
        	@Override
			public void onNewClick(View v) {
        		if (mSpinnerTowerType.getSelectedItemPosition() < 4) {
        			new WarningView().toast(YLAddNewShopActivity.this, "行政级别非‘自然村’时，村名不需填写");
        		}else if (mDistrictId == 0){
        			new WarningView().toast(YLAddNewShopActivity.this, "请先选择街道乡镇");
        		}
        		else {
					Intent intent = new Intent();
					intent.putExtra("DistrictId",mDistrictId);
					intent.putExtra("Name",mVillageName);
					intent.setClass(YLAddNewShopActivity.this,
		        			VillageInputActivity.class);						
		            startActivityForResult(intent, REQUEST_SELECT_VILLAGE);
        		}
        	}
        });
	}
	
	/**
	 * Each KA choice recomputes isKA and rebuilds the KA system and KA shop type controls, which
	 * clears any earlier KA selections. A KA shop has "否" forced on the potential spinner
	 * (mPotentialId 0), and that spinner is locked.
	 */
	private void loadKAData() {//是否为KA门店
		Spinner spinnerIfKAStore = (Spinner) findViewById(R.id.ifkastore);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner, KATYPEARR);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerIfKAStore.setAdapter(adapter);
		spinnerIfKAStore.setPrompt("是否KA门店");

		spinnerIfKAStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						isKA = position - 1;
						setKASystemData();// 显示KA系统
						setKAShopTypeData();//ka门店类型
						if(isKA == 1)
						{
							//如果门店为ka门店,则不能选择潜力门店
							spinnerPotential.setSelection(1);
							spinnerPotential.setEnabled(false);
							potentialHint.setTextColor(getResources().getColor(R.color.gray));
						}else
						{
							spinnerPotential.setEnabled(true);
							potentialHint.setTextColor(getResources().getColor(R.color.text_color));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}
	
	/**
	 * Position minus 1 maps the placeholder, "否" and "是" to -1, 0 and 1.
	 */
	private void loadPotentialData()
	{
		potentialHint = (TextView) findViewById(R.id.potential_hint);
		spinnerPotential = (Spinner) findViewById(R.id.sp_potential);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner, PotentialARR);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerPotential.setAdapter(adapter);
		spinnerPotential.setPrompt("是否潜力门店");
		
		spinnerPotential.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPotentialId = position - 1 ;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Reloads the "YL_KASystemTypes" codes and clears the chosen KA system and KA type on every KA
	 * toggle. The text view opens DialogViewKASelect, which reports back through this activity's
	 * onConfirm. The controls are enabled only when isKA is 1.
	 */
	private void setKASystemData() {
		mKASystem.clear();
		mKASystemIdArray.clear();
		Auxinfo.getUserCode(mSQLiteDatabase, mKASystemIdArray, mKASystem, "YL_KASystemTypes");
		
		final Spinner spinnerKASystem = (Spinner) findViewById(R.id.kasystem);
		mKaSystemTv = (TextView) findViewById(R.id.tv_ka_system);
		mKaSystemTv.setText("请选择");
		mKASystemTypeId = 0;
		mKATypeId = 0;
		mKaTypeTv.setText("");
		mKaSystemTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new DialogViewKASelect(YLAddNewShopActivity.this, "请选择KA系统",
						mKASystem, mKASystemIdArray, mSQLiteDatabase, 2, YLAddNewShopActivity.this).show();
			}
		});
		
		final ImageView img_arraw = (ImageView) findViewById(R.id.kasystem_arrow);
		final TextView kaSytemTv = (TextView) findViewById(R.id.kasystem_hint);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner, mKASystem);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerKASystem.setAdapter(adapter);
		spinnerKASystem.setPrompt("请选择KA系统");
		spinnerKASystem
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		if (isKA == 1) {
				mKaSystemTv.setEnabled(true);
				spinnerKASystem.setEnabled(true);
				img_arraw.setVisibility(View.VISIBLE);
				kaSytemTv.setTextColor(getResources().getColor(R.color.text_color));
				mKaTypeTitleTv.setTextColor(getResources().getColor(R.color.text_color));
		} else {
			mKaSystemTv.setEnabled(false);
			spinnerKASystem.setEnabled(false);
			img_arraw.setVisibility(View.INVISIBLE);
			kaSytemTv.setTextColor(getResources().getColor(R.color.gray));
			mKaTypeTitleTv.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	/**
	 * Reloads the "YL_KAShopTypes" codes with a placeholder id 0 at index 0, so a new adapter
	 * resets mKAShopTypeId to 0 through the listener; the spinner is enabled only for KA shops.
	 */
	private void setKAShopTypeData() {
		mKAShopTypeArr.clear();
		mKAShopTypeIdArr.clear();
		SystemCodeDB.getSytemCode(mSQLiteDatabase, mKAShopTypeIdArr, mKAShopTypeArr, "YL_KAShopTypes");
		mKAShopTypeArr.add(0, "请选择");
		mKAShopTypeIdArr.add(0, 0);
		final Spinner spinnerKAShopType = (Spinner) findViewById(R.id.ka_shop_type_spinner);
		TextView tv_title = (TextView) findViewById(R.id.ka_shop_type_hint); 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.myspinner, mKAShopTypeArr);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerKAShopType.setAdapter(adapter);
		spinnerKAShopType.setPrompt("请选择KA门店类型");
		spinnerKAShopType
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {
				mKAShopTypeId = mKAShopTypeIdArr.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (isKA == 1) {
			spinnerKAShopType.setEnabled(true);
			tv_title.setTextColor(getResources().getColor(R.color.text_color));
		} else {
			spinnerKAShopType.setEnabled(false);
			tv_title.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	/**
	 * Loads the level-4 areas under the current city into the street spinner. Selecting one sets
	 * mDistrictId, prefills the postcode when the record has one and clears the village. Selecting
	 * the placeholder sets mDistrictId to 0, which blocks submit.
	 */
	private void loadStreetData() {
		if (mCityId > 0) {
			mStreetIdAry.clear();
			mStreetNameAry.clear();
			DistrictDB.getAreasListByType(mSQLiteDatabase, 4, mCityId, mStreetIdAry, mStreetNameAry);
			mStreetIdAry.add(0, 0L);
			mStreetNameAry.add(0, "请选择");
			Spinner spinnerStreet = (Spinner) findViewById(R.id.spinner_street);
			
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStreetNameAry);
	        adapter.setDropDownViewResource(R.layout.my_simple_spinner);
	        spinnerStreet.setAdapter(adapter);
	        spinnerStreet.setPrompt("请选择街道乡镇");
	        spinnerStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					
					if ((pos >= 0) && (pos < mStreetIdAry.size())) {
						mDistrictId = mStreetIdAry.get(pos);
						Log.i("Shop", "Sel street, id = " + mDistrictId);
						FormDistrict item = DistrictDB.getDistrictById(mSQLiteDatabase, mDistrictId);
						if (!TextUtils.isEmpty(item.getPostCode()))
							editMail.setText(item.getPostCode());
						mVillageName ="";
				        TextView tv = (TextView)findViewById(R.id.street);
				        tv.setText("");
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
	}
	
	/**
	 * These eight values survive recreation; all other state is rebuilt by onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("lon", lon);
		outState.putInt("lat", lat);
		outState.putInt("curIndex", curIndex);
		outState.putInt("photoSize", photoSize);
		outState.putInt("curChannelId", curChannelId);
		outState.putString("curName", curName);
		outState.putInt("photoId", photoId);
		outState.putInt("gpsStatus", gpsStatus);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lon = savedInstanceState.getInt("lon");
		lat = savedInstanceState.getInt("lat");
		curIndex = savedInstanceState.getInt("curIndex");
		photoSize = savedInstanceState.getInt("photoSize");
		curChannelId = savedInstanceState.getInt("curChannelId");
		curName = savedInstanceState.getString("curName");
		photoId = savedInstanceState.getInt("photoId");
		gpsStatus = savedInstanceState.getInt("gpsStatus");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if (photoId > 0) {
			//从map中删除本地图
			PhotoUtil.removeBitmaptoMap(photoId);
		}
	}


	/**
	 * Callback from DialogViewKASelect: stores the chosen KA system and looks up its KA type,
	 * clearing the type when no record exists; a null item leaves the current choice unchanged.
	 */
	@Override
	public void onConfirm(FormKaSystem item) {
		if (item != null)
		{
			mKaSystemTv.setText(item.getKAName());
			mKASystemTypeId = item.getKAID();
			FormKaSystem info = KaSystemInfoDB.getKaSyatemInfo(mSQLiteDatabase, mKASystemTypeId);
			if (info != null )
			{
				mKaTypeTv.setText(info.getKAType());
				mKATypeId = info.getKATypeID();
			} else {
				mKaTypeTv.setText("");
				mKATypeId = 0;
			}			
		}
     }
}
