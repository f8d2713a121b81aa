/*
 * Shows one shop's stored details in an editable form and lets the user submit a data edit, a
 * delete request, a cancel-delete request or a cancel-add request. onCreate runs in a fixed order:
 * it reads the mode flags and loads the shop (from intent extras or from table_basic_shop through
 * ShopManageUtil), wires the title bar, fills the views, then builds the channel, grade,
 * deliverer, district and operation sections. Each submission writes the shop row and a row in
 * table_work_add_newshop, then usually starts OperShopService to upload it. Channel picks made in
 * ChooseChannelActivity come back through that class's static fields, which onResume reads once
 * and then clears.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.district.DistrictDB;
import com.zenvotec.crm.basicinfo.district.FormDistrict;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.views.MapActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class YLShopInfoActivity extends Activity {
	/**
	 * Request code for VillageInputActivity; onActivityResult reads the village name and district
	 * id back under it.
	 */
	private static final int REQUEST_SELECT_VILLAGE = 1;
	/**
	 * Request code for MapActivity, used by both the position view and the no-GPS dialog; the
	 * result replaces lon and lat.
	 */
	private static final int SUBACTIVITY_POS = 2;
	private CrmApplication crmApplication;
	private String shopName;
	private String customerName;
	private String responsableMan;
	private String linkmobile;
	private String customerAddress;
	private String curChannelName;
	private String franchisername;
	private String deliverName;
	private String bank;
	private String boss;
	private String licence;
	private String mail;
	private String number;
	private String tax;
	/**
	 * Id of the selected channel; it is written to the shop row's channelid column and its
	 * used_num counter is raised on submit.
	 */
	private int curChannelId;
	/**
	 * Stored coordinates as ints; a lon of 0 is treated as "no position collected yet" by the
	 * position click handler.
	 */
	private int lon;
	private int lat;
	private int shopID;
	private int applyId;
	private Spinner channelSpinner;
	private Spinner shopgradeSpinner;
	private int shopGreateId;
	/**
	 * Set to 1 only when a map result supplies new coordinates; it is passed to
	 * Position.getPosJSONObject and stored in every work row.
	 */
	private int ismodify;
	/**
	 * curIndex is the spinner position of the chosen channel and oldIndex is the channel the shop
	 * had on entry; the channel listener compares both to decide whether the channel changed.
	 */
	private int curIndex;
	private int oldIndex;
	private TextView deliverTextView;
	private EditText editName;
	private EditText editJurPer;
	private EditText editTel;
	private EditText editAddress;
	private EditText shortName;
	private EditText editBoss;
	private EditText editBank;
	private EditText editNumber;
	private EditText editLicence;
	private EditText editTax;
	private EditText editMail;
	private TextView tvStreet;

	/**
	 * Parallel lists backing the channel spinner: entry i of channelname belongs to id i of
	 * channelid, and every insert or remove must touch both.
	 */
	private ArrayList<String> channelname = new ArrayList<String>();
	private ArrayList<Integer> channelid = new ArrayList<Integer>();

	/**
	 * Parallel grade names and ids filled by getShopGrade; a spinner position indexes both.
	 */
	private ArrayList<String> sGrade = new ArrayList<String>();
	private ArrayList<Integer> shopGradeIdArray = new ArrayList<Integer>();
	private SQLiteDatabase mSQLiteDatabase = null;
	private String mIsMornitor;
	private String mVillageName;
	private ArrayAdapter<String> mAdapter;
	private int mType;
	private String mFranshiId;
	private TextView tvCity;
	private Spinner spinnerStreet;
	private Spinner mSpinnerTowerType;
	/**
	 * mDistrictId holds either a street id or, when its value needs more than 32 bits, a
	 * village-level id whose low byte is dropped by a right shift of 8 to get the street; mCityId
	 * is derived from it in setDistrict.
	 */
	private long mCityId;
	private long mDistrictId;
	/**
	 * Full channel table as loaded by getChannelNameId; the spinner lists may hold only the first
	 * five of these.
	 */
	private int[] channelIdArray = new int[0];
	private String[] channelNameArray = new String[0];
	private int photoId;
	/**
	 * Describes the shop front photo (type, visit type, event flag, object id); PhotoUtil counts
	 * and finds photos by these keys.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	private int photoSize;
	private int gradeIndex = 0;
	/**
	 * Semicolon-separated deliverer ids such as "12;34"; empty means the shop has none, and the
	 * second-tier ids are used instead.
	 */
	private String delivermanid = "";
	private String mSecondeDeliverId = "";
	/**
	 * True when the spinner now shows a channel other than the one on entry; submitting then
	 * requires at least one operation photo.
	 */
	private boolean isChangeChannel;
	/**
	 * Set once the user picks any channel; on submit it adds IsChannelModified = 1 to the shop
	 * row.
	 */
	private boolean mIsSelChannel = false;
	/**
	 * Parallel street ids and names for the street spinner; index 0 is always the prompt entry
	 * with id 0.
	 */
	private ArrayList<Long> mStreetIdAry = new ArrayList<Long>();
	private ArrayList<String> mStreetNameAry = new ArrayList<String>();
	/**
	 * Swallows the first street-spinner callback, which fires when the adapter is set, so the
	 * loaded district and village are not overwritten.
	 */
	private boolean mIsInit = true;

	// 潜力门店
	private final String[] PotentialARR = {"请选择","否", "是"};
	private Spinner spinnerPotential;
	private int mPotentialId;//是否潜力门店:0 否，1 是

	// 门店修改删除
	private TextView mTakeOperPhotoHint;
	private TextView mOperTextHint;
	private EditText mOperText;
	private LinearLayout mLayoutTakeOperPhoto;
	/**
	 * Describes the photos for the edit or delete request itself, separate from the shop front
	 * photo in picSum.
	 */
	private PicSumInfo picSum2 = new PicSumInfo();
	private LinearLayout mLayoutOper;
	/**
	 * Modes from the launching intent: add mode shows a cancel-add action, delete mode a delete or
	 * cancel-delete action; in both, the form is read-only and the submit button is hidden.
	 */
	private boolean mIsFormAddShop;
	private boolean mIsFromDelShop;
	/**
	 * Shop row loaded by getDataFromIntent; null when the lookup fails or the intent type is
	 * neither 1 nor 2, and most branches check it.
	 */
	private FormShopItem mShopInfo;
	private View posView;
	private ImageView photoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		setContentView(R.layout.yl_modify_shop);

		// Read before getDataFromIntent because that method chooses its lookup by applyId when
		// mIsFormAddShop is set.
		mIsFormAddShop = getIntent().getBooleanExtra("isFromAddShop", false);
		mIsFromDelShop = getIntent().getBooleanExtra("isFromDelShop", false);
		
		getDataFromIntent();

		initTitleBar();

		// The event flag starts as the shop id; showShopPhoto switches it to the apply id when the
		// shop has one.
		picSum.setPicType(YLAddNewShopActivity.SHOP_NEW_PHOTO);
		picSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		picSum.setEventFlag(shopID);
		picSum.setObjId(0);

		// The fields getDataFromIntent filled are copied into the editors here; any that stayed
		// null show empty text.
		editName = (EditText) findViewById(R.id.name);
		editName.setText(customerName);
		shortName = (EditText) findViewById(R.id.short_name);
		shortName.setText(shopName);
		editJurPer = (EditText) findViewById(R.id.juridical_person);
		editJurPer.setText(responsableMan);
		editTel = (EditText) findViewById(R.id.tel);
		editTel.setText(linkmobile);
		editAddress = (EditText) findViewById(R.id.address);
		editAddress.setText(customerAddress);

		editNumber = (EditText) findViewById(R.id.number);
		editNumber.setText(number);
		editTax = (EditText) findViewById(R.id.tax);
		editTax.setText(tax);
		editMail = (EditText) findViewById(R.id.mail);
		editMail.setText(mail);
		editBank = (EditText) findViewById(R.id.bank);
		editBank.setText(bank);
		editLicence = (EditText) findViewById(R.id.licence);
		editLicence.setText(licence);
		editBoss = (EditText) findViewById(R.id.boss);
		editBoss.setText(boss);

		TextView mornitorTv = (TextView) findViewById(R.id.monitoring_value_tv);
		mornitorTv.setText(mIsMornitor);

		posView = findViewById(R.id.pos);
		photoView = (ImageView) findViewById(R.id.takepic);
		shopgradeSpinner = (Spinner) findViewById(R.id.shop_grade);
		deliverTextView = (TextView)findViewById(R.id.deliver);
		
		mLayoutTakeOperPhoto = (LinearLayout)findViewById(R.id.layout_take_oper_photo);
		mOperText = (EditText) findViewById(R.id.et_oper_text);
		mTakeOperPhotoHint = (TextView) findViewById(R.id.tv_take_oper_photo_hint);
		mOperTextHint = (TextView) findViewById(R.id.tv_oper_text_hint);
		mLayoutOper = (LinearLayout) findViewById(R.id.layout_oper);
		
		// The channel lists must be filled before the adapter wraps them, because the adapter
		// holds the same list that is changed later on.
		channelDataInit();
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channelname);
		//绑定(Bind)适配器和值 
		mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);

		channelSpinner = (Spinner) findViewById(R.id.channel);
		//设置将显示的值显示给用户的控件
		channelSpinner.setAdapter(mAdapter);
		channelSpinner.setPrompt("请选择渠道");
		// When the shop's channel is not among the listed entries, it is inserted at index 0 of
		// both lists; curIndex then stays 0, so the spinner shows that inserted entry.
		if(curChannelName != null){
			if(channelname.contains(curChannelName)){
				curIndex = channelname.indexOf(curChannelName);
				oldIndex = curIndex;
				channelSpinner.setSelection(curIndex);
			}
			else{
				channelname.add(0,curChannelName);
				channelid.add(0, curChannelId);
			}
		}
		// Also fires once for the initial selection; at that point position equals curIndex, so
		// the channel counts as changed only if curChannelId is 0.
		channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning to the entry channel clears the change flag and the required-photo
				// star; any other channel sets both.
				if(position != curIndex){
					if (position == oldIndex) {
						isChangeChannel = false;
						mTakeOperPhotoHint.setText("照片采集:");
					} else {
						isChangeChannel = true;
						mTakeOperPhotoHint.setText("*照片采集:");
					}
				}else if (curChannelId ==0) {
					isChangeChannel = true;
					mTakeOperPhotoHint.setText("*照片采集:");
				}
				// With five or fewer entries there is no "all channels" entry, so every position
				// is a real channel.
				if(channelname.size() <= 5){
					mIsSelChannel = true;
					curIndex = position;
					curChannelId = channelid.get(position);
					curChannelName =channelname.get(position);
				}
				else {
					// The last entry is the "all channels" sentinel with id 0; picking it opens
					// ChooseChannelActivity, and onResume then applies the choice or restores
					// curIndex.
					if (position == channelname.size() - 1) {
						Intent intent = new Intent();
						intent.setClass(YLShopInfoActivity.this,
								ChooseChannelActivity.class);
						startActivity(intent);
					}
					else{
						mIsSelChannel = true;
						curIndex = position;
						curChannelId = channelid.get(position);
						curChannelName =channelname.get(position);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});	

		// Fills sGrade and shopGradeIdArray and sets gradeIndex to the shop's current grade.
		getShopGrade();//获取门店规模列表及当前选中位置
		if (sGrade != null && sGrade.size() > 0) {
			mAdapter = new ArrayAdapter<String>(this,
					R.layout.myspinner, sGrade);
			//绑定(Bind)适配器和值 
			mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			shopgradeSpinner.setAdapter(mAdapter);
			shopgradeSpinner.setPrompt("请选择规模");
			shopgradeSpinner.setSelection(gradeIndex);
			// The grade spinner is set to the shop's grade; the submit handler reads the spinner
			// position back into shopGreateId.
			shopgradeSpinner.setClickable(false);
		}//门店规模下拉列表
		
		// First-tier deliverers take precedence; the label switches to the second-tier title only
		// when there are none and second-tier ids exist.
		if (delivermanid == null || delivermanid.equals("")){
			if(mSecondeDeliverId != null && mSecondeDeliverId.length() > 0){
				((TextView)findViewById(R.id.deliver_hint)).setText("二  批  商:");
				getYLSecondDeliverman();
			}
			else{
				deliverTextView.setText("");
			}
		}
		else{
			getYLDeliverman();
		}

		// Needs map data on storage. With no stored position it opens the map only when GPS is
		// valid; with one it passes that position as a single POI, and falls back to a view-only
		// dialog when GPS is invalid.
		posView.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (!MapUtil.isZenvotecMapExist()) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "当前SD卡上没有地图数据，无法采集", false);
                } else {
                    Intent intent = new Intent();
                    if (lon == 0) {
                        if (GpsWork.getInstance().isGpsValid()) {
                            intent.putExtra("MapType", 1);
                            intent.setClass(YLShopInfoActivity.this, MapActivity.class);
                            startActivityForResult(intent, SUBACTIVITY_POS);
                        } else {
                            new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "当前GPS未定位，无法采集位置", false);
                        }
                    } else {
                        if (GpsWork.getInstance().isGpsValid()) {
                            int[] lonarray = {lon};
                            int[] latarray = {lat};
                            String[] namearray = {"门店位置"};
                            intent.putExtra("POILon", lonarray);
                            intent.putExtra("POILat", latarray);
                            intent.putExtra("POIName", namearray);
                            intent.putExtra("MapType", 1);
                            intent.setClass(YLShopInfoActivity.this, MapActivity.class);
                            startActivityForResult(intent, SUBACTIVITY_POS);
                        } else {
                            openGpsLocationDialog();
                        }
                    }
                }
            }
        });

		// The photo screen receives picSum; onResume shows the taken photo when this activity
		// returns.
		photoView.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Title", "门店拍照");
                intent.putExtra("picSum", picSum);
                intent.setClass(YLShopInfoActivity.this, SinglePhotoActivity.class);
                startActivity(intent);
            }
        });

        // setDistrict must run before initOperView, because addShopNoOper disables tvCity and tvStreet,
        // which are only assigned here.
        setDistrict();

		// Runs last, so it can disable the views that every earlier step has assigned.
		initOperView();

	}

	// 门店修改删除
	private void initOperView() {
		// Also sets the potential spinner, which is always read-only here.
		loadPotentialData();
		if (mIsFormAddShop) {
			mLayoutOper.setVisibility(View.GONE);
		}
		if (mIsFromDelShop) {
			mOperTextHint.setText("*删除原因:");
			mTakeOperPhotoHint.setText("*照片采集:");
		} else {
			mOperTextHint.setText("*修改原因:");
			mTakeOperPhotoHint.setText("照片采集:");
		}

		// Request photos are keyed by the apply id once the shop has one, otherwise by the shop
		// id, the same choice showShopPhoto makes for picSum.
		if (mShopInfo != null && mShopInfo.getApplyId() > 0) {
			picSum2.setEventFlag(mShopInfo.getApplyId());
		}else{
			picSum2.setEventFlag(shopID);
		}
		picSum2.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		picSum2.setObjId(0);
		picSum2.setOtherId(0);
		// Delete mode uses the delete photo type; the saved reason is refilled only when the
		// stored operation matches this mode (2 for delete, 1 for edit).
		if (mIsFromDelShop) {
			picSum2.setPicType(PhotoType.DEL_SHOP_PHOTO.ordinal());
			if(mShopInfo != null && mShopInfo.getOperType() == 2){
				mOperText.setText(mShopInfo.getOperReason());
			}
		} else {
			picSum2.setPicType(PhotoType.MODIFY_SHOP_PHOTO.ordinal());
			if(mShopInfo !=null && mShopInfo.getOperType() ==1){
				mOperText.setText(mShopInfo.getOperReason());
			}
		}
		// Add and delete modes lock the form and use the single bottom button for the operation,
		// hiding the first bottom button.
		if (mIsFormAddShop || mIsFromDelShop) {
			addShopNoOper();
			CommonBottomBtnView btn = (CommonBottomBtnView) findViewById(R.id.bottom_btn);
			btn.setVisibility(View.VISIBLE);
			Button btn1 = (Button) findViewById(R.id.bottom_btn1);
			btn1.setVisibility(View.GONE);
			Button btnTemp = (Button) findViewById(R.id.bottom_btn4);
			if(mIsFormAddShop){
				btnTemp.setText("取消新增");
			}else if(mIsFromDelShop && mShopInfo!=null){
				btnTemp.setText("删除门店");
				// After a delete is submitted, CheckState leaves 0, so the same button turns into
				// the cancel-delete action.
				if(mShopInfo.getOperType() ==2){
					if(mShopInfo.getCheckState() ==0){
						btnTemp.setText("删除门店");
					}else{
						btnTemp.setText("取消删除");
					}
				}
			}
			btnTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// With no shop row, only add mode gives feedback; in delete mode the tap does
					// nothing.
					if(mShopInfo !=null){
						if (mIsFormAddShop) {
						// Cancel-add is refused for KA shops, for rows not yet uploaded (ApplyId
						// 0), for rows already under approval (CheckState 2 or more), and for rows
						// already marked OperType 3.
						if(mShopInfo.getIsKA()== 1){
							Toast.makeText(YLShopInfoActivity.this, "KA门店不可取消新增", Toast.LENGTH_SHORT).show();
						}
						else if(mShopInfo.getApplyId()==0){
							Toast.makeText(YLShopInfoActivity.this, "该笔门店数据未上报成功，等待上传中心平台成功，才能取消新增门店", Toast.LENGTH_SHORT).show();
						}
						else if(mShopInfo.getCheckState() >= 2){
							Toast.makeText(YLShopInfoActivity.this, "该门店已有人审批，无法取消新增", Toast.LENGTH_SHORT).show();
						}
						else if(mShopInfo.getOperType() == 3) {
							Toast.makeText(YLShopInfoActivity.this, "该门店已提交取消新增，无需重复提交", Toast.LENGTH_SHORT).show();
						}
						else {
							String mMsgHint = "确定要取消新增？";
							new DialogView(YLShopInfoActivity.this, new DialogView.ConfirmListener() {
								@Override
								public void onConfirm() {
									// Work row for the cancel-add: opertype 3, submit_flag 1, zero
									// route neighbours, current time, route and user.
									ContentValues cv1 = new ContentValues();
									Database db = new Database();
									cv1.put("opertype",3);
									cv1.put("pos", Position.getPosJSONObject(ismodify, lon, lat).toString());
									cv1.put("shopid", mShopInfo.getShopID());
									cv1.put("ismodify", ismodify);
									cv1.put("submit_flag", 1);
									cv1.put("isjoinroute", 2);
									cv1.put("time", GpsUtils.getDateTime());
									cv1.put("routeid", Global.G.getRouteId());
									cv1.put("userid", PrefsSys.getUserId());
									cv1.put("ApplyId", mShopInfo.getApplyId());
									cv1.put("next_shopid", 0);
									cv1.put("prev_shopid", 0);
										// Upsert keyed on ApplyId, because a shop added but not
										// yet synced may have no usable shop id.
										if (BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_add_newshop", "ApplyId", mShopInfo.getApplyId())) {
									db.UpData(mSQLiteDatabase, cv1, "table_work_add_newshop", "ApplyId", mShopInfo.getApplyId());
								} else {
									db.AddData(mSQLiteDatabase, cv1, "table_work_add_newshop");
								}
									// 修改shop表中门店的operType和CheckState字段
									ContentValues cv2 = new ContentValues();
									cv2.put("OperType", 3);
									cv2.put("CheckState", 1);
									db.UpData(mSQLiteDatabase, cv2, "table_basic_shop", "ApplyId",
											 mShopInfo.getApplyId());

									// Started without an UploadId extra, unlike the delete and
									// edit paths.
									Intent serviceIntent = new Intent();
									serviceIntent.setClass(YLShopInfoActivity.this, OperShopService.class);
									startService(serviceIntent);

								finish();
							}
							}, mMsgHint).show();
						}
						} else if (mIsFromDelShop) {
							// A visit to this shop that has started and not ended blocks any
							// delete request.
							if (VisitDataUtil.isVisitedShopExist2(
									mSQLiteDatabase, mShopInfo.getShopID())) {
								new WarningView()
										.toast(YLShopInfoActivity.this,
												"该门店已开始拜访且未结束拜访，不允许提交删除申请");
								return;
							}
							// CheckState 0 means a new delete request, which needs at least one
							// request photo and a reason; otherwise the tap is a cancel-delete and
							// runs its own checks.
							if(mShopInfo.getCheckState()==0){
								int nums=PhotoUtil.getPhotoNum(mSQLiteDatabase,picSum2);
								if (nums == 0) {
									Toast.makeText(YLShopInfoActivity.this,
											"请执行照片采集", Toast.LENGTH_SHORT).show();
									return;
								}
								if (TextUtils.isEmpty(mOperText.getText().toString())) {
									Toast.makeText(YLShopInfoActivity.this,
											"删除原因为必填项，请填写删除原因", Toast.LENGTH_SHORT)
											.show();
									return;
								}
							}else{
								// Cancel-delete is refused until the row has an ApplyId, while an
								// edit is pending, once approval has begun, or when OperType 4 is
								// already set.
								if(mShopInfo.getApplyId()== 0){
									Toast.makeText(YLShopInfoActivity.this, "该笔门店数据未上报成功，等待上传中心平台成功，才能取消删除门店", Toast.LENGTH_SHORT).show();
									return;
								}
								if(mShopInfo.getOperType()==1 && mShopInfo.getCheckState() >= 1){
									new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "该门店已有资料修改流程，尚未完结，无法再次提交", false);
									return;
								}
								if(mShopInfo.getCheckState() >= 2){
									Toast.makeText(YLShopInfoActivity.this, "该门店已有人审批，无法取消删除", Toast.LENGTH_SHORT).show();
									return;
								}
								if(mShopInfo.getOperType()==4){
									Toast.makeText(YLShopInfoActivity.this, "该门店已提交取消删除，无需重复提交", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							String mMsgHint = "门店删除提交后，会走审批流程，审批流程结束才算删除成功，未审批完成还会在门店列表中";
							// The dialog text follows the same rule as the button: CheckState 0
							// asks to confirm deleting, otherwise to confirm cancelling the
							// delete.
							if(mShopInfo.getOperType()==2){
								if(mShopInfo.getCheckState() == 0){
									mMsgHint = "门店删除提交后，会走审批流程，审批流程结束才算删除成功，未审批完成还会在门店列表中";
								}else{
									mMsgHint = "确定要取消删除？";
								}
							}
							new DialogView(YLShopInfoActivity.this, new DialogView.ConfirmListener() {
								@Override
								public void onConfirm() {
									int nums;
									// CheckState is read again at confirm time, so the branch
									// always matches the checks that passed before the dialog.
									if (mShopInfo.getCheckState() == 0) {
										Database db = new Database();
										ContentValues cv1 = new ContentValues();
											// Delete request: opertype 2 work row keyed on shopid,
											// plus the request photo count and photo status, then
											// the reason and OperType 2 / CheckState 1 on the shop
											// row.
											cv1.put("opertype", 2);
											cv1.put("shopid", shopID);
											cv1.put("submit_flag", 1);
											cv1.put("time", GpsUtils.getDateTime());
											cv1.put("routeid", Global.G.getRouteId());
											cv1.put("userid", PrefsSys.getUserId());
											cv1.put("pos", Position.getPosJSONObject(ismodify, lon, lat).toString());
											cv1.put("ismodify", ismodify);
											cv1.put("isjoinroute", 2);
											cv1.put("next_shopid", 0);
											cv1.put("prev_shopid", 0);
											if (BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_add_newshop", "shopid", shopID)) {
												db.UpData(mSQLiteDatabase, cv1, "table_work_add_newshop", "shopid", shopID);
											} else {
												db.AddData(mSQLiteDatabase, cv1, "table_work_add_newshop");
											}
										// The count of request photos is passed to the photo
										// counters so the upload side knows how many to send.
										nums=PhotoUtil.getPhotoNum(mSQLiteDatabase,picSum2);
										//修改照片缓存和服务的次数
										BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase,crmApplication,nums);
										BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase,shopID,1,2);
											// 修改shop表中门店的operType和CheckState字段
											ContentValues cv2 = new ContentValues();
											cv2.put("operReason", mOperText.getText().toString());
											cv2.put("OperType", 2);
											cv2.put("CheckState", 1);
											db.UpData(mSQLiteDatabase, cv2, "table_basic_shop", "shopid", shopID);
										} else {
											ContentValues cv1 = new ContentValues();
											Database db = new Database();
											// Cancel-delete: opertype 4 with the ApplyId, upserted
											// by shop id, and the shop row gets OperType 4 /
											// CheckState 1.
											cv1.put("opertype", 4);
											cv1.put("pos", Position.getPosJSONObject(ismodify, lon, lat).toString());
											cv1.put("shopid", mShopInfo.getShopID());
											cv1.put("ismodify", ismodify);
											cv1.put("submit_flag", 1);
											cv1.put("isjoinroute", 2);
											cv1.put("time", GpsUtils.getDateTime());
											cv1.put("routeid", Global.G.getRouteId());
											cv1.put("userid", PrefsSys.getUserId());
											cv1.put("ApplyId", mShopInfo.getApplyId());
											cv1.put("next_shopid", 0);
											cv1.put("prev_shopid", 0);
											if (BaseInfoReferUtil.isExistbyId(
													mSQLiteDatabase,
													"table_work_add_newshop",
													"shopid",
													mShopInfo.getShopID())) {
												db.UpData(
														mSQLiteDatabase,
														cv1,
														"table_work_add_newshop",
														"shopid",
														mShopInfo.getShopID());
											} else {
												db.AddData(mSQLiteDatabase, cv1,
														"table_work_add_newshop");
											}
											// 修改shop表中门店的operType和CheckState字段
											ContentValues cv2 = new ContentValues();
											cv2.put("OperType", 4);
											cv2.put("CheckState", 1);
											db.UpData(mSQLiteDatabase, cv2,
													"table_basic_shop", "shopid",
													shopID);
										}

										// 开启服务
										Intent serviceIntent = new Intent();
										int[] idarray = new int[]{shopID};
										serviceIntent.putExtra("UploadId",
												idarray);
										serviceIntent.setClass(
												YLShopInfoActivity.this,
												OperShopService.class);
										startService(serviceIntent);

										finish();

								}
							}, mMsgHint).show();
						}
					}
					else if(mIsFormAddShop){
						Toast.makeText(YLShopInfoActivity.this, "该门店已取消新增", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// Operation photo capture; once the request has an apply id the photo screen opens with
		// noEdit. Delete takes a single photo, edit allows up to six.
		mLayoutTakeOperPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("picSum", picSum2);
				if(mShopInfo !=null &&  mShopInfo.getApplyId() > 0){
					intent.putExtra("noEdit", true);
				}
				if (mIsFromDelShop) {
					intent.putExtra("Title", "删除门店照片采集");
					intent.setClass(YLShopInfoActivity.this,
							SinglePhotoActivity.class);
				} else {
					intent.putExtra("Title", "资料维护照片采集");
					intent.putExtra("maxNum", 6);
					intent.setClass(YLShopInfoActivity.this,
							MultiPhotoActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Locks all editable shop fields, the pickers and the position view; tvCity and tvStreet must
	 * already be set by setDistrict, while the spinners are null-checked because they may not
	 * exist.
	 */
	private void addShopNoOper(){
		editName.setEnabled(false);
		editJurPer.setEnabled(false);
		editTel.setEnabled(false);
		editAddress.setEnabled(false);
		editMail.setEnabled(false);
		editLicence.setEnabled(false);
		editBoss.setEnabled(false);
		editTax.setEnabled(false);
		editBank.setEnabled(false);
		editNumber.setEnabled(false);
		photoView.setEnabled(false);
		shortName.setEnabled(false);
		if (mSpinnerTowerType != null) {
			mSpinnerTowerType.setEnabled(false);
		}
		tvCity.setEnabled(false);
		if (spinnerStreet != null) {
			spinnerStreet.setEnabled(false);
		}
		if (channelSpinner != null) {
			channelSpinner.setEnabled(false);
		}
		tvStreet.setEnabled(false);
		posView.setEnabled(false);
		// The delete reason stays editable until a delete has been submitted (OperType 2,
		// CheckState 1).
		if(mShopInfo != null && mIsFromDelShop
				&& mShopInfo.getOperType() == 2 && mShopInfo.getCheckState() == 1){
			mOperText.setEnabled(false);
		}
	}

	/**
	 *  加载是否潜力门店列表
	 */
	private void loadPotentialData(){
		spinnerPotential = (Spinner) findViewById(R.id.sp_potential);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, PotentialARR);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		spinnerPotential.setAdapter(adapter);
		spinnerPotential.setPrompt("是否潜力门店");
		// With mPotentialId at its default of 0 this selects index 1; index 0, the prompt, would
		// need a value of -1.
		spinnerPotential.setSelection(mPotentialId + 1);
		spinnerPotential.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Display only: the empty listener and the disabled state mean the value is never read
		// back.
		spinnerPotential.setEnabled(false);
	}

	@Override
	public void onBackPressed(){
		// Back goes through the same confirmation as the title bar's back button.
		openQueryFinish();
	}
	
	/**
	 * Looks up each id in table_basic_deliver with type=1 and joins the names with newlines. Ids
	 * without a row are skipped, so "12;34" with only 12 present gives one name; a non-numeric
	 * piece makes Integer.valueOf throw.
	 */
	private void getYLDeliverman() {
		String deliverStr ="";
        if (delivermanid == null || delivermanid.length() == 0) {
            return;
        }

        String[] deliveridarray = delivermanid.split(";");
        for (int i = 0; i < deliveridarray.length; i++) {
            int deliverId = Integer.valueOf(deliveridarray[i]).intValue();
            Cursor cur = mSQLiteDatabase.query(true, "table_basic_deliver", null,
                    "deliverid=" + deliverId + " and type=1", null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                deliverStr += cur.getString(cur.getColumnIndex("delivername")) + "\n";
            }

            if (cur != null) {
                cur.close();
            }
        }
        // Drops the trailing newline that follows the last name.
        if(deliverStr.length()>0){
        	deliverStr = deliverStr.substring(0, deliverStr.length()-1);
        }
	    deliverTextView.setText(deliverStr);
	}


	/**
	 * Same join as getYLDeliverman but with type=2 rows, read from the second-tier id list.
	 */
	private void getYLSecondDeliverman(){
		String deliverStr ="";
		if (mSecondeDeliverId == null || mSecondeDeliverId.length() == 0) {
			return;
		}

		String[] deliveridarray = mSecondeDeliverId.split(";");
		for (int i = 0; i < deliveridarray.length; i++) {
			int deliverId = Integer.valueOf(deliveridarray[i]).intValue();
			Cursor cur = mSQLiteDatabase.query(true, "table_basic_deliver", null,
					"deliverid=" + deliverId + " and type=2", null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				deliverStr += cur.getString(cur.getColumnIndex("delivername")) + "\n";
			}

			if (cur != null) {
				cur.close();
			}
		}

		if(deliverStr.length()>0){
			deliverStr = deliverStr.substring(0, deliverStr.length()-1);
		}
		deliverTextView.setText(deliverStr);
	}
	
	/**
	 * Keeps at most five channels in the spinner. For example, eight channels give the first five
	 * plus the sentinel with id 0 at index 5; three channels give just those three.
	 */
	private void channelDataInit(){
		getChannelNameId();
		if (channelIdArray.length > 5) {
			channelid.clear();
			channelname.clear();
			for(int i = 0;i<5;i++ ){
				channelid.add(i,channelIdArray[i]);
				channelname.add(i, channelNameArray[i]);
			}
			channelname.add("所有渠道......");
			channelid.add(0);
		} else {
			for(int i = 0;i< channelIdArray.length;i++ ){
				channelid.add(i,channelIdArray[i]);
				channelname.add(i, channelNameArray[i]);
			}
		}
	}
	
	private void getDataFromIntent() {
		// Type 2 reads the shop from extras using the key "shopID", with grade defaulting to 1;
		// type 1 uses the key "shopId" plus "ApplyId" and takes every field from the database row.
		if (getIntent().getIntExtra("type", 0) == 2) {
			shopID = getIntent().getIntExtra("shopID", 0);

			mShopInfo = ShopManageUtil.getShopDetailFromBasicTable(
					mSQLiteDatabase, shopID);
			shopName = getIntent().getStringExtra("shopName");
			customerName = getIntent().getStringExtra("customerName");
			responsableMan = getIntent().getStringExtra("responsableMan");
			linkmobile = getIntent().getStringExtra("linkmobile");
			customerAddress = getIntent().getStringExtra("customerAddress");
			curChannelName = getIntent().getStringExtra("channelTypeName");
			curChannelId = getIntent().getIntExtra("channelId", 0);
			franchisername = getIntent().getStringExtra("franchisername");
			deliverName = getIntent().getStringExtra("deliverName");
			shopGreateId = getIntent().getIntExtra("shopGreateId", 1);
			lon = getIntent().getIntExtra("lon", 0);
			lat = getIntent().getIntExtra("lat", 0);
		} else if (getIntent().getIntExtra("type", 0) == 1) {
			shopName = getIntent().getStringExtra("shopName");
			shopID = getIntent().getIntExtra("shopId", 0);
			applyId = getIntent().getIntExtra("ApplyId", 0);
			// A shop added in add mode may have no shop id yet, so it is looked up by its apply id
			// instead.
			if (mIsFormAddShop && shopID == 0) {
				mShopInfo = ShopManageUtil.getShopDetailFromBasicTable2(
						mSQLiteDatabase, applyId);
			} else {
				mShopInfo = ShopManageUtil.getShopDetailFromBasicTable(
						mSQLiteDatabase, shopID);
			}
			if (mShopInfo != null) {
				customerName = mShopInfo.getCustomerName();
				shopName = mShopInfo.getShortName();
				responsableMan = mShopInfo.getResponsableMan();
				linkmobile = mShopInfo.getLinkMobile();
				customerAddress = mShopInfo.getCustomerAddress();
				lon = mShopInfo.getX();
				lat = mShopInfo.getY();
				mVillageName = mShopInfo.getVillage();
				boss = mShopInfo.getBoss();
				bank = mShopInfo.getBank();
				licence = mShopInfo.getLicence();
				mail = mShopInfo.getPostcode();// 邮编
				tax = mShopInfo.getTax();
				number = mShopInfo.getNumber();
				mDistrictId = mShopInfo.getAreaId();
				mType = mShopInfo.getDeliverType();
				shopGreateId = mShopInfo.getPolicyID();
				// Only the value 1 is shown as "yes"; any other value shows "no".
				int bMornitor = mShopInfo.getIsMonitorPoint();
				if (bMornitor == 1) {
					mIsMornitor = "是";
				} else {
					mIsMornitor = "否";
				}
				mFranshiId = mShopInfo.getStrFranchiserID();
				delivermanid = mShopInfo.getStrDeliverID();
				// The second-tier ids are loaded only when there are no first-tier ids, matching
				// the display choice in onCreate.
				if (delivermanid == null || delivermanid.equals("")) {
					mSecondeDeliverId = mShopInfo.getStrSecondDeliverID();
				}
				curChannelId = mShopInfo.getChannelID();
				// The channel name comes from the channel table; if no row is found curChannelName
				// stays null and onCreate skips the name handling.
				if (curChannelId > 0) {
					ChannelForm form = Channel.getChannelInfoByChannelId(
							mSQLiteDatabase, curChannelId);
					if (form != null) {
						curChannelName = form.getChannelDefine();
					}
				}
				// Drives the read-only potential spinner through the +1 offset.
				mPotentialId = mShopInfo.getIsPotential();
			}
		}
	}
	
	private void initTitleBar(){
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		// In add and delete modes the bottom button replaces this submit button.
		if(mIsFormAddShop || mIsFromDelShop) {
			btnFinish.setVisibility(View.GONE);
		}
		
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // A shop with any pending process (CheckState 1 or more) cannot be edited; the
                // message names the delete, cancel-delete or edit process according to OperType.
                if (mShopInfo != null) {
                    if (mShopInfo.getOperType() == 2 && mShopInfo.getCheckState() >= 1) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "该门店已有删除门店流程，尚未完结，无法再次提交", false);
                        return;
                    } else if (mShopInfo.getOperType() ==4 && mShopInfo.getCheckState() >= 1) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "该门店已有取消删除流程，尚未完结，无法再次提交", false);
                        return;
                    } else if (mShopInfo.getCheckState() >= 1) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "该门店已有资料修改流程，尚未完结，无法再次提交", false);
                        return;
                    }
                }

                // Checks run in this order and stop at the first failure: front photo, name of at
                // least 4 characters, contact of at least 2, phone of at least 11, address of at
                // least 5, postcode present and at most 6, district chosen.
                if (PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum) == 0) {
                    Toast.makeText(YLShopInfoActivity.this, "店头照片为必填项，请拍摄店头照片", Toast.LENGTH_SHORT).show();
                } else if (editName.getText().toString().length() < 4) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "门店名称不得小于4位字符", false);
                } else if (editJurPer.getText().toString().length() < 2) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "负责人信息不得小于2位字符", false);
                } else if (editTel.getText().toString().length() < 11) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "电话号码不得小于11位字符", false);
                } else if (editAddress.getText().toString().length() < 5) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "门店地址不得小于5位字符", false);
                } else if (editMail.getText().toString().length() == 0) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "邮政编码必须填写", false);
                } else if (editMail.getText().toString().length() > 6) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "邮政编码不能大于6个字符", false);
                } else if (mDistrictId == 0) {
                    new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "请选择行政区和乡镇街道", false);
                } else {
                    // Position 4 is "自然村" in the setDistrict array, and only that level needs a
                    // village name; position 0 is the prompt.
                    int townType = mSpinnerTowerType.getSelectedItemPosition();
                    if (townType == 0) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "请选择行政级别!", false);
                        return;
                    } else if (townType == 4 && TextUtils.isEmpty(mVillageName)) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "自然村数据不能为空!", false);
                        return;
                    } else if (editLicence.getText().toString().length() == 0) {
                        new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "营业执照必须填写", false);
                        return;
                    } else {
                        try {
                            // GBK stores a Chinese character in 2 bytes, so 30 bytes allows 15
                            // Chinese characters or 30 ASCII ones; if GBK is unsupported the check
                            // is skipped.
                            if (editLicence.getText().toString().getBytes("GBK").length > 30) {
                                new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "营业执照不能大于30个字符", false);
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (editBoss.getText().toString().getBytes("GBK").length > 10) {
                                new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "法人不能大于10个字符", false);
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Uses the platform default charset, which is UTF-8 on Android, so a
                        // Chinese character counts as 3 bytes here.
                        if (editTax.getText().toString().getBytes().length > 30) {
                            new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "税号不能大于30个字符", false);
                            return;
                        } else if (editBank.getText().toString().length() > 10) {
                            new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "开户银行不能大于10个字符", false);
                            return;
                        } else if (editNumber.getText().toString().length() > 20) {
                            new ShowWarningDialog().openAlertWin(YLShopInfoActivity.this, "帐号不能大于20个字符", false);
                            return;
                        } else if (isChangeChannel && PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum2) == 0) {
                            Toast.makeText(YLShopInfoActivity.this, "请执行照片采集", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtils.isEmpty(mOperText.getText().toString())) {
                            Toast.makeText(YLShopInfoActivity.this, "修改原因为必填项，请填写修改原因", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The spinner position indexes the grade ids, so the two lists must stay
                    // parallel.
                    if (shopGradeIdArray != null && shopGradeIdArray.size() > 0) {
                        shopGreateId = shopGradeIdArray.get(shopgradeSpinner.getSelectedItemPosition());
                    }

                    ContentValues cv = new ContentValues();
                    // An empty short name falls back to the full name.
                    cv.put("shortname", shortName.getText().toString().length() == 0 ? editName.getText().toString() : shortName.getText().toString());
                    cv.put("customername", editName.getText().toString());
                    cv.put("channelid", curChannelId);// 渠道
                    cv.put("policyid", shopGreateId);// 门店规模
                    cv.put("responsableman", editJurPer.getText().toString());// 负责人
                    cv.put("linkmobile", editTel.getText().toString());// 电话
                    cv.put("customeraddress", editAddress.getText().toString());// 地址
                    cv.put("strfranchiserid", mFranshiId);// 加盟商
                    cv.put("delivertype", mType);// 经销方式
                    cv.put("strdeliverid", delivermanid);
                    cv.put("secondedeliver", mSecondeDeliverId);// 二批商
                    cv.put("x", lon);// 坐标
                    cv.put("y", lat);// 坐标
                    cv.put("areaid", mDistrictId);
                    cv.put("bank", editBank.getText().toString());
                    cv.put("boss", editBoss.getText().toString());
                    cv.put("licence", editLicence.getText().toString());
                    cv.put("postcode", editMail.getText().toString());
                    cv.put("number", editNumber.getText().toString());
                    cv.put("village", mVillageName);
                    cv.put("tax", editTax.getText().toString());
                    cv.put("town_type", townType);
                    // Stores the edit as OperType 1 with CheckState 1, which the pending check
                    // above then uses to block a second edit.
                    cv.put("state", 4);
                    cv.put("OperType", 1);
                    cv.put("CheckState", 1);
                    cv.put("operReason", mOperText.getText().toString());
                    if (mIsSelChannel) {
                        cv.put("IsChannelModified", 1);
                    }

                    Database db = new Database();
                    // A negative shop id is a temporary id; when a real id exists, photo rows are
                    // moved to it first so they stay attached to the shop.
                    if (shopID < 0) {
                        int newshopID = BaseInfoReferUtil.getNewShopIdByTempId(mSQLiteDatabase, shopID);
                        if (newshopID > 0) {
                            ContentValues cv1 = new ContentValues();
                            cv1.put("eventflag", newshopID);
                            db.UpData(mSQLiteDatabase, cv1, "table_work_photo", "eventflag", shopID);
                            shopID = newshopID;
                        }
                    }
                    db.UpData(mSQLiteDatabase, cv, "table_basic_shop", "shopid", shopID);

                    WorklogManage.saveWorklog(0, shopID, "Modify Shop:" + editName.getText().toString(), 1);

                    // Raises the chosen channel's used_num by one after reading the current value;
                    // with no channel row the count starts from 0 and is written as 1.
                    int count = 0;
                    ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, curChannelId);
                    if (form != null) {
                        count = form.getUsedNum();
                    }
                    //渠道使用数量+1
                    cv.clear();
                    cv.put("used_num", count + 1);
                    mSQLiteDatabase.update("table_basic_channel", cv, "channelid=?", new String[]{String.valueOf(curChannelId)});

                    // If a front photo exists under the shop id it counts as one photo to upload
                    // and marks photo status; photoId also lets onDestroy release the cached
                    // bitmap.
                    int id = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, YLAddNewShopActivity.SHOP_NEW_PHOTO, shopID, 0);
                    if (id > 0) {
                        photoId = id;
                        BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, 1);
                        BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, shopID, 1, 1);
                    }

                    int nums = PhotoUtil.getPhotoNum(mSQLiteDatabase, picSum2);
                    //修改照片缓存和服务的次数
                    BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, nums);
                    BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, shopID, 1, 2);

                    // Only a real shop id gets a work row; the upload service starts immediately
                    // only when the user is logged in online, otherwise the row waits with
                    // submit_flag 1.
                    if (shopID > 0) {
                        // 门店资料维护流程
                        ContentValues cv1 = new ContentValues();
                        cv1.put("opertype", 1);
                        cv1.put("pos", Position.getPosJSONObject(ismodify, lon, lat).toString());
                        cv1.put("shopid", shopID);
                        cv1.put("ismodify", ismodify);
                        cv1.put("submit_flag", 1);
                        cv1.put("isjoinroute", 2);
                        cv1.put("time", GpsUtils.getDateTime());
                        cv1.put("routeid", Global.G.getRouteId());
                        cv1.put("userid", PrefsSys.getUserId());
                        cv1.put("next_shopid", 0);
                        cv1.put("prev_shopid", 0);
                        if (BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_work_add_newshop", "shopid", shopID)) {
                            db.UpData(mSQLiteDatabase, cv1, "table_work_add_newshop", "shopid", shopID);
                        } else {
                            db.AddData(mSQLiteDatabase, cv1, "table_work_add_newshop");
                        }
                        //如果联网状态，直接服务提交
                        if (Global.G.getIsWebLogin()) {
                            Intent serviceIntent = new Intent();
                            int[] idarray = new int[]{shopID};
                            serviceIntent.putExtra("UploadId", idarray);
                            serviceIntent.setClass(YLShopInfoActivity.this, OperShopService.class);
                            startService(serviceIntent);
                        }
                    }
                    // Closes in every case that reaches this point, whether or not the service was
                    // started.
                    finish();
                }
            }
        });
		
		TextView tvTitle = (TextView)findViewById(R.id.commontitle_textview);
		tvTitle.setText("客户详情");
		
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                openQueryFinish();
            }
        });
	}
	
	/*
	 * 放弃更改信息提示框
	 */
	private void openQueryFinish(){
		// Add mode closes at once; the other modes ask first, with the wording chosen by the same
		// OperType/CheckState rule as the delete button.
		if(!mIsFormAddShop){
			String mMsgHint = "确定要放弃资料维护操作？";
			if(mIsFromDelShop) {
				mMsgHint = "确定要放弃删除门店操作？";
				if(mShopInfo != null && mShopInfo.getOperType()==2){
					if(mShopInfo.getCheckState() == 0){
						mMsgHint = "确定要放弃删除门店操作？";
					}else{
						mMsgHint = "确定要放弃取消删除操作？";
					}
				}
			}
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onConfirm() {
					finish();
				}
			}, mMsgHint).show();
		} else {
			finish();
		}
	}
	
	/**
	 * Copies every channel row into the two arrays in table order; channelDataInit then cuts them
	 * down for the spinner.
	 */
	private void getChannelNameId()
	{
		ArrayList<ChannelForm> formList = Channel.getAllChannelInfo(mSQLiteDatabase);
		int size = formList.size();
		channelNameArray = new String[size];
		channelIdArray = new int[size];
		for (int i = 0; i < size; i++)
		{
			ChannelForm form = formList.get(i);
			channelNameArray[i] = form.getChannelDefine();
			channelIdArray[i] = form.getChannelID();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A null intent or a result other than RESULT_OK leaves the stored position as it was.
		case SUBACTIVITY_POS:
			if(data !=null){
				Bundle extras = data.getExtras();
				if (resultCode == Activity.RESULT_OK && extras !=null ) {
					this.lon = extras.getInt("lon");
					this.lat = extras.getInt("lat");
					ismodify =1;
				}
			}
			break;
		case REQUEST_SELECT_VILLAGE:
			// The picker returns both the village name and its district id, which becomes the
			// village-level mDistrictId.
			if (resultCode == Activity.RESULT_OK && data != null) {
				mVillageName = data.getStringExtra("Name");
				mDistrictId = data.getLongExtra("DistrictId", 0);
				if (mVillageName != null) {
					TextView tv = (TextView) findViewById(R.id.street);
					tv.setText(mVillageName);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills the grade lists from the "ShopGrade" codes; if the shop's grade is not found,
	 * gradeIndex stays 0.
	 */
	private void getShopGrade(){
		Auxinfo.getUserCode(mSQLiteDatabase,shopGradeIdArray, sGrade, "ShopGrade");
		for (int i = 0; i < shopGradeIdArray.size(); i++) {
			if (shopGradeIdArray.get(i) == shopGreateId) {
				gradeIndex = i;
				break;
			}
		}
	}

	private void showShopPhoto() {
		// Moves picSum to the apply id when there is one, so taking and showing the front photo
		// both use that key.
		if (mShopInfo!=null && mShopInfo.getApplyId() > 0) {
			picSum.setEventFlag(mShopInfo.getApplyId());
		}
		int id = PhotoUtil.getAddshopPhotoId2(mSQLiteDatabase,
				picSum.getPicType(), picSum.getEventFlag(),
				picSum.getObjId());
		if (id > 0) {
			Bitmap b = PhotoUtil.getBitmap(id);
			if (b != null) {
				photoView.setImageBitmap(b);
			}
		}
	}

	@Override
	protected void onResume() {
		// A non-zero static id means ChooseChannelActivity returned a choice. It is cleared after
		// use so that it is applied only once.
		if(ChooseChannelActivity.channleId != 0){
			mIsSelChannel = true;
			if(channelid.contains(ChooseChannelActivity.channleId)){
				channelSpinner.setSelection(channelid.indexOf(ChooseChannelActivity.channleId));
			}
			else{
				// Inserts the chosen channel just before the sentinel. For example,
				// [A,B,C,D,E,all] with ids [1..5,0] plus id 9 gives [A,B,C,D,E,X,all], and size-2
				// selects index 5.
				channelname.remove(channelname.size() - 1);
				channelname.add(ChooseChannelActivity.channelName);
				channelname.add("所有渠道......");
				channelid.remove(channelid.size() - 1);
				channelid.add(ChooseChannelActivity.channleId);
				channelid.add(0);
				mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channelname);
				//绑定(Bind)适配器和值 
				mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
				channelSpinner.setAdapter(mAdapter);
				channelSpinner.setPrompt("请选择渠道");
				mAdapter.notifyDataSetChanged();
				channelSpinner.setSelection(channelid.size()-2,true);
			}
			// Set after setSelection, so these values win over what the spinner listener wrote.
			curChannelId = ChooseChannelActivity.channleId;
			curChannelName =ChooseChannelActivity.channelName;
			ChooseChannelActivity.channleId = 0;
		}
		else{
			// Without a new choice, this restores the real channel after the sentinel entry was
			// picked.
			channelSpinner.setSelection(curIndex);
		}
		super.onResume();
		// Runs on every resume so a photo just taken shows up.
		showShopPhoto();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match onRestoreInstanceState; the village name is saved under "street" and the
		// district id under "areaId".
		super.onSaveInstanceState(outState);
		outState.putString("shopName", shopName);
		outState.putString("customerName", customerName);
		outState.putString("responsableMan", responsableMan);
		outState.putString("linkmobile", linkmobile);
		outState.putString("customerAddress", customerAddress);
		outState.putString("curChannelName", curChannelName);
		outState.putString("franchisername", franchisername);
		outState.putString("deliverName", deliverName);
		outState.putString("mail", mail);
		outState.putString("boss", boss);
		outState.putString("licence", licence);
		outState.putString("tax", tax);
		outState.putString("bank", bank);
		outState.putString("number",number);
		outState.putString("street", mVillageName);
		outState.putLong("areaId",mDistrictId);
		outState.putInt("curChannelId", curChannelId);
		outState.putInt("lon", lon);
		outState.putInt("lat", lat);
		outState.putInt("shopID", shopID);
		outState.putInt("curIndex", curIndex);
		outState.putInt("ismodify", ismodify);
		outState.putInt("photoSize", photoSize);
		outState.putIntArray("channelIdArray", channelIdArray);
		outState.putInt("photoId", photoId);
		outState.putString("delivermanid", delivermanid);
		outState.putString("mFranshiId", mFranshiId);
		outState.putString("mSecondeDeliverId", mSecondeDeliverId);
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the same keys that onSaveInstanceState wrote; a missing string key yields
		// null.
		shopName = savedInstanceState.getString("shopName");
		customerName = savedInstanceState.getString("customerName");
		responsableMan = savedInstanceState.getString("responsableMan");
		linkmobile = savedInstanceState.getString("linkmobile");
		customerAddress = savedInstanceState.getString("customerAddress");
		curChannelName = savedInstanceState.getString("curChannelName");
		franchisername = savedInstanceState.getString("franchisername");
		deliverName = savedInstanceState.getString("deliverName");
		mail = savedInstanceState.getString("mail");
		boss = savedInstanceState.getString("boss");
		licence = savedInstanceState.getString("licence");
		tax = savedInstanceState.getString("tax");
		bank = savedInstanceState.getString("bank");
		number = savedInstanceState.getString("number");
		mVillageName = savedInstanceState.getString("street");
		curChannelId = savedInstanceState.getInt("curChannelId");
		mDistrictId = savedInstanceState.getLong("areaId");
		lon = savedInstanceState.getInt("lon");
		lat = savedInstanceState.getInt("lat");
		shopID = savedInstanceState.getInt("shopID");
		curIndex = savedInstanceState.getInt("curIndex");
		ismodify = savedInstanceState.getInt("ismodify");
		photoSize = savedInstanceState.getInt("photoSize");
		photoId = savedInstanceState.getInt("photoId");
		mSecondeDeliverId = savedInstanceState.getString("mSecondeDeliverId");
		mFranshiId = savedInstanceState.getString("mFranshiId");
		delivermanid = savedInstanceState.getString("delivermanid");
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap cache entry is released only when a front photo id was recorded.
		picSum = null;
		if (photoId > 0)
			PhotoUtil.removeBitmaptoMap(photoId);
	}

	/**
	 * 打开Gps定位对话框
	 */
	private void openGpsLocationDialog() {
		// Reached only when a position exists but GPS is invalid; confirming opens the map with
		// MapType 2 for the stored point, and any result still arrives under SUBACTIVITY_POS.
		String mMsgHint = "当前GPS未定位，无法采集位置，是否查看门店的位置？";
		new DialogView(YLShopInfoActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				int[] lonarray = { lon};
				int[] latarray = { lat};
				String[] namearray={"门店位置"};
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 2);
				intent.setClass(YLShopInfoActivity.this, MapActivity.class);
				startActivityForResult(intent, SUBACTIVITY_POS);
			}
		}, mMsgHint).show();
	}

	/**
	 * 设置行政区和乡镇数据
	 */
	private void setDistrict() {
		mSpinnerTowerType = (Spinner) findViewById(R.id.spinner_tower);
		// Index 4, the village level, is the one the submit check and the village picker test for.
		String[] types = { "请选择", "镇政府所在地", "乡政府所在地", "街道", "自然村" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(YLShopInfoActivity.this, R.layout.myspinner, types);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSpinnerTowerType.setAdapter(adapter);
		mSpinnerTowerType.setPrompt("行政级别");
		if (mShopInfo != null) {
			// getTownType is used directly as the index, so stored values line up with this array.
			mSpinnerTowerType.setSelection(mShopInfo.getTownType());
		}
		mSpinnerTowerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changes are ignored until the street spinner clears mIsInit; if no street list
				// is loaded, mIsInit stays true and this branch never runs.
				if (!mIsInit) {
					// Leaving the village level turns a village id back into its street. For
					// example, 0x1234567890 exceeds 32 bits, so >> 8 gives 0x12345678 and the
					// village name is cleared.
					if (position < 4 && mDistrictId >> 32 > 0) {
						mDistrictId = mDistrictId >> 8;
						mVillageName = "";
						TextView tv = (TextView) findViewById(R.id.street);
						tv.setText(mVillageName);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

			// The city id is the street id with its low byte zeroed. For example, village
			// 0x1234567890 becomes street 0x12345678 and then city 0x12345600, while street
			// 0x12345678 goes straight to 0x12345600.
			if (mDistrictId >> 32 > 0) {
				mCityId = mDistrictId >> 8;
				mCityId = mCityId & 0xFFFFFFFFFFFFFF00L;
			} else {
				mCityId = mDistrictId & 0xFFFFFFFFFFFFFF00L;
			}

			String cityName = DistrictDB.getAreaFullNameByID(mSQLiteDatabase, mCityId);
			// An unknown city resets both ids to 0, which makes submit stop with "choose
			// district".
			if (TextUtils.isEmpty(cityName)) {
				mCityId = 0;
				mDistrictId = 0;
			}

			tvCity = (TextView) findViewById(R.id.text_city);
			tvCity.setText(cityName);
			tvCity.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					new YXAreaView(YLShopInfoActivity.this, new YXAreaView.AreaListener() {
						@Override
						public void onAreaChange(String areaStr, long areaId) {
							// A new city fills the postcode when the district has one, clears the
							// district and village, and reloads the street list for that city.
							if (mCityId != areaId) {
								mCityId = areaId;
								TextView tvCity = (TextView) findViewById(R.id.text_city);
								tvCity.setText(areaStr);
								FormDistrict item = DistrictDB.getDistrictById(mSQLiteDatabase, mCityId);
								if (!TextUtils.isEmpty(item.getPostCode())) {
									editMail.setText(item.getPostCode());
								}
								mDistrictId = 0;
								mVillageName = "";
								TextView tv = (TextView) findViewById(R.id.street);
								tv.setText(mVillageName);
								loadStreetData();
							}
						}
					}, mCityId, false);
				}
			});

			// Needs mCityId from above; with a city of 0 no street spinner is built.
			loadStreetData();//街道

			tvStreet = (TextView) findViewById(R.id.street);
			tvStreet.setText(mVillageName);
		    tvStreet.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The village picker opens only for the village level and only after a street has
                // been chosen.
                if (mSpinnerTowerType.getSelectedItemPosition() < 4) {
                    new WarningView().toast(YLShopInfoActivity.this, "行政级别非‘自然村’时，村名不需填写");
                } else if (mDistrictId == 0) {
                    new WarningView().toast(YLShopInfoActivity.this, "请先选择街道乡镇");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("DistrictId", mDistrictId);
                    intent.putExtra("Name", mVillageName);
                    intent.setClass(YLShopInfoActivity.this, VillageInputActivity.class);
                    startActivityForResult(intent, REQUEST_SELECT_VILLAGE);
                }
            }
        });

	}
	
	private void loadStreetData(){
		// With no city, spinnerStreet keeps its previous value, null on first load, which
		// addShopNoOper allows for.
		if(mCityId > 0){

			mStreetIdAry.clear();
			mStreetNameAry.clear();
			// Loads type-4 areas under the city, then puts the prompt entry with id 0 at index 0.
			DistrictDB.getAreasListByType(mSQLiteDatabase, 4, mCityId, mStreetIdAry, mStreetNameAry);
			mStreetIdAry.add(0, 0L);
			mStreetNameAry.add(0, "请选择");

			spinnerStreet = (Spinner) findViewById(R.id.spinner_street);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStreetNameAry);
			adapter.setDropDownViewResource(R.layout.my_simple_spinner);
			spinnerStreet.setAdapter(adapter);
			spinnerStreet.setPrompt("请选择街道乡镇");

			{
				// A village-level district selects its parent street, using the same >> 8 step as
				// the town-type listener.
				long streetId = mDistrictId;
				if (mDistrictId >> 32 > 0) {
					streetId = mDistrictId >> 8;
				}

				for (int i = 0; i < mStreetIdAry.size(); i++) {
					if (mStreetIdAry.get(i) == streetId) {
						spinnerStreet.setSelection(i);
						break;
					}
				}
			}

			spinnerStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// The first callback only clears the flag. Later picks store the street id (0
					// for the prompt, which makes submit stop), fill the postcode when known, and
					// clear the village.
					if (mIsInit) {
						mIsInit = false;
					} else {
						if (position >= 0 && position < mStreetIdAry.size()) {
							mDistrictId = mStreetIdAry.get(position);
							FormDistrict item = DistrictDB.getDistrictById(mSQLiteDatabase, mDistrictId);
							if (!TextUtils.isEmpty(item.getPostCode())) {
								editMail.setText(item.getPostCode());
							}
							mVillageName = "";
							TextView tv = (TextView) findViewById(R.id.street);
							tv.setText(mVillageName);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

}
