/*
 * Lists, edits and deletes the commodities being returned at one shop during the current visit,
 * using the rows of table_work_return_commodity that match the shop id and the visit's start time.
 * queryReturn rebuilds the table lists and the row ids from the database, and onResume, each
 * quantity edit and each delete call it before refreshing the TableView. Tapping the quantity
 * column opens a ComModifyNumView, whose confirm listener checks the input and stores it through
 * updateTableViewByModifyGoods. A long press turns on delete mode: the first column then shows
 * selection icons, selRecsIndex tracks the checked rows in step with recIds, and the bottom
 * buttons select all, clear, delete or leave the mode.
 */
package com.zenvotec.crm.visit.returncommodity;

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

public class ReturnListActivity extends Activity {
	private Database db = new Database();
	
	//CRM应用
	private CrmApplication crmApplication;
	
	/**
	 * Quantities and prices read by initWindowNum for the commodity last tapped; the quantities
	 * prefill the edit dialog, and all four are kept across instance state.
	 */
	private String mBignum;
	private String mSmallnum;
	private String mBigprice;
	private String mSmallprice;
	/**
	 * Commodity whose dialog is open; it must be set before the dialog is shown because the
	 * confirm listener saves against it.
	 */
	private int commodityId;
	private boolean mDeleteMode;	//是否是删除模式
	/**
	 * One entry per table row, where 1 means checked, indexed like recIds; it is null outside
	 * delete mode and is reset by every reload.
	 */
	private int[] selRecsIndex;	// 是否被选中
	/**
	 * Database _id of each loaded row in table order, so that delete can map checked rows to
	 * records.
	 */
	private int[] recIds;		//记录的ID
	/**
	 * When the big and small unit names are equal, the quantity is shown and edited as one total.
	 */
	private boolean mCombineSameUnit;		//大小单位相同时合并为一项
	
	private SQLiteDatabase mSQLiteDatabase;
	private int mShopId;		//用来标识终端信息id

	private TableView tableView ;	//表格主视图
	/**
	 * One list of four strings per row; entry 0 holds the row number or a drawable resource id as
	 * text. The list is handed to TableView once in onCreate, so queryReturn empties and refills
	 * this same list instead of replacing it.
	 */
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
	/**
	 * Cell types running parallel to tableData: column 0 gets type 1 next to the drawable-id text
	 * in delete mode, and every other cell gets 0.
	 */
	private ArrayList<ArrayList<Integer>> tableTypesData = new ArrayList<ArrayList<Integer>>(); // 每个Item的类型数据

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tableview_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// A missing ShopId extra gives 0, and a missing combine flag gives false.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mCombineSameUnit = getIntent().getBooleanExtra("mCombineSameUnit", false);
		
		findView();
		setListener();
		
