/*
 * Shows the mobile data used today, this month so far and in the previous month. Before reading,
 * it saves the current counters through NetworkFlowDB. Each total is queried over a date range,
 * divided by 1048576 and shown with two decimals and an "M" suffix as one list section. Rendering
 * goes through the inherited commonView with this activity as its data source and delegate.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.db.NetworkFlowDB;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class FlowCountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commonView.init("流量统计", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
		// Data is loaded before the view gets its data source, so the first render already has the
		// totals.
		loadData();
		
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}

	private void loadData() {
		//保存记录
		NetworkFlowDB.getInstance().saveNetworkFlow();
		
		// Cleared first so loading again does not add a second section.
		datas.clear();
		
		String curDate = GpsUtils.getDate();
		// Only index 0 (year) and index 1 (month) of the split date are used.
		int[] date = GpsUtils.getDateBytes(curDate);
		int year = date[0];
		int month = date[1];
		float todayFlow = NetworkFlowDB.getInstance().getNetworkFlow(curDate, curDate, NetworkFlowDB.TYPE_MOBILE);
		// The current month runs from day 1 to today.
		float curMonthFlow = NetworkFlowDB.getInstance().getNetworkFlow(String.format("%04d-%02d-%02d", year, month, 1), curDate, NetworkFlowDB.TYPE_MOBILE);
		// Steps back one month, wrapping January of year Y to December of Y−1.
		if (month == 1) {
			year--;
			month = 12;
		} else {
			month--;
		}
		float lastMonthFlow = NetworkFlowDB.getInstance().getNetworkFlow(
				String.format("%04d-%02d-%02d", year, month, 1),
				String.format("%04d-%02d-%02d", year, month, GpsUtils.getDay(year, month)), 
				NetworkFlowDB.TYPE_MOBILE);
		LinkedList<Data> items = new LinkedList<Data>();
        // 1048576 is 1024 × 1024; for example, a total of 5242880 is shown as "5.00 M".
        items.add(new Data("今日流量统计:", String.format("%.2f M", todayFlow / 1048576.0f), 0, R.layout.text_listview_item));
        items.add(new Data("本月流量统计:", String.format("%.2f M", curMonthFlow / 1048576.0f), 0, R.layout.text_listview_item));
        items.add(new Data("上月流量统计:", String.format("%.2f M", lastMonthFlow / 1048576.0f), 0, R.layout.text_listview_item));
        datas.add(items);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
