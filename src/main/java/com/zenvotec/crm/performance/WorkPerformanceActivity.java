/*
 * Builds a read-only personal performance screen. onCreate sets up the title bar, fills a date and
 * description header, and then assembles a four-column table. Every figure comes from the
 * application's SQLite database and is read only during onCreate, so the screen does not refresh
 * while it stays open. The table is a list of string rows handed to TableView. Its column widths
 * and empty title row are set before setDatasArray and buildListView.
 */
package com.zenvotec.crm.performance;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormWorkPerformance;
import com.zenvotec.crm.basicinfo.FormWorkPerformanceDB;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class WorkPerformanceActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_performance_layout);
		initTitle();
		loadTableViewRemark();
		loadTableView();
	}
	
	private void initTitle() {
		// Only the left button is used. The right one is hidden with INVISIBLE, so it keeps its
		// place in the layout.
		findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.commontitle_textview)).setText("个人工作绩效");
		Button backBtn = (Button)findViewById(R.id.common_btn_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setWidth(Global.G.getTwoWidth());
		// The back button closes this activity and returns to whichever screen started it.
		backBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	private void loadTableViewRemark() {
		SQLiteDatabase sqLiteDatabase = ((CrmApplication) this.getApplication()).getSQLDatabase();
		TextView dateTv = (TextView) findViewById(R.id.date_tv);
		// The statistics date is the current date shifted by an offset of -1 through the date
		// helper, not today's date itself.
		dateTv.setText("统计日期: " + GpsUtils.getNextDateString(GpsUtils.getDate(), -1));
		TextView descriptTv = (TextView) findViewById(R.id.descript_tv);
		// The description text comes from performance record 5; if that record is missing, the
		// description view keeps its layout default.
		FormWorkPerformance descriptInfo = FormWorkPerformanceDB.getPerformanceInfo(sqLiteDatabase, 5);
		if(descriptInfo != null){
			String describe = "说明:\n" + descriptInfo.getDescribe();
			// The stored text marks line breaks with '$', so "a$b" is shown as two lines, "a" and
			// "b".
			describe = describe.replace("$","\n");
            descriptTv.setText(describe);
		}
	}
	
	private void loadTableView(){
		SQLiteDatabase sQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		TableView tableView = (TableView)findViewById(R.id.performance_table);
		
		// Four empty titles give the table four columns without a visible heading; the real
		// headings are data rows added below.
		String[] titles = new String[]{"", "", "", ""};
		// The base width is a quarter of the window and each column adjusts it. With a 720-pixel
		// window the base is 180 and the columns are 145, 157, 195 and 195, which is 28 pixels
		// less than the window.
		int width = Global.G.getWinWidth()/titles.length;
		int[] columnWidth = new int[] { 
				width - 35, width - 23, width + 15, width + 15 };
		tableView.setColumeWidth(columnWidth);
		tableView.setTitle(titles);
		
		ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
		// The first data row holds the labels for the counts row that follows, cell for cell.
		ArrayList<String> data = new ArrayList<String>();
		data.add("总门店数");
		data.add("当月新增\n售点数");
		data.add("当天计划\n拜访数");
		data.add("当天已拜访");
		tableData.add(data);
		
		int totalShopNum = ShopManageUtil.getAllShopNum(sQLiteDatabase);
		int todayVisitNum = 0;
		String newShopNum = "0";
		String newShopCountStr, shopIdStr;
		// The new-shop count comes from record 4 and stays "0" when the record or its count string
		// is missing or empty.
		FormWorkPerformance form = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 4);
		if(form != null){
			newShopCountStr = form.getNewShopCount();
            if(form != null && !TextUtils.isEmpty(newShopCountStr)){
            	newShopNum = newShopCountStr;
            }
		}
		
		// Planned visits for today are the shop ids in the route for the current weekday,
		// separated by ';'. "12;15;20" gives 3, and a null or empty result leaves 0.
		shopIdStr = RouteDB.getCurShopIdStr(sQLiteDatabase, GpsUtils.getWeekday());
		String[] visitArr = GpsUtils.stringToArray(shopIdStr, ";");
        if (visitArr != null && visitArr.length > 0) {
        	todayVisitNum = visitArr.length;
        }
        
        // Only the first element of the returned array is used, as the count of visits already
        // made today.
        int todayVisitedNum = VisitDataUtil.getTodayVisitNum(sQLiteDatabase)[0];
        
        data = new ArrayList<String>();
		data.add(String.valueOf(totalShopNum));
		data.add(newShopNum);
		data.add(String.valueOf(todayVisitNum));
		data.add(String.valueOf(todayVisitedNum));
		tableData.add(data);
		
		// A row of empty cells separates the counts block from the target block.
		data = new ArrayList<String>();
		data.add("");
		data.add("");
		data.add("");
		data.add("");
		tableData.add(data);
		
		// This is the second heading row. Its first cell is blank because each row below puts its
		// own label there.
		data = new ArrayList<String>();
		data.add("");
		data.add("本月目标");
		data.add("本月实送(金额)");
		data.add("达成率(金额)");
		tableData.add(data);
		
		// Records 1, 2 and 3 each become one labelled row of target, actual amount and rate. A
		// missing record drops its row rather than showing blanks, so the table ends up with four
		// to seven rows.
		FormWorkPerformance ylForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 1);
		if(ylForm != null){
			data = new ArrayList<String>();
			data.add("银鹭");
			data.add(ylForm.getTarget());
			data.add(ylForm.getAmount());
			data.add(ylForm.getRate());
			tableData.add(data);
		}
		
		FormWorkPerformance nestleForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 2);
		if(nestleForm != null){
			data = new ArrayList<String>();
			data.add("雀巢");
			data.add(nestleForm.getTarget());
			data.add(nestleForm.getAmount());
			data.add(nestleForm.getRate());
			tableData.add(data);
		}
		
		FormWorkPerformance totalForm = FormWorkPerformanceDB.getPerformanceInfo(sQLiteDatabase, 3);
		if(totalForm != null){
			data = new ArrayList<String>();
			data.add("合计");
			data.add(totalForm.getTarget());
			data.add(totalForm.getAmount());
			data.add(totalForm.getRate());
			tableData.add(data);
		}
		
		// Data must be set before buildListView, which renders the rows with the widths and titles
		// set earlier.
		tableView.setDatasArray(tableData);
		tableView.buildListView();
	}
}
