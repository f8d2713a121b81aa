/*
 * Lists the distinct visit dates found in the visit record table and opens
 * VisitRecordDetailActivity with the tapped date passed as the "date" extra. onCreate gets the
 * shared database from the application, and QueryDate must build tmpList before the adapter is
 * attached. If the table is empty, tmpList stays null and no adapter is set. QueryDate also trims
 * the list to 30 dates and deletes the table rows of each date it drops.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class VisitRecordListActivity extends Activity{

	private String[] visitDateArray;
	private ListView listView;
	private TextView textViewTitle;
	private ArrayList<String> tmpList;
	private VisitRecordListAdapter mAdapter;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_record_list);
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
		listView = (ListView)findViewById(R.id.visit_record_listview);
		initTitleBar();
		QueryDate();
		if (tmpList!=null) {
			mAdapter = new VisitRecordListAdapter(tmpList, this);
			listView.setAdapter(mAdapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// tmpList is the list the adapter shows, so the tapped position maps straight to
				// its date.
				intent.putExtra("date", tmpList.get(position));
				intent.setClass(VisitRecordListActivity.this, VisitRecordDetailActivity.class);
				VisitRecordListActivity.this.startActivity(intent);
			}
		});
	}
	
	private void initTitleBar() {
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("拜访记录查看");
		
		 
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		
		
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});

	}
	
	private void QueryDate(){
		visitDateArray = null;
		// This is a distinct query over every column, so rows that differ in any column come back
		// separately and one date can appear many times.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_visitrecord", null, null, null, null, null, null, null);
		if(cur!= null&&cur.getCount()>0){
			// Walking from the last row back to the first fills visitDateArray in reverse cursor
			// order.
			cur.moveToLast();
			visitDateArray = new String[cur.getCount()];
			int i = 0;
			do {
				int index = cur.getColumnIndex("date");
				visitDateArray[i] = cur.getString(index);
				i++;
			} while (cur.moveToPrevious());
		}
		if (cur!=null) {
			cur.close();
		}
		
		
		// Only adjacent repeats are dropped, because each date is compared with the last one kept:
		// C,C,B,A,A yields C,B,A, while C,A,C keeps all three. At i = 0 the loop meets the entry
		// that was just added and skips it.
		if (visitDateArray!=null) {
			tmpList = new ArrayList<String>();
			tmpList.add(visitDateArray[0]);
			for (int i = 0; i < visitDateArray.length; i++) {
				if(!visitDateArray[i].equals(tmpList.get(tmpList.size()-1))){
					tmpList.add(visitDateArray[i]);
				}
			}
		}
		// Dates at the end of the list come from the first cursor rows. Each one beyond 30 is
		// removed, and its date is passed with the table and the "date" column to
		// Database.DeleteDataByStr. With 32 dates, two are removed.
		while (tmpList!=null&&tmpList.size()>30) {
			Database dData = new Database();
			dData.DeleteDataByStr(mSQLiteDatabase, "table_work_visitrecord","date",tmpList.get(tmpList.size()-1));
			tmpList.remove(tmpList.size()-1);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("visitDateArray", visitDateArray);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		visitDateArray = savedInstanceState.getStringArray("visitDateArray");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
