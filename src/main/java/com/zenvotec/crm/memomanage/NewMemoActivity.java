package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.os.Bundle;

import com.zenvotec.crm.CrmApplication;

/**
 * Adds a new row to table_work_memomanage: MemoDetailActivity's screen with its fields starting
 * empty, saved by insert. MemoManageActivity reloads its list on resume, so the new memo shows
 * when this screen closes.
 */
public class NewMemoActivity extends MemoDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("content", "").putExtra("startTime", "").putExtra("endTime", "");
		super.onCreate(savedInstanceState);
	}

	/**
	 * insert returns -1 when the row could not be written.
	 */
	@Override
	protected boolean saveMemo(ContentValues cv) {
		return ((CrmApplication) getApplication()).getSQLDatabase()
				.insert("table_work_memomanage", null, cv) != -1;
	}
}