        // The table gets empty lists here; rows are loaded in onResume, which runs after onCreate.
        tableView.setDatasArray(tableData);
        tableView.setDataTypesArray(tableTypesData);
        tableView.buildListView();
	}

	
	private void findView() { // 找到本页所有的要控件  
		String[] title={"","待退品项","规格","退货数量"};
		tableView = (TableView)findViewById(R.id.tableview);
		// The first column is a fixed 30 and the rest of the window width is split three ways, for
		// example (720 - 30) / 3 = 230 for each column.
		int col_width = (Global.G.getWinWidth() - 30) / 3;
	    int[] columnwidth = {30,col_width,col_width,col_width};
		tableView.setColumeWidth(columnwidth); 
		tableView.setTitle(title);
	}
	
	private void setListener() {
		// A tap on column 0 toggles selection, a tap on column 3 edits the quantity, and a long
		// press starts delete mode.
		tableView.setClickColume(0, tableViewSelListener);
		tableView.setItemLongClickListener(tableViewLongClickListener);
		tableView.setClickColume(3, tableViewListenerFour);		// 修改列表里退货数量的事件
	}
	
	private void initBottomBtn(boolean delMode) {	// 按键显示控制
		View v = findViewById(R.id.bottom_button);
		if(delMode) {
			v.setVisibility(View.VISIBLE);
			// The button listeners are attached again each time delete mode is entered.
			initButton(); 		// 底部4个按钮
		} else {
			v.setVisibility(View.GONE);
		}
	}
	
	private void initButton() {
		Button btn1 = (Button)findViewById(R.id.bottom_btn1);
		if(btn1 != null) {
			btn1.setText("全选");
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new ZenvotecOnClickListener(){
				@Override
				public void onNewClick(View v) {
					if(recIds == null || recIds.length == 0) {
						return ;
					}
					int total = recIds.length;

					if(total > 0) {
						for(int i  = 0; i < total; i++) {
							selRecsIndex[i] = 1;
						}
					}
					
					// false is passed because only the icon text changes and the column types stay
					// as they are; the calls that switch mode pass true.
					setTableItemSelState(false);
				}
			});
		}
		Button btn2 = (Button)findViewById(R.id.bottom_btn2);
		if(btn2 != null) {
			btn2.setText("全不选");
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(new ZenvotecOnClickListener(){
				@Override
				public void onNewClick(View v) {
					if(recIds == null || recIds.length == 0) {
						return;
					}
					int total = recIds.length;
					
					if(total > 0) {
						for(int i  = 0; i < total; i++) {
							selRecsIndex[i] = 0;
						}
						
					}
					
					setTableItemSelState(false);
				}
			});
		}
		Button btn3 = (Button)findViewById(R.id.bottom_btn3);
		if(btn3 != null) {
			btn3.setText("删除");
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnClickListener(new ZenvotecOnClickListener(){
				@Override
				public void onNewClick(View v) {
					tableDelIndex();
				}
			});
		}
		Button btn4 = (Button)findViewById(R.id.bottom_btn4);
		if(btn4 != null) {
			btn4.setText("取消");
			btn4.setVisibility(View.VISIBLE);
			btn4.setOnClickListener(new ZenvotecOnClickListener(){
				@Override
				public void onNewClick(View v) {
					// Leaves delete mode and drops the selection, so column 0 goes back to row
					// numbers.
					mDeleteMode = false;
					selRecsIndex = null;
					
					initBottomBtn(mDeleteMode);
					setTableItemSelState(true);
				}
			});
		}
	}
	
	/**
	 * Rewrites column 0 of every row for the current mode: an icon taken from selRecsIndex in
	 * delete mode, otherwise 1-based row numbers, with the matching cell type set before the table
	 * is redrawn.
	 */
	private void setTableItemSelState(boolean isTypeChange) {
		    int index = 0;
		 	int count = tableData.size();
			if(mDeleteMode) {
				for(; index < count; index++) {
					ArrayList<String> data = tableData.get(index);
                    //设置item列表第一列显示图标
					if(selRecsIndex != null) {
						// The length check covers a table with more rows than the selection array.
						if (index < selRecsIndex.length && selRecsIndex[index] == 1)
							data.set(0, Integer.toString(R.drawable.multi_select));
						else
							data.set(0, Integer.toString(R.drawable.multi_unselect));
					}
					
					tableData.set(index, data);
					
					ArrayList<Integer> type = tableTypesData.get(index);
					type.set(0, 1);
					tableTypesData.set(index, type);
				}
			} else {
				for(; index < count; index++) {
					ArrayList<String> data = tableData.get(index);// 取第index行数据
					// For example, the third row (index 2) shows "3".
					data.set(0, Integer.toString(index + 1));
					tableData.set(index, data);
					
					ArrayList<Integer> type = tableTypesData.get(index);
					type.set(0, 0);
					tableTypesData.set(index, type);
				}
			}
			
			tableView.refreshTableView(isTypeChange);
	}
	
	/**
	 * 保存修改后的退货数量并刷新界面
	 * @param bigNum 大单位数量
	 * @param smallNum 小单位数量
	 * @param commodityId 商品ID
	 */
	private void updateTableViewByModifyGoods(String bigNum, String smallNum, int commodityId) {
		String bNum = bigNum;
		String sNum = smallNum;
		// If units are combined and equal, bigNum is kept as the big quantity only when the
		// commodity code ends in '0'; otherwise it moves to smallnum and bignum becomes "0", and
		// the smallNum argument is dropped. For example, "5" on a code ending in 10 stores 5/0,
		// and on a code ending in 13 stores 0/5.
		if(mCombineSameUnit) {
			String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
			String bigUnit = units[0];
			String smallUnit = units[1];
			
			if(bigUnit.equals(smallUnit)) {
				boolean bUsedBigUnit = false;
				// 大小单位相同时，编码末位为0的商品使用大单位，其余商品的数量存入小单位
				String codeStr = Commodity.getCommodityCode(mSQLiteDatabase, commodityId);
				
				if(codeStr != null
						&& codeStr.length() > 0
						&& codeStr.charAt(codeStr.length() - 1) == '0') {
					bUsedBigUnit = true;
				}
				if(!bUsedBigUnit) { // 使用小单位，数量转存为小单位数据
					bNum = "0";
					sNum = bigNum;
				}
			}
			
		}
		ContentValues cv = new ContentValues();
		// Empty input is stored as "0" so that the reload parses it as zero.
		if(bNum.length() == 0){
			bNum = "0";
		}
		cv.put("bignum", bNum);

		if(sNum.length() == 0){
			sNum = "0";
		}
		cv.put("smallnum", sNum);
			
		// Rows are matched by commodity, shop and visit time. The list is then reloaded, so the
		// table shows what was stored.
		mSQLiteDatabase.update("table_work_return_commodity", cv, "commdityid=? and shopid=? and visittime=?",
				new String[]{String.valueOf(commodityId), String.valueOf(mShopId), crmApplication.getVisitInfo().getStartTime()});
		
		queryReturn();
		tableView.refreshTableView();	// 刷新列表显示
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes the list current each time the screen comes back into view.
		queryReturn();
		tableView.refreshTableView();	// 刷新列表显示
	}
	
	/**
	 * Reads the first row stored for this commodity, shop and visit into the m* fields; if no row
	 * matches, the fields keep their earlier values.
	 */
	private void initWindowNum(int commdityid) {
		Cursor cur = mSQLiteDatabase.query(true,
				"table_work_return_commodity", null,
				"commdityid=" + commdityid + " and shopid=" + mShopId +" and visittime=?",
				new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);	
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mBignum = cur.getString(cur.getColumnIndex("bignum"));
			mSmallnum = cur.getString(cur.getColumnIndex("smallnum"));
			mBigprice = cur.getString(cur.getColumnIndex("bigprice"));	
			mSmallprice = cur.getString(cur.getColumnIndex("smallprice"));
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void queryReturn() {
	Cursor cur = null;
	try	{
		cur = mSQLiteDatabase.query(true,
				"table_work_return_commodity", null,
				"shopid=" + mShopId +" and visittime=?",
				new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null,
				null, null);	
	}
	catch(Exception e)
	{
		if(cur != null)
		{
			cur.close();
		}
	}
		// The selection is cleared on every reload even in delete mode, so the rows come back with
		// unselected icons while mDeleteMode stays on.
		recIds = null;
		selRecsIndex = null;
		
		tableData.clear();	
		tableTypesData.clear();
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			recIds = new int[cur.getCount()];
			selRecsIndex = new int[cur.getCount()];
			int index = 0;
			do {
				ArrayList<String>  dataArray = new ArrayList<String>();
				ArrayList<Integer> typeArray = new ArrayList<Integer>();
				
				// The name, specification and unit names are looked up from the commodity data for
				// each row.
				int goods_id = cur.getInt(cur.getColumnIndex("commdityid"));
				String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, goods_id);
				String[] units = Commodity.getUnits(mSQLiteDatabase, goods_id);
				
				/* list 第一列*/
				String data;
				// recIds is filled before index is incremented, so recIds[i] matches table row i
				// while the number shown is i + 1.
				recIds[index] = cur.getInt(cur.getColumnIndex("_id"));
				
				//记录编号根据当前删除模式，设置第一列相应的图标
				index ++;
				
				if (mDeleteMode) {
					dataArray.add(Integer.toString(R.drawable.multi_unselect));
					typeArray.add(1);
				} else {
					dataArray.add(Integer.toString(index));	// 生成列表第一列数字信息
					typeArray.add(0);
				}

				
				//品名、规格 
				data = nameScale[0];
				dataArray.add(data);	
				typeArray.add(0);

				data = nameScale[1];
				dataArray.add(data);	
				typeArray.add(0);
				
				// 退货数量
				int bignum = GpsUtils.strToInt(cur.getString(cur.getColumnIndex("bignum")));
				int smallnum = GpsUtils.strToInt(cur.getString(cur.getColumnIndex("smallnum")));
				
				// With combined equal units, 2 big plus 3 small in unit "box" shows "5box";
				// otherwise two lines are shown, such as "2box" above "3bottle".
				if(mCombineSameUnit && units[0].equals(units[1])) {
					int total = bignum + smallnum;
					data = String.valueOf(total) + units[0];
				} else {
					data = String.valueOf(bignum)
					+ units[0] + '\n' + String.valueOf(smallnum) + units[1];
				}
				dataArray.add(data);
				typeArray.add(0);	
				
				tableData.add(dataArray);
				tableTypesData.add(typeArray);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
	}
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
	/**
	 * 修改货品数量
	 *
	 */
	private class ComModifyNumOnConfirmListener  implements ComModifyNumView.ConfirmListener {

		@Override
		public boolean onConfirm(String bigNum, String smallNum) {
			
			// Rejection order: both fields empty, any decimal point, then both parsing to 0. The
			// method returns false on rejection and true after saving.
			if(bigNum.length() == 0 && smallNum.length() == 0) {
				Toast.makeText(ReturnListActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (bigNum.contains(".") || smallNum.contains(".")) {
				Toast.makeText(ReturnListActivity.this, "数量只能为整数", Toast.LENGTH_SHORT).show();
				return false;
			}

			int bigNum1 = 0;
			int smallNum1 = 0;
			
			if(bigNum.length() != 0) {
				bigNum1 = GpsUtils.strToInt(bigNum);
			}
			if(smallNum.length() != 0) {
				smallNum1 = GpsUtils.strToInt(smallNum);
			}
			
			if (bigNum1 == 0 && smallNum1 == 0) {
				Toast.makeText(ReturnListActivity.this, "请填写数量！",
						Toast.LENGTH_SHORT).show();
				return false;
			}

			// The raw strings are passed on, not the parsed numbers, and empty fields become "0"
			// when stored.
			updateTableViewByModifyGoods(bigNum, smallNum, commodityId);
			return true;
		}
		
	}

	/** 退货列表第一列：选择商品*/
	private View.OnClickListener tableViewSelListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if(mDeleteMode) {
				// The click only toggles a row while delete mode is on; a second tap unchecks it.
				int selindex = tableView.getPositionItem(v);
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
	/** 退货列表第四列：调整退货数量弹出窗口*/
	private ZenvotecOnClickListener tableViewListenerFour = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View view) {
			int selindex = tableView.getPositionItem(view);
			ArrayList<String> data = tableData.get(selindex);
			if(!mDeleteMode) {
				String name  = data.get(1);
				String scale = data.get(2);
				
				// The commodity id is found from the name and specification text in columns 1 and
				// 2, not from recIds.
				commodityId = Commodity.getCommodityId(mSQLiteDatabase, name, scale);
				//查询数量和价格
				initWindowNum(commodityId);
				
				String [] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
				String mWinTitle = "初始退货数量";
				// Null stored quantities prefill the dialog as empty input.
				String bigNum =  mBignum == null ? "" : mBignum;
				String bigUnit = units[0];
				String smallNum = mSmallnum == null ? "" : mSmallnum;
				String smallUnit = units[1];
				
				// The single input is prefilled with the sum, for example 2 + 3 gives "5".
				if(mCombineSameUnit && bigUnit.equals(smallUnit)) {		// 两项使用一个输入框
					ComModifyNumView modifyView = new ComModifyNumView(ReturnListActivity.this,
							new ComModifyNumOnConfirmListener(), null,
							mWinTitle,
							String.valueOf(GpsUtils.strToInt(bigNum) + GpsUtils.strToInt(smallNum)),
							bigUnit);
					modifyView.show();
				} else {
					ComModifyNumView modifyView = new ComModifyNumView(ReturnListActivity.this,
							new ComModifyNumOnConfirmListener(), null,
							mWinTitle,
							bigNum, bigUnit,
							smallNum, smallUnit);
					modifyView.show();
				}
			}
		}
	};

	/** 待退列表 长按事件 开始删除模式*/
	private AdapterView.OnItemLongClickListener  tableViewLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the first long press acts: it creates a fresh selection array and checks the
			// pressed row. Returning true consumes the long click.
			if(!mDeleteMode) {
				mDeleteMode = true;
				selRecsIndex = new int[recIds.length];
				if(position < recIds.length) {
					selRecsIndex[position] = 1;
				}
				initBottomBtn(mDeleteMode);
				setTableItemSelState(true);
			}
			return true;
		}
		
	};
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the dialog-related fields are restored; the table rows are rebuilt by onResume.
		mShopId = savedInstanceState.getInt("mShopId");
		mBignum = savedInstanceState.getString("mBignum");
		mSmallnum = savedInstanceState.getString("mSmallnum");
		mBigprice = savedInstanceState.getString("mBigprice");
		mSmallprice = savedInstanceState.getString("mSmallprice");
		commodityId = savedInstanceState.getInt("commodityId");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mShopId", mShopId);
		outState.putString("mBignum", mBignum);
		outState.putString("mSmallnum", mSmallnum);
		outState.putString("mBigprice", mBigprice);
		outState.putString("mSmallprice", mSmallprice);
		outState.putInt("commodityId", commodityId);
		// Saving state also persists the application's visit info, whose start time scopes every
		// query here.
		crmApplication.saveVisitInfoData();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tableView = null;
		tableData = null;
	}
	
	// 删除指定项目
	private void tableDelIndex() {
		// Asks for confirmation, then deletes the records whose rows are checked and reloads the
		// list.
		final String mMsgHint = "是否要删除记录？";
    	DialogView dialogView = new DialogView(ReturnListActivity.this, new DialogView.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				if(selRecsIndex == null || selRecsIndex.length == 0) {
					return ;
				}
				// ids has the same length as the selection, and unchecked positions stay null; for
				// example, checking rows 0 and 2 of 3 gives {recIds[0], null, recIds[2]}.
				Integer[] ids = new Integer[selRecsIndex.length];
				Database db = new Database();
				for(int i = 0; i < selRecsIndex.length; ++i) {
					if(selRecsIndex[i] == 1) {
						ids[i] = recIds[i];
					}
				}
				 
				db.DeleteDataByCondition(mSQLiteDatabase, "table_work_return_commodity", "_id", ids);
				// After the reload, delete mode is still on and no rows are selected.
				queryReturn();
				tableView.refreshTableView();
			}
		}, mMsgHint);
    	
    	dialogView.show();
	}

}
