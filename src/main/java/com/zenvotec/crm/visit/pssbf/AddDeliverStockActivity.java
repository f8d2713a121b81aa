/*
 * Lets a user record a count for one commodity against one delivery (deliverID), in a table chosen
 * by intoType: 1 writes table_work_deliver_pre_due, 2 writes table_work_deliver_complaint, and any
 * other value writes table_work_deliver_stock_msg. The commodity comes from CommodityListActivity,
 * which returns a name with parallel scale names and commodity ids. The scale spinner then maps
 * each position to a commodity id. With OpenType 1, an existing row is loaded first to fill the
 * name, scale and count. Saving validates the input, then inserts or updates the row keyed by
 * commdityid and deliverid, and the fields survive activity recreation through the saved state.
 */
package com.zenvotec.crm.visit.pssbf;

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

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.CommodityListActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class AddDeliverStockActivity extends Activity {
	/**
	 * Static, so it is shared by all instances; onCreate reassigns it from the application on each
	 * creation.
	 */
	static SQLiteDatabase mSQLiteDatabase = null;
	private EditText  editBignum;
	private EditText  nameSpinner;
	private String commodityName;
	private String commodityScale;
	private ArrayAdapter<String> mAdapter;
	private Spinner scaleSpinner;
	/**
	 * System stock of the chosen commodity, read from table_basic_deliversku by getSysStock and
	 * written only to stock rows.
	 */
	private int sysStockNum;
	private int  commodityId;
	
	/**
	 * Parallel to commodityIdArray: index i holds the scale name of the commodity whose id is
	 * commodityIdArray[i], and spinner positions index both.
	 */
	private String[] scaleArray;
	private int[] commodityIdArray;
	private CrmApplication crmApplication;
	/**
	 * Chooses the table, the count column, the title and the prompts: 1, 2, or any other value.
	 */
	private int intoType;
	private String msg;
	private TextView numTex;
	/**
	 * 1 means an existing commodity, given by the CommodityId extra, is being edited.
	 */
	private int openType;
	private int deliverID;
	/**
	 * Stays true until the spinner's first selection event has been swallowed. It is kept in the
	 * saved state, and set again when a restore rebuilds the spinner adapter.
	 */
	private boolean isFirst2 = true;
	/**
	 * Request code for the commodity picker, matched in onActivityResult.
	 */
	protected static final int CHOOSE_COMMODITY = 0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_deliver_stock);
    	openType = this.getIntent().getIntExtra("OpenType", 0);
    	commodityId = this.getIntent().getIntExtra("CommodityId", 0);
    	deliverID = this.getIntent().getIntExtra("deliverID", 0);
    	intoType = this.getIntent().getIntExtra("intoType", 0);// 盘存:0， 临期:1， 客诉:2
    	numTex = (TextView)findViewById(R.id.tt);
       	// Types 1 and 2 relabel the count field, and msg becomes the empty-input warning used by
       	// both save paths.
       	if(intoType == 1||intoType == 2){
    		numTex.setText("数量:");
    		msg = "请输入数量";
    	}else{
    		msg = "请输入实盘数";
    	}
    	crmApplication = (CrmApplication)this.getApplication();
    	mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
    	initTitleBar();
    	editBignum = (EditText)findViewById(R.id.bignum);
    	nameSpinner = (EditText)findViewById(R.id.commodityname);
		scaleSpinner = (Spinner)findViewById(R.id.commodityscale);	
		// initWindow must run before initScaleDetail, because it sets commodityName from the
		// stored row, and initScaleDetail looks up scales by that name.
		if(openType == 1){
			initWindow(commodityId);
			initScaleDetail(commodityName);
		}
		nameSpinner.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();	
				intent.putExtra("openType", 1);
				intent.putExtra("type", 1);
				intent.setClass(AddDeliverStockActivity.this, CommodityListActivity.class);
				startActivityForResult(intent, CHOOSE_COMMODITY);				
			}
		});
		// Reuses scaleArray from initScaleDetail and preselects the entry equal to the stored
		// scale name, so the spinner opens on the row being edited.
		if(openType == 1){
			mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner , scaleArray);
			mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			scaleSpinner.setAdapter(mAdapter);
			scaleSpinner.setPrompt("请选择商品规格");
			for(int i = 0; i < scaleArray.length; i ++){
				if(commodityScale.equals(scaleArray[i])){
					scaleSpinner.setSelection(i);
					break;
				}
			}
		}
		// Registered after the preselection above, and the first selection event is dropped
		// through isFirst2 so setup does not overwrite the loaded count.
		scaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 
			public void onItemSelected(AdapterView<?> parent, 
					View view, 
					int position, long id) { 
				// the first selection comes from setting up the spinner, not from the user
				if(isFirst2 == true){
					isFirst2 = false;
					return;
				}
				// Example: scales {"A","B"} with ids {12,13}; picking position 1 sets commodityId
				// to 13, then loads its saved count if a row exists for this delivery, or clears
				// the input otherwise.
				commodityId = commodityIdArray[position];
    			if (isHasRecord(commodityId)) {   				
    				initWindowNum(commodityId); 				
    			} else {
					editBignum.setText("");
				}
				
	        } 
			public void onNothingSelected(AdapterView<?> parent) { 
	        } 
		}); 
	}
    /**
     * Restores the fields, and rebuilds the spinner adapter if the spinner has none.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		commodityId = savedInstanceState.getInt("commodityId");
		sysStockNum = savedInstanceState.getInt("sysStockNum");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		msg = savedInstanceState.getString("msg");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		// The adapter is rebuilt only when none is set, for example when onCreate created none
		// because OpenType was not 1. The selection is matched by commodity id rather than scale
		// name.
		if (scaleArray != null && commodityIdArray != null && scaleSpinner.getAdapter() == null) {
			// Rebuilding triggers a fresh selection event, which must be swallowed again or it
			// would reset commodityId and the input.
			isFirst2 = true;
			mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner , scaleArray);
			mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			scaleSpinner.setAdapter(mAdapter);
			scaleSpinner.setPrompt("请选择商品规格");
			for (int i = 0; i < commodityIdArray.length; i++) {
				if (commodityIdArray[i] == commodityId) {
					scaleSpinner.setSelection(i);
					break;
				}
			}
		}
    }

    /**
     * Writes exactly the keys onRestoreInstanceState reads, so a new field must be added to both.
     */
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirst2", isFirst2);
		outState.putInt("commodityId", commodityId);
		outState.putInt("sysStockNum", sysStockNum);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putString("msg", msg);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putStringArray("scaleArray", scaleArray);
	}
	protected void onDestroy() {
	        super.onDestroy();
	        mAdapter = null;
	}
	/**
	 * Returns true when the type's table has at least one row for this commodity and this
	 * deliverID; callers use it to choose insert or update, and whether to load a saved count.
	 */
	private boolean isHasRecord(int cId) {
		boolean isHasRecord = false;
		Cursor cur = null;
		if(intoType == 1){		
			cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due",
		        					null, "commdityid="+cId+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				isHasRecord = true;
				cur.moveToFirst();
				cur.close();
			}
		}else if(intoType == 2){
			cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint",
					null, "commdityid="+cId+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				isHasRecord = true;
				cur.moveToFirst();
				cur.close();
			}
		}else{
			cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg",
    					null, "commdityid="+cId+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				isHasRecord = true;
				cur.moveToFirst();
				cur.close();
			}
		}	
		if(cur != null){
			cur.close();
		}
		return isHasRecord;
	}
	/**
	 * Looks up by commodity id only, ignoring deliverID, takes name and scale from the first row,
	 * shows the name, and then loads the count for this delivery.
	 */
	private void initWindow(int commdityid){
		Cursor cur = null;
		if(intoType == 1){
			cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due",
					null, "commdityid="+commdityid, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();	
			commodityName = cur.getString(cur.getColumnIndex("skutype"));
			commodityScale = cur.getString(cur.getColumnIndex("scalename"));
			}
		}else if(intoType == 2){
			cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint",
					null, "commdityid="+commdityid, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();	
			commodityName = cur.getString(cur.getColumnIndex("skutype"));
			commodityScale = cur.getString(cur.getColumnIndex("scalename"));
			}
		}else{
			cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg",
					null, "commdityid="+commdityid, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();	
			commodityName = cur.getString(cur.getColumnIndex("skutype"));
			commodityScale = cur.getString(cur.getColumnIndex("scalename"));
			}
		}
		nameSpinner.setText(commodityName);
		if (cur != null) {
			cur.close();
		}
		initWindowNum(commdityid);
	}
	/**
	 * Reads the type's count column (preduenum, complaintnum or realstock) for this commodity and
	 * delivery; with no row, the input keeps its text.
	 */
	private void initWindowNum(int commdityid) {
		Cursor cur = null;
		if(intoType == 1){	
			cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due",
					null, "commdityid="+commdityid+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				editBignum.setText(cur.getString(cur.getColumnIndex("preduenum")));
			}
		}else if(intoType == 2){
			cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint",
					null, "commdityid="+commdityid+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				editBignum.setText(cur.getString(cur.getColumnIndex("complaintnum")));
			}
		}else{
			cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg",
					null, "commdityid="+commdityid+" and deliverid="+deliverID , null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				editBignum.setText(cur.getString(cur.getColumnIndex("realstock")));
			}
		}
		if (cur != null) {
			cur.close();
		}
	}
	private void initTitleBar(){
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("保存");
		btnFinish.setWidth(Global.G.getTwoWidth());
		// Checks run in order: no commodity (id 0), empty input, then more than 7 characters. For
		// example, "12345678" is rejected while "1234567" passes, and only then is the row saved
		// and the screen closed.
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(commodityId == 0){
					new ShowWarningDialog().openAlertWin(
						AddDeliverStockActivity.this, "请选择商品", false);
				}else if(editBignum.getText().toString().length() == 0 ){
					new ShowWarningDialog().openAlertWin(
							AddDeliverStockActivity.this, msg, false);
				}else if(editBignum.getText().toString().length() > 7 ){
					new ShowWarningDialog().openAlertWin(
							AddDeliverStockActivity.this, "输入数量过大，请检查", false);
				}else{
					saveRecordtoDB();	
					finish();
				}
			}	
		});		                  
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		if(intoType == 1){
			textViewTitle.setText("新增临期品");
		}else if(intoType == 2){
			textViewTitle.setText("新增客诉品");
		}else{
			textViewTitle.setText("新增盘存");
		}
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		// Back asks whether to save instead of closing directly.
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryStartVisit();									
			}	
		});
	
	
	}
	/**
	 * Takes the scale text from the spinner's selected row view, which must be a TextView. Each
	 * branch stores the visit start time, commodity id, name, scale, a type-specific count and
	 * deliverID. Empty input is stored as "0".
	 */
	protected void saveRecordtoDB() {
		TextView tx_spinner = (TextView)scaleSpinner.getSelectedView();
		commodityScale = tx_spinner.getText().toString();
		if(intoType == 1){
			ContentValues cv = new ContentValues();
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
			cv.put("commdityid", commodityId);
			cv.put("skutype",commodityName);
			cv.put("scalename", commodityScale);
			cv.put("preduenum", editBignum.getText().toString().length() == 0 ? "0" : editBignum.getText().toString());
			cv.put("deliverid", deliverID );
			Database db = new Database();
			// Insert when no row exists for this commodity and delivery; otherwise update the row
			// matched on both keys.
			if(!isHasRecord(commodityId)){
				db.AddData(mSQLiteDatabase, cv, "table_work_deliver_pre_due");
			}else{
				db.UpData(mSQLiteDatabase, cv, "table_work_deliver_pre_due", "commdityid", commodityId, "deliverid", deliverID);
			}
		}else if(intoType == 2){
			ContentValues cv = new ContentValues();
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
			cv.put("commdityid", commodityId);	
			cv.put("skutype",commodityName);
			cv.put("scalename", commodityScale);
			cv.put("complaintnum", editBignum.getText().toString().length() == 0 ? "0" : editBignum.getText().toString());	
			cv.put("deliverid", deliverID );
			Database db = new Database();
			if(!isHasRecord(commodityId)){
				db.AddData(mSQLiteDatabase, cv, "table_work_deliver_complaint");
			}else{
				db.UpData(mSQLiteDatabase, cv, "table_work_deliver_complaint", "commdityid", commodityId, "deliverid", deliverID);
			}
		}else{
			// Runs before the values are built, so systock reflects the commodity being saved.
			getSysStock();
			ContentValues cv = new ContentValues();
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
			cv.put("commdityid", commodityId);	
			cv.put("skutype",commodityName);
			cv.put("scalename", commodityScale);
			cv.put("systock", sysStockNum);
			cv.put("realstock", editBignum.getText().toString().length() == 0 ? "0" : editBignum.getText().toString());
			cv.put("deliverid", deliverID );
			Database db = new Database();
			if(!isHasRecord(commodityId)){
				db.AddData(mSQLiteDatabase, cv, "table_work_deliver_stock_msg");
			}else{
				db.UpData(mSQLiteDatabase, cv, "table_work_deliver_stock_msg", "commdityid", commodityId, "deliverid", deliverID);
			}

		}


	}
	/**
	 * Reads the row of the chosen commodity. If there is none or the query throws, the previous
	 * value stays.
	 */
	private void getSysStock() {
		// Filters by the commodity id as a bound argument; if several rows match, the loop leaves
		// the last row's value.
		Cursor cur = null;
		try { 
			cur = mSQLiteDatabase.query("table_basic_deliversku", null, "id=?", new String[] {String.valueOf(commodityId)},
					null, null, null);
			if (cur != null && (cur.getCount() > 0)) {
				if (cur.moveToFirst()) {
					do {
						sysStockNum = cur.getInt(cur.getColumnIndex("systock"));
					} while (cur.moveToNext());
				}

			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cur != null){
				cur.close();
			}
		}
	}
	/**
	 * Collects every table_basic_deliversku row sharing this skutype into the parallel scale and
	 * id arrays, in cursor order. If nothing matches, both arrays keep their previous contents.
	 */
	private void initScaleDetail(String name) {
		String sql = "skutype = ?";
		String str[] = new String[1];
		str[0] = name;
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_deliversku", null, sql, str, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			scaleArray = new String[cur.getCount()];
			commodityIdArray = new int[cur.getCount()];
			int i = 0;
			do {
				String scaleStr = cur.getString(cur.getColumnIndex("scalename"));
				scaleArray[i] = scaleStr;
				commodityIdArray[i] = cur.getInt(cur.getColumnIndex("id"));
				i++;
			} while (cur.moveToNext());
		} 
		if (cur != null) {
			cur.close();
		}
	}
	/**
	 * The confirm callback validates and saves like the save button; the cancel callback closes
	 * without saving.
	 */
	private void openQueryStartVisit() {
		String mMsgHint;
		if(intoType == 1){
			mMsgHint = "是否要保存当前新增临期品?";
		}else if(intoType == 2){
			mMsgHint = "是否要保存客诉品?";
		}else{
			mMsgHint = "是否要保存当前盘存?";
		}
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				if(commodityId == 0){
					new ShowWarningDialog().openAlertWin(
						AddDeliverStockActivity.this, "请选择商品", false);
				}else if(editBignum.getText().toString().length() == 0 ){
					new ShowWarningDialog().openAlertWin(
							AddDeliverStockActivity.this, msg, false);
				}else{
					saveRecordtoDB();	
					AddDeliverStockActivity.this.finish();
				}
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onConfirm() {
				AddDeliverStockActivity.this.finish();
			}
		}, mMsgHint).show();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as the picker closing without returning data, leaves the screen
		// unchanged; resultCode is not checked.
		if(null == data){
			return;
		}
		Bundle extras = data.getExtras();
		switch (requestCode) {
		case CHOOSE_COMMODITY:
				commodityName = extras.getString("name");
				nameSpinner.setText(commodityName);
				scaleArray = extras.getStringArray("ScaleName");
				commodityIdArray = extras.getIntArray("commodityId");
				// Replaces the spinner contents with the scales of the newly picked commodity.
				mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner , scaleArray);
				mAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
				scaleSpinner.setAdapter(mAdapter);
				scaleSpinner.setPrompt("请选择商品规格");
				// Defaults to the first scale's id and loads that commodity's saved count if a row
				// exists; otherwise the input keeps its text.
				commodityId = commodityIdArray[0];
				if (isHasRecord(commodityId)) {	   				
					initWindowNum(commodityId); 				
				} 
			break;
		default:
			break;
		}
	}
}
