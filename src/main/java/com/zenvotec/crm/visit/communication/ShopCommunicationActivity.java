/*
 * Shows a form, hosted as the first tab of ShopCommunicationActivityGroup, where a communication
 * type is picked from a spinner and its text typed, then saved to table_work_shop_communication
 * under the shop id, the type (column item) and the current visit's start time. Each spinner
 * selection loads any saved text for that type in this visit. The spinner and text watcher also
 * copy type and text into the parent group, which the list tab can overwrite before switching
 * back. Saving updates the row for that type and visit if one exists, else inserts it and raises
 * the parent's record count. onResume restores the type and text held by the parent.
 */
package com.zenvotec.crm.visit.communication;

import android.app.Activity;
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

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.memo.MemoRecord;
import com.zenvotec.crm.yinlu.R;

// 门店沟通信息登记
public class ShopCommunicationActivity extends Activity {
	private Spinner memoTypeSpinner;
	private EditText memoInfoEdt;
	private Button btnSave;
	private ArrayAdapter<String> memoTypeAdapter;

	/**
	 * Read from the "ShopId" extra, defaulting to 0, and concatenated into every where clause
	 * below.
	 */
	private int shopId;
	/**
	 * Holds the current type and trimmed text; the spinner listener and text watcher fill it, and
	 * the save listener reads it.
	 */
	private MemoRecord memoRecord = new MemoRecord();
	private Database db = new Database();
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * Spinner positions index this array, and the chosen label is what gets stored in and matched
	 * against the item column.
	 */
	private String[] memoType = { "端架", "地堆", "海报", "冻柜", "其他" };// 沟通类型选项

