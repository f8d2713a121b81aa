/*
 * Lists the stock-check records saved for one shop during the current visit and lets the user
 * select and delete them. onCreate reads the shop id and mode flags from the intent and binds the
 * TableView to two parallel lists: display strings and per-cell types. The activity owns these
 * lists and refills them in getTotalStock, which runs on every onResume. A long press enters
 * delete mode. In that mode selRecsIndex marks rows by position, in step with mRecIdAry, which
 * holds each row's _id. The bottom buttons select all, clear, delete or leave delete mode, and
 * setTableItemSelState rewrites only the first column to match.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * \u5e93\u5b58\u9875\u9762\uff08Activity\uFF09
 * */
public class CheckStoreActivity extends Activity {
	private TableView mTableView;
	/**\u6570\u636e\u5e93\u9009\u62e9\u64cd\u4f5c\u53d8\u91cf*/
	private SQLiteDatabase mSQLiteDatabase;
	/** \u8868\u683c\u663e\u793a\u6570\u636e*/
	private ArrayList<ArrayList<String>> mTableDataList = new ArrayList<ArrayList<String>>();
	/**
	 * Cell types in the same shape as mTableDataList; type 1 is set on a first-column cell holding
	 * a drawable resource id, and 0 elsewhere.
	 */
	private ArrayList<ArrayList<Integer>> mTableTypesDataList = new ArrayList<ArrayList<Integer>>();
	
	private int mShopId;
	/**
	 * Defaults to 1 when the extra is absent; 1 enables row selection and deletion, 2 shows the
	 * title bar instead.
	 */
	private int mOpenType;
	private boolean mDeleteMode;
	private TextView mTxtCollect;
	
	/**
	 * When 1, every row shows quantities parsed from the result column rather than the hasstore
	 * flag.
	 */
	private int mIsMornitor;
	/**
	 * Combined with the commodity's own new-product flag, both must be 1 for a row to show parsed
	 * quantities.
	 */
	private int mShopNewProduct;
	/**\u8868\u683c\u9009\u62e9\u6807\u8bb0*/
	private int[] selRecsIndex;
	/**
	 * Holds each displayed row's _id at the same index as its list position and its selRecsIndex
	 * entry.
	 */
	private int[] mRecIdAry;
	
	private int mTotalBox;
	private int mTotalBot;
	private CrmApplication crmApplication;
	private int mCurRecId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tableview_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOpenType = getIntent().getIntExtra("OpenType", 1);
		mIsMornitor = getIntent().getIntExtra("IsMornitor", 0);
		mShopNewProduct = getIntent().getIntExtra("IsNewProduct", 0);
		mTxtCollect = (TextView)findViewById(R.id.txt_collect);
		mTxtCollect.setVisibility(View.GONE);
		mTableView = (TableView) findViewById(R.id.tableview);
		
		int columns = 3;
		// For a 1080-pixel window, itemWidth is 1080/3-10 = 350, giving widths 40, 350, 350 and
		// 340 for four columns.
		int itemWidth = Global.G.getWinWidth() / columns - 10;
		int[] columnwidth = { 40, itemWidth, itemWidth, itemWidth - 10 };
		String[] title = { " ", "品名", "规格", "是否有库存" };

		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// The view keeps these list references, so later clear and add calls followed by a refresh
		// change what it shows.
		mTableView.setDatasArray(mTableDataList);
		mTableView.setDataTypesArray(mTableTypesDataList);
		setListener();
		
		mTableView.buildListView();
		// The title layout is shown only for open type 2; otherwise it keeps its layout default.
		if(mOpenType == 2) {
			View v = findViewById(R.id.title_layout);
			v.setVisibility(View.VISIBLE);
			initTitleBar();
		}
		
