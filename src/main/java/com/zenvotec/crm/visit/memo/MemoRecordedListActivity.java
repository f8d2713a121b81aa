/*
 * Lists the memo records stored for one shop during the current visit. resetAdapter reads memo
 * type and memo info pairs from the memo record table, filtered by shop id and visit start time,
 * into parallel arrays and list rows. It runs on create and on every resume. With OpenType 2 the
 * screen shows its own title bar and back button and has no row listeners. Otherwise a tap hands
 * the row's type and info to the parent MemoRecordActivityGroup and switches it to tab 0, and a
 * long press offers deletion.
 */
package com.zenvotec.crm.visit.memo;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoRecordedListActivity extends Activity {
	private ListView listView;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	
	/**
	 * Taken from the "ShopId" extra, 0 when absent, and concatenated into every query filter.
	 */
	private int shopId;
	/**
	 * memoType and memoInfo are parallel arrays filled in cursor order; the click and delete
	 * handlers index them by list position.
	 */
	private String[] memoType;
	private String[] memoInfo;
	private List<Map<String, String>> mItems;
	private SimpleAdapter adapter;
	/**
	 * Keys and view ids pair up by index: "type" fills R.id.type and "detail" fills R.id.detail in
	 * each list item.
	 */
	private String[] mColumnNames = { "type", "detail" };	
	private int[] mViewIds = { R.id.type, R.id.detail };
	/**
	 * Holds the long-pressed position until the dialog's confirm callback runs, which happens
	 * after showDeleteDialog has returned.
	 */
	private int deletePosition;
	/**
	 * Defaults to 1 when the intent has no "OpenType"; only 2 changes behaviour here.
	 */
	private int mOpenType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_listview_layout1);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		//获取商店Id
		shopId = getIntent().getIntExtra("ShopId", 0);
		mOpenType = getIntent().getIntExtra("OpenType", 1);
		
		mItems = new ArrayList<Map<String,String>>();
		
		initTitleBar();
		findViews();
		resetAdapter();
		// In mode 2 no listeners are attached, so rows can be neither opened nor deleted.
		if (mOpenType != 2) {
			setListeners();
		}
	}

	private void initTitleBar() {
		View v = findViewById(R.id.title);
		if (mOpenType == 2) {
			v.setVisibility(View.VISIBLE);
			TextView tv = (TextView)findViewById(R.id.commontitle_textview);
			tv.setText("备忘事项");
			Button btnRight = (Button)findViewById(R.id.common_btn_right);
			btnRight.setVisibility(View.INVISIBLE);
			Button btnReturn = (Button)findViewById(R.id.common_btn_left);
			btnReturn.setVisibility(View.VISIBLE);
			btnReturn.setWidth(Global.G.getTwoWidth());
			btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					finish();
				}
			});
		} else {
			v.setVisibility(View.GONE);
		}
	}

	public String[] getMemoType() {
		return memoType;
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		listView = (ListView)findViewById(R.id.listview);
	}
	
	/**
	 * 设置监听
	 */
	private void setListeners() {
		//设置事件项的响应
		listView.setOnItemClickListener(listViewListener);
		listView.setOnItemLongClickListener(longListViewListener);
	}
	
	/**
	 * Casts getParent() to MemoRecordActivityGroup, so this listener needs that group as the host
	 * activity; it passes the row's info and type before switching to tab 0.
	 */
	private AdapterView.OnItemClickListener listViewListener = 
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			((MemoRecordActivityGroup)getParent()).setInfo(memoInfo[position]);
			((MemoRecordActivityGroup)getParent()).setType(memoType[position]);
			((MemoRecordActivityGroup)getParent()).setCurrentTab(0);
		}
	};
	
	private AdapterView.OnItemLongClickListener longListViewListener = 
			new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			showDeleteDialog(position);
			// Returning true consumes the long press, so no ordinary item click follows it.
			return true;
		}
	};
	
	/**
	 * 显示删除对话框
	 *
	 */
	public void showDeleteDialog(int position){
		String mMsgHint = "是否要删除此项记录？";
		deletePosition = position;
		new DialogView(MemoRecordedListActivity.this, 
				new DialogView.ConfirmListener() {
					@Override
					public void onConfirm() {
						// The filter is shop id, memo type and the current visit time, so only rows
						// of that type for the shop at this visit are removed.
						mSQLiteDatabase.delete("table_work_mdbf_memorecord", 
								"shopid = "+shopId+" and memorecordtype = ? and visittime=?", 
								new String[] {memoType[deletePosition],
										crmApplication.getVisitInfo().getStartTime()});
						// After the database delete, resetAdapter reloads rows and arrays from the
						// table, so later positions match the rows that remain; updateView(-1)
						// then tells the parent group.
						mItems.remove(deletePosition);
						resetAdapter();
						adapter.notifyDataSetChanged();
						((MemoRecordActivityGroup)getParent()).updateView(-1);
					}
				}, mMsgHint).show();
	}
	
	/**
	 * 重置Adapter
	 */
	private void resetAdapter(){
		// Cleared first so repeated calls from onResume do not append duplicate rows.
		mItems.clear();
		
		int i;
		Cursor cur = null;
		i = 0;
		try {
			// A distinct query over all columns: shop id is concatenated into the filter and the
			// visit start time is bound as the single argument.
			cur = mSQLiteDatabase.query(true, "table_work_mdbf_memorecord", null,
					"shopid = "+shopId+" and visittime=?", 
					new String[]{crmApplication.getVisitInfo().getStartTime()}, 
					null, null, null, null);
		}
		catch (Exception e){
			if (i != 0) cur.close();
		}
		// When the query threw, cur stays null and both arrays get length 0, giving an empty list.
		memoType = new String[cur == null ? 0 : cur.getCount()];
		memoInfo = new String[cur == null ? 0 : cur.getCount()];
		if((cur != null) && (cur.getCount() > 0)){
			cur.moveToFirst();
			for(int j = 0; j < cur.getCount(); j++){
				
				memoType[j] = cur.getString(cur.getColumnIndex("memorecordtype"));
				memoInfo[j] = cur.getString(cur.getColumnIndex("memorecordinfo"));				
				cur.moveToNext();
			}
			cur.close();
		}
		if (cur != null) {
			cur.close();
		}
		
		if (memoType != null) {
			// Only entries with non-null info become rows. For example, three records with the
			// second's info null give two rows.
			for (int j = 0; j < memoType.length; j ++) {
				if (memoInfo[j] != null && memoInfo.length > 0) {
					Map<String, String> item = new HashMap<String, String>();
					item.put(mColumnNames[0], memoType[j]);
					item.put(mColumnNames[1], memoInfo[j]);
					mItems.add(item);
				}
			}
			
			// A new adapter over mItems is built and attached on every reload.
			adapter = new SimpleAdapter(this, mItems,
					R.layout.visit_memo_listview_item, mColumnNames, mViewIds);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deletePosition = savedInstanceState.getInt("deletePosition");
		shopId = savedInstanceState.getInt("shopId");
		memoType = savedInstanceState.getStringArray("memoType");
		memoInfo = savedInstanceState.getStringArray("memoInfo");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deletePosition", deletePosition);
		outState.putInt("shopId", shopId);
		outState.putStringArray("memoType", memoType);
		outState.putStringArray("memoInfo", memoInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mItems = null;
		memoType = null;
		memoInfo = null;
		adapter = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database each time the activity returns to the foreground.
		resetAdapter();
		
	}
}
