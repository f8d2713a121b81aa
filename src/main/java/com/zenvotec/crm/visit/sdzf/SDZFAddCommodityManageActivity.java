/*
 * Adds or edits one commodity price record for a shop during the current visit, stored in
 * table_work_commodity_manage. On start, loadData either reloads an existing row by its Id extra
 * or leaves the form empty until a commodity is picked through ExpandableSelectCommodityActivity.
 * Records are keyed by commodity id, shop id and the visit start time. Changing the scale spinner
 * switches commodityId and pulls in any row already saved under that key. Saving inserts or
 * updates under that same key, and the photo button opens the price-evidence camera screen for the
 * current commodity.
 */
package com.zenvotec.crm.visit.sdzf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class SDZFAddCommodityManageActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase = null;
	private TextView commondityName;
	private Spinner scaleSpinner,typeSpinner;
	/**
	 * Order matches the stored pricetype codes 1 to 4, so spinner position p corresponds to code p
	 * + 1.
	 */
	private String[] typeArray = { "正常", "特价", "惊爆价", "其他" };
	private EditText priceEdit;
	private String[] scaleArray;
	/**
	 * Index into scaleArray and commodityIdArray for the scale shown in the scale spinner; it
	 * stays 0 when no scale matches.
	 */
	private int scaleId = 0;
	private String commodityName;
	/**
	 * Parallel to scaleArray: commodityIdArray[i] is the commodity id of the scale named
	 * scaleArray[i].
	 */
	private int[] commodityIdArray;
	private int commodityId,shopId,Id;
	/**
	 * Stored 1-based code (1..4), unlike the 0-based spinner position.
	 */
	private int priceType = 1;
	/**
	 * While true, the next scale spinner selection event is ignored, so the event fired when the
	 * adapter is attached does not overwrite commodityId.
	 */
	private boolean isFirst2 = true;
	private String price = "";
	private CrmApplication crmApplication;
	private String commodityScale;
	private View chooseCommodityView;
	private static final int CHOOSE_COMMODITY = 0;
	private PicSumInfo mPicSum = new PicSumInfo();
	private Button pic_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdzf_add_commodity_manager);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		crmApplication = (CrmApplication) getApplication();
		// A positive Id means edit mode for that row's _id; 0 means a new record.
		Id = getIntent().getIntExtra("Id", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		// findViews must run before loadData and setListeners, because both use the view fields it
		// fills.
		initTitle();
		findViews();
		loadData();
		setListeners();
	}

	private void initTitle() {
		Button saveButton = (Button) findViewById(R.id.common_btn_right);
		saveButton.setText("保存");
		saveButton.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryStartVisit();
			}
		});
		TextView commonTitle = (TextView) findViewById(R.id.commontitle_textview);
		commonTitle.setText("新增品项记录");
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
		commondityName = (TextView) findViewById(R.id.commodityname);
		chooseCommodityView = findViewById(R.id.choose_commodity);
		scaleSpinner = (Spinner) findViewById(R.id.commodityscale);
		typeSpinner = (Spinner) findViewById(R.id.price_type);
		priceEdit = (EditText) findViewById(R.id.price_edt);
		pic_btn = (Button) findViewById(R.id.pic_btn);
	}
	
	private void clearViews(){
		priceEdit.setText("");
	}
	private void setListeners() {
		chooseCommodityView.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// 跳转到商品选择
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("visitType", 1);
				intent.setClass(SDZFAddCommodityManageActivity.this,ExpandableSelectCommodityActivity.class);
				startActivityForResult(intent, CHOOSE_COMMODITY);
			}
		});
		pic_btn.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// objId is 0 and otherId is the chosen commodityId, which is still 0 if no
				// commodity has been picked yet.
				mPicSum.setPicType(PhotoType.SDZF_JGPZ.ordinal());
				mPicSum.setObjId(0);
				mPicSum.setVisitType(Config.VisitType.YL_SDZF.ordinal());
				mPicSum.setOtherId(commodityId);
				mPicSum.setEventFlag(crmApplication.getVisitInfo().getShopId());
				takeAPic(mPicSum, "价格取证拍照");
			}
		});
		scaleSpinner.setOnItemSelectedListener(spinnerListener);
		typeSpinner.setOnItemSelectedListener(typeSpinnerListener);
	}

	private void setScaleAdapter() {
		ArrayAdapter<String> scaleAdapter = new ArrayAdapter<String>(this,R.layout.myspinner, scaleArray);
		scaleAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		scaleSpinner.setAdapter(scaleAdapter);
		scaleSpinner.setPrompt("请选择商品规格");
		// Must follow setAdapter; it shows the scale found by loadData or returned by the picker.
		scaleSpinner.setSelection(scaleId);
	}

	private void setTypeAdapter() {
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,R.layout.myspinner, typeArray);
		typeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setPrompt("请选价格类别");
		// Converts the 1-based code to a position: code 3 selects position 2.
		typeSpinner.setSelection(priceType - 1);
	}

	private void loadData(){
		// Edit mode: load the row, then rebuild the full scale list of the same commodity name so
		// the user can switch scales.
		if (Id > 0) {
			getCommodity();
			String nameAndScale[] = Commodity.getCommodityNameScale(mSQLiteDatabase,
					commodityId);
			commodityName = nameAndScale[0];
			commodityScale = nameAndScale[1];

			Commodity.ScaleIdNameObj scaleIdArrayObj = Commodity.getScaleDetail(mSQLiteDatabase,commodityName);
			scaleArray = scaleIdArrayObj.scaleArray;
			commodityIdArray = scaleIdArrayObj.commodityIdArray;

			// Finds the position of the saved scale by name. If no name matches, scaleId keeps its
			// previous value, which is 0 on first load.
			for (int i = 0; i < scaleArray.length; i++) {
				if (commodityScale.equals(scaleArray[i])) {
					scaleId = i;
					break;
				}
			}
			commondityName.setText(commodityName);
			initWindowNum(commodityId);
			setScaleAdapter();
			setTypeAdapter();
		} else {
			clearViews();
			setTypeAdapter();
		}
	}
	
	/**
	 * Loads commodityId, price and priceType from the row whose _id is Id. If no row is found, the
	 * fields keep their defaults (0, "" and 1).
	 */
	private void getCommodity() {	
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", 
				null, "_id=" + Id, null, null, null, null, null);	
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
			price = cur.getString(cur.getColumnIndex("bigprice"));
			priceType = cur.getInt(cur.getColumnIndex("pricetype"));
		}
		if(null != cur) {
			cur.close();
		}
	}

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (isFirst2) {
				isFirst2 = false;
			} else {
				// A scale change means a different commodity id. Only when a row already exists
				// for that id in this visit are its price and type loaded; otherwise the form
				// keeps its current values.
				commodityId = commodityIdArray[position]; // 根据规格修改commodityId

				if (isHasRecord(commodityId)) {
					initWindowNum(commodityId);
					// initWindowNum updated priceType but not the spinner, so it is synced here.
					typeSpinner.setSelection(priceType - 1);
				}
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	
	private AdapterView.OnItemSelectedListener typeSpinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Position 0 ("正常") gives code 1 and position 3 gives code 4.
			priceType = position + 1;
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	/*
	 * 从数据库中读取数据
	 */
	private void initWindowNum(int commdityid) {
		// Looks up the row for this commodity, shop and visit start time. If one exists, it fills
		// price, priceType and the price box; otherwise it empties the price box.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", 
				null, "commdityid=" + commdityid 
				+ " and shopid=" + shopId + " and visittime=?", 
				new String[]{crmApplication.getVisitInfo().getStartTime()}, 
				null, null, null, null);
		
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			price = cur.getString(cur.getColumnIndex("bigprice"));
			priceType = cur.getInt(cur.getColumnIndex("pricetype"));			
			
			// priceType is updated here, but the type spinner only reflects it when the caller
			// updates the spinner selection afterwards.
			priceEdit.setText(price);
		}else{
			clearViews();
		}
		if(null != cur){
			cur.close();
		}
	}
	/**
	 * 检验是否有该条记录
	 */
	private boolean isHasRecord(int cId) {
		boolean result = true;
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", 
				null, "commdityid=" + cId 
				+ " and shopid=" + shopId + " and visittime=?",
				new String[]{crmApplication.getVisitInfo().getStartTime()}, 
				null, null, null, null);
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			cur.close();
		}else{// 无数据说明无该条记录
			if(null != cur){
				cur.close();
			}
			result = false;
		}
		return result;
	}

	protected void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
		cv.put("commdityid", commodityId);
		// An empty price box is stored as the string "0".
		cv.put("bigprice", priceEdit.getText().toString().length() == 0 ? "0": priceEdit.getText().toString());
		cv.put("shopid", shopId);
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		cv.put("pricetype", priceType);
		Database db = new Database();
		// Upsert on the composite key: it inserts the first time and overwrites on later saves, so
		// repeated saves do not add rows.
		if (!isHasRecord(commodityId)) {
			db.AddData(mSQLiteDatabase, cv, "table_work_commodity_manage");
		} else {
			mSQLiteDatabase.update("table_work_commodity_manage", cv, 
					"commdityid=" + commodityId + " and shopid=" + shopId 
					+ " and visittime=?",
					new String[]{crmApplication.getVisitInfo().getStartTime()});
		}
	}

	/**
	 * Save handler: it requires a chosen commodity (commodityId not 0) and non-empty price text
	 * before writing. The screen stays open after a successful save.
	 */
	private void openQueryStartVisit() {
		if (commodityId == 0) {
			new ShowWarningDialog().openAlertWin(this, "请选择商品", false);
		} else if (priceEdit.getText().toString().equals("")) {
			new ShowWarningDialog().openAlertWin(this, "请填写现场价格", false);
		} else {
			saveRecordtoDB();
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result that carries data is handled.
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case CHOOSE_COMMODITY:
				scaleId = extras.getInt("scaleIndex");
				commodityName = extras.getString("name");
				commodityIdArray = extras.getIntArray("commodityId");
				scaleArray = extras.getStringArray("ScaleName");
				// Uses the picked scale index: for scaleIndex 2 and ids {11, 12, 13}, commodityId
				// becomes 13.
				commodityId = commodityIdArray[scaleId];
				commondityName.setText(commodityName);
				// The price is loaded before setTypeAdapter so the type spinner shows the loaded
				// priceType.
				initWindowNum(commodityId);
				setScaleAdapter();
				setTypeAdapter();
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//屏幕旋转时调用此方法恢复界面状态
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		price = savedInstanceState.getString("price");
		priceType = savedInstanceState.getInt("pricetype");
		if (scaleArray != null && commodityIdArray != null) {
			// Rebuilds scaleId from commodityId, because scaleId itself is not saved in the
			// bundle.
			for (int i = 0; i < commodityIdArray.length; i++) {
				if (commodityIdArray[i] == commodityId) {
					scaleId = i;
					break;
				}
			}
			commondityName.setText(commodityName);
			// Re-armed because setScaleAdapter below attaches a new adapter, whose first selection
			// event must be skipped.
			isFirst2 = true;
			setScaleAdapter();
		}
		setTypeAdapter();
	}
	//屏幕旋转时调用此方法保存界面状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("commodityId", commodityId);
		outState.putInt("shopId", shopId);
		outState.putInt("Id", Id);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray", scaleArray);
		outState.putBoolean("isFirst2", isFirst2);
		outState.putString("price", price);
		outState.putInt("pricetype", priceType);
	}
	
	private void takeAPic(PicSumInfo sum, String title) {
		Intent intent = new Intent();
		intent.putExtra("Title", title);
		intent.putExtra("picSum", mPicSum);
		intent.setClass(SDZFAddCommodityManageActivity.this,SinglePhotoActivity.class);
		startActivity(intent);
	}
}
