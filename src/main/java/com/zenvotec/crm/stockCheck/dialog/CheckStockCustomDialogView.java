/*
 * Shows a dialog with a four-column stock-check table: production date, book quantity, counted
 * quantity and difference. With open type 1 the rows come from the stored upload result of one
 * commodity at one visit time in table_work_check_stock; with open type 2 they come from the
 * record list passed in. onCreate calls Init, which sets up the table and fills it once through
 * refreshTableData before the window is sized. run waits two seconds and then closes the dialog if
 * it is still showing.
 */
package com.zenvotec.crm.stockCheck.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CheckStockCustomDialogView extends Dialog implements Runnable {
	private TextView mtitle;
	private View view;
	/**
	 * Text for the dialog header; the local array named title inside Init hides this field only
	 * after the header has been set from it.
	 */
	private String title = "";
	private Context context;
	private TableView mTableView;
	
	private SQLiteDatabase mSQLiteDatabase;
	private int mCommodityId;
	private String mVisitTime;
	/**
	 * Rows of four formatted strings handed to the table; refreshTableData clears it and refills
	 * it each time.
	 */
	private ArrayList<ArrayList<String>> mTableDataList = new ArrayList<ArrayList<String>>();
	
	/**
	 * Selects the row source: 1 reads the database, 2 reads mStockHistoryList, and any other value
	 * leaves the table empty.
	 */
	private int mOpenType;
	/**
	 * Replaced by the constructor argument, which may be null; refreshTableData checks for null
	 * before reading it.
	 */
	private ArrayList<StockRecordBean> mStockHistoryList = new ArrayList<StockRecordBean>();
	
	public CheckStockCustomDialogView(Context context,SQLiteDatabase SQLDatabase,String title,int CommodityId,String VisitTime,int openType,ArrayList<StockRecordBean> stockHostoryList) {
		super(context);
		this.title = title;
		this.context = context;
		mCommodityId = CommodityId;
		mVisitTime = VisitTime;
		mSQLiteDatabase = SQLDatabase;
		mOpenType = openType;
		mStockHistoryList = stockHostoryList;
	}
	private void Init(Context context) {
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_check_stock_dialog, null);
		mtitle = (TextView) view.findViewById(R.id.dialog_title);
		mtitle.setText(title);
		mTableView = (TableView) view.findViewById(R.id.tableview);
		// Splits the window width evenly over four columns, less 10 each, e.g. 1080 gives 260 per
		// column.
		int width = Global.G.getWinWidth() / 4 - 10;
		int[] columnwidth = {width, width, width, width};// 每列的宽度

		String[] title = { "生产日期", "账面数量", "实盘数量", "差异数量" };// 标题

		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// The rows must be built before setDatasArray and buildListView so the table starts with
		// data.
		refreshTableData();
		mTableView.setDatasArray(mTableDataList);
		mTableView.buildListView();

		// Window features have to be requested before setContentView, which runs last here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.getDecorView().setPadding(20, 0, 20, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		this.setContentView(view);
	}
	
	private void refreshTableData(){
		mTableDataList.clear();
		DecimalFormat df = new DecimalFormat("0.00");
		if( mOpenType == 1 ){
			String productResult = "";
			Cursor cur = null;	
			try {
				// Matches on commodity id, sent as text, and on visit time, with distinct set to
				// true.
				cur = mSQLiteDatabase.query(true,"table_work_check_stock",
									null,"commodityid=? and visittime=?",
										new String[]{mCommodityId+"",mVisitTime},
											null, null, null, null);
			} catch (Exception e) {
				// a failed query leaves the table empty
			}
			// Each row overwrites productResult, so only the last matching row's uploadresult is
			// shown.
			if (null != cur && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					productResult = cur.getString(cur.getColumnIndex("uploadresult"));
				}while(cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
				
			if(!TextUtils.isEmpty(productResult)){
				// Records are separated by ';' and their fields by ','.
				String[] resultArray = GpsUtils.stringToArray(productResult, ";");
				if(resultArray != null && resultArray.length >0){
					for(int i=0;i<resultArray.length;i++){
						String[] valueArr = GpsUtils.stringToArray(resultArray[i], ",");
						ArrayList<String> valueInfo = new ArrayList<String>();
						// A record needs at least six fields; fields 2 to 5 hold date, book,
						// counted and difference, and shorter records are dropped.
						if(valueArr!=null && valueArr.length >5){	
							String date = valueArr[2];
								// Keeps the first seven characters, so a "yyyy-MM-dd" value is
								// shown as "yyyy-MM".
								if(date.length() > 6){
								date= date.substring(0, 7);
							}
							valueInfo.add(date);
							// An empty field shows as 0 (CheckStockActivity skips it too); any other
							// non-numeric field throws NumberFormatException out of onCreate.
							// "0.00" gives two decimals, e.g. 3 becomes "3.00".
							valueInfo.add(df.format(TextUtils.isEmpty(valueArr[3]) ? 0 : Double.parseDouble(valueArr[3])));
							valueInfo.add(df.format(TextUtils.isEmpty(valueArr[4]) ? 0 : Double.parseDouble(valueArr[4])));
							valueInfo.add(df.format(TextUtils.isEmpty(valueArr[5]) ? 0 : Double.parseDouble(valueArr[5])));
							mTableDataList.add(valueInfo);
						}
					}
				}
			}
		}else if(mOpenType == 2){
			
			// Null entries are skipped; each other bean gives one row, using the same date cut and
			// two-decimal format as open type 1.
			if(mStockHistoryList != null && !mStockHistoryList.isEmpty()){
				for (int i = 0; i < mStockHistoryList.size(); i++) {
					StockRecordBean bean = mStockHistoryList.get(i);
					ArrayList<String> valueInfo = new ArrayList<String>();
					if(bean!=null){
						String date = bean.getProductDate();
						if(date.length() > 6){
							date= date.substring(0, 7);
						}	
						valueInfo.add(date);
						valueInfo.add(df.format(bean.getRecordNums()));
						valueInfo.add(df.format(bean.getRealNums()));
						valueInfo.add(df.format(bean.getDiffNums()));
						mTableDataList.add(valueInfo);
					}
				}
			}
		} 
	}
	
	
	@Override
	public void run() {
		try {
			// Blocks the calling thread for 2000 ms, so it is meant to run off the UI thread.
			Thread.sleep(2000);
			if(isShowing())
				dismiss();

		} catch (InterruptedException e) {
			// When interrupted, the dialog is left open and only the stack trace is printed.
			e.printStackTrace();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the content is built here, the table is filled only on the first create and not
		// on later calls to show.
		Init(context);
	}
	public void cancel() {
		super.cancel();
	}

	public interface CancelListener {

		public void onConfirm();

	}

	public interface MiddleListener {

		public void onConfirm();

	}

	public interface ConfirmListener {

		public void onConfirm();

	}

}
