/*
 * Adds or replaces one memo per type for a shop in the current visit, running as the add tab
 * inside MemoRecordActivityGroup. Memo types come from an auxiliary code list and fill a spinner.
 * Picking a type loads any text already stored for that type, and each edit of the text is trimmed
 * into the shared MemoRecord and mirrored into the parent group. Saving checks the type and then
 * the text, then updates the existing row for that type or inserts a new one. Only an insert
 * raises the parent's memo count. On resume, the type and text kept by the parent are put back
 * into the spinner and text field.
 */
package com.zenvotec.crm.visit.memo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * 备忘登记页面，用于添加备忘
 * 
 */
public class MemoRecordAddActivity extends BaseActivity {
	/**
	 * Holds the current type and trimmed text; the save listener reads only this object, not the
	 * widgets.
	 */
	private MemoRecord memoRecord = new MemoRecord();
	private Spinner memoTypeSpinner;
	private EditText memoInfoEdt;
	private Button btnSave;
	/**
	 * Spinner positions index directly into this list, because the adapter wraps this same list.
	 */
	private ArrayList<String> memoType = new ArrayList<String>();
	private ArrayAdapter<String> memoTypeAdapter;
	private SQLiteDatabase mSQLiteDatabase;
	private Database db = new Database();
	private int shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memorecord_add_activity);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		// Falls back to 0 when no ShopId extra is present, and every query and insert here is
		// scoped by this id.
		shopId = getIntent().getIntExtra("ShopId", 0);
		// 初始化控件
		findViews();
		// 加载备忘类型下拉数据
		loadMemoTypeDroplistData();
		// 设置事件监听器
		setListeners();

	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		memoTypeSpinner = (Spinner) findViewById(R.id.memo_type);
		memoInfoEdt = (EditText) findViewById(R.id.memo_info);
		memoInfoEdt.setText("");
		btnSave = (Button) findViewById(R.id.bottom_btn4);
		btnSave.setText("保存");
		Button btn = (Button) findViewById(R.id.bottom_btn1);
		btn.setVisibility(View.GONE);
	}

	/**
	 * 加载备忘类型下拉数据
	 */
	private void loadMemoTypeDroplistData() {
		// The code list filled alongside the names is not used here.
		ArrayList<Integer> list = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSQLiteDatabase, list, memoType, "MemoType");
		// With no memo types the spinner gets no adapter and the type is never set, so saving
		// stops at the select-type warning.
		if ((memoType != null) && (memoType.size() > 0)) {
			memoTypeAdapter = new ArrayAdapter<String>(this,
					R.layout.myspinner, memoType);
			memoTypeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			memoTypeSpinner.setAdapter(memoTypeAdapter);
			memoTypeSpinner.setSelection(0);
			memoTypeSpinner.setPrompt("请选择备忘类型");
		}
	}

	/**
	 * 设置事件监听器
	 */
	private void setListeners() {
		memoTypeSpinner.setOnItemSelectedListener(memoTypeListener);
		memoInfoEdt.addTextChangedListener(memoInfoWatcher);
		btnSave.setOnClickListener(btnSaveListener);

	}

	// 备忘类型事件监听器
	private AdapterView.OnItemSelectedListener memoTypeListener = new AdapterView.OnItemSelectedListener() {
		// 选中Item执行
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			memoRecord.setMemoType(memoType.get(position));

			((MemoRecordActivityGroup) getParent()).setType(memoRecord
					.getMemoType());
			String type = null;
			String info = null;
			Cursor cursor = null;
			boolean flag = false; 
			// Looks up memos for this shop in the current visit and shows
			// the first row matching the chosen type. If no row matches, the text is cleared.
			try{
				cursor = mSQLiteDatabase
						.query(true, "table_work_mdbf_memorecord", null,
								"shopid = " + shopId + " and visittime=?",
								new String[] { crmApplication.getVisitInfo()
										.getStartTime() }, null, null, null,
								null);
				flag =  true;
			}catch(Exception e){
				if(flag){
					cursor.close();
				}
			}
			// When no rows exist for this shop and visit, the loop is skipped and the text field
			// keeps whatever it held.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					type = cursor.getString(cursor
							.getColumnIndex("memorecordtype"));
					if (memoRecord.getMemoType().equals(type)) {
						info = cursor
								.getString(cursor
										.getColumnIndex("memorecordinfo"));
						// setText fires the text watcher, so the loaded text also becomes
						// memoRecord's info and the parent's info.
						memoInfoEdt.setText(info);
						break;
					}else{
						memoInfoEdt.setText("");
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 备忘录信息事件监听器
	private TextWatcher memoInfoWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Because of the trim, whitespace-only input is stored as empty and fails the save
			// check.
			memoRecord.setMemoInfo(s.toString().trim());
			((MemoRecordActivityGroup) getParent()).setInfo(memoRecord
					.getMemoInfo());
		}
	};

	// 保存备忘信息事件监听器
	private View.OnClickListener btnSaveListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {

			// The type is checked before the text, so only one warning shows at a time.
			if (memoRecord.getMemoType() == null
					|| memoRecord.getMemoType().length() == 0) {
				new ShowWarningDialog()
						.openAlertWin(MemoRecordAddActivity.this, "请选择备忘类型！",
								false);
			} else if (memoRecord.getMemoInfo() == null
					|| memoRecord.getMemoInfo().length() == 0) {
				new ShowWarningDialog()
						.openAlertWin(MemoRecordAddActivity.this, "请输入备忘详情！",
								false);
			} else {
				// 保存到数据库
				ContentValues memoRecordToDb = new ContentValues();
				memoRecordToDb.put("shopid", shopId);
				memoRecordToDb.put("memorecordtype",
						memoRecord.getMemoType());
				memoRecordToDb.put("memorecordinfo",
						memoRecord.getMemoInfo());
				memoRecordToDb.put("visittime", crmApplication
						.getVisitInfo().getStartTime());
				// The table keeps one row per type for each shop and visit: saving type A twice
				// inserts on the first click and updates that same row on the second.
				if (isHasRecord(memoRecord.getMemoType())) {
					mSQLiteDatabase
							.update("table_work_mdbf_memorecord",
									memoRecordToDb,
									"shopid = "
											+ shopId
											+ " and "
											+ "memorecordtype"
											+ " = ? and visittime=?",
									new String[] { memoRecord.getMemoType(),crmApplication
									.getVisitInfo().getStartTime() });
					Toast.makeText(MemoRecordAddActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only this branch adds a row, so only it raises the parent's count by one.
					db.AddData(mSQLiteDatabase, memoRecordToDb,
							"table_work_mdbf_memorecord");
					Toast.makeText(MemoRecordAddActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					((MemoRecordActivityGroup) getParent()).updateView(1);
				}
				((MemoRecordActivityGroup) getParent()).setInfo(memoRecord
						.getMemoInfo());
				((MemoRecordActivityGroup) getParent()).setType(memoRecord
						.getMemoType());
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to the record, list, adapter and database helper once the activity
		// is destroyed.
		memoRecord = null;
		memoType = null;
		memoTypeAdapter = null;
		db = null;

	}

	/**
	 * Scans every memo row for this shop and visit and returns true at the first whose type equals
	 * the given one, closing the cursor on both exits.
	 */
	private boolean isHasRecord(String type) {
		Cursor cursor = null;
		boolean flag = false; 
		try{
			cursor = mSQLiteDatabase.query(true, "table_work_mdbf_memorecord", null,
					"shopid = " + shopId +" and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null,
					null);
			flag =  true;
		}catch(Exception e){
			if(flag){
				cursor.close();
			}
		}
		// A failed query leaves cursor null, which counts as no record, so the save falls through
		// to an insert.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String recordType = cursor.getString(cursor
						.getColumnIndex("memorecordtype"));
				if (recordType.equals(type)) {
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cursor cursor = null;
		boolean flag = false; 
		try{
			cursor = mSQLiteDatabase.query(true, "table_work_mdbf_memorecord", null,
					"shopid = " + shopId+" and visittime=?", new String[]{crmApplication.getVisitInfo()
							.getStartTime()}, null, null, null,
					null);
			flag =  true;
		}catch(Exception e){
			if(flag){
				cursor.close();
			}
		}
		// With no stored memos for this visit, the parent's info is cleared to null and the
		// restore below is skipped.
		if(cursor == null || cursor.getCount() == 0){
			((MemoRecordActivityGroup) getParent()).setInfo(null);
		}
		String info = ((MemoRecordActivityGroup) getParent()).getInfo();
		String type = ((MemoRecordActivityGroup) getParent()).getType();
		if(cursor != null){
			cursor.close();
		}
		// Restores only when the parent's type is one of the loaded types; otherwise the spinner
		// and text stay as they are.
		if(info != null){
			for (int i = 0; i < memoType.size(); i++) {
				if (type.equals(memoType.get(i))) {
					memoRecord.setMemoType(memoType.get(i));
					// Setting memoRecord and the spinner from the same index keeps them on the
					// same type before the text is filled in.
					memoTypeSpinner.setSelection(i);
					memoInfoEdt.setText(info);
					return;
				}
			}
		}
	}
}