	private CrmApplication crmApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop_communication);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);

		// Views must be found before the adapter and listeners are attached to them.
		findViews();
		loadMemoTypeDroplistData();
		setListeners();
	}

	private void findViews() {
		memoTypeSpinner = (Spinner) findViewById(R.id.memo_type);
		memoInfoEdt = (EditText) findViewById(R.id.memo_info);
		// The text watcher is not attached yet, so clearing here does not push an empty value to
		// the parent group.
		memoInfoEdt.setText("");
		((Button) findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
		btnSave = (Button) findViewById(R.id.bottom_btn4);
		btnSave.setText("保存");

	}

	// 装载沟通类型选项
	private void loadMemoTypeDroplistData() {
		if (memoType != null && memoType.length > 0) {
			memoTypeAdapter = new ArrayAdapter<String>(
					ShopCommunicationActivity.this, R.layout.myspinner, memoType);
			memoTypeAdapter.setDropDownViewResource(R.layout.my_simple_spinner);
			memoTypeSpinner.setAdapter(memoTypeAdapter);
			// Selecting position 0 makes the spinner report that item once laid out, so a type is
			// set before the user picks one.
			memoTypeSpinner.setSelection(0);
			memoTypeSpinner.setPrompt("请选择沟通类型");
		}
	}

	private void setListeners() {
		memoTypeSpinner.setOnItemSelectedListener(memoTypeListener);
		memoInfoEdt.addTextChangedListener(memoInfoWatcher);
		btnSave.setOnClickListener(btnSaveListener);
	}

	// 沟通类型选择监听器
	private AdapterView.OnItemSelectedListener memoTypeListener = new AdapterView.OnItemSelectedListener() {
		// Records the type, shares it with the parent, then looks up this shop's rows for the
		// current visit to show the saved text for that type.
		public void onItemSelected(AdapterView<?> adapterview, View view,
				int pos, long id) {
			memoRecord.setMemoType(memoType[pos]);
			((ShopCommunicationActivityGroup) getParent()).setType(memoRecord
					.getMemoType());

			Cursor cur = null;
			try {
				// A failed query is swallowed, leaving cur null, so the text box is left as it
				// was.
				cur = mSQLiteDatabase.query(true,
						"table_work_shop_communication", null,
						"shopid = " + shopId + " and visittime=?",
						new String[] { crmApplication.getVisitInfo()
								.getStartTime() }, null, null, null, null);
			} catch (Exception e) {
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				// A non-matching row clears the box and a matching row fills it and stops, so it
				// ends empty unless the type was saved; e.g. rows A then B with B selected clear
				// then fill with B's text. With no rows, the box keeps its previous text.
				do {
					String tmpType = cur.getString(cur.getColumnIndex("item"));
					if (memoRecord.getMemoType().equals(tmpType)) {
						String show = cur.getString(cur.getColumnIndex("result"));
						memoInfoEdt.setText(show);
						break;
					} else
						memoInfoEdt.setText("");
				} while (cur.moveToNext());
			}
			if (cur != null)
				cur.close();
		}

		public void onNothingSelected(AdapterView<?> adapterview) {
		}
	};

	// 沟通内容设置
	private TextWatcher memoInfoWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Trimming means whitespace-only input is stored as empty, which the save check then
			// rejects.
			memoRecord.setMemoInfo(s.toString().trim());
			((ShopCommunicationActivityGroup) getParent()).setInfo(memoRecord
					.getMemoInfo());
		}
	};

	// 保存按钮监听器
	private View.OnClickListener btnSaveListener = new ZenvotecOnClickListener() {

		public void onNewClick(View v) {
			// The type is checked before the text, so only the first missing field is reported.
			if (memoRecord.getMemoType() == null
					|| memoRecord.getMemoType().length() == 0) {
				new ShowWarningDialog().openAlertWin(
						ShopCommunicationActivity.this, "请选择沟通类型", false);
			} else if (memoRecord.getMemoInfo() == null
					|| memoRecord.getMemoInfo().length() == 0) {
				new ShowWarningDialog().openAlertWin(
						ShopCommunicationActivity.this, "请输入沟通内容", false);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("shopid", shopId);
				cv.put("item", memoRecord.getMemoType());
				cv.put("result", memoRecord.getMemoInfo());
				// The visit start time ties the row to the current visit; every query in these
				// screens filters on the same value.
				cv.put("visittime", crmApplication.getVisitInfo()
						.getStartTime());

				try {
					Cursor tmpCur = mSQLiteDatabase.query(true,
							"table_work_shop_communication", null,
							"shopid = " + shopId, null, null, null, null, null);
					if (tmpCur != null)
						tmpCur.close();
				} catch (Exception e) {
				}

				// One row per shop, type and visit: an existing row is overwritten, and only a new
				// insert raises the parent's count by one.
				if (isHasRecord(memoRecord.getMemoType())) {
					mSQLiteDatabase.update(
							"table_work_shop_communication",
							cv,
							"shopid = " + shopId + " and item = ? and visittime=?",
							new String[] { memoRecord.getMemoType(),
									crmApplication.getVisitInfo().getStartTime() });
					Toast.makeText(ShopCommunicationActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
				} else {
					db.AddData(mSQLiteDatabase, cv,
							"table_work_shop_communication");
					Toast.makeText(ShopCommunicationActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					((ShopCommunicationActivityGroup) getParent())
							.updateView(1);
				}
			}
		}
	};

	// 判断本次拜访中该类型的沟通记录是否存在
	private boolean isHasRecord(String memoType) {
		// Scans every row of this shop and visit and compares item in Java; a failed query or no
		// match returns false, so the caller inserts.
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_shop_communication", null,
					"shopid = " + shopId + " and visittime=?",
					new String[] { crmApplication.getVisitInfo()
							.getStartTime() }, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String tmpType = cur.getString(cur.getColumnIndex("item"));
				// Rows whose item is null are skipped rather than compared.
				if (tmpType != null && tmpType.equals(memoType)) {
					cur.close();
					return true;
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the value onCreate read from the intent with the one stored by
		// onSaveInstanceState.
		shopId = savedInstanceState.getInt("shopId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		memoRecord = null;
		memoTypeAdapter = null;
		db = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If this shop has no rows for the visit, the parent's text is set to null so nothing is
		// restored below, e.g. after the list tab deleted the last row.
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_shop_communication", null,
					"shopid = " + shopId + " and visittime=?",
					new String[] { crmApplication.getVisitInfo()
							.getStartTime() }, null, null, null, null);
		} catch (Exception e) {
		}
		if (cur == null || cur.getCount() == 0)
			((ShopCommunicationActivityGroup) getParent()).setInfo(null);
		String info = ((ShopCommunicationActivityGroup) getParent()).getInfo();
		String type = ((ShopCommunicationActivityGroup) getParent()).getType();
		if (cur != null)
			cur.close();
		// The group starts with an empty type and text; the empty type matches no label, so
		// nothing is restored until a type was set.
		if (info != null) {
			// Finds the shared type's spinner position, selects it and shows the shared text; a
			// type not in the array leaves the form unchanged.
			for (int i = 0; i < memoType.length; i++) {
				if (type.equals(memoType[i])) {
					memoRecord.setMemoType(memoType[i]);
					memoTypeSpinner.setSelection(i);
					memoInfoEdt.setText(info);
					break;
				}
			}
		}
	}
}
