/*
 * Shows a shop-visit menu screen whose entries open other screens or a photo picker for the shop
 * given by the launching intent's ShopId extra. onCreate reads the intent extras, sets up one
 * shared PicSumInfo keyed on that shop and wires a click listener to each entry. onResume re-reads
 * the registered-policy count and both photo counts from the application's SQLite database, so the
 * labels reflect work done in the child screens. The first entry opens only when
 * isDisplayPolicyExist finds a policy that is unregistered, not past its end date and valid for
 * the shop, and that check can insert rows through getRegisterFromVisitData.
 */
package com.zenvotec.crm.visit.vividdisplay;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.assetmanage.AssetListActivity;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.displaypolicy.DisplayPolicyActivity;
import com.zenvotec.crm.visit.displaypolicy.FeeDisplayListActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 生动化陈列
 */
public class VividDisplayActivity extends Activity{
	private CrmApplication crmApplication = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	/**
	 * Number of registered policies for the shop, reset in each onResume; the second entry's click
	 * handler opens its screen only when this is above zero.
	 */
	private int mRegisterPolicyNum = 0;
	/**
	 * Shared by the third and fourth entries, which each set the photo type before passing it on,
	 * so the last tapped entry's type stays set; onResume reads only its event flag and object id.
	 */
	private PicSumInfo picSum = new PicSumInfo(); // 照片参数
	private int shopId;
	// --------------------------控件---------------------------------------
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	private TextView txtNum3;
	private TextView txtNum4;
	
