/*
 * Records stock counts, prices, a facing count and a production date for one commodity at one shop
 * during the current visit, and stores them in table_work_commodity_manage. onCreate reads the Id
 * and ShopId extras, then loadData builds eight table rows, filled from an existing record when Id
 * > 0. The rows' content strings are the shared state: the commodity picker result, the spec
 * spinner and the date picker all write into them. The save button and the confirm branch of the
 * back dialog run the same checks before saveRecordtoDB, which updates a matching record for the
 * same commodity, shop, production date and visit start time, or inserts a new one.
 */
package com.zenvotec.crm.visit.maincomodity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.Commodity.ScaleIdNameObj;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.CancelListener;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecDateView.DateListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Calendar;
import java.util.LinkedList;

public class AddCommodityManageActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int CHOOSE_COMMODITY = 0;//选择主力商品
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Rows of the single section, addressed by position: 0 name, 1 spec spinner, 2 and 3 big and
	 * small stock, 4 and 5 big and small price, 6 facing count, 7 production date; every handler
	 * uses these indices, so reordering or inserting rows means updating all of them.
	 */
	private LinkedList<Data> rows;
	private String commodityName;
	private String commodityScale;
	private String[] scaleArray;
	/**
	 * Parallel to scaleArray: entry i is the commodity id of spec i, so a spinner position maps
	 * straight to an id.
	 */
	private int[] commodityIdArray;
	private OnItemSelectedListener spinnerListener;
	private int commodityId;
	private Calendar calendar;
	private int shopId;
	private int Id;
	/**
	 * In onItemSelected a call that finds this true only clears it and changes nothing; the next
	 * call applies the selection and sets it back to true. The date picker also resets it to true.
	 */
	private boolean isFirst2 = true;
	
	/**
	 * These strings hold values read by getCommodity and initWindowNum and are copied into the
	 * rows; they stay empty when no record matches.
	 */
	private String dateStr = "";
	private String bignum = "";
	private String smallnum = "";
	
	private String bigprice = "";
	private String smallprice = "";
	private String painum = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		// Id above 0 means an existing record is being edited; the default 0 means a new entry.
		Id = getIntent().getIntExtra("Id", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		commonView.init("新增品项记录", "保存", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryStartVisit();
			}
		}, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Saving needs a commodity, at least one of the two stock counts and a date; for
				// example an empty big count with a small count of "3" passes the stock check.
				if(commodityId == 0){
					new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请选择商品", false);
				}else if(rows.get(2).content.length() ==0 && rows.get(3).content.length() ==0){
					new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请输入库存数量", false);
				}else{
					dateStr = rows.get(7).content;
					if(dateStr.length() == 0 ){
						new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请选择生产日期", false);
					}else{
						saveRecordtoDB();
						finish();
					}
				}
			}
		});
		calendar = Calendar.getInstance();
		spinnerListener = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isFirst2) {
					isFirst2 = false;
				} else {
					// The spinner position picks the commodity id; if a record already exists for
					// that id with the current date and visit, its values fill the editable rows,
					// otherwise those rows are cleared.
					commodityId = commodityIdArray[position];
					if(isHasRecord(commodityId)){//有记录
						initWindowNum(commodityId);
						
						rows.get(2).content = bignum;
						rows.get(3).content = smallnum;
						rows.get(4).content = bigprice;
						rows.get(5).content = smallprice;
						rows.get(6).content = painum;
					
					} else {//无记录
						rows.get(2).content = "";
						rows.get(3).content = "";
						rows.get(4).content = "";
						rows.get(5).content = "";
						rows.get(6).content = "";
					}
					// On row 1 maxnum holds the spinner's selected position, the same way
					// refreshView sets it.
					rows.get(1).maxnum = position;
					commonView.refreshTableView();
					isFirst2 = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		// loadData must run after spinnerListener exists, because row 1 is built with it, and
		// before setDataSource so that datas is already filled.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	
	
	
	
	private void loadData(){
		rows = new LinkedList<Data>();
		int index = 0;
		// When editing, getCommodity sets commodityId and dateStr first, initWindow then loads the
		// name, spec and numbers with that date, and the spinner index is found by matching
		// commodityScale in scaleArray. For a new entry the name and scaleArray stay null and the
		// index stays 0.
		if (Id > 0) {
			getCommodity();
			initWindow(commodityId);
			ScaleIdNameObj scaleIdName = Commodity.getScaleDetail(mSQLiteDatabase, commodityName);
			scaleArray = scaleIdName.scaleArray;
			commodityIdArray = scaleIdName.commodityIdArray;
			for(int i=0; i< scaleArray.length; i++){
				if(commodityScale.equals(scaleArray[i])){
					index = i;
					break;
				}
			}
		}
		rows.add(new Data("品　　　名:", commodityName, "请选择",R.drawable.arrows, R.layout.text_listview_item,0));
		rows.add(new Data("规　　　格:", "请选择商品规格",R.drawable.down_arrow,R.layout.spinner_listview_item,spinnerListener,scaleArray,index));
		rows.add(new Data("库存大件数:",bignum, "请输入", 0, R.layout.edittext_listview_item,6,InputType.TYPE_CLASS_NUMBER));
		rows.get(2).maxnum=6;
		rows.add(new Data("库存小件数:",smallnum, "请输入", 0, R.layout.edittext_listview_item,6,InputType.TYPE_CLASS_NUMBER));
		rows.get(3).maxnum=6;
		rows.add(new Data("大 件  价 格:", bigprice, "请输入", 0, R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));
		rows.get(4).maxnum=8;
		rows.add(new Data("小 件  价 格:", smallprice, "请输入", 0, R.layout.edittext_listview_item, 6, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));
		rows.get(5).maxnum=8;
		rows.add(new Data("排 面  数 量:",painum, "请输入", 0, R.layout.edittext_listview_item,6,InputType.TYPE_CLASS_NUMBER));
		rows.get(6).maxnum=6;
		rows.add(new Data("生 产  日 期:", dateStr, "请选择",R.drawable.down_arrow, R.layout.text_listview_item,0));
		datas.add(rows);
	}


	private void getCommodity(){
		// Looks the record up by its _id and the shop; if nothing matches, commodityId stays 0 and
		// dateStr keeps its value.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "_id="+Id +" and shopid="+shopId, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
			dateStr = cur.getString(cur.getColumnIndex("producedate"));
		}
		if(cur!=null)
			cur.close();
	}
	
	/**
	 * Copies the date from row 7 into dateStr as a side effect, then checks for a row with this
	 * commodity, shop, date and visit start time; the cursor is closed on both paths.
	 */
	private boolean isHasRecord(int id){
		dateStr = rows.get(7).content;
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "commdityid=" + id +" and shopid=" +  shopId + " and producedate= ?  and visittime=?", new String[]{
				  dateStr, crmApplication.getVisitInfo().getStartTime()
		}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
		} else {
			if(cur!=null)
				cur.close();
			return false;
		}
		if(cur!=null)
			cur.close();
		return true;
	}
	
	private void initWindow(int commdityid){
		String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityid);
		commodityName = nameScale[0];
		commodityScale = nameScale[1];
		initWindowNum(commdityid);
	}
	
	
	/**
	 * Uses the same where clause as isHasRecord but takes dateStr as it already is. When nothing
	 * matches, the fields keep their old values, so onItemSelected and refreshView call
	 * isHasRecord first.
	 */
	private void initWindowNum(int commdityid){
		Cursor cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "commdityid=" + commdityid +" and shopid=" +  shopId + " and producedate= ?  and visittime=?", new String[]{
				  dateStr, crmApplication.getVisitInfo().getStartTime()
		}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			bignum = cur.getString(cur.getColumnIndex("stockbig"));
			smallnum = cur.getString(cur.getColumnIndex("stocksmall"));
			bigprice = cur.getString(cur.getColumnIndex("bigprice"));
			smallprice = cur.getString(cur.getColumnIndex("smallprice"));
			painum = cur.getString(cur.getColumnIndex("num"));
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	protected void saveRecordtoDB() {
		ContentValues cv = new ContentValues();
		cv.put("commdityid", commodityId);
		// An empty stock count is stored as "0", while empty price and facing fields are stored as
		// empty strings.
		cv.put("stockbig", rows.get(2).content.length() == 0 ? "0" : rows.get(2).content);
		cv.put("stocksmall", rows.get(3).content.length() == 0 ? "0" : rows.get(3).content);
		cv.put("shopid", shopId);
		cv.put("producedate",rows.get(7).content);
		cv.put("bigprice", rows.get(4).content);
		cv.put("smallprice", rows.get(5).content);
		cv.put("num", rows.get(6).content);
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		Database db = new Database();
		// isHasRecord refreshes dateStr from row 7, so the update's where arguments use the same
		// date written into cv. Saving the same commodity and production date twice in one visit
		// therefore updates the first row instead of adding a second.
		if(!isHasRecord(commodityId)){
			db.AddData(mSQLiteDatabase, cv , "table_work_commodity_manage");
		} else{
			// 只更新与当前商品、门店、生产日期和拜访时间匹配的记录
			mSQLiteDatabase.update("table_work_commodity_manage", cv, "commdityid="+commodityId+" and shopid="+shopId+" and producedate=? and visittime=?", new String[]{
					dateStr, crmApplication.getVisitInfo().getStartTime()
					});
		}

	}

	/**
	 * 顶栏返回弹出信息
	 */
	private void openQueryStartVisit() {
		// Confirm validates and saves just like the save button, and stays open if a check fails;
		// cancel closes without saving.
		String mMsgHint = "是否要保存当前主力品信息？";
		new DialogView(this, new ConfirmListener() {

			@Override
			public void onConfirm() {
				if(commodityId == 0){
					new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请选择商品", false);
				}else if(rows.get(2).content.length() ==0 && rows.get(3).content.length() ==0){
					new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请输入库存数量", false);
				}else{
					dateStr = rows.get(7).content;
					if(dateStr.length() == 0 ){
						new ShowWarningDialog().openAlertWin(AddCommodityManageActivity.this, "请选择生产日期", false);
					}else{
						saveRecordtoDB();
						finish();
					}
				}	
			}
			
		},new CancelListener() {
			@Override
			public void onConfirm() {
				finish();
		}
		},mMsgHint).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case CHOOSE_COMMODITY:
				commodityName = extras.getString("name");
				scaleArray = extras.getStringArray("ScaleName");
				commodityIdArray = extras.getIntArray("commodityId");
				// Setting commodityId to 0 makes refreshView find no match, select position 0 and
				// take that entry's id.
				commodityId = 0;
				refreshView();
				break;
			}
		}
	}
	
	private void refreshView(){
		int pos = 0;
		// Keeps the last index whose id equals commodityId, or 0 if none does.
		for(int i = 0; commodityIdArray != null && i < commodityIdArray.length; i++){
			if(commodityIdArray[i] == commodityId) pos = i;
		}
		if(commodityName != null && commodityName.length()>0){
			rows.get(0).content = commodityName;
		}
		if(scaleArray != null && scaleArray.length > 0){
			rows.get(1).spinnerStr =scaleArray;
			// The selection follows commodityId's position in the scale list, or the first entry
			// for a new commodity, whose id is used below.
			rows.get(1).maxnum =pos;
		}
		if(commodityIdArray != null && commodityIdArray.length>0){
			commodityId = commodityIdArray[pos];
			// The rows are overwritten only when a matching record exists; otherwise they keep
			// whatever they held before.
			if(isHasRecord(commodityId)){
				initWindowNum(commodityId);
				
				rows.get(2).content = bignum;
				rows.get(3).content = smallnum;
				rows.get(4).content = bigprice;
				rows.get(5).content = smallprice;
				rows.get(6).content = painum;
			
			}
		}
		commonView.refreshTableView();
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// Row 0 opens the commodity list with openType 1; row 7 opens a date picker.
		if (indexPath.getSection() == 0 && indexPath.getRow() == 0) {
			// 选择商品品项以及规格
			Intent intent = new Intent();
			intent.putExtra("openType", 1);
			intent.setClass(this, CommodityListActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);

		} else if (indexPath.getSection() == 0 && indexPath.getRow() == 7) {
			// The picker opens on today's date when none is chosen, otherwise on the stored date,
			// with its month lowered by one for the picker.
			new ZenvotecDateView(this, new DateListener() {

				@Override
				public void onDateChange(int year, int month, int dayOfMonth) {
					int[] date = GpsUtils.getCurDate();
					// Rejects dates after the one from GpsUtils.getCurDate(), comparing year, then
					// month, then day; within the same year a later month is rejected even if its
					// day is earlier.
					if(year > date[0] || (year == date[0] && month > date[1]) || (year == date[0] && month ==date[1] && dayOfMonth>date[2])){
						Toast.makeText(AddCommodityManageActivity.this, "生产日期不能超过今天", Toast.LENGTH_SHORT).show();
					}else{
						// Year, month and day are zero-padded to 4, 2 and 2 digits and joined with
						// hyphens, the form that isHasRecord and initWindowNum compare against
						// producedate.
						dateStr = String.format("%04d-%02d-%02d", year, month, dayOfMonth);
						rows.get(7).content = dateStr;
						commonView.refreshTableView();
						isFirst2 = true;
						
					}
				}

			}, dateStr.length() == 0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(dateStr)[0],
					dateStr.length() == 0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(dateStr)[1] - 1,
					dateStr.length() == 0 ? calendar.get(Calendar.DATE) : GpsUtils.getDateBytes(dateStr)[2]).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the row list reference when the activity is destroyed.
		if (rows != null) {
			rows = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the same keys that onSaveInstanceState writes. refreshView then rebuilds the
		// name and spinner rows and reloads the editable rows from the database only if a record
		// matches.
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		dateStr = savedInstanceState.getString("dateStr");
		bignum = savedInstanceState.getString("bignum");
		smallnum = savedInstanceState.getString("smallnum");
		bigprice = savedInstanceState.getString("bigprice");
		smallprice = savedInstanceState.getString("smallprice");
		painum = savedInstanceState.getString("painum");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		refreshView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in onRestoreInstanceState.
		outState.putInt("commodityId", commodityId);
		outState.putInt("shopId", shopId);
		outState.putInt("Id", Id);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("dateStr", dateStr);
		outState.putString("bignum", bignum);
		outState.putString("smallnum", smallnum);
		outState.putString("bigprice", bigprice);
		outState.putString("smallprice", smallprice);
		outState.putString("painum", painum);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray", scaleArray);
		outState.putBoolean("isFirst2", isFirst2);
	}

}
