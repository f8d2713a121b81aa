/*
 * Shows the visit-effect result list received from VisiteffectActivity as a three-column table.
 * onCreate reads the title and the serialized list from the intent, initData turns each record
 * into a row of name, day count and month count, and findView builds the title bar and table. The
 * prompt layout is hidden only when at least one row exists. Instance-state and destroy overrides
 * only call their superclass methods.
 */
package com.zenvotec.crm.visiteffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visiteffect.VisiteffectInfo.QueryVisitEffectAckForm;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class VisiteffectCircsActivity extends Activity {
	private String mTitleStr;
	private ArrayList<ArrayList<String>> tableData;
	private ArrayList<QueryVisitEffectAckForm> visitEffectArray;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tableview);
		Intent intent = getIntent();
		mTitleStr = intent.getStringExtra("mTitleStr");
		// The list arrives as a Serializable extra, which works because the list and
		// QueryVisitEffectAckForm are both Serializable.
		visitEffectArray = (ArrayList<QueryVisitEffectAckForm>) intent.getSerializableExtra("visitEffectData");
		initData();
		findView();
	}
	
	/**
	 * A missing or empty list leaves tableData empty but non-null, so the table builds with no
	 * rows.
	 */
	private void initData(){
		tableData = new ArrayList<ArrayList<String>>();
		tableData.clear();
		
		if (visitEffectArray == null || visitEffectArray.size() == 0) {
			return;
		}
		for(int i=0; i<visitEffectArray.size(); i++){
			ArrayList<String> dataArray = new ArrayList<String>();
			QueryVisitEffectAckForm visitEffectForm = visitEffectArray.get(i);
			
			String data = visitEffectForm.getName();
			dataArray.add(data);
			
			// Counts are turned into strings because the table takes rows of strings only; the
			// column order here must match the titles in initTableView.
			data = String.valueOf(visitEffectForm.getDayCount());
			dataArray.add(data);
			
			data = String.valueOf(visitEffectForm.getMonthCount());
			dataArray.add(data);
			
			tableData.add(dataArray);
		}
	}
	
	private void findView() {
	    initTitleBar();
	    initTableView();
	    initBottomBtn();
		   
	    LinearLayout promptLayout = (LinearLayout) findViewById(R.id.promptlayout);
		   
		// The prompt layout stays visible when there are no rows.
		if (tableData != null && tableData.size() > 0){
			 promptLayout.setVisibility(View.GONE);
		}
	}
	
	private void initBottomBtn() {
		findViewById(R.id.bottom_btn).setVisibility(View.GONE);
	}
	
	private void initTableView() {
		// Each of the three columns gets a third of the window width; integer division can leave a
		// few pixels unused.
		int[] columnwidth = {	
			   Global.G.getWinWidth()/3, 
			   Global.G.getWinWidth()/3,
			   Global.G.getWinWidth()/3
		};
		  
		String[] title;
		title = new String[]{"名称", "当日", "当月"};
		TableView tableView = (TableView) findViewById(R.id.tableview);
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		tableView.setDatasArray(tableData);
	    tableView.buildListView();
	}

	private void initTitleBar() {
        Button rightButton = (Button) findViewById(R.id.common_btn_right);
        rightButton.setVisibility(View.GONE);
        TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
        // The title is the slash-formatted date followed by a fixed suffix.
        titleTextView.setText(mTitleStr + "走访情况");

        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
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
