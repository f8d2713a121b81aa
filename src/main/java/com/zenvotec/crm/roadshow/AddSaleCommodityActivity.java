/*
 * Records a sales quantity for one commodity at the shop whose id arrives as the "ShopId" extra.
 * Tapping the commodity row opens ExpandableSelectCommodityActivity, and its result fills the
 * name, parallel arrays of scale names and commodity ids, and a chosen index for the scale
 * spinner. Saving checks for a name and at least one count. It then inserts or updates a row in
 * table_work_sales_order keyed by commodity id, shop id and the current visit's start time, and
 * clears the form for the next entry.
 */
package com.zenvotec.crm.roadshow;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class AddSaleCommodityActivity extends Activity {
	private CrmApplication mCrmApplication;
	private RelativeLayout mCommodityNameLyt;
	private TextView mCommodityName;
	private Spinner mScaleSpinner;
	private TextView mSaleAmount;
	private EditText mBigNumEdit;
	private EditText mSmallNumEdit;
	private Button mSaveBtn, mBottomBtn;
	private LinearLayout mStoreLyt, mCompetelye;
	private TextView mTextLine1;
	/**
	 * Request code that onActivityResult uses to recognise the commodity picker's result.
	 */
	private final int CHOOSE_COMMODITY = 1;
	private String[] scaleArray;
	private int[] commodityIdArray;
	/**
	 * commodityId stays 0 until a commodity is picked, and saveToDatabase writes nothing while it
	 * is 0; index mirrors the spinner's selected position.
	 */
	private int commodityId, mPlanID, index;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Bundle extras;
	private String commodityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_stock_common_layout);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		// Defaults to 0 when the extra is absent; the value is forwarded to the picker and stored
		// as shopid.
		mPlanID = getIntent().getIntExtra("ShopId", 0);
		findViews();
		setListener();
	}

	private void findViews() {
		mCommodityNameLyt = (RelativeLayout) findViewById(R.id.view_choose_commodity);
		mCommodityName = (TextView) findViewById(R.id.txt_commodityname);
		mScaleSpinner = (Spinner) findViewById(R.id.spinner_commodityscale);
		mSaleAmount = (TextView) findViewById(R.id.store_hint);
		mSaleAmount.setText("销售量:");
		mBigNumEdit = (EditText) findViewById(R.id.edit_store_bignum);
		mSmallNumEdit = (EditText) findViewById(R.id.edit_store_smallnum);
		mCompetelye = (LinearLayout) findViewById(R.id.compete_layout);
		mStoreLyt = (LinearLayout) findViewById(R.id.store_lyt);
		// The shared take-stock layout is reused: the competitor and store sections, a divider
		// line and the fourth bottom button are hidden, leaving the commodity, scale and two
		// quantity fields.
		mCompetelye.setVisibility(View.GONE);
		mStoreLyt.setVisibility(View.GONE);
		mTextLine1 = (TextView) findViewById(R.id.line3);
		mTextLine1.setVisibility(View.GONE);
		mSaveBtn = (Button) findViewById(R.id.bottom_btn1);
		mSaveBtn.setText("保存");
		mBottomBtn = (Button) findViewById(R.id.bottom_btn4);
		mBottomBtn.setVisibility(View.GONE);
	}

	private void setListener() {
		mCommodityNameLyt.setOnClickListener(chooseCommodityListener);
		mScaleSpinner.setOnItemSelectedListener(scaleSelectListener);
		mBigNumEdit.addTextChangedListener(txtStoreBignumTextWatcher);
		mSmallNumEdit.addTextChangedListener(txtStoreSmallnumTextWatcher);
		mSaveBtn.setOnClickListener(saveDataListener);
	}

	private ZenvotecOnClickListener chooseCommodityListener = new ZenvotecOnClickListener() {

		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("visitType", 0);
			intent.putExtra("ShopId", mPlanID);
			intent.setClass(AddSaleCommodityActivity.this,
					ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
	};

	private void setScaleAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, scaleArray);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		mScaleSpinner.setAdapter(adapter);
		mScaleSpinner.setPrompt("请选择商品规格");
		// Restores the picker's index; the selection callback this triggers sees an unchanged
		// position and keeps the commodityId set in onActivityResult.
		mScaleSpinner.setSelection(index);
	}

	private AdapterView.OnItemSelectedListener scaleSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Only a real change updates commodityId. Example: ids {11, 12} with index 1; choosing
			// position 0 sets commodityId to 11.
			if (index != position) {
				index = position;
				commodityId = commodityIdArray[position];
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	};

	private TextWatcher txtStoreBignumTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	private TextWatcher txtStoreSmallnumTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	private View.OnClickListener saveDataListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The name view stands for a chosen commodity; it is cleared after each save, so the
			// next save needs a new pick.
			if (mCommodityName.getText().toString().length() == 0) {
				new ShowWarningDialog().openAlertWin(
						AddSaleCommodityActivity.this, "请选择商品", false);
			} else if ((mBigNumEdit.getText().length() == 0)
					&& (mSmallNumEdit.getText().length() == 0)) {
				new ShowWarningDialog().openAlertWin(
						AddSaleCommodityActivity.this, "请输入销售量", false);
			} else {
				// Either count may be blank, but not both.
				saveToDatabase();
				mCommodityName.setText("");
				mScaleSpinner.setSelection(-1);
				mBigNumEdit.setText("");
				mSmallNumEdit.setText("");
			}
		}
	};

	private void saveToDatabase() {
		if (commodityId != 0) {
			ContentValues cv = new ContentValues();
			cv.put("commdityid", commodityId);
			// Blank counts are stored as "0"; for example, big "3" and small blank save bignum "3"
			// and smallnum "0".
			cv.put("bignum",
					(mBigNumEdit.getText().toString().length() == 0) ? "0"
							: mBigNumEdit.getText().toString());
			cv.put("smallnum",
					(mSmallNumEdit.getText().toString().length() == 0) ? "0"
							: mSmallNumEdit.getText().toString());
			cv.put("shopid", mPlanID);
			cv.put("visittime", mCrmApplication
					.getVisitInfo().getStartTime());
			Database db = new Database();
			// One row per commodity, shop and visit start time: saving the same key again
			// overwrites the counts instead of adding a row.
			if (!isHasRecord(commodityId)) {
				db.AddData(mSQLiteDatabase, cv,
						"table_work_sales_order");
			} else {
				String condition = getQueryConditions(commodityId, mPlanID);
				mSQLiteDatabase.update("table_work_sales_order", cv,
						condition, null);
			}
		}
	}

	// 检查是否重复
	private boolean isHasRecord(int cId) {
		// True when at least one row matches the same condition that saveToDatabase uses for its
		// update; the cursor is closed on both branches.
		boolean flag = true;
		String condition = getQueryConditions(cId, mPlanID);
		Cursor cur = mSQLiteDatabase.query(true,
				"table_work_sales_order", null, condition, null, null,
				null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
		} else {
			if (cur != null) {
				cur.close();
			}
			flag = false;
		}
		return flag;
	}

	private String getQueryConditions(int commodityId, int shopId) {
		// Produces, for example, commdityid=12 and shopid=5 and visittime='…', with the ids
		// unquoted and the visit start time in single quotes.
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

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			extras = data.getExtras();
			if (requestCode == CHOOSE_COMMODITY) {
				// ScaleName[i] labels the commodity whose id is commodityId[i]; scaleIndex must
				// lie inside that array.
				index = extras.getInt("scaleIndex");
				commodityName = extras.getString("name");
				commodityIdArray = extras.getIntArray("commodityId");
				scaleArray = extras.getStringArray("ScaleName");
				commodityId = commodityIdArray[index];
				mCommodityName.setText(commodityName);
				setScaleAdapter();
			}
		}
	}
}
