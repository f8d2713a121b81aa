/*
 * Runs a sales rep's end-of-visit self-evaluation screen for one shop. On creation it reads the
 * shop and visit from the intent and the application's visit info, records an enter-shop check
 * row, loads SKU targets, SKU input limits and earlier self-check figures, and builds
 * fee-execution rows for the shop's open display registrations. During the visit, quantity fields
 * write through to check-shop rows as they are typed, two 3×3 grids of toggles hold 0/1 flags in
 * the shared mValue map, and each fee row keeps its own choice. Save is blocked until every fee
 * row has a choice. It then shows the computed score and, on confirm, persists everything and
 * finishes with a result code. Leaving instead deletes the fee and check-shop rows for this visit.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.FormYLCheckShop;
import com.zenvotec.crm.areaquery.FormYLCheckShopDB;
import com.zenvotec.crm.areaquery.feeExcute.bean.FeeExcuteBean;
import com.zenvotec.crm.areaquery.feeExcute.dbManager.FeeExcuteDb;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.FormShopSKULimitDB;
import com.zenvotec.crm.basicinfo.FormShopSKUTarget;
import com.zenvotec.crm.basicinfo.FormShopSKUTargetDB;
import com.zenvotec.crm.basicinfo.FormShopSelfCheck;
import com.zenvotec.crm.basicinfo.FormShopSelfCheckDB;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.GpsPermissionDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * A result code tells the caller how the screen ended: RETURN_RESULT after a discard,
 * VisitShopStepActivity.SELF_EVALUE_RESULT after a completed save.
 */
public class IndustrySelfEvaluationActivity extends Activity {

	/**
	 * Taken from the application in onCreate, this database handle is used by every read and write
	 * on this screen, including the adapter's click handlers.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	/**
	 * tvGoal2, tvGoal5 and tvGoal6 show the MilkTP, CoffeePET and CoffeeCAN targets. etActual2,
	 * etActual5 and etActual6 hold the matching actual quantities.
	 */
	private TextView tvGoal2;
	private TextView tvGoal5;
	private TextView tvGoal6;
	private EditText etActual2;
	private EditText etActual5;
	private EditText etActual6;
	
	/**
	 * These show the MilkPET and MilkPET15 targets, with the matching actual-quantity fields.
	 */
	private TextView tvPeanutGoal450;
	private TextView tvPeanutGoal150;
	private EditText etPeanutActual450;
	private EditText etPeanutActual150;
	
	/**
	 * These show the Porridge, PorridgeCAN and PorridgeJP targets, with the matching
	 * actual-quantity fields.
	 */
	private TextView tvPorridgeGoal;
	private TextView tvPorridgeCanGoal;
	private TextView tvPorridgeJP;
	private EditText etPorridgeActual;
	private EditText etPorridgeCanActual;
	private EditText etPorridgeJPActual;
	
	
	/**
	 * The "ShopID" intent extra, which defaults to 0. It keys the self-check, check-shop, fee and
	 * photo rows.
	 */
	private int mShopId;
	/**
	 * Holds the shop's policy ID from ShopManageUtil.getShopDetail; together with mChannel it
	 * selects the target row in FormShopSKUTargetDB.
	 */
	private int mGradeID;
	private String mStrShopName;
	private String mStrShortName;
	
	/**
	 * mIsTemp makes saveVisitRecord receive 0 instead of 2. mIsKaShop makes the sales part of the
	 * score use typed check-shop values and resets the temp visit type on save.
	 */
	private boolean mIsTemp;
	private boolean mIsKaShop;
	private int mChannel;
	/**
	 * Holds the visit start time, which acts as the visit key: check-shop rows, fee rows and the
	 * delete-on-discard queries all match on it.
	 */
	private String visitTime;
	
	/**
	 * Fills the goal labels in initView. calcAllScore re-reads its own copy rather than using this
	 * field.
	 */
	private FormShopSKUTarget targetForm;
	/**
	 * Supplies the upper limit per SKU that editSkuNum enforces; a limit of 0 or less means no
	 * limit.
	 */
	private FormShopSKUTarget mLimitForm;
	/**
	 * Prefills the actual fields in the read-only visit types. calcAllScore re-reads the same data
	 * for non-KA shops.
	 */
	private FormShopSelfCheck selfCheckForm;
	
	/**
	 * Two 3×3 toggle grids. In each row the first column (display, tag) gates the other two: pos
	 * and focus, or price and brand.
	 */
	private ImageView ivDispaly1,ivPos1,ivFocus1;
	private ImageView ivDispaly2,ivPos2,ivFocus2;
	private ImageView ivDispaly3,ivPos3,ivFocus3;
	private ImageView ivTag1,ivPrice1,ivBrand1;
	private ImageView ivTag2,ivPrice2,ivBrand2;
	private ImageView ivTag3,ivPrice3,ivBrand3;
	/**
	 * Index 0 is the selected image and index 1 the unselected one; the toggles and the fee rows
	 * share this convention.
	 */
	private int[] drawableId = new int[] { R.drawable.imageview_multi_sel, R.drawable.imageview_multi_unsel };
	/**
	 * Maps a toggle's view ID to 1 (selected) or 0. A missing key reads as 0 through isCheck. The
	 * click listeners write it; calcAllScore and the JSON builders read it.
	 */
	private Map<Integer, Integer> mValue = new HashMap<Integer, Integer>();
	
	private ListView mLvFeeExcute;
	private FeeExcuteAdapter mFeeExcuteAdapter;
	/**
	 * Filled by initFeeExcuteData, shown by FeeExcuteAdapter, mutated by row clicks, and checked
	 * by the save listener for unfinished rows.
	 */
	private ArrayList<FeeExcuteBean> mFeeExcuteList = new ArrayList<FeeExcuteBean>();
	/**
	 * FEE_DEFAULT means no choice has been made yet and blocks saving. FEE_NOT_EXCUTE, FEE_YES and
	 * FEE_NO correspond to the three images in a fee row.
	 */
	private final int FEE_DEFAULT = -1;
	private final int FEE_NOT_EXCUTE = 0;
	private final int FEE_YES = 1;
	private final int FEE_NO = 2;
	
