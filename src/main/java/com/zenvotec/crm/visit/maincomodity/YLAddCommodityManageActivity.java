/*
 * Lets the user create or edit one stock and price record for a commodity at a shop during the
 * current visit, stored in table_work_commodity_manage. onCreate reads the record id, shop id and
 * monitoring flag from the intent, loads any existing row into the form, and only then attaches
 * the listeners. The commodity comes from the stored row or from
 * ExpandableSelectCommodityActivity, and the scale spinner swaps the commodity id among the scales
 * that share the same name. Saving checks the input, then inserts or updates the row keyed by
 * commodity, shop, production date and visit start time.
 */
package com.zenvotec.crm.visit.maincomodity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Calendar;

public class YLAddCommodityManageActivity extends Activity{
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Request code for the commodity picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private static final int CHOOSE_COMMODITY = 0;
	private CrmApplication crmApplication;
	//跳转输入参数
	private int Id; 		//列表点击的id
	private int shopId;		//终端id
	/**
	 * When 1, and the user says there is stock, saving needs a nonzero stock quantity.
	 */
	private int mIsMornitor;//是否需要监控终端铺货
	
	//选择商品的参数
	private int commodityId;
	private String commodityName;
	private String commodityScale;
	/**
	 * Parallel to scaleArray: the spinner shows scaleArray[i], and picking position i makes
	 * commodityIdArray[i] the current commodityId.
	 */
	private int[] commodityIdArray;
	private String[] scaleArray;
	/**
	 * Stock state: 0 means no stock, 1 means has stock, 2 means not chosen yet. Saving is refused
	 * while it is 2, so a new record starts there.
	 */
	private int mHasStoreId = 2;
	/**
	 * Index into scaleArray that setScaleAdapter preselects; it stays 0 when the stored scale is
	 * not found.
	 */
	private int scaleId = 0;
	/**
	 * When true, the next spinner selection event is consumed without changing the commodity.
	 */
	private boolean isFirst2 = true;
	
	//数据
	private String dateStr= "";
	/**
	 * Values read back from an existing row; they only feed the edit fields and the saved instance
	 * state.
	 */
	private String bignum= "";
	private String smallnum= "";
	private String bigprice= "";
	private String smallprice= "";
	private String painum= "";

	//控件
	private TextView commondityName;
	private View chooseCommodityView;
	private Spinner scaleSpinner;
	private RadioButton hasStore;
	private RadioButton noStore;
	private RadioGroup storeGroup;			//有无库存单选控件
	private View dataView;
	private TextView dateText;
	private EditText storeBigEdit;
	private EditText storeSmallEdit;
	private EditText priceBigEdit;
	private EditText priceSmallEdit;
	private EditText paiNumEdit;

	/**
	 * Used only to give the date picker today's date when no production date is set yet.
	 */
	private Calendar c; //当前时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_addcommonditymanageactivity);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		crmApplication = (CrmApplication) getApplication();
		// A missing Id gives 0, which loadData treats as a new record.
		Id = getIntent().getIntExtra("Id", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		mIsMornitor = getIntent().getIntExtra("IsMornitor", 0);
		
		initTitle();
		findViews();
		// loadData runs before setListeners, so the radio check it applies does not reach
		// checkChangeListener. For that reason initWindowNum sets mHasStoreId itself.
		loadData();
		setListeners();
		c = Calendar.getInstance();
	}
	