		// The cast requires the table's parent to be a RelativeLayout.
		android.widget.RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTableView.getLayoutParams();
		lps.setMargins(0, 0, 0, 4);
		mTableView.setLayoutParams(lps);
	}
	
	
	/**\u8bbe\u7f6e\u76d1\u542c*/
	private void setListener() {
		// Only open type 1 gets the first-column click and the long press, so other modes are
		// read-only.
		if(mOpenType == 1) {
			mTableView.setClickColume(0, tableViewSelListener);
			mTableView.setItemLongClickListener(tableViewLongClickListener);
		}
	}
	
	private View.OnClickListener tableViewSelListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if(mDeleteMode) {
				// The click toggles the tapped row's mark between 1 and 0, then redraws without a
				// type change because the column already holds icons.
				int selindex = mTableView.getPositionItem(v);
				if(selRecsIndex != null) {
					if(selRecsIndex[selindex] == 1) {
						selRecsIndex[selindex] = 0;
					} else {
						selRecsIndex[selindex] = 1;
					}
					setTableItemSelState(false);
				}
			}
		}
	};
	private AdapterView.OnItemLongClickListener tableViewLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(!mDeleteMode) {
				// A new selection array sized to the records is created with only the pressed row
				// marked; returning true consumes the event.
				selRecsIndex = new int[mRecIdAry.length];
				selRecsIndex[position] = 1;
				mDeleteMode = true;
				initBottomBtn(mDeleteMode);
				setTableItemSelState(true);
			}
			return true;
		}
	}; 
	
	
	/**\u5220\u9664\u9009\u4e2d\u7684\u5e93\u5b58\u8bb0\u5f55*/
	private void tableDelIndex() {
		String mMsgHint = "\u662f\u5426\u8981\u5220\u9664\u8bb0\u5f55\uff1f";
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (selRecsIndex == null || selRecsIndex.length == 0) {
					return;
				}

				// Only selected positions receive an id; the other entries of the array passed to
				// the delete stay null.
				Integer[] ids = new Integer[selRecsIndex.length];
				Database db = new Database();
				for (int i = 0; i < selRecsIndex.length; i++) {
					if (selRecsIndex[i] == 1) {
						ids[i] = mRecIdAry[i];
					}
				}
				db.DeleteDataByCondition(mSQLiteDatabase, "table_work_check_store", "_id",
						ids);
				// Reloading rebuilds selRecsIndex as all zeros for the remaining rows while
				// mDeleteMode stays true, so every row shows the unselected icon.
				getTotalStock();
				mTableView.refreshTableView();
			}
		}, mMsgHint).show();
	}
	
	/**\u9009\u62e9\u72b6\u6001\u4e0b\u522b\u7684\u63a7\u4ef6\u663e\u793a
	 * @param delMode \u4e0d\u540c\u7684\u6a21\u5f0f\u548c\u72b6\u6001\u5bf9\u5e94\u7684\u521d\u59cb\u5316
	 */
	private void initBottomBtn(boolean delMode) {
		View v = findViewById(R.id.bottom_button);
		// The bottom button bar is visible only while in delete mode.
		if(delMode) {
			v.setVisibility(View.VISIBLE);
			mTxtCollect.setVisibility(View.GONE);
            initButton();
		} else {
			v.setVisibility(View.GONE);
			mTxtCollect.setVisibility(View.VISIBLE);
		}
		 mTxtCollect.setVisibility(View.GONE);
	}
	
	/**
	 * Each button is looked up by id and skipped if absent; listeners are attached again every
	 * time delete mode is entered.
	 */
	private void initButton() {
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		if (btn1 != null) {
			btn1.setText("\u5168\u9009");
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View view) {
					if (selRecsIndex == null || selRecsIndex.length == 0) {
						return;
					}

					int total = selRecsIndex.length;
					for (int i = 0; i < total; i++) {
						selRecsIndex[i] = 1;
					}
					setTableItemSelState(false);
				}
			});
		}

		Button btn2 = (Button) findViewById(R.id.bottom_btn2);
		if (btn2 != null) {
			btn2.setText("\u5168\u4e0d\u9009");
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View view) {
					if (selRecsIndex == null || selRecsIndex.length == 0) {
						return;
					}

					int total = selRecsIndex.length;
					for (int i = 0; i < total; i++) {
						selRecsIndex[i] = 0;
					}
					setTableItemSelState(false);
				}
			});
		}

		Button btn3 = (Button) findViewById(R.id.bottom_btn3);
		if (btn3 != null) {
			btn3.setText("\u5220\u9664");
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View view) {
					tableDelIndex();
				}
			});
		}

		Button btn4 = (Button) findViewById(R.id.bottom_btn4);
		if (btn4 != null) {
			btn4.setText("\u53d6\u6d88");
			btn4.setVisibility(View.VISIBLE);
			btn4.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View view) {
					// Leaving delete mode drops the selection and redraws with row numbers; true
					// tells the view that cell types changed.
					mDeleteMode = false;
					selRecsIndex = null;
					initBottomBtn(mDeleteMode);
					setTableItemSelState(true);
				}
			});
		}
	}
	/**
	 * isTypeChange is true when switching between number and icon columns and false when only the
	 * selection marks change.
	 */
	private void setTableItemSelState(boolean isTypeChange){
		int count = mTableDataList.size();
		if(mDeleteMode){
			for(int i=0; i<count; i++){
				ArrayList<String> Data = mTableDataList.get(i);
				// A null selRecsIndex makes every row show the unselected icon.
				if(selRecsIndex!=null&&selRecsIndex[i]==1){
					Data.set(0, Integer.toString(R.drawable.multi_select));
				}else{
					Data.set(0, Integer.toString(R.drawable.multi_unselect));
				}
				mTableDataList.set(i, Data);
				ArrayList<Integer> type = mTableTypesDataList.get(i);
				type.set(0, 1);
				mTableTypesDataList.set(i, type);
			}
		}else{
			for(int i=0; i<count; i++){
				ArrayList<String> Data = mTableDataList.get(i);
				// Outside delete mode the first cell shows the 1-based row number, so index 0
				// becomes "1".
				Data.set(0, Integer.toString(i+1));
				mTableDataList.set(i, Data);
				ArrayList<Integer> type = mTableTypesDataList.get(i);
				type.set(0, 0);
				mTableTypesDataList.set(i, type);
			}
		}
		mTableView.refreshTableView(isTypeChange);
	}
	
	/**\u83b7\u53d6\u8868\u683c\u4e2d\u6570\u636e*/
	private void getTotalStock(){
		//初始化
		mTotalBox = 0;
		mTotalBot = 0;
		Cursor cur = null;
		try {
			// The query is distinct, with the shop id concatenated into the clause and the visit
			// start time bound as a parameter.
			cur = mSQLiteDatabase.query(true, "table_work_check_store", null, "shopid=" + mShopId + " and "
					+ "visittime=?", new String[] { crmApplication
					.getVisitInfo().getStartTime() }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		
		// State is reset before refilling, so an empty result leaves both arrays null and both
		// lists empty.
		mRecIdAry= null;
		selRecsIndex=null;
		mTableDataList.clear();
		mTableTypesDataList.clear();
		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mRecIdAry = new int[cur.getCount()];
			selRecsIndex = new int[cur.getCount()];
			int index = 0;
			do {
				ArrayList<String> dataArray = new ArrayList<String>();
				ArrayList<Integer> typesArray = new ArrayList<Integer>();
				mRecIdAry[index] = cur.getInt(cur.getColumnIndex("_id"));
				final int goods_id = cur.getInt(cur.getColumnIndex("commdityid"));
				int hasStore = cur.getInt(cur.getColumnIndex("hasstore"));
				// Element 0 fills the second column and element 1 fills the third.
				String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, goods_id);
				String productResult = cur.getString(cur.getColumnIndex("result"));
				
				// The first cell follows the current mode, so a reload done in delete mode keeps
				// showing icons.
				if (mDeleteMode) {
					dataArray.add(Integer.toString(R.drawable.multi_unselect));
					typesArray.add(1);
				} else {
					dataArray.add(index + 1 + "");
					typesArray.add(0);
				}
				dataArray.add(nameScale[0]);
				typesArray.add(0);
				dataArray.add(nameScale[1]);
				typesArray.add(0);
				String isCheck = "";
				//获取本品性质
				BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, goods_id);
				boolean isNewProduct = false;
				if(form.getNewProduct() == 1 && mShopNewProduct == 1) {
					isNewProduct = true;
				}
				// Parsed quantities are used when monitoring is on or the product counts as new;
				// otherwise hasstore 0 or 1 picks one of two fixed strings, and any other value
				// leaves the cell empty.
				if(mIsMornitor == 1 || isNewProduct) {
					isCheck = getResultNum(productResult);
				} else {
					if(hasStore == 0){
						isCheck = "\u5426";
					} else if(hasStore == 1){
						isCheck = "\u662f";
					} 
				}
				dataArray.add(isCheck);
				typesArray.add(0);

				mTableDataList.add(dataArray);
				mTableTypesDataList.add(typesArray);
				index++;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// The summary uses mTotalBox and mTotalBot, which are reset to zero at the top of this
		// method.
		StringBuffer sb = new StringBuffer(100);
		sb.append("\u5e93\u5b58\u603b\u91cf: ").append(mTotalBox).append("\u5927\u4ef6").
			append(mTotalBot).append("\u5c0f\u4ef6");
		mTxtCollect.setText(sb.toString());
	}
	
	/**\u89e3\u6790\u5355\u54c1\u8868\u683c\u4e2d\u7684\u6570\u636e*/
	private String getResultNum(String productResult) {
		int totalStoreNum = 0;
		int totalBottleNum = 0;
		
		if(!TextUtils.isEmpty(productResult)){
			String[] resultArray = GpsUtils.stringToArray(productResult, ";");
			for (String s : resultArray) {
				String[] valueArray = GpsUtils.stringToArray(s, ",");
				// Entries that do not split into exactly four fields are ignored.
				if(valueArray == null || valueArray.length != 4){
					continue;
				}
				if(!TextUtils.isEmpty(valueArray[1])){
					// A non-empty field must be an integer, otherwise Integer.valueOf throws
					// NumberFormatException.
					int storeNum = Integer.valueOf(valueArray[1]);
					totalStoreNum += storeNum;
				}
				if(!TextUtils.isEmpty(valueArray[2])){
					int bottleNum = Integer.valueOf(valueArray[2]);
					totalBottleNum += bottleNum;
				}
			}
		}
		// Two zero totals, including an empty or fully skipped input, give the fixed string;
		// otherwise both totals are returned with their unit texts.
		if(totalStoreNum == 0 && totalBottleNum == 0) {
			return "\u5426";
		} else {
			return new StringBuilder().append(totalStoreNum).append("\u4ef6  ").append(totalBottleNum).append("\u74f6").toString();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Running in onResume reloads the rows after returning from any other screen; it also
		// rebuilds mRecIdAry and selRecsIndex.
		getTotalStock();
		mTableView.refreshTableView();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this before onResume, so the restored mRecIdAry is replaced by the reload
		// there, while the restored mDeleteMode decides the first-column format.
		mShopId = savedInstanceState.getInt("shopId");
		mCurRecId = savedInstanceState.getInt("curRecId");
		mRecIdAry = savedInstanceState.getIntArray("recIds");
		mDeleteMode = savedInstanceState.getBoolean("mDeleteMode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", mShopId);
		outState.putInt("curRecId", mCurRecId);
		outState.putIntArray("recIds", mRecIdAry);
		outState.putBoolean("mDeleteMode", mDeleteMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are released after the view is torn down; any later use of them would fail.
		mTableDataList = null;
		mTableTypesDataList = null;
	}
	
	/**  \u521d\u59cb\u5316 \u6807\u9898*/
	private void initTitleBar() {
		Button btn = (Button) findViewById(R.id.common_btn_right);
		btn.setVisibility(View.INVISIBLE);
		
		TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		// The same condition as the caller checks, so the title is set whenever this method runs.
		if(mOpenType == 2) {
			textViewTitle.setText("\u5f53\u524d\u5e93\u5b58");
		}
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		// The left button closes the activity and returns to the previous screen.
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
}
