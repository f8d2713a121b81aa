/*
 * Shows a shop's last-visit order as a four-column table of item, spec, form and quantity.
 * onCreate reads the shop id from the launching intent and hides the remark and state views.
 * initTableData then sets the column widths and titles, fills tableData through addTableData and
 * builds the table. Rows come from the stored last-visit record: queryOrder clears the list and
 * adds normal-item rows, then queryPromotion appends promotion rows after them. refreshView
 * repeats both queries for a given record and redraws the existing table.
 */
package com.zenvotec.crm.visit.lastinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class LastVisitOrderActivity extends Activity{
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Shared row list; each inner list holds four cells in title order. queryOrder resets it and
	 * queryPromotion appends to it, so the two must run in that order.
	 */
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
	private TableView tableView;
	private CrmApplication crmApplication;
	private TextView remarkView;
	private RelativeLayout stateView;
	
	private int shopId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_pre_order);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		Intent intent = this.getIntent();
		shopId = intent.getIntExtra("ShopID", 0);
		
		findViews();
		initTableData();
		
	}
	
	private void findViews(){
		tableView = (TableView)findViewById(R.id.tableview);
		
		remarkView = (TextView)findViewById(R.id.remark);
		remarkView.setVisibility(View.GONE);
		stateView = (RelativeLayout)findViewById(R.id.stateLayout);
		stateView.setVisibility(View.GONE);
	}
	
	private void initTableData(){
		int padding = (int)(2*getResources().getDimension(R.dimen.body_padding_medium));
		int total_width = Global.G.getWinWidth() - padding;
		int width = total_width/7;
		int remain = total_width%8;
		int width1 = width*2+remain;
		int remain_total_width = total_width - width1;
		int remain1 = remain_total_width%4;
		int width2 = width1 + remain1;
		// Each of the four columns gets a quarter of the window width, rounded down; a 1080-pixel
		// window gives 270 per column.
		int columnwidth[] = {Global.G.getWinWidth()*1/4, Global.G.getWinWidth()/4, Global.G.getWinWidth()/4,
				Global.G.getWinWidth()/4 };
		String title[] = { "品项","规格","形态","订量"};
		tableView = (TableView) findViewById(R.id.tableview);
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		// Data is set before buildListView so the first build already shows the rows.
		addTableData();
		tableView.buildListView();
	}
	
	private void addTableData(){
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(mSQLiteDatabase, shopId);
		queryOrder(lastVisitData);
		queryPromotion(lastVisitData);
		tableView.setDatasArray(tableData);
	}
	
	private void queryOrder(LastVisitForm lastVisitData){
		// tableData is nulled in onDestroy; this guard turns a late refresh into a no-op.
		if (tableData == null) {
			return;
		}
		// Clearing before the empty-list check means a record with no orders still wipes rows left
		// from an earlier refresh.
		tableData.clear();
		ArrayList<LastOrderInfo> lastOrderList = QueryLastVisitData.getLastOrderData(lastVisitData);
		if (lastOrderList == null || lastOrderList.size() <= 0) {
			return;
		}
		
		for(int i=0;i<lastOrderList.size();i++){
			ArrayList<String>dataArray = new ArrayList<String>();
			String data;
			LastOrderInfo lastOrderInfo = lastOrderList.get(i);
			int commondityId = lastOrderInfo.getCommodityId();
			// Index 0 is the name and 1 the spec; unlike promotion rows, order rows are added even
			// when these are empty.
			String[] nameScale= Commodity.getCommodityNameScale(mSQLiteDatabase, commondityId);
			data = nameScale[0];
			dataArray.add(data);
			data = nameScale[1];
			dataArray.add(data);
			data = "正常品";
			dataArray.add(data);
			
			String[] units = Commodity.getUnits(mSQLiteDatabase, commondityId);
			int bignum = lastOrderInfo.getBigNum();
			int smallnum = lastOrderInfo.getSmallNum();
			
			//如果大包装和小包装单位相同，则直接显示订货量，不显示大小包装。
			if (units[0].equals(units[1])) {
				//如果大包装和小包装单位一样，在将大小包装订量加起来，有如：1箱=1箱。
				int total = bignum + smallnum;
				// With the same unit for both packs the quantities are summed, e.g. big 1 and
				// small 2 in unit 箱 show as 3箱.
				data = String.valueOf(total) + units[0];
			} else {
				data = String.valueOf(smallnum) + units[1];
				// With different units the big quantity comes first and the small one on a second
				// line, e.g. 2 and 5 with units 箱 and 瓶 give 2箱, newline, 5瓶.
				data = String.valueOf(bignum) + units[0] + '\n' + data;
			}
			dataArray.add(data);
			
			tableData.add(dataArray);
		}
		
		return;
	}
	
	private void queryPromotion(LastVisitForm lastVisitData){
		if (tableData == null) {
			return;
		}
		
		// No clear here, so promotion rows land after the order rows queryOrder just wrote.
		ArrayList<LastPromotionInfo> lastPromotionList = QueryLastVisitData.getLastPromotionOrderData(lastVisitData);
		if (lastPromotionList == null || lastPromotionList.size() <= 0) {
			return;
		}
		
		for(int i=0;i<lastPromotionList.size();i++){
			ArrayList<String>dataArray = new ArrayList<String>();
			String data;
			LastPromotionInfo lastPromotionInfo = lastPromotionList.get(i);
			int commondityId = lastPromotionInfo.getCommodityId();
			String[] nameScale= Commodity.getCommodityNameScale(mSQLiteDatabase, commondityId);
			// A promotion item whose name or spec comes back empty is skipped entirely.
			if(nameScale[0].length()>0&&nameScale[1].length()>0){
				data = nameScale[0];
				dataArray.add(data);
				data = nameScale[1];
				dataArray.add(data);
				data = "促销品";
				dataArray.add(data);
				
				String[] units = Commodity.getUnits(mSQLiteDatabase, commondityId);
				int bignum = lastPromotionInfo.getBigNum();
				int smallnum =lastPromotionInfo.getSmallNum();
				
				//如果大包装和小包装单位相同，则直接显示订货量，不显示大小包装。
				if (units[0].equals(units[1])) {
					//如果大包装和小包装单位一样，在将大小包装订量加起来，有如：1箱=1箱。
					int total = bignum + smallnum;
					data = String.valueOf(total) + units[0];
				} else {
					data = String.valueOf(smallnum) + units[1];
					data = String.valueOf(bignum) + units[0] + '\n' + data;
				}
				dataArray.add(data);
				
				tableData.add(dataArray);
			}
		}
		
		return;
	}
	
	/**
	 * Refills tableData in place for the given record and asks the table to redraw; setDatasArray
	 * is not called again.
	 */
	public void refreshView(LastVisitForm lastVisitData) {
		queryOrder(lastVisitData);
		queryPromotion(lastVisitData);
		if (tableView != null) {
			tableView.refreshTableView();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
	    
	    // Once these are null, the guards in queryOrder, queryPromotion and refreshView make later
	    // refreshes do nothing.
	    tableView = null;
	    tableData = null;
	  }

	
}