	private void initTitle()
	{
		// The save button validates and writes but does not close the screen, so the user can save
		// several commodities in a row.
		Button saveButton = ((Button) findViewById(R.id.common_btn_right));
		saveButton.setText("保存");
		saveButton.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v) {
				openQueryStartVisit();
			}
		});
		
		((TextView) findViewById(R.id.commontitle_textview)).setText("新增品项记录"); 
		
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				YLAddCommodityManageActivity.this.finish();
			}
		});
	}
	
	private void findViews()
	{
		commondityName = (TextView)findViewById(R.id.commodityname);
		chooseCommodityView = findViewById(R.id.choose_commodity);
		scaleSpinner = (Spinner)findViewById(R.id.commodityscale);
		hasStore = (RadioButton)findViewById(R.id.hasstore);
		noStore = (RadioButton)findViewById(R.id.nostore);
		storeGroup = (RadioGroup)findViewById(R.id.hasstore_radio);
		dataView = findViewById(R.id.date_layout);
		dateText = (TextView)findViewById(R.id.date);
		storeBigEdit = (EditText)findViewById(R.id.store_bignum);
		storeSmallEdit = (EditText)findViewById(R.id.store_smallnum);
		priceBigEdit = (EditText)findViewById(R.id.compete_bignum);
		priceSmallEdit = (EditText)findViewById(R.id.compete_smallnum);
		paiNumEdit = (EditText)findViewById(R.id.pai_num);
	}
	
	/**
	 * Once listeners are attached, clearCheck goes through checkChangeListener and resets
	 * mHasStoreId to 2. The enabled state of the edits is left unchanged.
	 */
	private void clearViews()
	{
		storeGroup.clearCheck();
		storeBigEdit.setText("");
		storeSmallEdit.setText("");
		priceBigEdit.setText("");
		priceSmallEdit.setText("");
		paiNumEdit.setText("");
		dateText.setText("");
		
	}
	
	private void setListeners()
	{
		chooseCommodityView.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The picker receives the shop and visitType 1. Its answer arrives in
				// onActivityResult under CHOOSE_COMMODITY.
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("visitType", 1);
				intent.setClass(YLAddCommodityManageActivity.this, ExpandableSelectCommodityActivity.class);
				startActivityForResult(intent, CHOOSE_COMMODITY);
			}
		});
		
		scaleSpinner.setOnItemSelectedListener(spinnerListener);
		storeGroup.setOnCheckedChangeListener(checkChangeListener);
		
		dataView.setOnClickListener(dateListener);
	}
	
	/**
	 * Needs scaleArray to be set first, so it is only called after loadData or onActivityResult
	 * has filled it.
	 */
	private void setScaleAdapter()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.myspinner,scaleArray);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner);
		scaleSpinner.setAdapter(adapter);
		scaleSpinner.setPrompt("请选择商品规格"); 
		scaleSpinner.setSelection(scaleId);
	}

	/**
	 * For an existing row, looks up the stored commodity's name and scale, fetches every scale
	 * with that name, and finds the stored scale's index. For example, if the stored scale sits at
	 * index 2 of scaleArray, scaleId becomes 2 and the spinner opens on the third entry.
	 */
	private void loadData()
	{
		if(Id > 0)
		{
			this.getCommodity();
			String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase,commodityId);
			commodityName = nameScale[0];
			commodityScale = nameScale[1];
			Commodity.ScaleIdNameObj scaleIdName =  Commodity.getScaleDetail(mSQLiteDatabase,commodityName);
			scaleArray = scaleIdName.scaleArray;
			commodityIdArray = scaleIdName.commodityIdArray;
			
			for(int i=0; i<scaleArray.length; i++)
			{
				if(commodityScale.equals(scaleArray[i]))
				{
					scaleId = i;
					break;
				}
			}
			
			commondityName.setText(commodityName);
			initWindowNum(commodityId);
			setScaleAdapter();
		}
		else
		{
			clearViews();
		}
	}
	
	/**
	 * Reads the stored commodity id and production date for row Id. If no row matches, commodityId
	 * stays 0 and saving is refused later.
	 */
	private void getCommodity()
	{
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null,
								"_id=" + Id,null, null, null, null,null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
			dateStr = cur.getString(cur.getColumnIndex("producedate"));
		}
		if(cur != null)
		{
			cur.close();
		}
	}

	/**
	 * Finds the row for this commodity, shop, production date dateStr and current visit start
	 * time, fills the five edits and the date, then applies its stock state. With no match, the
	 * form is cleared.
	 */
	private void initWindowNum(int commdityid)
	{
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "commdityid=" + commdityid+
				" and shopid="+ shopId + " and producedate= ?  and "
				+ "visittime=?", new String[]{dateStr,crmApplication.getVisitInfo().getStartTime()},
				 null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			bignum = cur.getString(cur.getColumnIndex("stockbig"));
			smallnum = cur.getString(cur.getColumnIndex("stocksmall"));
			bigprice = cur.getString(cur.getColumnIndex("bigprice"));
			smallprice = cur.getString(cur.getColumnIndex("smallprice"));
			painum = cur.getString(cur.getColumnIndex("num"));
			mHasStoreId = cur.getInt(cur.getColumnIndex("hasstore"));
			
			storeBigEdit.setText(bignum);
			storeSmallEdit.setText(smallnum);
			priceBigEdit.setText(bigprice);
			priceSmallEdit.setText(smallprice);
			paiNumEdit.setText(painum);
			dateText.setText(dateStr);
			
			// With no stock, the values just shown are blanked again and the edits are disabled,
			// matching what the radio listener does.
			if(mHasStoreId == 0){
				storeGroup.check(R.id.nostore);
				paiNumEdit.setText("");
				storeBigEdit.setText("");
				storeSmallEdit.setText("");
				priceBigEdit.setText("");
				priceSmallEdit.setText("");
				storeBigEdit.setEnabled(false);
				storeSmallEdit.setEnabled(false);
				priceBigEdit.setEnabled(false);
				priceSmallEdit.setEnabled(false);
				paiNumEdit.setEnabled(false);
			}
			else if(mHasStoreId == 1){
				storeGroup.check(R.id.hasstore);
				storeBigEdit.setEnabled(true);
				storeSmallEdit.setEnabled(true);
				priceBigEdit.setEnabled(true);
				priceSmallEdit.setEnabled(true);
				paiNumEdit.setEnabled(true);
			}
			else{
				storeGroup.clearCheck();
			}
		}
		else{
			clearViews();
		}
		if(cur != null)
		{
			cur.close();
		}
	}

	/**
	 * Returns true when any row matches the commodity, shop, production date and visit start time.
	 * As a side effect it overwrites dateStr with the trimmed date text, and it closes the cursor
	 * in both branches.
	 */
	private boolean isHasRecord(int cId)
	{
		boolean flag = true;
		dateStr = dateText.getText().toString().trim();
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "commdityid=" + cId+
				" and shopid="+ shopId + " and producedate= ?  and "
				+ "visittime=?", new String[]{dateStr,crmApplication.getVisitInfo().getStartTime()},
				 null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			cur.close();
		}
		else
		{
			flag = false;
			if(cur != null)
			{
				cur.close();
			}
		}
		return flag;
	}
	
	/**
	 * Empty stock quantities are saved as "0", while prices and the count are saved as typed, even
	 * if empty.
	 */
	protected void saveRecordtoDB()
	{
		ContentValues cv = new ContentValues();
		cv.put("commdityid", commodityId);
		cv.put("stockbig",(storeBigEdit.getText().toString().length()==0)?"0":storeBigEdit.getText().toString());
		cv.put("stocksmall",(storeSmallEdit.getText().toString().length()==0)?"0":storeSmallEdit.getText().toString());
		cv.put("shopid", shopId);
		cv.put("producedate", dateText.getText().toString());
		cv.put("bigprice", priceBigEdit.getText().toString());
		cv.put("smallprice", priceSmallEdit.getText().toString());
		cv.put("num",paiNumEdit.getText().toString());
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		cv.put("hasstore", mHasStoreId);
		Database db = new Database();
		// isHasRecord must run before the update because it refreshes dateStr. That keeps the date
		// in the where clause the same as the date written into cv.
		if(!isHasRecord(commodityId))
		{
			db.AddData(mSQLiteDatabase, cv, "table_work_commodity_manage");
		}
		else
		{
			mSQLiteDatabase.update("table_work_commodity_manage", cv, "commdityid="+commodityId+
					" and shopid="+ shopId + " and producedate= ?  and "
					+ "visittime=?", new String[]{dateStr,crmApplication.getVisitInfo().getStartTime()});
		}
	}

	/**
	 * Checks run in order: a commodity must be chosen, then the stock state, then, when stocked
	 * and monitored, the two parsed quantities must not sum to zero. Last, a date is needed only
	 * when stocked. Without stock, an empty date is saved.
	 */
	private void openQueryStartVisit(){
		if(commodityId == 0)
		{
			new ShowWarningDialog().openAlertWin(this, "请选择商品", false);
		}
		else if(mHasStoreId == 2)
		{
			new ShowWarningDialog().openAlertWin(this, "请选择是否有库存", false);
		}
		else
		{
			if(mHasStoreId == 1 && mIsMornitor == 1){
				String storeBigStr = storeBigEdit.getText().toString();
				String storeSmallStr = storeSmallEdit.getText().toString();
				if(GpsUtils.strToInt(storeBigStr) + GpsUtils.strToInt(storeSmallStr) == 0){
					Toast.makeText(this, "请输入库存数量, 数量不能为0", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			dateStr = dateText.getText().toString().trim();
			if(mHasStoreId == 1 && dateStr.length() == 0){
				new ShowWarningDialog().openAlertWin(this, "请选择生产日期", false);
			}
			else{
				saveRecordtoDB();
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Each position picks the commodity id of that scale. Existing data is loaded only when a
	 * matching row exists for the current date text; otherwise the form keeps what it shows while
	 * commodityId changes.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
								   long id) {
			// The first call, made when the spinner first lays out its selection, only clears the
			// flag. Every later call applies the picked scale.
			if(isFirst2)
			{
				isFirst2 = false;
			}
			else
			{
				// No bounds check: position must index commodityIdArray, which holds as long as
				// the adapter was built from scaleArray of the same length.
				commodityId = commodityIdArray[position];

				if(isHasRecord(commodityId))
				{
					initWindowNum(commodityId);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * Maps the checked button to mHasStoreId. checkedId -1, which clearCheck sends, gives 2.
	 */
	private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener()
	{

		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if(checkedId != -1)
			{
				RadioButton v = (RadioButton)findViewById(checkedId);
				// Choosing no stock blanks and disables all five edits, so nothing typed earlier
				// is saved with hasstore 0.
				if(v.equals(noStore))
				{
					paiNumEdit.setText("");
					storeBigEdit.setText("");
					storeSmallEdit.setText("");
					priceBigEdit.setText("");
					priceSmallEdit.setText("");
					storeBigEdit.setEnabled(false);
					storeSmallEdit.setEnabled(false);
					priceBigEdit.setEnabled(false);
					priceSmallEdit.setEnabled(false);
					paiNumEdit.setEnabled(false);
					mHasStoreId = 0;
				}
				else if(v.equals(hasStore))
				{
					storeBigEdit.setEnabled(true);
					storeSmallEdit.setEnabled(true);
					priceBigEdit.setEnabled(true);
					priceSmallEdit.setEnabled(true);
					paiNumEdit.setEnabled(true);
					mHasStoreId = 1;
				}
			}
			else
			{
				mHasStoreId = 2;
			}
		}
	};

	/**
	 * Opens the picker on the stored date, or on today when none is set.
	 */
	private View.OnClickListener dateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			new ZenvotecDateView(YLAddCommodityManageActivity.this, new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					int[] currentDate = GpsUtils.getCurDate();
					// Compares year, then month, then day against the current date, so any later
					// date is refused and dateStr is kept as it was.
					if(year > currentDate[0] || (year == currentDate[0] && month > currentDate[1])
							|| (year == currentDate[0] && month == currentDate[1] && day > currentDate[2])){
						Toast.makeText(YLAddCommodityManageActivity.this, "生产日期不能超过今天", Toast.LENGTH_SHORT).show();
					}
					else{
						// Zero-pads to year-month-day with hyphens. This text is what producedate
						// matches against in every query.
						dateStr = String.format("%04d-%02d-%02d", year, month, day);
						dateText.setText(dateStr);
					}
				}
			}, dateStr.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils.getDateBytes(dateStr)[0],
					dateStr.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils.getDateBytes(dateStr)[1] - 1,
					dateStr.length() == 0 ? c.get(Calendar.DATE) : GpsUtils.getDateBytes(dateStr)[2]).show();
		}
	};

	/**
	 * resultCode is not checked; any non-null data is taken. The commodity id is picked at the
	 * returned scale index, any existing row is loaded, and then the spinner is rebuilt on that
	 * index.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(data != null)
		{
			Bundle extras = data.getExtras(); 
			if(requestCode == CHOOSE_COMMODITY)
			{
				scaleId = extras.getInt("scaleIndex");
				commodityName = extras.getString("name");
				commodityIdArray = extras.getIntArray("commodityId");
				scaleArray = extras.getStringArray("ScaleName");
				
				commodityId = commodityIdArray[scaleId];
				commondityName.setText(commodityName);
				initWindowNum(commodityId);
				setScaleAdapter();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs after onCreate, so these saved values replace those loaded from the intent and the
	 * database. Only the keys written in onSaveInstanceState are restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);		
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale =  savedInstanceState.getString("commodityScale");
		dateStr = savedInstanceState.getString("dateStr");
		bignum = savedInstanceState.getString("bignum");
		smallnum = savedInstanceState.getString("smallnum");
		bigprice = savedInstanceState.getString("bigprice");
		smallprice = savedInstanceState.getString("smallprice");
		painum = savedInstanceState.getString("painum");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("commodityId", commodityId);
		outState.putInt("shopId", shopId);
		outState.putInt("Id", Id);
		outState.putString("commodityName", commodityName);	
		outState.putString("commodityScale",commodityScale);
		outState.putString("dateStr", dateStr);
		outState.putString("bignum", bignum);
		outState.putString("smallnum",smallnum);
		outState.putString("bigprice", bigprice);
		outState.putString("smallprice", smallprice);
		outState.putString("painum", painum);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray",scaleArray);
		// Saving the flag lets a recreated screen decide, as before, whether the next spinner
		// callback is ignored.
		outState.putBoolean("isFirst2",isFirst2);
	}
	
}
