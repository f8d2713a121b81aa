/*
 * Records whether a shop holds a chosen commodity and how many big and small units it holds,
 * keeping one row per commodity, shop and visit start time in table_work_check_store. A commodity
 * comes from the picker screen or from a scanned barcode through onActivityResult, which fills the
 * parallel name and id arrays behind the scale spinner and then loads any saved row into the form.
 * From then on every edit to a quantity field or the stock radio group calls saveToDatabase, so
 * the table follows the form with no separate save step. Rows whose stock choice is left open are
 * removed after each write.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.tools.CaptureActivity;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class AddCommodityStoreActivity extends Activity {
	private CrmApplication mCrmApplication;
	private View mViewChooseName;
	private TextView mTxtName;
	private Spinner mSpinnerChooseScale;
	private EditText mEditStoreBignum, mEditStoreSmallnum, mEditCompeteBignum, mEditCompeteSmallnum;
	private TextView mStoreBigUnit, mStoreSmallUnit;
	private RadioGroup mRadioGropStore;

	/**
	 * Request codes that let onActivityResult tell a picker result from a scan result.
	 */
	private final int CHOOSE_COMMODITY = 1;
	private final int REQUEST_SCANCODE = 2;
	/**
	 * Id of the commodity being edited; 0 means none is chosen yet, and saveToDatabase and
	 * loadStoreFromDB do nothing for it.
	 */
	private int mCommodityId;
	private int mShopId;
	private int mScaleIndex;

	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Stock choice written to the hasstore column: 0 for no stock, 1 for in stock, 2 for not
	 * chosen; rows with 2 are deleted after every save.
	 */
	private int mHasStoreId = 2;

	/**
	 * Runs parallel to mStrScaleAry: the spinner entry at position i belongs to the commodity id
	 * at index i.
	 */
	private int[] mCommodityIdAry;
	private String mStrName;
	// 用于保存商品规格的字符串数组
	private String[] mStrScaleAry;
	private String mStrSmallNum;
	private String mStrBigNum;
	private String mStrScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_stock_common_layout);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		// Falls back to shop id 0 when the caller passes no shopId extra.
		mShopId = getIntent().getIntExtra("shopId", 0);
		findView();
		setListener();

	}

	private void findView() {
		mViewChooseName = findViewById(R.id.view_choose_commodity);
		mTxtName = (TextView) findViewById(R.id.txt_commodityname);
		mSpinnerChooseScale = (Spinner) findViewById(R.id.spinner_commodityscale);
		mEditStoreBignum = (EditText) findViewById(R.id.edit_store_bignum);
		mEditStoreSmallnum = (EditText) findViewById(R.id.edit_store_smallnum);
		mStoreBigUnit = (TextView) findViewById(R.id.txt_store_big_unit);
		mStoreSmallUnit = (TextView) findViewById(R.id.txt_store_small_unit);
		mEditCompeteBignum = (EditText) findViewById(R.id.edit_compete_bignum);
		mEditCompeteSmallnum = (EditText) findViewById(R.id.edit_compete_smallnum);
		mRadioGropStore = (RadioGroup) findViewById(R.id.hasstore_radio);

		Button btnScan = (Button) findViewById(R.id.bottom_btn1);
		btnScan.setText("扫描");
		// The scan button is removed for the JGBF and YL_WBBF visit types, so only the picker can
		// choose a commodity there.
		if (Global.G.getVisitType() == Config.VisitType.JGBF || Global.G.getVisitType() == Config.VisitType.YL_WBBF) {
			btnScan.setVisibility(View.GONE);
		}
		btnScan.setOnClickListener(scanListener);

		Button btn4 = (Button) findViewById(R.id.bottom_btn4);
		btn4.setVisibility(View.GONE);

		// Both quantity sections stay hidden in this layout, so the edits are still present and
		// saved but not shown.
		findViewById(R.id.stock_layout).setVisibility(View.GONE);
		findViewById(R.id.compete_layout).setVisibility(View.GONE);
	}

	private void setListener() {
		mViewChooseName.setOnClickListener(chooseCommodityListener);
		mSpinnerChooseScale.setOnItemSelectedListener(scaleSelectListener);
		mRadioGropStore.setOnCheckedChangeListener(checkChangeListener);
		mEditStoreBignum.addTextChangedListener(txtStoreBignumTextWatcher);
		mEditStoreSmallnum.addTextChangedListener(txtStoreSmallnumTextWatcher);
		mEditCompeteBignum.addTextChangedListener(editCompeteBignumTextWatcher);
		mEditCompeteSmallnum.addTextChangedListener(editCompeteSmallnumTextWatcher);
	}

	private View.OnClickListener chooseCommodityListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("visitType", 0);
			intent.setClass(AddCommodityStoreActivity.this, ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
	};

	private AdapterView.OnItemSelectedListener scaleSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// setScaleAdapter selects mScaleIndex itself, so this check keeps that selection from
			// reloading the same commodity a second time; only a real change of scale switches
			// mCommodityId and reloads.
			if (mScaleIndex != position) {
				mScaleIndex = position;
				mCommodityId = mCommodityIdAry[position];
				loadStoreFromDB();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 文本内容改变之后，保存到数据库中
	private TextWatcher txtStoreBignumTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		// Saves on each keystroke; setText calls made while loading or clearing the form also land
		// here and write the row again.
		public void afterTextChanged(Editable s) {
			saveToDatabase();
		}
	};

	private TextWatcher txtStoreSmallnumTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			saveToDatabase();
		}
	};

	private TextWatcher editCompeteBignumTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			saveToDatabase();
		}
	};

	private TextWatcher editCompeteSmallnumTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			saveToDatabase();
		}
	};

	private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// RadioGroup.clearCheck reports -1, which is the case that sets the choice back to 2.
			if (checkedId != -1) {
				if (checkedId == R.id.nostore) {
					mEditStoreBignum.setEnabled(false);
					mEditStoreSmallnum.setEnabled(false);
					mEditCompeteBignum.setEnabled(false);
					mEditCompeteSmallnum.setEnabled(false);
					// Clearing the edits fires their watchers, so the row is saved with zero
					// quantities before mHasStoreId changes; the save below then stores hasstore
					// 0.
					mEditStoreBignum.setText("");
					mEditStoreSmallnum.setText("");
					mEditCompeteBignum.setText("");
					mEditCompeteSmallnum.setText("");
					mHasStoreId = 0;
					saveToDatabase();
				} else if (checkedId == R.id.hasstore) {
					mEditStoreBignum.setEnabled(true);
					mEditStoreSmallnum.setEnabled(true);
					mEditCompeteBignum.setEnabled(true);
					mEditCompeteSmallnum.setEnabled(true);
					mHasStoreId = 1;
					saveToDatabase();
				}
			} else {
				mHasStoreId = 2;
				saveToDatabase();
			}
		}
	};

	private View.OnClickListener scanListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {
			Intent intent = new Intent(AddCommodityStoreActivity.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_SCANCODE);
		}
	};

	// 对数据库进行 更新操作
	private void saveToDatabase() {
		// Empty edits are stored as "0", so a blank field and a typed zero end up the same in the
		// table.
		if (mCommodityId != 0) {
			ContentValues cv = new ContentValues();
			cv.put("commdityid", mCommodityId);
			cv.put("bignum", mEditStoreBignum.getText().toString().length() == 0 ? "0" : mEditStoreBignum.getText().toString());
			cv.put("smallnum",
					mEditStoreSmallnum.getText().toString().length() == 0 ? "0" : mEditStoreSmallnum.getText().toString());
			cv.put("shopid", mShopId);
			cv.put("competebignum",
					mEditCompeteBignum.getText().toString().length() == 0 ? "0" : mEditCompeteBignum.getText().toString());
			cv.put("competesmallnum",
					mEditCompeteSmallnum.getText().toString().length() == 0 ? "0" : mEditCompeteSmallnum.getText().toString());
			cv.put("hasstore", mHasStoreId);
			// The visit start time is part of the row key together with commodity and shop, so
			// each visit keeps its own counts.
			cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime());

			Database db = new Database();
			// Inserts the first time the commodity, shop and visit-time key appears, and updates
			// that row afterwards.
			if (!isHasRecord(mCommodityId)) {
				db.AddData(mSQLiteDatabase, cv, "table_work_check_store");
			} else {
				String condition = getQueryConditions(mCommodityId, mShopId);
				mSQLiteDatabase.update("table_work_check_store", cv, condition, null);
			}
			// 清除所有 没有指定是否有库存的记录
			db.DeleteDataByCondition(mSQLiteDatabase, "table_work_check_store", "hasstore", 2);
		}
	}

	private void setUnits(int commdityid) {
		String[] units = Commodity.getUnits(mSQLiteDatabase, commdityid);
		// The labels are left as they were unless at least a big and a small unit come back, with
		// index 0 taken as the big unit and index 1 as the small one.
		if (units != null && units.length >= 2) {
			String bigUnit = units[0];
			String smallUnit = units[1];
			mStoreBigUnit.setText(bigUnit);
			mStoreSmallUnit.setText(smallUnit);
		}

	}

	// 根据商品id判断，当前商品是否已经在数据库中有值
	private boolean isHasRecord(int cId) {
		String condition = getQueryConditions(cId, mShopId);
		// Only checks whether any row matches; the cursor is closed on both paths.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			return true;
		} else {
			if (cur != null)
				cur.close();
			return false;
		}

	}

	// 加载商品之前，先从数据库中读取该商品的数量信息，做显示
	private void initWindowNum(int commdityid) {
		String condition = getQueryConditions(commdityid, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null, condition, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// The quantities and choice are copied out first. Each check and setText call below
			// fires the listeners, and those save the row again while the form is still being
			// filled.
			mStrBigNum = cur.getString(cur.getColumnIndex("bignum"));
			mStrSmallNum = cur.getString(cur.getColumnIndex("smallnum"));
			mHasStoreId = cur.getInt(cur.getColumnIndex("hasstore"));

			if (mHasStoreId == 0) {
				mRadioGropStore.check(R.id.nostore);
			} else if (mHasStoreId == 1) {
				mRadioGropStore.check(R.id.hasstore);
			} else {
				// Any stored value other than 0 or 1 leaves the radio group unchecked, and that
				// sets mHasStoreId back to 2.
				mRadioGropStore.clearCheck();
			}
			mEditStoreBignum.setText(mStrBigNum);
			mEditStoreSmallnum.setText(mStrSmallNum);
			mEditCompeteBignum.setText(cur.getString(cur.getColumnIndex("competebignum")));
			mEditCompeteSmallnum.setText(cur.getString(cur.getColumnIndex("competesmallnum")));

		} else {
			// With no saved row the form is cleared, and the clearCheck in that path can set the
			// choice back to 2.
			clearTheControl();
		}
		if (cur != null)
			cur.close();

	}

	// 根据商品id、商店id和拜访时间构造查询语句
	private String getQueryConditions(int commodityId, int shopId) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("commdityid");
		sb.append('=');
		sb.append(commodityId);
		sb.append(" and ");
		sb.append("shopid");
		sb.append('=');
		sb.append(shopId);
		sb.append(" and ");
		sb.append("visittime");
		sb.append('=');
		sb.append('\'');
		sb.append(mCrmApplication.getVisitInfo().getStartTime());
		sb.append('\'');
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no Intent, such as a cancelled screen, changes nothing.
		if (data != null) {
			Bundle extras = data.getExtras();
			if (requestCode == CHOOSE_COMMODITY) {
				mScaleIndex = extras.getInt("scaleIndex");
				mStrName = extras.getString("name");
				mCommodityIdAry = extras.getIntArray("commodityId");
				mStrScaleAry = extras.getStringArray("ScaleName");
				// The picker returns every scale of the chosen commodity; the id at the returned
				// index becomes the current commodity. For example, with scaleIndex 1 and ids {7,
				// 9}, the current commodity is 9.
				mCommodityId = mCommodityIdAry[mScaleIndex];
				mTxtName.setText(mStrName);
				setScaleAdapter();
				loadStoreFromDB();
			} else if (requestCode == REQUEST_SCANCODE) {
				String scanBarCode = data.getStringExtra("scancode");
				// 扫描收集库存
				if (scanBarCode != null && scanBarCode.length() > 0) {
					int scannedId = Commodity.getCommodityIdByScancode(mSQLiteDatabase, scanBarCode);
					// A lookup result of 0 means no commodity matches the barcode, so a message is
					// shown and the current selection stays.
					if (scannedId == 0) {
						Toast.makeText(this, "未找到和扫描条码匹配的商品", Toast.LENGTH_LONG).show();
					} else {
						mCommodityId = scannedId;
						String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, mCommodityId);
						mTxtName.setText(result[0]);
						// A scanned code gives exactly one commodity, so the spinner gets one
						// entry with its scale, and index 0 maps to that id.
						mStrScaleAry = new String[1];
						mStrScaleAry[0] = result[1];
						mCommodityIdAry = new int[1];
						mCommodityIdAry[0] = mCommodityId;
						mScaleIndex = 0;
						setScaleAdapter();
						loadStoreFromDB();
					}
				}
			}
		}
	}

	private void loadStoreFromDB() {
		if (mCommodityId != 0) {
			initWindowNum(mCommodityId);
			setUnits(mCommodityId);
		} else {
			clearTheControl();
		}
	}

	private void clearTheControl() {
		mRadioGropStore.clearCheck();
		mEditStoreBignum.setText("");
		mEditStoreSmallnum.setText("");
		mEditCompeteBignum.setText("");
		mEditCompeteSmallnum.setText("");
	}

	private void setScaleAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, mStrScaleAry);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mSpinnerChooseScale.setAdapter(adapter);
		mSpinnerChooseScale.setPrompt("请选择商品规格");
		// Selecting mScaleIndex after the adapter is set makes the spinner match the current
		// commodity id.
		mSpinnerChooseScale.setSelection(mScaleIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved commodity id is replaced below by the id at the saved index whenever the id
		// array was kept.
		mCommodityId = savedInstanceState.getInt("commodityId");
		mShopId = savedInstanceState.getInt("shopId");
		mStrName = savedInstanceState.getString("commodityName");
		mStrScale = savedInstanceState.getString("commodityScale");
		mStrBigNum = savedInstanceState.getString("bigNum");
		mStrSmallNum = savedInstanceState.getString("smallNum");
		mStrScaleAry = savedInstanceState.getStringArray("scaleArray");
		mScaleIndex = savedInstanceState.getInt("index");
		mCommodityIdAry = savedInstanceState.getIntArray("commodityIdArray");

		if (mStrName != null) {
			mTxtName.setText(mStrName);
		}

		if (mStrScaleAry != null) {
			setScaleAdapter();
		}

		if (mCommodityIdAry != null) {
			mCommodityId = mCommodityIdAry[mScaleIndex];
			loadStoreFromDB();
		}

		// Applied after loadStoreFromDB, so the big and small numbers shown before the state
		// change win over the stored row; through the watchers they are also saved again.
		mEditStoreBignum.setText(mStrBigNum);
		mEditStoreSmallnum.setText(mStrSmallNum);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("commodityId", mCommodityId);
		outState.putInt("shopId", mShopId);
		outState.putString("commodityName", mStrName);
		outState.putString("commodityScale", mStrScale);
		// Only the big and small store quantities are saved here; the other fields are read back
		// from the table on restore.
		outState.putString("bigNum", mEditStoreBignum.getText().toString());
		outState.putString("smallNum", mEditStoreSmallnum.getText().toString());
		outState.putStringArray("scaleArray", mStrScaleAry);
		outState.putIntArray("commodityIdArray", mCommodityIdAry);
		outState.putInt("index", mScaleIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommodityIdAry = null;
	}
}