	private String mStrTitle; // 标题
	private int mPolicyID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vivid_display);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Defaults to 0 when the extra is missing, and that 0 is then used as the shop in every
		// query and intent.
		shopId = getIntent().getIntExtra("ShopId", 0);
		mStrTitle = getIntent().getStringExtra("Title");
		mPolicyID = getIntent().getIntExtra("PolicyId", 0);
		// Event flag is the shop id and the object id is 0, and these are the keys onResume uses
		// to count photos.
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.JGBF_CLPZ.ordinal());
		picSum.setObjId(0);
		
		initTitleBar();
		
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		view5 = findViewById(R.id.view5);
		view6 = findViewById(R.id.view6);		
		
		txtNum3 = (TextView) findViewById(R.id.num);
		txtNum4 = (TextView) findViewById(R.id.num4);
		
		// Rows four and five are made visible here, and their labels are set in code.
		findViewById(R.id.line4).setVisibility(View.VISIBLE);
		view4.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txt4)).setText("冰冻化陈列拍照");
		txtNum4.setVisibility(View.VISIBLE);
		
		findViewById(R.id.line5).setVisibility(View.VISIBLE);
		view5.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txt5)).setText("资产巡检");
		
		view1.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// Checked again on every tap, because registrations can change after a child
				// screen returns.
				if (isDisplayPolicyExist()) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", shopId);
					intent.setClass(VividDisplayActivity.this,DisplayPolicyActivity.class);
					startActivity(intent);
				} else {
					new ShowWarningDialog().openAlertWin(VividDisplayActivity.this, "该门店没有可登记的陈列协议",true);
				}
			}
		});
		
		view2.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if (mRegisterPolicyNum > 0) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", shopId);
					intent.setClass(VividDisplayActivity.this, FeeDisplayListActivity.class);
					startActivity(intent);
				} else {
					new ShowWarningDialog().openAlertWin(VividDisplayActivity.this, "该门店没有相关可费用陈列拍照协议",true);
				}
			}
		});
		
		view3.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// Resets the type because a tap on the fourth entry leaves the shared picSum set
				// to YL_LDHCL.
				picSum.setPicType(PhotoType.JGBF_CLPZ.ordinal());
				intent.putExtra("Title", "正常陈列拍照");
				intent.putExtra("picSum", picSum);
				// Passes a maxNum of 6 to the photo screen along with the shared picSum.
				intent.putExtra("maxNum", 6);
				intent.setClass(VividDisplayActivity.this,MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		view4.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				picSum.setPicType(PhotoType.YL_LDHCL.ordinal());
				Intent intent = new Intent();
				intent.putExtra("Title", " 冰冻化陈列拍照");
				intent.putExtra("picSum", picSum);
				intent.putExtra("maxNum", 6);
				intent.setClass(VividDisplayActivity.this,MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		view5.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OperType", 1);
				intent.putExtra("ShopId", shopId);
				intent.setClass(VividDisplayActivity.this, AssetListActivity.class);
				startActivity(intent);
			}
		});
		
		view6.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
			}
		});
		// The result is discarded; the call lets isRegister copy matching visit registrations into
		// table_basic_display_registe before the first tap.
		isDisplayPolicyExist();
	}
	
	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
		// title
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		// Falls back to the fixed title when the Title extra is null or empty.
		if ( mStrTitle!=null && mStrTitle.length()>0)
			textViewTitle.setText(mStrTitle);
		else
			textViewTitle.setText("生动化陈列");

		// 退出按钮
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		// Only the length of the returned id array is used; for example three ids give the label
		// "费用陈列拍照 [3]".
		mRegisterPolicyNum = 
			BaseInfoReferUtil.getRegisterPolicyIdArray(mSQLiteDatabase, shopId, false).length;
		TextView txtView2 = (TextView)findViewById(R.id.txt2);
		txtView2.setText("费用陈列拍照 [" + mRegisterPolicyNum + "]");
		
		int num = 0 ;
		// Counts stored photos of each type for this shop's event flag and object id 0, so two
		// normal display photos show as "(2)".
		num = PhotoUtil.getPhotoNum(mSQLiteDatabase, PhotoType.JGBF_CLPZ.ordinal(),
				picSum.getEventFlag(), picSum.getObjId());
		txtNum3.setText("(" + num + ")");
			
		num = PhotoUtil.getPhotoNum(mSQLiteDatabase, PhotoType.YL_LDHCL.ordinal(),
				picSum.getEventFlag(), picSum.getObjId());
		txtNum4.setText("(" + num + ")");
	}
	
	/**
	 * Loops over every policy with no early exit, and isRegister comes first in the condition, so
	 * it runs for each policy. The end-date test is a lexicographic string comparison, so an end
	 * date equal to the current date string still passes.
	 */
	private boolean isDisplayPolicyExist() {
		boolean isExit = false;
		ArrayList<DisplayPolicyForm> formList = 
			DisplayPolicy.getAllDisplayPolicyInfo(mSQLiteDatabase);
		int size = formList.size();
		for (int i=0; i<size; i++) {
			DisplayPolicyForm form = formList.get(i);
			int policyid = form.getDisplayID();
			String endDate = form.getEndTime();
			if (!isRegister(policyid) && 
				GpsUtils.getDate().compareTo(endDate) <= 0 &&
				BaseInfoReferUtil.isDisplayPolicyValid(mSQLiteDatabase, shopId, 
					form.getStrChannel(), form.getStrFranchiser())) {
			    isExit = true;
			}
		}
		return isExit;
	}
	
	/**
	 * Starts as registered and turns false in two cases: a stored form whose State is 2, or no
	 * form and no matching visit record. For example, with no form and one visit row, the row is
	 * copied and the method returns true.
	 */
	private boolean isRegister(int policyid) {
		boolean isRegistered = true;
		DisplayRegisteForm form = 
			DisplayRegiste.getDisplayRegisteFormBy2ID(mSQLiteDatabase, shopId, policyid);
		if (form != null) {
			// 状态为2时视为未登记
			if (form.getState() == 2)
				isRegistered = false;
		} else
			if (!getRegisterFromVisitData(policyid))
				isRegistered = false;
		return isRegistered;
	}
	
	// 从拜访登记数据中查找该协议，找到则复制到登记表中
	private boolean getRegisterFromVisitData(int policyid) {
		boolean result = false;
		// A distinct query with the shop and policy ids bound as arguments, not joined into the
		// SQL text.
		Cursor cur = mSQLiteDatabase.query(true, "table_other_display_register",
				null, "ShopID=?" + " and " + "DisplayID=?",
				new String[]{String.valueOf(shopId), String.valueOf(policyid)},
				null, null, null, null);
		if (cur != null && cur.getCount()>0) {
			result = true;
			// Only the first matching visit row is copied.
			cur.moveToFirst();
			ContentValues cv = new ContentValues();
			cv.put("ShopID",cur.getInt(cur.getColumnIndex("ShopID")));
			cv.put("visittime",cur.getString(cur.getColumnIndex("visittime")));
			cv.put("Pos",cur.getString(cur.getColumnIndex("Pos")));
			cv.put("Mode",cur.getString(cur.getColumnIndex("Mode")));
			cv.put("begintime",cur.getString(cur.getColumnIndex("begintime")));
			cv.put("endtime",cur.getString(cur.getColumnIndex("endtime")));
			// State is written as 3 instead of the source value, and DisplayID comes from the
			// argument. On a later check isRegister finds this form, and because 3 is not 2 it
			// counts as registered and the copy is not repeated.
			cv.put("State",3);
			cv.put("DisplayID",policyid);
			cv.put("GiftType",cur.getInt(cur.getColumnIndex("GiftType")));
			cv.put("straward",cur.getString(cur.getColumnIndex("straward")));
			cv.put("StrMoney",cur.getString(cur.getColumnIndex("StrMoney")));
			cv.put("flag",cur.getInt(cur.getColumnIndex("flag")));
			cv.put("Demand",cur.getString(cur.getColumnIndex("Demand")));
			cv.put("shelf_code",cur.getString(cur.getColumnIndex("shelf_code")));
			cv.put("FranchiserName",cur.getString(cur.getColumnIndex("FranchiserName")));
			mSQLiteDatabase.insert("table_basic_display_registe", null, cv);
		}
		// The cursor is closed whether or not a row matched.
		if (cur != null)
			cur.close();
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved shopId overrides the one read from the intent, while
		// picSum's event flag keeps the value set in onCreate.
		shopId = savedInstanceState.getInt("shopId");
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drops view and photo-parameter references when the activity is destroyed.
		view1 = null;
		view2 = null;
		view3 = null;
		view4 = null;
		txtNum3 = null;
		picSum = null;
	}
}
