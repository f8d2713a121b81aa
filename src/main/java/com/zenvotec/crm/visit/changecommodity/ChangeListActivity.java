/*
 * Lists the commodity-exchange records in table_work_change_commodity for the current shop and
 * visit start time as a five-column table: row number or selection icon, source commodity, source
 * quantity, target commodity and target quantity. queryReturn rebuilds the row lists from the
 * database on resume and after every edit or delete. Tapping column 2 or 4 first sets index_id and
 * commodityId, then loads the record through initWindowNum and opens a quantity dialog. That
 * dialog's confirm listener writes bignum1/smallnum1 or bignum2/smallnum2 back, relying on the two
 * fields set before it opened. A long press enters delete mode, where column 0 toggles marks in
 * selRecsIndex, kept parallel to recIds, and the bottom buttons select all, clear, delete or leave
 * the mode.
 */
package com.zenvotec.crm.visit.changecommodity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ChangeListActivity extends Activity{
	private Database db = new Database();
	private SQLiteDatabase mSQLiteDatabase; 
	/**
	 * Read from the intent; when true and a commodity's big and small units are equal, its
	 * quantities are shown and entered as one combined number.
	 */
	private boolean mCombineSameUnit;
	private int mShopId;
	/**
	 * Commodity whose units shape the open quantity dialog; set by a column click handler and read
	 * again by the confirm listeners and update methods.
	 */
	private int commodityId;
	/**
	 * mBignum/mSmallnum hold the source quantities (bignum1/smallnum1) and mBignum1/mSmallnum1 the
	 * target quantities (bignum2/smallnum2) of the record last read by initWindowNum; they prefill
	 * the dialogs.
	 */
	private String mSmallnum;
	private String mBignum;
	private String mSmallnum1;
	private String mBignum1;
	private float mOrderTotalMoney;
	private float mFreeTotalMoney;
	private CrmApplication crmApplication;
	private TableView tableView;
	/**
	 * One list of five strings per row, in column order; tableTypesData is parallel and holds 1
	 * where column 0 carries a drawable id string, 0 for plain text.
	 */
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> tableTypesData = new ArrayList<ArrayList<Integer>>();
	/**
	 * _id of the record being edited, as a string, used as the key value when the update methods
	 * write quantities.
	 */
	String index_id="";	
	private boolean mDeleteMode;
	/**
	 * Parallel to recIds: 1 marks a row for deletion, 0 leaves it unmarked.
	 */
	private int[] selRecsIndex;
	/**
	 * _id of each displayed row in table order; stays null when the query yields no rows.
	 */
	private int[] recIds;
	
	/**
	 * The table is bound here to the same list objects that queryReturn later clears and refills,
	 * so rows first appear when onResume runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tableview_layout);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mCombineSameUnit = getIntent().getBooleanExtra("mCombineSameUnit", false);
		 
		findView();
		setListener();
		tableView.setDatasArray(tableData);
		tableView.setDataTypesArray(tableTypesData);
		tableView.buildListView();
		}
		/**
		 * 所有控件初始化
		 */
		private void findView()
		{
			String[] title = {"","待换品项","待换数量","目标品项","目标数量"};
			tableView = (TableView)findViewById(R.id.tableview);
			// The first column is fixed at 30 and the rest is split evenly, e.g. a window width of
			// 750 gives (750-30)/4 = 180 per column.
			int col_width = (Global.G.getWinWidth() - 30)/4;
			int []columnwidth = {30,col_width,col_width,col_width,col_width};
			tableView.setColumeWidth(columnwidth);
			tableView.setTitle(title);
		}
	
		/**
		 * 所有控件监听器
		 */
		private void setListener()
		{
			// Column 0 toggles selection in delete mode, and columns 2 and 4 open the source and
			// target quantity editors; columns 1 and 3 get no click handler.
			tableView.setClickColume(0, tableViewSelListener);
			tableView.setClickColume(2, tableViewListenerTwo);
			tableView.setClickColume(4, tableViewListenerFour);
			tableView.setItemLongClickListener(tableViewLongClickListener);
		}
		
		/**
		 * 编辑状态时，初始化下方按钮
		 */
		private void initBottomBtn(boolean delMode) {
			// The bottom bar is only visible in delete mode, and its buttons are rebound on each
			// entry into that mode.
			View v = findViewById(R.id.bottom_button);
			if (delMode) {
				v.setVisibility(View.VISIBLE);
				initButton();
			} else {
				v.setVisibility(View.GONE);
			}
		}
		
		private void initButton() {
			Button btn1 = (Button) findViewById(R.id.bottom_btn1);
			if(btn1!=null)
			{
				btn1.setText("全选");
				btn1.setVisibility(View.VISIBLE);
				btn1.setOnClickListener(new ZenvotecOnClickListener(){

					@Override
					public void onNewClick(View v) {
						// Marks every row and redraws with isTypeChange false, because column 0
						// already has the icon type in delete mode.
						if (recIds!=null && recIds.length!=0)
						{
							int total = recIds.length;
							if (total > 0) {
								for (int i = 0; i < total; i++) {
									selRecsIndex[i] = 1;
								}
								setTableItemSelState(false);
							}
						}
					}
					
				});
			}
			
			Button btn2 = (Button) findViewById(R.id.bottom_btn2);
			if(btn2!=null)
			{
				btn2.setText("全不选");
				btn2.setVisibility(View.VISIBLE);
				btn2.setOnClickListener(new ZenvotecOnClickListener(){

					@Override
					public void onNewClick(View v) {
						if (recIds!=null && recIds.length!=0)
						{
							int total = recIds.length;
							if (total > 0) {
								for (int i = 0; i < total; i++) {
									// Clears every mark; the redraw keeps the icon type and only
									// swaps the images.
									selRecsIndex[i] = 0;
								}
							}
							setTableItemSelState(false);
						}
					}
					
				});
			}
			
			Button btn3 = (Button) findViewById(R.id.bottom_btn3);
			if(btn3!=null)
			{
				btn3.setText("删除");
				btn3.setVisibility(View.VISIBLE);
				btn3.setOnClickListener(new ZenvotecOnClickListener(){

					@Override
					public void onNewClick(View v) {
						tableDelIndex();
					}
					
				});
			}
			
			Button btn4 = (Button) findViewById(R.id.bottom_btn4);
			if(btn4!=null)
			{
				btn4.setText("取消");
				btn4.setVisibility(View.VISIBLE);
				btn4.setOnClickListener(new ZenvotecOnClickListener(){

					@Override
					public void onNewClick(View v) {
						// Leaves delete mode, drops the marks, hides the bar and redraws column 0
						// as row numbers with a type change.
						mDeleteMode = false;
						selRecsIndex = null;
						initBottomBtn(mDeleteMode);
						setTableItemSelState(true);
					}
					
				});
			}
		}
		/**
		 * 根据是否处于删除模式，将首列设为选择图标或序号
		 */
		private void setTableItemSelState(boolean isTypeChange) {
			// Rewrites column 0 of every row: in delete mode a select or unselect drawable id
			// chosen from selRecsIndex with type 1, otherwise the 1-based row number with type 0.
			// In delete mode with selRecsIndex null, the text is left as is and only the type
			// changes.
			int count = tableData.size();
			if (mDeleteMode) {
				for (int i = 0; i < count; ++i) {
					ArrayList<String> data = tableData.get(i);
					if (selRecsIndex != null) {
						if ((i < selRecsIndex.length) && (selRecsIndex[i] == 1)) {
							data.set(0, Integer.toString(R.drawable.multi_select));
						} else {
							data.set(0, Integer.toString(R.drawable.multi_unselect));						
						}
					}
					tableData.set(i, data);
						
					ArrayList<Integer> type = tableTypesData.get(i);
					type.set(0, 1);
					tableTypesData.set(i, type);
				}
			} else {
				for (int i = 0; i < count; ++i) {
					ArrayList<String> data = tableData.get(i);
					data.set(0, Integer.toString(i+1));
					tableData.set(i, data);
						
					ArrayList<Integer> type = tableTypesData.get(i);
					type.set(0, 0);
					tableTypesData.set(i, type);
				}
			}
			tableView.refreshTableView(isTypeChange);
		}
		/**
		 * Target-quantity editor, ignored in delete mode; it finds the target commodity from
		 * column 3 and prefills the dialog with the stored bignum2/smallnum2.
		 */
		private ZenvotecOnClickListener tableViewListenerFour = new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			int selindex = tableView.getPositionItem(v);				
			ArrayList<String> data = tableData.get(selindex);
			if (!mDeleteMode) {
				// Column 3 holds "name\nscale" as built by queryReturn; the -1 limit keeps a
				// trailing empty scale, so index 1 exists even when the scale is blank.
				String name=data.get(3).split("\n", -1)[0];
				String scale=data.get(3).split("\n", -1)[1];
				index_id = String.valueOf(recIds[selindex]);
				commodityId = Commodity.getCommodityId(mSQLiteDatabase, name, scale);
				
				// Must run before mBignum1/mSmallnum1 are read; otherwise the dialog would show
				// the previously edited record's values.
				initWindowNum(GpsUtils.strToInt(index_id));
				String units[] = Commodity.getUnits(mSQLiteDatabase, commodityId);
				String inputLabel = "初始目标数量";
				String inputBigNum = mBignum1, bigUnit = units[0];
				if(null == inputBigNum)
					inputBigNum = "";
				String inputSmallNum = mSmallnum1,
						   smallUnit = units[1];
				if(null == inputSmallNum)
					inputSmallNum = "";
				
				ComModifyNumView modifyView;
				// Chooses the dialog shape. Combined mode with equal units shows one field
				// prefilled with the sum, e.g. big "2" and small "3" give "5". Two non-empty units
				// give two fields, a big unit alone gives one big field, and anything else gives
				// one small field.
				if (mCombineSameUnit && bigUnit.equals(smallUnit)){
					modifyView = new ComModifyNumView(ChangeListActivity.this,
						new ComModifyNumOnConfirmListener1(),
						null, 
						inputLabel,
						String.valueOf(GpsUtils.strToInt(inputBigNum)+GpsUtils.strToInt(inputSmallNum)),
						bigUnit);
					modifyView.show();
				}else{
					if (bigUnit != null && bigUnit.length() > 0 && smallUnit != null && smallUnit.length() > 0) {
						modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener1(), 
								null, 
								inputLabel,
								inputBigNum,
								bigUnit,
								inputSmallNum,
								smallUnit);
						modifyView.show();
					}else if(bigUnit != null && bigUnit.length() != 0){
						if(smallUnit == null || smallUnit.length() == 0){
							modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener1(), 
								null, 
								inputLabel,
								inputBigNum,
								bigUnit);
							modifyView.show();
						}
					}else{
						modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener1(), 
								null, 
								inputLabel,
								inputSmallNum,
								smallUnit);
						modifyView.show();
					}
				}			
			}
			}			
		};
		/**
		 * Source-quantity editor: the same flow as the column 4 handler, but it reads column 1,
		 * prefills from bignum1/smallnum1 and confirms through the listener that writes the source
		 * columns.
		 */
		private ZenvotecOnClickListener tableViewListenerTwo = new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			int selindex = tableView.getPositionItem(v);				
			ArrayList<String> data = tableData.get(selindex);
			if (!mDeleteMode) {
				String name=data.get(1).split("\n", -1)[0];
				String scale=data.get(1).split("\n", -1)[1];
				index_id = String.valueOf(recIds[selindex]);
				commodityId = Commodity.getCommodityId(mSQLiteDatabase, name, scale);
				
				initWindowNum(GpsUtils.strToInt(index_id));
				String units[] = Commodity.getUnits(mSQLiteDatabase, commodityId);
				String inputLabel = "初始待换数量";
				String inputBigNum = mBignum, bigUnit = units[0];
				if(null == inputBigNum)
					inputBigNum = "";
				String inputSmallNum = mSmallnum,
						   smallUnit = units[1];
				if(null == inputSmallNum)
					inputSmallNum = "";
				
				ComModifyNumView modifyView;
				if (mCombineSameUnit && bigUnit.equals(smallUnit)){
					modifyView = new ComModifyNumView(ChangeListActivity.this,
						new ComModifyNumOnConfirmListener(),
						null, 
						inputLabel,
						String.valueOf(GpsUtils.strToInt(inputBigNum)+GpsUtils.strToInt(inputSmallNum)),
						bigUnit);
					modifyView.show();
				}else{
					if (bigUnit != null && bigUnit.length() > 0 && smallUnit != null && smallUnit.length() > 0) {
						modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener(), 
								null, 
								inputLabel,
								inputBigNum,
								bigUnit,
								inputSmallNum,
								smallUnit);
						modifyView.show();
					}else if(bigUnit != null && bigUnit.length() != 0){
						if(smallUnit == null || smallUnit.length() == 0){
							modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener(), 
								null, 
								inputLabel,
								inputBigNum,
								bigUnit);
							modifyView.show();
						}
					}else{
						modifyView = new ComModifyNumView(ChangeListActivity.this,
								new ComModifyNumOnConfirmListener(), 
								null, 
								inputLabel,
								inputSmallNum,
								smallUnit);
						modifyView.show();
					}
				}			
			}
			}			
		};
		/**
		 * Enters delete mode only if it is not already active and marks the pressed row. Returning
		 * true consumes the long press.
		 */
		private AdapterView.OnItemLongClickListener tableViewLongClickListener = new AdapterView.OnItemLongClickListener() {			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mDeleteMode) {
					mDeleteMode = true;
					selRecsIndex = new int[recIds.length];
					if (position < recIds.length) {
						selRecsIndex[position] = 1;
					}
					initBottomBtn(mDeleteMode);
					setTableItemSelState(true);
				}
				return true;
			}
		};
		
		/**
		 * In delete mode, flips the tapped row's mark between 1 and 0 and redraws without a type
		 * change.
		 */
		private View.OnClickListener tableViewSelListener = new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			if (mDeleteMode) {
			int selindex = tableView.getPositionItem(v);
			if (selRecsIndex != null) {
				if (selRecsIndex[selindex] == 1) {
					selRecsIndex[selindex] = 0;
				} else {
					selRecsIndex[selindex] = 1;
				}
				setTableItemSelState(false);
			}
			}
			}
		};
			
		/**
		 * Confirm handler for the source quantity. It returns false with a toast when both fields
		 * are empty, either contains a decimal point, or both parse to zero. For example, big "0"
		 * with small "" is rejected.
		 */
		private class ComModifyNumOnConfirmListener implements ComModifyNumView.ConfirmListener {
		@Override
		public boolean onConfirm(String bigNum, String smallNum) {
		
			if ((bigNum.length() == 0) && (smallNum.length() == 0)){
				Toast.makeText(ChangeListActivity.this, "数量不能为空",Toast.LENGTH_SHORT).show();		
				return false;
			}
			
			if (bigNum.contains(".") || smallNum.contains(".")){
				Toast.makeText(ChangeListActivity.this, "数量只能为整数",Toast.LENGTH_SHORT).show();		
				return false;
			}
			
			int nBigNum = 0, nSmallNum = 0;
			if(bigNum.length() != 0)
				nBigNum = GpsUtils.strToInt(bigNum);
			if(smallNum.length() != 0)
				nSmallNum = GpsUtils.strToInt(smallNum);
			if(nBigNum == 0 && nSmallNum == 0){	
				Toast.makeText(ChangeListActivity.this, "请填写数量！",Toast.LENGTH_SHORT).show();		
				return false;
			}		
			
			// When the commodity has no big unit, bigNum is passed for both quantities, matching
			// the single-field dialog opened for small-unit-only commodities.
			String units[] = Commodity.getUnits(mSQLiteDatabase, commodityId);
			if(null == units[0] || units[0].length() <= 0)
				updateTableViewByModifyGoods(bigNum, bigNum, commodityId);
			else
				updateTableViewByModifyGoods(bigNum, smallNum, commodityId);
			return true;
		}
		}
		
		/**
		 * Same checks as the source handler, but it writes through updateTableViewByModifyGoods1
		 * into the target quantity columns.
		 */
		private class ComModifyNumOnConfirmListener1 implements ComModifyNumView.ConfirmListener {
		@Override
		public boolean onConfirm(String bigNum, String smallNum) {
		
			if ((bigNum.length() == 0) && (smallNum.length() == 0)){
				Toast.makeText(ChangeListActivity.this, "数量不能为空",Toast.LENGTH_SHORT).show();		
				return false;
			}
			
			if (bigNum.contains(".") || smallNum.contains(".")){
				Toast.makeText(ChangeListActivity.this, "数量只能为整数",Toast.LENGTH_SHORT).show();		
				return false;
			}
			
			int nBigNum = 0, nSmallNum = 0;
			if(bigNum.length() != 0)
				nBigNum = GpsUtils.strToInt(bigNum);
			if(smallNum.length() != 0)
				nSmallNum = GpsUtils.strToInt(smallNum);
			if(nBigNum == 0 && nSmallNum == 0){	
				Toast.makeText(ChangeListActivity.this, "请填写数量！",Toast.LENGTH_SHORT).show();		
				return false;
			}		
			
			String units[] = Commodity.getUnits(mSQLiteDatabase, commodityId);
			if(null == units[0] || units[0].length() <= 0)
				updateTableViewByModifyGoods1(bigNum, bigNum, commodityId);
			else
				updateTableViewByModifyGoods1(bigNum, smallNum, commodityId);
			return true;
		}
		}
		
		/**
		 * Writes the target quantities (bignum2/smallnum2) of record index_id, then reloads and
		 * redraws the table.
		 */
		private void updateTableViewByModifyGoods1(String inputBigNum, String inputSmallNum, int commodityId) {
				String bigUnit = "";
				String smallUnit = "";
			// In combined mode with equal units, the single entered number arrives as inputBigNum.
			// If the commodity code ends in '0', it stays the big quantity; otherwise it moves to
			// the small quantity. For example, with a code ending in '3', entry "5" stores bignum2
			// "0" and smallnum2 "5".
			if (mCombineSameUnit) {
			String comUnits[] = Commodity.getUnits(mSQLiteDatabase, commodityId);
			bigUnit = comUnits[0];
			smallUnit = comUnits[1];
			if (bigUnit.equals(smallUnit)) {
			String code = Commodity.getCommodityCode(mSQLiteDatabase, commodityId);
			boolean isBigUnit = false;
			if (code!=null && code.length()>0) {
			char last = code.charAt(code.length()-1);
			if (last == '0') 
				isBigUnit = true;
			}
			if (!isBigUnit) {
				inputSmallNum = inputBigNum;
				inputBigNum = "0";
				}
			}
			}
				ContentValues cv=new ContentValues();
			// Empty strings are stored as "0", so later strToInt reads always see digits.
			if (inputBigNum.length() == 0) inputBigNum = "0";
				cv.put("bignum2",inputBigNum);
			if (inputSmallNum.length() == 0) inputSmallNum = "0";
				cv.put("smallnum2",inputSmallNum);
			db.UpData(mSQLiteDatabase, cv,"table_work_change_commodity","_id", index_id);
				queryReturn();
				tableView.refreshTableView();
		}
		
		/**
		 * Source-side counterpart: the same combined-unit handling, but it writes
		 * bignum1/smallnum1 of record index_id before reloading.
		 */
		private void updateTableViewByModifyGoods(String inputBigNum, String inputSmallNum, int commodityId) {
		String bigUnit = "";
		String smallUnit = "";
		if (mCombineSameUnit) {
		String comUnits[] = Commodity.getUnits(mSQLiteDatabase,commodityId);
		bigUnit = comUnits[0];
		smallUnit = comUnits[1];
		if (bigUnit.equals(smallUnit)) {
		String code = Commodity.getCommodityCode(mSQLiteDatabase, commodityId);
		boolean isBigUnit = false;
		if (code != null && code.length() > 0) {
		char last = code.charAt(code.length()-1);
		if (last == '0') 
			isBigUnit = true;
		}
			if (!isBigUnit) {
				inputSmallNum = inputBigNum;
				inputBigNum = "0";
		}
		}
		}

		ContentValues cv=new ContentValues();
		if (inputBigNum.length() == 0) inputBigNum = "0";
				cv.put("bignum1",inputBigNum);
		if (inputSmallNum.length() == 0) inputSmallNum = "0";
				cv.put("smallnum1",inputSmallNum);
		db.UpData(mSQLiteDatabase, cv,"table_work_change_commodity","_id", index_id);
				queryReturn();
				tableView.refreshTableView();
		}

		@Override
		protected void onResume() {
			super.onResume();
			queryReturn();
			tableView.refreshTableView();
		}	
	 
		/**
		 * Reads the four quantity columns of one record by _id. If no row matches, the fields keep
		 * their previous values; the cursor is closed in finally.
		 */
		private void initWindowNum(int _id) {
			Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,"table_work_change_commodity", null,
						"_id=" + _id, 
						null, null, null, null, null);
		 
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mBignum = cur.getString(
					cur.getColumnIndex("bignum1"));
			mSmallnum = cur.getString(
					cur.getColumnIndex("smallnum1"));
			mBignum1 = cur.getString(
					cur.getColumnIndex("bignum2"));
			mSmallnum1 = cur.getString(
					cur.getColumnIndex("smallnum2"));
		}
	    }
	    finally {
	    if (cur != null)
	 		cur.close();
	 	}
		 
		}	
		
		/**
		 * Selects the rows for the current shop whose visittime equals the visit start time, which
		 * is bound as a selection argument. A failing query leaves the cursor null and the table
		 * empty.
		 */
		private void queryReturn() {
		Cursor cur = null;
		String selection = "shopid=" + mShopId + " and " + 
					"visittime" + "=?";				 
	    
	    try{
		String[] args = {crmApplication.getVisitInfo().getStartTime()};
		cur = mSQLiteDatabase.query(true, "table_work_change_commodity", null, 
						selection ,args, null, null, null, null);
		}catch(Exception e){
			// 查询失败时列表置空
		}
		 
		// All row state is reset before refilling, so marks and row positions never outlive a
		// reload; edits and deletes therefore clear any selection.
		recIds = null;
		selRecsIndex = null;	
		tableData.clear();
		tableTypesData.clear();
		mOrderTotalMoney = 0.0f;
		mFreeTotalMoney = 0.0f;
		if(cur != null && cur.getCount() > 0){
		cur.moveToFirst();
		// Both arrays are sized to the row count and indexed by i in cursor order, matching the
		// table row positions.
		recIds = new int[cur.getCount()];
		selRecsIndex = new int[cur.getCount()]; 
		int i = 0;
				
		 do{ 	
		 ArrayList<String> dataArray = new ArrayList<String>();
		 ArrayList<Integer> typeArray = new ArrayList<Integer>();
		 // commdityid1 is the source commodity and commdityid2 the target; each gives the name,
		 // scale and units for its half of the row.
		 int goods_id = cur.getInt(cur.getColumnIndex("commdityid1"));
		 String nameAndScale[] = Commodity.getCommodityNameScale(mSQLiteDatabase, goods_id);
		 String goods_units[] = Commodity.getUnits(mSQLiteDatabase, goods_id);
					
		 int goods_id1 = cur.getInt(cur.getColumnIndex("commdityid2"));
		 String nameAndScale1[] = Commodity.getCommodityNameScale(mSQLiteDatabase, goods_id1);
		 String goods_units1[] = Commodity.getUnits(mSQLiteDatabase, goods_id1);
					
		 recIds[i] = cur.getInt(cur.getColumnIndex("_id"));
		 i++;
		 // i has already been incremented, so row numbers start at 1; in delete mode rows are
		 // rebuilt unmarked with the icon type.
		 if (mDeleteMode) {
		 dataArray.add(Integer.toString(R.drawable.multi_unselect));
		 typeArray.add(1);
		 } else {
		 dataArray.add(Integer.toString(i));
		 typeArray.add(0);
		 }
					
		 // Stored as "name\nscale" so the click handlers can split it back to look up the
		 // commodity id.
		 String fourfield = nameAndScale[0] + "\n" + nameAndScale[1];
		 dataArray.add(fourfield);
		 typeArray.add(0);
					
		 int bignum = GpsUtils.strToInt(
						cur.getString(cur.getColumnIndex("bignum1")));
		 int smallnum = GpsUtils.strToInt(
						cur.getString(cur.getColumnIndex("smallnum1")));	 
		 int bignum1 = GpsUtils.strToInt(
						cur.getString(cur.getColumnIndex("bignum2")));
		 int smallnum1 = GpsUtils.strToInt(
						cur.getString(cur.getColumnIndex("smallnum2")));
		 String totalnum = null;		
		
					
		 // Formats the source quantity by units. Combined equal units with 2 and 3 give "5" plus
		 // the unit. Two units give "2" big unit, a newline, then "3" small unit. A big unit alone
		 // gives "2" plus the big unit, and otherwise the small quantity and unit are used.
		 if ( mCombineSameUnit && goods_units[0].equals(goods_units[1])){
		 int totolNum = bignum + smallnum;
		 totalnum = goods_units[0];
		 totalnum = totolNum + totalnum;						
		 } else if(goods_units[0] != null && goods_units[0].length() > 0 
					&& goods_units[1] != null && goods_units[1].length() > 0) {
		 totalnum = String.valueOf(bignum);
		 totalnum += goods_units[0] + '\n' + smallnum  + goods_units[1];						
		 }else if (goods_units[0] != null && goods_units[0].length() != 0){
		 if(goods_units[1] == null || goods_units[1].length() == 0){
		 totalnum = String.valueOf(bignum);
		 totalnum += goods_units[0];
		  }
		 }else{
		  totalnum = String.valueOf(smallnum);
		  totalnum += goods_units[1];
					}
		 dataArray.add(totalnum);
		 typeArray.add(0);
					
		 fourfield = nameAndScale1[0] + "\n" + nameAndScale1[1];
		 dataArray.add(fourfield);
		 typeArray.add(0);		
					 
		 // Same unit formatting for the target quantity, using bignum2/smallnum2 and the target
		 // commodity's units.
		 if ( mCombineSameUnit && goods_units1[0].equals(goods_units1[1])){
		 int totolNum = bignum1 + smallnum1;
		 totalnum = goods_units1[0];
		 totalnum = totolNum + totalnum;						
		 } else if(goods_units1[0] != null && goods_units1[0].length() > 0 && goods_units1[1] != null && goods_units1[1].length() > 0) {
		 totalnum = String.valueOf(bignum1);
		 totalnum += goods_units1[0] + '\n' + smallnum1 + goods_units1[1];
							
		 } else if (goods_units1[0] != null && goods_units1[0].length() != 0){
		 if(goods_units1[1] == null || goods_units1[1].length() == 0){
		 totalnum = String.valueOf(bignum1);
		 totalnum += goods_units1[0];
				}
		 }else{
		 totalnum = String.valueOf(smallnum1);
		 totalnum += goods_units1[1];			
				} 
		 dataArray.add(totalnum);
		 typeArray.add(0);							
			
		 tableData.add(dataArray);
		 tableTypesData.add(typeArray);
		 // The do-while starts at the first row and stops once moveToNext finds no further row.
		 if (!cur.moveToNext())
		 break;
		 }while(true);
		} 
	 
		if (cur != null)
			cur.close();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Restores the fields written by onSaveInstanceState under the same keys.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("mShopId");
		mBignum = savedInstanceState.getString("mBignum");
		mSmallnum = savedInstanceState.getString("mSmallnum");
		mOrderTotalMoney = savedInstanceState.getFloat("mOrderTotalMoney");
		mFreeTotalMoney = savedInstanceState.getFloat("mFreeTotalMoney");
		commodityId = savedInstanceState.getInt("commodityId");
	}

	/**
	 * Besides the fields, calls saveVisitInfoData on the application, whose visit start time
	 * queryReturn filters on.
	 */
	protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("mShopId", mShopId);
			outState.putString("mBignum", mBignum);
			outState.putString("mSmallnum", mSmallnum);
			outState.putFloat("mOrderTotalMoney", mOrderTotalMoney);						
			outState.putFloat("mFreeTotalMoney", 	mFreeTotalMoney);	
			outState.putInt("commodityId", commodityId);	
			crmApplication.saveVisitInfoData();		
		}

	protected void onDestroy() {
			super.onDestroy();
			tableView = null;
			tableData = null;
		}
		
	/**
	 * After confirmation, builds an array as long as the marks, holding recIds at marked positions
	 * and null elsewhere, and deletes by _id. For example, marks [1,0,1] with recIds [7,8,9] give
	 * [7,null,9]. queryReturn then rebuilds the rows unmarked, while delete mode stays on.
	 */
	private void tableDelIndex() {
	String mMsgHint = "是否要删除记录？";
	new DialogView(this, new DialogView.ConfirmListener() {
	public void onConfirm(){
	if(selRecsIndex != null && selRecsIndex.length!=0) {
	
	Integer recInt[] = new Integer[selRecsIndex.length];
	Database db = new Database();
	for (int i = 0; i < selRecsIndex.length; ++i) {
	if (selRecsIndex[i] == 1) {
		recInt[i] = recIds[i];
		}
	 }
		db.DeleteDataByCondition(mSQLiteDatabase, "table_work_change_commodity", 
					"_id", recInt); 
	 	queryReturn();
		tableView.refreshTableView();				
				}
	}
	},mMsgHint).show();

	}
}