	/**
	 * Result code for leaving without finishing. A completed save returns
	 * VisitShopStepActivity.SELF_EVALUE_RESULT instead.
	 */
	public final static int RETURN_RESULT = 0x15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initData must run before initView, which reads targetForm and
		// selfCheckForm. initView must run before initFeeExcuteData, which calls
		// notifyDataSetChanged on the adapter that initView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_evaluation);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
		initFeeExcuteData();
	}

	/**
	 * Rebuilds the fee list from the shop's display registrations. A registration becomes a row
	 * only when it passes the date check against its end time and its state equals 1, and its
	 * policy is found. Each such row is saved with FEE_DEFAULT and added to the list. A null or
	 * empty registration list leaves the list empty and skips the adapter refresh.
	 */
	private void initFeeExcuteData() {
		mFeeExcuteList.clear();
		//获取回访费用执行 
		ArrayList<DisplayRegisteForm> list = DisplayRegiste.getDisplayRegisteFormByID(mSQLiteDatabase,
				mShopId);
		if(list !=null && list.size()>0){
			for(int j =0;j< list.size();j++){
				DisplayRegisteForm registeForm= list.get(j);
				int policyid = registeForm.getDisplayID();
				String enddate=registeForm.getEndTime();
				int state = registeForm.getState();
				if(GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(), enddate)&& state==1){
					DisplayPolicyForm policyForm = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyid);
					if(policyForm!=null){
						FeeExcuteBean fee=new FeeExcuteBean();
						fee.setIsExcuting(1);
						fee.setPolicyCode(policyForm.getDisplayCode());
						fee.setPolicyId(policyid);
						fee.setSelectValue(FEE_DEFAULT);
						// The row is written to the database as it is created, so the adapter's
						// later saves for the same shop and visit update the choice on a row that
						// already exists.
						FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase,mShopId,visitTime,fee);
						mFeeExcuteList.add(fee);
					}
				}
				
			}
			mFeeExcuteAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Reads the intent extras, fills the shop names, and loads the grade-dependent targets, the
	 * limits and the self-check data. It then records an enter-shop check-shop row of check type
	 * 0, stamped with the visit start time. The discard paths delete that row again by visitid.
	 */
	private void initData() {
		visitTime = crmApplication.getVisitInfo().getStartTime();
		mShopId = getIntent().getIntExtra("ShopID", 0);
		mChannel = getIntent().getIntExtra("Channel", 0);
		mIsTemp = getIntent().getBooleanExtra("IsTemp", false);
		mIsKaShop = getIntent().getBooleanExtra("IsKaShop", false);
		getCurShopInfo();
		FormShopItem shopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, mShopId);
		// This grade value, together with mChannel, picks the targets used both for the labels and
		// later for scoring.
		mGradeID = shopItem.getPolicyID();  
		targetForm = FormShopSKUTargetDB.getShopSKUTargetById(mSQLiteDatabase, mGradeID, mChannel); //门店目标
		mLimitForm = FormShopSKULimitDB.getShopSkuLimitById(mSQLiteDatabase);  //门店sku上线限制
		selfCheckForm = FormShopSelfCheckDB.getShopSelfCheckData(mSQLiteDatabase, mShopId);
		FormYLCheckShop mForm = new FormYLCheckShop();
		mForm.setShopID(mShopId);
		mForm.setCheckType(0);
		mForm.setEnterTime(visitTime);
		FormYLCheckShopDB.savaEnterShopData(mSQLiteDatabase,mForm);
	}
	
	/**
	 * Binds the goal labels and actual fields, and wires the toggles and the fee list. The visit
	 * type decides how the actual fields behave. In JGBF and YL_WBBF they are filled from
	 * selfCheckForm and locked. In YL_KAXC each gets a watcher that saves its value as it is
	 * typed. In any other type neither branch runs.
	 */
	private void initView()
	{
		initTitleBar();
		tvPeanutGoal450 = (TextView) findViewById(R.id.tv_goal1);
		tvPeanutGoal450.setText(targetForm.getMilkPET() + "");
		tvPeanutGoal150 = (TextView) findViewById(R.id.tv_pet_peanut_goal);
		tvPeanutGoal150.setText(targetForm.getMilkPET15() + "");
		tvGoal2 = (TextView) findViewById(R.id.tv_goal2);
		tvGoal2.setText(targetForm.getMilkTP() + "");
		tvPorridgeGoal = (TextView) findViewById(R.id.tv_goal3);
		tvPorridgeGoal.setText(targetForm.getPorridge() + "");
		tvPorridgeCanGoal = (TextView) findViewById(R.id.tv_goal4);
		tvPorridgeCanGoal.setText(targetForm.getPorridgeCAN() + "");
		
		tvPorridgeJP = (TextView) findViewById(R.id.tv_porridge_jp);
		tvPorridgeJP.setText(targetForm.getPorridgeJP() + "");
		tvGoal5 = (TextView) findViewById(R.id.tv_goal5);

		tvGoal5.setText(targetForm.getCoffeePET() + "");
		tvGoal6 = (TextView) findViewById(R.id.tv_goal6);
		tvGoal6.setText(targetForm.getCoffeeCAN() + "");
		etPeanutActual450 = (EditText) findViewById(R.id.et_actual1);
		etPeanutActual150 = (EditText) findViewById(R.id.et_pet_peanut_actual);
		etActual2 = (EditText) findViewById(R.id.et_actual2);
		etPorridgeActual = (EditText) findViewById(R.id.et_actual3);
		etPorridgeCanActual = (EditText) findViewById(R.id.et_actual4);
		etPorridgeJPActual = (EditText) findViewById(R.id.et_porridge_jp);
		etActual5 = (EditText) findViewById(R.id.et_actual5);
		etActual6 = (EditText) findViewById(R.id.et_actual6);
		// visitType is stored as an int, so it is compared against the enum's ordinal values.
		int type = crmApplication.getVisitInfo().visitType;
		if(type == Config.VisitType.JGBF.ordinal() || type == Config.VisitType.YL_WBBF.ordinal())
		{
			etPeanutActual450.setText(String.valueOf(selfCheckForm.getMilkPETActual()));
			etPeanutActual150.setText(String.valueOf(selfCheckForm.getMilkPETActual15()));
			etActual2.setText(String.valueOf(selfCheckForm.getMilkTPActual()));
			etPorridgeActual.setText(String.valueOf(selfCheckForm.getPorridgeActual()));
			etPorridgeCanActual.setText(String.valueOf(selfCheckForm.getPorridgeCANActual()));
			etPorridgeJPActual.setText(String.valueOf(selfCheckForm.getPorridgeActualJP()));
			etActual5.setText(String.valueOf(selfCheckForm.getCoffeePETActual()));
			etActual6.setText(String.valueOf(selfCheckForm.getCoffeeCANActual()));
			// Both disabling and removing focusability are applied so that the prefilled values
			// cannot be edited or receive keyboard focus.
			etPeanutActual450.setEnabled(false);
			etPeanutActual450.setFocusable(false);
			etPeanutActual150.setEnabled(false);
			etPeanutActual150.setFocusable(false);
			etActual2.setEnabled(false);
			etActual2.setFocusable(false);
			etPorridgeActual.setEnabled(false);
			etPorridgeActual.setFocusable(false);
			etPorridgeCanActual.setEnabled(false);
			etPorridgeCanActual.setFocusable(false);
			etPorridgeJPActual.setEnabled(false);
			etPorridgeJPActual.setFocusable(false);
			etActual5.setEnabled(false);
			etActual5.setFocusable(false);
			etActual6.setEnabled(false);
			etActual6.setFocusable(false);
		}
		else if(type == Config.VisitType.YL_KAXC.ordinal())
		{
			// Each watcher keeps its own field, so afterTextChanged can switch on the field's ID
			// to choose the database column and the limit.
			etPeanutActual450.addTextChangedListener(new MyTextWatcher(etPeanutActual450));
			etPeanutActual150.addTextChangedListener(new MyTextWatcher(etPeanutActual150));
			etActual2.addTextChangedListener(new MyTextWatcher(etActual2));
			etPorridgeActual.addTextChangedListener(new MyTextWatcher(etPorridgeActual));
			etPorridgeCanActual.addTextChangedListener(new MyTextWatcher(etPorridgeCanActual));
			etPorridgeJPActual.addTextChangedListener(new MyTextWatcher(etPorridgeJPActual));
			etActual5.addTextChangedListener(new MyTextWatcher(etActual5));
			etActual6.addTextChangedListener(new MyTextWatcher(etActual6));
		}
		
		//陈列
		ivDispaly1 = (ImageView) findViewById(R.id.iv_is_dispaly1);
		// The display, pos and focus images share displaySelectListener; the tag, price and brand
		// images below share priceSelectListener.
		ivDispaly1.setOnClickListener(displaySelectListener);
		ivDispaly2 = (ImageView) findViewById(R.id.iv_is_dispaly2);
		ivDispaly2.setOnClickListener(displaySelectListener);
		ivDispaly3 = (ImageView) findViewById(R.id.iv_is_dispaly3);
		ivDispaly3.setOnClickListener(displaySelectListener);
		//排面
		ivPos1 = (ImageView) findViewById(R.id.iv_is_pos1);
		ivPos1.setOnClickListener(displaySelectListener);
		ivPos2 = (ImageView) findViewById(R.id.iv_is_pos2);
		ivPos2.setOnClickListener(displaySelectListener);
		ivPos3 = (ImageView) findViewById(R.id.iv_is_pos3);
		ivPos3.setOnClickListener(displaySelectListener);
		//重点推广
		ivFocus1 = (ImageView) findViewById(R.id.iv_is_focus1);
		ivFocus1.setOnClickListener(displaySelectListener);
		ivFocus2 = (ImageView) findViewById(R.id.iv_is_focus2);
		ivFocus2.setOnClickListener(displaySelectListener);
		ivFocus3 = (ImageView) findViewById(R.id.iv_is_focus3);
		ivFocus3.setOnClickListener(displaySelectListener);

		//价签
		ivTag1 = (ImageView) findViewById(R.id.iv_is_tag1);
		ivTag1.setOnClickListener(priceSelectListener);
		ivTag2 = (ImageView) findViewById(R.id.iv_is_tag2);
		ivTag2.setOnClickListener(priceSelectListener);
		ivTag3 = (ImageView) findViewById(R.id.iv_is_tag3);
		ivTag3.setOnClickListener(priceSelectListener);
		//重点产品价格
		ivPrice1 = (ImageView) findViewById(R.id.iv_is_price1);
		ivPrice1.setOnClickListener(priceSelectListener);
		ivPrice2 = (ImageView) findViewById(R.id.iv_is_price2);
		ivPrice2.setOnClickListener(priceSelectListener);
		ivPrice3 = (ImageView) findViewById(R.id.iv_is_price3);
		ivPrice3.setOnClickListener(priceSelectListener);
		//品牌组合美观
		ivBrand1 = (ImageView) findViewById(R.id.iv_is_brand1);
		ivBrand1.setOnClickListener(priceSelectListener);
		ivBrand2 = (ImageView) findViewById(R.id.iv_is_brand2);
		ivBrand2.setOnClickListener(priceSelectListener);
		ivBrand3 = (ImageView) findViewById(R.id.iv_is_brand3);
		ivBrand3.setOnClickListener(priceSelectListener);
		
		mLvFeeExcute =(ListView)findViewById(R.id.lv_fee_excute);
		// The adapter reads mFeeExcuteList directly, so list changes need only
		// notifyDataSetChanged.
		mFeeExcuteAdapter = new FeeExcuteAdapter();
		mLvFeeExcute.setAdapter(mFeeExcuteAdapter);
	}
	/**
	 * Toggles one image in the display grid. Pos and focus in row n can turn on only while display
	 * n is 1; otherwise they are forced to 0 and a toast is shown. Turning display n off also
	 * clears pos n and focus n. Example: tap pos1 with display1 unset, and pos1 stays 0 with a
	 * toast. Tap display1, then pos1, and both become 1. Tap display1 again, and display1, pos1
	 * and focus1 all become 0.
	 */
	private View.OnClickListener displaySelectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView) v;
			int ivId = iv.getId();
			if(!mValue.containsKey(ivId))
				mValue.put(ivId, 0);
			// Gated columns of row 1: the gate is display1's current value, read through isCheck.
			if(ivId == R.id.iv_is_pos1 || ivId == R.id.iv_is_focus1) {			//1排面和主推，1陈列过了才能提交
				if(isCheck(ivDispaly1) == 0) {	//1填写过,不满足
					iv.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
					return;
				} else {	//1填写过，满足
					// With the gate open, each tap flips between 0 and 1 and swaps the image to
					// match.
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			} else if(ivId == R.id.iv_is_pos2 || ivId == R.id.iv_is_focus2) {			//2排面和主推，2陈列过了才能提交
				if(isCheck(ivDispaly2) == 0) {	//2填写过,不满足
					iv.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
					return;
				} else {	//2填写过，满足
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			} else if(ivId == R.id.iv_is_pos3 || ivId == R.id.iv_is_focus3) {			//3排面和主推，3陈列过了才能提交
				if(isCheck(ivDispaly3) == 0) {	//3填写过,不满足
					iv.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有陈列", Toast.LENGTH_SHORT).show();
					return;
				} else {	//3填写过，满足
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			} else{
				// Gate columns: turning one on affects only itself, while turning one off cascades
				// to the two dependent images of its row, both in the UI and in mValue.
				if (ivId == R.id.iv_is_dispaly1) {
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						ivPos1.setImageResource(drawableId[1]);
						ivFocus1.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPos1.getId(), 0);
						mValue.put(ivFocus1.getId(), 0);
					}
				}
				else if(ivId == R.id.iv_is_dispaly2) {
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						ivPos2.setImageResource(drawableId[1]);
						ivFocus2.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPos2.getId(), 0);
						mValue.put(ivFocus2.getId(), 0);
					}
				}
				else if(ivId == R.id.iv_is_dispaly3) {
					if(mValue.get(ivId) == 0) {
						iv.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						iv.setImageResource(drawableId[1]);
						ivPos3.setImageResource(drawableId[1]);
						ivFocus3.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPos3.getId(), 0);
						mValue.put(ivFocus3.getId(), 0);
					}
				}
			}
			
			
		}

		
	};
	/**
	 * Same scheme as displaySelectListener, applied to the price grid. Tag n gates price n and
	 * brand n, and turning tag n off clears both.
	 */
	private View.OnClickListener priceSelectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView ig = (ImageView) v;
			int ivId = ig.getId();
			if(!mValue.containsKey(ivId))
				mValue.put(ivId, 0);
			// Gated columns of row 1 stay 0, with a toast, until tag1 is 1.
			if (ivId == R.id.iv_is_price1 || ivId == R.id.iv_is_brand1) {			//1价签和重点，1价签过了才能提交
				if(isCheck(ivTag1) == 0) {	//1填写过,不满足
					ig.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
					return;
				} else {	//1填写过，满足
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						ig.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			}  else if (ivId == R.id.iv_is_price2 || ivId == R.id.iv_is_brand2) {			//2价签和重点，2价签过了才能提交
				if(isCheck(ivTag2) == 0) {	//2填写过,不满足
					ig.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
					return;
				} else {	//2填写过，满足
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						ig.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			}  else if (ivId == R.id.iv_is_price3 || ivId == R.id.iv_is_brand3) {			//3价签和重点，3价签过了才能提交
				if(isCheck(ivTag3) == 0) {	//3填写过,不满足
					ig.setImageResource(drawableId[1]);
					mValue.put(ivId, 0);
					Toast.makeText(IndustrySelfEvaluationActivity.this, "请先勾选有价签", Toast.LENGTH_SHORT).show();
					return;
				} else {	//3填写过，满足
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else {
						ig.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
					}
				}
			} else {
				// Turning a tag off resets its row's price and brand images and their stored
				// values to 0.
				if(ivId == R.id.iv_is_tag1) {
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else{
						ig.setImageResource(drawableId[1]);
						ivPrice1.setImageResource(drawableId[1]);
						ivBrand1.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPrice1.getId(), 0);
						mValue.put(ivBrand1.getId(), 0);
					}
				}
				else if(ivId == R.id.iv_is_tag2) {
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else{
						ig.setImageResource(drawableId[1]);
						ivPrice2.setImageResource(drawableId[1]);
						ivBrand2.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPrice2.getId(), 0);
						mValue.put(ivBrand2.getId(), 0);
					}
				}
				else if(ivId == R.id.iv_is_tag3) {
					if(mValue.get(ivId) == 0) {
						ig.setImageResource(drawableId[0]);
						mValue.put(ivId, 1);
					}
					else{
						ig.setImageResource(drawableId[1]);
						ivPrice3.setImageResource(drawableId[1]);
						ivBrand3.setImageResource(drawableId[1]);
						mValue.put(ivId, 0);
						mValue.put(ivPrice3.getId(), 0);
						mValue.put(ivBrand3.getId(), 0);
					}
				}
			}
		}
	};
	
	/**
	 * Save handler. If any fee row still has FEE_DEFAULT, it shows a warning and stops. Otherwise
	 * it shows a confirm dialog containing the current score, and only the confirm button calls
	 * saveVistData.
	 */
	private View.OnClickListener savaSelfListener = new ZenvotecOnClickListener()
	{

		@Override
		public void onNewClick(View v)
		{
			// An empty fee list skips the check entirely, so shops without open registrations can
			// save at once.
			if(mFeeExcuteList.size()>0){
				boolean isNotExcuted=false;
				for (int i = 0; i < mFeeExcuteList.size(); i++) {
					if(mFeeExcuteList.get(i).getSelectValue()==FEE_DEFAULT){
						isNotExcuted=true;
						break;
					}
				}
				if(isNotExcuted){
					new ShowWarningDialog().openAlertWin(IndustrySelfEvaluationActivity.this, "请执行费用执行", false);
					return;
				}
			}
			// The score is computed when the button is clicked, from the database and the current
			// toggle states, so it matches what saveVistData will store.
			String text="该门店得分:" + calcAllScore() + "分\n是否结束自评并结束拜访？";
				
			new DialogView(IndustrySelfEvaluationActivity.this, new DialogView.ConfirmListener() {
				public void onConfirm() {
					saveVistData();
				}
			}, text).show();
		}
		
	};

	/**
	 * Sets the title, wires the left button to the discard confirmation (the same steps as the
	 * back key), and turns the right button into the save button.
	 */
	private void initTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("业代自评");
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
				String text = "未完成的自评数据会被清空，是否返回？";
				new DialogView(IndustrySelfEvaluationActivity.this, new DialogView.ConfirmListener() {
					public void onConfirm() {
						// Discarding removes this visit's fee rows and every check-shop row whose
						// visitid equals the visit start time, including the enter-shop row
						// written in initData.
						FeeExcuteDb.deleteFeeExcute(mSQLiteDatabase, mShopId, visitTime);
						String whereClause = "visitid =? ";
						String[] whereArgs = {visitTime};
						Database.delete(mSQLiteDatabase, "table_work_yl_checkshop", whereClause, whereArgs);
						// RETURN_RESULT tells the caller that the evaluation was abandoned.
						setResult(RETURN_RESULT);
						finish();
					}
				}, text).show();
			}
        });

		Button btSave = (Button) findViewById(R.id.common_btn_right);
		btSave.setText("保存");
		btSave.setOnClickListener(savaSelfListener);
	}
	
	/**
	 * Intercepts the back key to run the same discard confirmation as the title's return button.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch(keyCode)
		{
		
		case KeyEvent.KEYCODE_BACK:
			String text = "未完成的自评数据会被清空，是否返回？";
			new DialogView(IndustrySelfEvaluationActivity.this, new DialogView.ConfirmListener() {
				public void onConfirm() {
					FeeExcuteDb.deleteFeeExcute(mSQLiteDatabase, mShopId, visitTime);
					String whereClause = "visitid =? ";
					String[] whereArgs = {visitTime};
					Database.delete(mSQLiteDatabase, "table_work_yl_checkshop", whereClause, whereArgs);
					setResult(RETURN_RESULT);
					finish();
				}
			}, text).show();
			
			// Returning true consumes the back key, so the Activity stays open until the user
			// confirms in the dialog.
			bRet = true;
			break;
			
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		return bRet;
	}
	
	/**
	 * Persists one actual-quantity field after each edit, in the YL_KAXC visit type only, subject
	 * to that SKU's upper limit.
	 */
	private class MyTextWatcher implements TextWatcher
	{

		private TextView textView;
		public MyTextWatcher(TextView textView)
		{
			this.textView = textView;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// An empty field is saved as 0, so clearing a field also clears its stored value.
			String str = s.toString();
			if(str.equals(""))
				str = "0";
			int num = GpsUtils.strToInt(str);
			// Each case pairs a field with its check-shop column and the matching getter on
			// mLimitForm.
			switch(this.textView.getId())
			{
			case R.id.et_actual1:
				// When the limit check fails, editSkuNum has already cleared the field. That clear
				// re-enters this method with an empty string and stores 0, while this call skips
				// saving the rejected number. Example: with a limit of 10, typing 12 shows the
				// toast and ends with 0 saved.
				if(!editSkuNum(textView,num,mLimitForm.getMilkPET()))	//上限限制为0，则能无限输入
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "milkpet", num);
				}
				break;
			case R.id.et_pet_peanut_actual:
				if(!editSkuNum(textView,num,mLimitForm.getMilkPET15()))	//上限限制为0，则能无限输入
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "milkpetfiteen", num);
				}
				break;
			case R.id.et_actual2:
				if(!editSkuNum(textView,num,mLimitForm.getMilkTP()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "milktp", num);
				}
				break;
			case R.id.et_actual3:
				if(!editSkuNum(textView,num,mLimitForm.getPorridge()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "porridge", num);
				}
				break;
			case R.id.et_actual4:
				if(!editSkuNum(textView,num,mLimitForm.getPorridgeCAN()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "porridgecan", num);
				}
				break;
			case R.id.et_porridge_jp:
				if(!editSkuNum(textView,num,mLimitForm.getPorridgeJP()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "porridgejp", num);
				}
				break;
			case R.id.et_actual5:
				if(!editSkuNum(textView,num,mLimitForm.getCoffeePET()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "coffeepet", num);
				}
				break;
			case R.id.et_actual6:
				if(!editSkuNum(textView,num,mLimitForm.getCoffeeCAN()))
				{
					FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "coffeecan", num);
				}
				break;
			}
		}

		
	}

	/**
	 * Returns true when num exceeds a positive limit; in that case it shows a toast and empties
	 * the field. A limit of 0 or less accepts any number, and a number equal to the limit is
	 * accepted. Example: with a limit of 24, 24 passes and 25 is rejected.
	 */
	private boolean editSkuNum(TextView textView,int num,int limit)
	{
		boolean bResult = false;
		//sku上限为0或者能输入
		if(limit >0 && num > limit)
		{
			Toast.makeText(IndustrySelfEvaluationActivity.this, "填写超过上限", Toast.LENGTH_SHORT).show();
			textView.setText("");
			bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Finishes the visit. It first checks GPS permission when the parameter table requires it, and
	 * returns early if permission is not given. It then logs the completion, stores the grid JSON,
	 * marks the shop and the registrations, writes and queues the visit data, releases the photo
	 * bitmaps, resets the visit info, and finishes with SELF_EVALUE_RESULT.
	 */
	private void saveVistData()
	{
		// This preference is reset even when the GPS check below stops the save.
		PrefsSys.setStartCheckGps(false);
		//查询是否需要检查GPS
		boolean checkGps=ParameterSettingDB.getParamNeedCheckGps(mSQLiteDatabase);
		if(checkGps){
			GpsPermissionDialog forbiddenDialog = new GpsPermissionDialog();
			boolean bOpen = forbiddenDialog.checkGpsPermission(IndustrySelfEvaluationActivity.this, 2);
			if (!bOpen) {
				return;
			}
		}
		
		// 拜访完成
		WorklogManage.saveWorklog(4,mShopId,"拜访完成"+Global.G.getVisitType(),1);
		// Both grids are stored as 3×3 JSON arrays under the visit's check-shop row.
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "displayexecution", getDisplayExecution());
		FormYLCheckShopDB.savaCheckShopData(mSQLiteDatabase, mShopId, visitTime, "pricecom", getPricecom());
		ContentValues cvShop = new ContentValues();
		cvShop.put("submit_flag", 1);
		// Sets submit_flag on this shop's row in table_work_add_newshop.
		mSQLiteDatabase.update("table_work_add_newshop", cvShop, "shopid=?", new String[]{String.valueOf(mShopId)});
		// In web-login mode, OperShopService is started with the shop ID wrapped in a one-element
		// int array under "UploadId".
		if (Global.G.getIsWebLogin()) {
			Intent serviceIntent = new Intent();
			int[] idarray = new int[1];
			idarray[0] = mShopId;
			serviceIntent.putExtra("UploadId", idarray);
			serviceIntent.setClass(this, OperShopService.class);
			startService(serviceIntent);
		}

		// These visit-info fields must be set before setVisitData and storeVisitData read the
		// visit info, and before initVisitInfoData clears it further down.
		crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
		crmApplication.getVisitInfo().isJump = 2;
		crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
		crmApplication.getVisitInfo().isSelfCheck = 1;//设置自评标志，1表示是业代自评
		
		// 修改拜访信息数据
		BaseInfoReferUtil.setVisitData(mSQLiteDatabase, mShopId, crmApplication.getVisitInfo());
		// 保存到数据库中以便上报
		BaseInfoReferUtil.storeVisitData(mSQLiteDatabase,isShopHasOrder() ? 3 : 2);
		// storeVisitData above receives 3 when isShopHasOrder finds an order for this visit and 2
		// otherwise. The visit record is saved under the short name, with 0 for a temporary visit
		// and 2 otherwise.
		BaseInfoReferUtil.saveVisitRecord(mSQLiteDatabase,mStrShortName, (mIsTemp ? 0 : 2));
		// 提交拜访记录
		if (crmApplication.getVisitInfo().newShopId > 0) {
			// VisitService is started only when the visit info has a positive newShopId and the
			// app is in web-login mode.
			if(Global.G.getIsWebLogin()){
				Intent serviceIntent = new Intent();
				serviceIntent.putExtra("ShopID", mShopId);
				serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
				serviceIntent.setClass(this, VisitService.class);
				startService(serviceIntent);
			}
		}
		
		//修改该拜访下的费用登记的回访状态为1
		ContentValues cv =new ContentValues();
		// Sets flag to 1 on every registration row in both registration tables whose visittime
		// equals this visit's start time.
		cv.put("flag", 1);
		mSQLiteDatabase.update("table_basic_display_registe", cv, "visittime=?", new String[]{crmApplication.getVisitInfo().startTime});
		mSQLiteDatabase.update("table_other_display_register", cv, "visittime=?", new String[]{crmApplication.getVisitInfo().startTime});
		
		// 删除图片
		Cursor cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag=" + mShopId +" and pictype<>1", null, null, null, null, null);
		// Handles this shop's photos whose pictype is not 1. The count is stored before the
		// bitmaps are released, and each photoid is then removed from PhotoUtil's bitmap map.
		if ((cur != null) && (cur.getCount() > 0)) {
			BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());//记录未上报的拜访有多少张图片，等删除完图片后，再设置这个值
			BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, mShopId, 1, 2);//已提交过数据、拜访内已提交过图片
			// Because the count was checked above, moveToFirst has a row, and the do-while visits
			// every row exactly once.
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur.getColumnIndex("photoid"));
				PhotoUtil.removeBitmaptoMap(id);
			} while (cur.moveToNext());
		}
		cur.close();
		// Clears the shared visit info. Everything above that reads getVisitInfo must run before
		// this line.
		crmApplication.initVisitInfoData();
		GpsUtils.initAllibabaOrderParam("业代自评");		

		// For KA shops the temp visit type in Global is reset with false and null.
		if(mIsKaShop){
			Global.G.setTempVisitType(false, null);
		}
		setResult(VisitShopStepActivity.SELF_EVALUE_RESULT);
		finish();
	}
		
	/*计算自评得分
	 * 
	 */
	private String calcAllScore()
	{
		// Computes the score as sales × 50% + display × 30% + price × 20%, rounded to an int and
		// returned as a string. It reads the targets, the self-check data and this visit's
		// check-shop form fresh from the database, so values typed during the visit are included.
		FormShopSKUTarget targetInfo = FormShopSKUTargetDB.getShopSKUTargetById(mSQLiteDatabase, mGradeID, mChannel);
		FormShopSelfCheck selfCheckInfo = FormShopSelfCheckDB.getShopSelfCheckData(mSQLiteDatabase, mShopId);
		FormYLCheckShop editCheckInfo = FormYLCheckShopDB.getCheckForm(mSQLiteDatabase, mShopId, visitTime);
		// The score is kept as a float so the 0.5, 0.3 and 0.2 weights keep their fractions until
		// the final rounding.
		float allScore = 0;
		//业代自评分数 = 销量完成率 * 50% + 各项陈列分值 * 30% + 各项价签分值 * 20%
		if(targetInfo.getMilkPET() == 0&&targetInfo.getMilkPET15() == 0&&targetInfo.getMilkTP() == 0&&targetInfo.getPorridgeCAN() == 0
				&&targetInfo.getPorridge() == 0&&targetInfo.getPorridgeJP() == 0&&targetInfo.getCoffeeCAN() == 0&&targetInfo.getCoffeePET() == 0)
		{
			// When all eight targets are 0 there is nothing to divide by, and the sales part is
			// given its full 50 points.
			allScore = 50;
		}
		else
		{
			// Non-KA shops measure completion with the stored self-check actuals. KA shops use the
			// check-shop values typed on this screen.
			if(!mIsKaShop){
				//销量
				int allTarget = targetInfo.getMilkPET() + targetInfo.getMilkPET15() + targetInfo.getMilkTP() + targetInfo.getPorridgeCAN()
						+ targetInfo.getPorridge() + targetInfo.getPorridgeJP() + targetInfo.getCoffeeCAN() + targetInfo.getCoffeePET();
				// For each SKU only the smaller of actual and target counts, so overshooting one
				// SKU cannot make up for another. Example: a target of 10 with an actual of 15
				// counts as 10.
				int complete = 0;
				complete += (selfCheckInfo.getMilkPETActual() > targetInfo.getMilkPET()) ? targetInfo.getMilkPET() : selfCheckInfo.getMilkPETActual();
				complete += (selfCheckInfo.getMilkPETActual15() > targetInfo.getMilkPET15()) ? targetInfo.getMilkPET15() : selfCheckInfo.getMilkPETActual15();
				complete += (selfCheckInfo.getMilkTPActual() > targetInfo.getMilkTP()) ? targetInfo.getMilkTP() : selfCheckInfo.getMilkTPActual();
				complete += (selfCheckInfo.getPorridgeCANActual() > targetInfo.getPorridgeCAN()) ? targetInfo.getPorridgeCAN() : selfCheckInfo.getPorridgeCANActual();
				complete += (selfCheckInfo.getPorridgeActual() > targetInfo.getPorridge()) ? targetInfo.getPorridge() : selfCheckInfo.getPorridgeActual();
				complete += (selfCheckInfo.getPorridgeActualJP() > targetInfo.getPorridgeJP()) ? targetInfo.getPorridgeJP() : selfCheckInfo.getPorridgeActualJP();
				complete += (selfCheckInfo.getCoffeeCANActual() > targetInfo.getCoffeeCAN()) ? targetInfo.getCoffeeCAN() : selfCheckInfo.getCoffeeCANActual();
				complete += (selfCheckInfo.getCoffeePETActual() > targetInfo.getCoffeePET()) ? targetInfo.getCoffeePET() : selfCheckInfo.getCoffeePETActual();			
				// complete * 100 / allTarget is integer division and truncates before the 0.5
				// weight. Example: 13 of 40 gives 1300 / 40 = 32, so 16.0 points, not 16.25.
				allScore += complete * 100 / allTarget * 0.5;
			}else{
				// Same calculation as the non-KA branch, applied to the editCheckInfo values.
				int allTarget = targetInfo.getMilkPET() + targetInfo.getMilkPET15() + targetInfo.getMilkTP() + targetInfo.getPorridgeCAN()
						+ targetInfo.getPorridge() + targetInfo.getPorridgeJP() + targetInfo.getCoffeeCAN() + targetInfo.getCoffeePET();
				int complete = 0;
				complete += (editCheckInfo.getMilkPET() > targetInfo.getMilkPET()) ? targetInfo.getMilkPET() : editCheckInfo.getMilkPET();
				complete += (editCheckInfo.getMilkPET15() > targetInfo.getMilkPET15()) ? targetInfo.getMilkPET15() : editCheckInfo.getMilkPET15();
				complete += (editCheckInfo.getMilkTP() > targetInfo.getMilkTP()) ? targetInfo.getMilkTP() : editCheckInfo.getMilkTP();
				complete += (editCheckInfo.getPorridgeCAN() > targetInfo.getPorridgeCAN()) ? targetInfo.getPorridgeCAN() : editCheckInfo.getPorridgeCAN();
				complete += (editCheckInfo.getPorridge() > targetInfo.getPorridge()) ? targetInfo.getPorridge() : editCheckInfo.getPorridge();
				complete += (editCheckInfo.getPorridgeJP() > targetInfo.getPorridgeJP()) ? targetInfo.getPorridgeJP() : editCheckInfo.getPorridgeJP();
				complete += (editCheckInfo.getCoffeeCAN() > targetInfo.getCoffeeCAN()) ? targetInfo.getCoffeeCAN() : editCheckInfo.getCoffeeCAN();
				complete += (editCheckInfo.getCoffeePET() > targetInfo.getCoffeePET()) ? targetInfo.getCoffeePET() : editCheckInfo.getCoffeePET();			
				allScore += complete * 100 / allTarget * 0.5;
			}
		}
		
		//陈列
		// 陈列打分：1.有陈列；2.有排面；3.有推广
		// 是否有1 第1、2组20分，第3组15分
		// 是否有2 10分
		// 是否有3 5分
		int completeDisplay = 0;
		// A full display grid is worth 20+10+5 + 20+10+5 + 15+10+5 = 100 points, which the 30%
		// weight scales to at most 30.
		completeDisplay += isCheck(ivDispaly1) == 1 ? 20 : 0;
		completeDisplay += isCheck(ivPos1) == 1 ? 10 : 0;
		completeDisplay += isCheck(ivFocus1) == 1 ? 5 : 0;
		completeDisplay += isCheck(ivDispaly2) == 1 ? 20 : 0;
		completeDisplay += isCheck(ivPos2) == 1 ? 10 : 0;
		completeDisplay += isCheck(ivFocus2) == 1 ? 5 : 0;
		completeDisplay += isCheck(ivDispaly3) == 1 ? 15 : 0;
		completeDisplay += isCheck(ivPos3) == 1 ? 10 : 0;
		completeDisplay += isCheck(ivFocus3) == 1 ? 5 : 0;
		// Example: display1 and pos1 set and nothing else gives 30 × 0.3 = 9.0.
		allScore += completeDisplay * 0.3;

		//价签
		// 价签打分：1.有价签；2.重点产品价格；3.品牌组合美观
		// 是否有1 第1、2组20分，第3组15分
		// 是否有2 10分
		// 是否有3 5分
		int completePrice = 0;
		// The price grid uses the same point scheme and also totals 100, which the 20% weight
		// scales to at most 20.
		completePrice += isCheck(ivTag1) == 1 ? 20 : 0;
		completePrice += isCheck(ivPrice1) == 1 ? 10 : 0;
		completePrice += isCheck(ivBrand1) == 1 ? 5 : 0;
		completePrice += isCheck(ivTag2) == 1 ? 20 : 0;
		completePrice += isCheck(ivPrice2) == 1 ? 10 : 0;
		completePrice += isCheck(ivBrand2) == 1 ? 5 : 0;
		completePrice += isCheck(ivTag3) == 1 ? 15 : 0;
		completePrice += isCheck(ivPrice3) == 1 ? 10 : 0;
		completePrice += isCheck(ivBrand3) == 1 ? 5 : 0;
		allScore += completePrice * 0.2;
		
		// Math.round on a float rounds .5 up. Example: 16.0 + 10.5 + 7.0 = 33.5 becomes 34.
		int result = Math.round(allScore);
		return result + "";
	}
	
	 /**
	  * Reports whether this visit produced an order, using the visit type in Global. JGBF and
	  * YL_WBBF look in table_work_sales_order; other types look in table_work_orderplan. Both
	  * match the shop ID and the visit start time, and the cursor is closed in either outcome.
	  */
	 protected boolean isShopHasOrder()
	  {
	    boolean checked = false;
	    Cursor cur;
	    // 判断门店是否有订单
	    Config.VisitType visitType = Global.G.getVisitType();
	    if (visitType == Config.VisitType.JGBF||visitType == Config.VisitType.YL_WBBF) {
	      cur = mSQLiteDatabase.query(true, "table_work_sales_order",
	          null, "shopid=" + mShopId + " and visittime=?",
	          new String[] { crmApplication.getVisitInfo().getStartTime() },
	          null, null, null, null);
	    } else {
	      cur = mSQLiteDatabase.query(true,
	          "table_work_orderplan", null, "shopid="
	              + mShopId + " and visittime=?",
	          new String[] { crmApplication.getVisitInfo().getStartTime() },
	          null, null, null, null);
	    }
	    // Any matching row is enough; the row contents are never read.
	    if (cur != null && cur.getCount() > 0) {
	      checked = true;
	      if (cur != null) {
	        cur.moveToFirst();
	        cur.close();
	      }
	    } else {
	      if (cur != null) {
	        cur.close();
	      }
	    }
	    return checked;
	  }
	 
	 /**
	  * Fills mStrShopName and mStrShortName from the basic shop table. A missing shop gives two
	  * empty strings. An empty or null short name falls back to the customer name, and
	  * saveVistData stores the short name on the visit record.
	  */
	 public void getCurShopInfo()
	  {
	    FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, mShopId);
	    if (formshopItem == null) {
	      mStrShopName = "";
	      mStrShortName = "";
	    }
	    else {
	      mStrShopName = formshopItem.getCustomerName();
	      mStrShortName = formshopItem.getShortName();
	      if ((mStrShortName == null) || (mStrShortName.length() == 0))
	      {
	        mStrShortName = mStrShopName;
	      }
	    }
	  }
	 /**
	  * Returns the stored 0/1 value for a toggle, or 0 if the toggle has never been tapped.
	  */
	 private int isCheck(ImageView iv) {
		int value = 0;
		if(mValue.containsKey(iv.getId()))
			value = mValue.get(iv.getId());
		return value;
	}
	/**
	 * Encodes the display grid as three rows of [display, pos, focus]. Example: with display1,
	 * pos1 and display2 set, the result is [[1,1,0],[1,0,0],[0,0,0]].
	 */
	private String getDisplayExecution() {
		JSONArray array = new JSONArray();
		JSONArray array1 = new JSONArray();
		JSONArray array2 = new JSONArray();
		JSONArray array3 = new JSONArray();
		array1.put(isCheck(ivDispaly1));
		array1.put(isCheck(ivPos1));
		array1.put(isCheck(ivFocus1));
		array2.put(isCheck(ivDispaly2));
		array2.put(isCheck(ivPos2));
		array2.put(isCheck(ivFocus2));
		array3.put(isCheck(ivDispaly3));
		array3.put(isCheck(ivPos3));
		array3.put(isCheck(ivFocus3));
		array.put(array1);
		array.put(array2);
		array.put(array3);
		return array.toString();
	}
	/**
	 * Encodes the price grid in the same shape, as rows of [tag, price, brand].
	 */
	private String getPricecom() {
		JSONArray array = new JSONArray();
		JSONArray array1 = new JSONArray();
		JSONArray array2 = new JSONArray();
		JSONArray array3 = new JSONArray();
		array1.put(isCheck(ivTag1));
		array1.put(isCheck(ivPrice1));
		array1.put(isCheck(ivBrand1));
		array2.put(isCheck(ivTag2));
		array2.put(isCheck(ivPrice2));
		array2.put(isCheck(ivBrand2));
		array3.put(isCheck(ivTag3));
		array3.put(isCheck(ivPrice3));
		array3.put(isCheck(ivBrand3));
		array.put(array1);
		array.put(array2);
		array.put(array3);
		return array.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the map here means any toggle callback arriving after destruction would find
		// mValue null.
		mValue = null;
	}
	
	  
	  /**
	   * Shows one row per fee bean, with three mutually exclusive images: not executed, yes and
	   * no. Tapping an unselected image selects it. Tapping the already selected image returns the
	   * row to FEE_DEFAULT. Each tap saves the bean and redraws the list. Example: starting at -1,
	   * tapping Yes gives 1, tapping Yes again gives -1, and tapping No gives 2.
	   */
	  public class FeeExcuteAdapter extends BaseAdapter {
			
		

			@Override
			public int getCount() {
				// The adapter has no copy of its own; it reads the activity's list live.
				return mFeeExcuteList.size();
			}

			@Override
			public Object getItem(int position) {
				return mFeeExcuteList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Rows have no stable key, so the position doubles as the ID.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Views are inflated once and then reused through the ViewHolder tag, so each bind
				// must reset every image and listener for the current bean.
				if(convertView == null){
					convertView=LayoutInflater.from(IndustrySelfEvaluationActivity.this).inflate(R.layout.layout_fee_excute_item, null);
					holder = new ViewHolder();
					holder.tv_policy_name = (TextView)convertView.findViewById(R.id.tv_policy_name);
					holder.im_policy_not_excute = (ImageView)convertView.findViewById(R.id.im_policy_not_excute);
					holder.im_policy_Yes = (ImageView)convertView.findViewById(R.id.im_policy_Yes);
					holder.im_policy_No = (ImageView)convertView.findViewById(R.id.im_policy_No);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				// The listeners below capture this final bean, so a recycled row acts on the bean
				// now at its position rather than on an earlier one.
				final FeeExcuteBean fee=mFeeExcuteList.get(position);
				if(fee !=null){
					holder.tv_policy_name.setText(fee.getPolicyCode());
					// Exactly one image is shown as selected for states 0, 1 and 2. FEE_DEFAULT
					// and any unknown value show all three unselected.
					switch (fee.getSelectValue()) {
					case FEE_DEFAULT:
						holder.im_policy_not_excute.setImageResource(drawableId[1]);
						holder.im_policy_Yes.setImageResource(drawableId[1]);
						holder.im_policy_No.setImageResource(drawableId[1]);
						break;
					case FEE_NOT_EXCUTE:
						holder.im_policy_not_excute.setImageResource(drawableId[0]);
						holder.im_policy_Yes.setImageResource(drawableId[1]);
						holder.im_policy_No.setImageResource(drawableId[1]);
						break;
					case FEE_YES:
						holder.im_policy_not_excute.setImageResource(drawableId[1]);
						holder.im_policy_Yes.setImageResource(drawableId[0]);
						holder.im_policy_No.setImageResource(drawableId[1]);
						break;
					case FEE_NO:
						holder.im_policy_not_excute.setImageResource(drawableId[1]);
						holder.im_policy_Yes.setImageResource(drawableId[1]);
						holder.im_policy_No.setImageResource(drawableId[0]);
						break;

					default:
						holder.im_policy_not_excute.setImageResource(drawableId[1]);
						holder.im_policy_Yes.setImageResource(drawableId[1]);
						holder.im_policy_No.setImageResource(drawableId[1]);
						break;
					}
					
					// New listeners replace those from an earlier bind of the recycled view.
					holder.im_policy_not_excute.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//无
							if(fee.getSelectValue()==FEE_NOT_EXCUTE){
								fee.setSelectValue(FEE_DEFAULT);
							}else{
								fee.setSelectValue(FEE_NOT_EXCUTE);
							}
							//保存执行结果
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase,mShopId,visitTime,fee);
							// Redrawing the whole list updates all three images of this row to the
							// new state.
							mFeeExcuteAdapter.notifyDataSetChanged();
						}
					});
					
					// Yes follows the same toggle rule, with FEE_YES.
					holder.im_policy_Yes.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//是
							if(fee.getSelectValue()==FEE_YES){
								fee.setSelectValue(FEE_DEFAULT);
							}else{
								fee.setSelectValue(FEE_YES);
							}
							//保存执行结果
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase,mShopId,visitTime,fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
							
						}
					});
					// No follows the same toggle rule, with FEE_NO.
					holder.im_policy_No.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//否
							if(fee.getSelectValue()==FEE_NO){
								fee.setSelectValue(FEE_DEFAULT);
							}else{
								fee.setSelectValue(FEE_NO);
							}
							//保存执行结果
							FeeExcuteDb.saveFeeExcuteData(mSQLiteDatabase,mShopId,visitTime,fee);
							mFeeExcuteAdapter.notifyDataSetChanged();
							
						}
					});
				}
				return convertView;
			}
			/**
			 * Caches the row's views so findViewById runs only when a row is first inflated.
			 */
			class ViewHolder{
				TextView tv_policy_name;
				ImageView im_policy_not_excute;
				ImageView im_policy_Yes;
				ImageView im_policy_No;
			}
		}
	
	
}
