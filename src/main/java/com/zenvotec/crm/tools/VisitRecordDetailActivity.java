/*
 * Lists the visit records for the date passed in the "date" intent extra. onCreate gets the
 * database, and QueryInfo loads each matching row of table_work_visitrecord into visitRecordInfo.
 * VisitRecordDetailAdapter then wraps that list for the ListView, and the title bar shows the
 * date. The date is also saved in instance state.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * 拜访记录显示界面
 */
public class VisitRecordDetailActivity extends Activity {

	/**
	 * Filled only by QueryInfo, which clears it first so repeated calls do not append duplicate
	 * records.
	 */
	private ArrayList<VisitRecordInfo> visitRecordInfo = new ArrayList<VisitRecordInfo>();
	private VisitRecordInfo mVisitRecordInfo;
	private VisitRecordDetailAdapter mAdapter;
	private ListView listView;
	private String date;
	private TextView textViewTitle;
	private SQLiteDatabase mSQLiteDatabase = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_record_list);
		mSQLiteDatabase = ((CrmApplication)this.getApplication()).getSQLDatabase();
		Intent intent = getIntent();
		// Used directly as the query's selection argument, so QueryInfo must run after this
		// assignment.
		date = intent.getStringExtra("date");
		QueryInfo();
		listView = (ListView)findViewById(R.id.visit_record_listview);
		initTitleBar();
		if(visitRecordInfo!= null)
		{
			mAdapter = new VisitRecordDetailAdapter(visitRecordInfo, this);
			listView.setAdapter(mAdapter);
		}
	}
	
	/** 初始化title栏 */
	private void initTitleBar() {
		Button v = (Button) findViewById(R.id.common_btn_right);
		v.setVisibility(View.INVISIBLE);

		textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		textViewTitle.setText(date+ "拜访记录");

		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	 /**
	  * 按参数查询
	  */
	 private void QueryInfo(){
		visitRecordInfo.clear();
	 	// A distinct query over all columns, keeping rows whose date column equals the passed
	 	// date.
	 	Cursor cur = mSQLiteDatabase.query(true, "table_work_visitrecord", null, "date = ?", new String[]{date}, null, null, null, null);
		// The getCount guard means moveToFirst lands on a real row, so the do-while reads the
		// first row before advancing. An empty result leaves the list empty.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				mVisitRecordInfo = new VisitRecordInfo();

				// The columns shotname, time and visittype fill name, time and type of each
				// record; the index is looked up by name on every row.
				int id = cur.getColumnIndex("shotname");
				mVisitRecordInfo.setName(cur.getString(id));

				id = cur.getColumnIndex("time");
				mVisitRecordInfo.setTime(cur.getString(id));

				id = cur.getColumnIndex("visittype");
				mVisitRecordInfo.setType(cur.getString(id));

				visitRecordInfo.add(mVisitRecordInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	 }
	 
	 /**
		 * 存储Activity销毁前的状态
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The date is saved so a recreated activity can get it back in onRestoreInstanceState.
			outState.putString("date", date);
		}
		
		/**
		 *当activity重新启动时,还原activity的状态
		 */
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {

			super.onRestoreInstanceState(savedInstanceState);
			// 恢复保存的状态值
			date = savedInstanceState.getString("date");
		}
		
		protected void onDestroy(){
			super.onDestroy();
		}
	
}
