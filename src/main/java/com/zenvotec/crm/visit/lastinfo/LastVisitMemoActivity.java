package com.zenvotec.crm.visit.lastinfo;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.yinlu.R;

/**
 * Tab of ShopVisitInfoActivityGroup: the memo of the shop's last visit from the cached
 * last-visit record ("ShopID" extra); refreshView shows a newly queried record.
 */
public class LastVisitMemoActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	private TextView memoView;
	private int shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_visit_memo);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopID", 0);
		memoView = (TextView) findViewById(R.id.last_memo_content);
		refreshView(QueryLastVisitData.getLastVisitData(mSQLiteDatabase, shopId));
	}

	public void refreshView(LastVisitForm lastVisitData) {
		String memo = null;
		if (lastVisitData != null) {
			memo = lastVisitData.getLastMemo();
		}
		if (memoView != null) {
			memoView.setText((memo == null || memo.length() == 0) ? "上次无备忘" : memo);
		}
	}
}
