/*
 * Lists this shop's records for the current visit that have a result, each showing its type and
 * text. Tapping a record hands its type and text to the parent group and switches to the form tab;
 * a long press asks to confirm, then deletes the matching row, reloads the list and lowers the
 * parent's count. The list is rebuilt from the database in onCreate and again in every onResume,
 * so rows saved on the form tab appear when this tab returns.
 */
package com.zenvotec.crm.visit.communication;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 门店沟通历史记录查询和删除
public class ShopCommunitaionListActivity extends Activity {

	private ListView listView;
	private List<Map<String, String>> mItems;
	private SimpleAdapter adapter;
	/**
	 * Map keys and row view ids are paired by index for SimpleAdapter.
	 */
	private String mColumnNames[] = { "type", "detail" };
	private int mViewIds[] = { R.id.type, R.id.detail };
	/**
	 * Holds the long-pressed position until the dialog's confirm callback runs.
	 */
	private int deletePosition;
	private int shopId;

	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Parallel arrays rebuilt by resetAdapter; index i holds the type and text of list row i.
	 */
	private String[] memoType;
	private String[] memoInfo;
	private CrmApplication crmApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout2);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		mItems = new ArrayList<Map<String, String>>();

		findViews();
		resetAdapter();
		setListeners();
	}

	public String[] getMemoType() {
		return memoType;
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.listview);
	}

	private void setListeners() {
		listView.setOnItemClickListener(listViewListener);
		listView.setOnItemLongClickListener(longListViewListener);
	}

	// 沟通记录列表单击监听器
	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			((ShopCommunicationActivityGroup) getParent())
					.setInfo(memoInfo[position]);
			((ShopCommunicationActivityGroup) getParent())
					.setType(memoType[position]);
			((ShopCommunicationActivityGroup) getParent()).setCurrentTab(0);
		}
	};
	// 沟通记录列表长按监听器
	private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			showDeleteDialog(position);
			// Returning true consumes the long press, so the tap listener does not also fire.
			return true;
		}
	};

	/**
	 * 创建删除对话框
	 * 
	 * @param position
	 */
	public void showDeleteDialog(int position) {
		String mMsgHint;
		mMsgHint = "是否要删除此项记录？";
		deletePosition = position;
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onConfirm() {
				// The row is matched by shop id, type, visit time and result.
				mSQLiteDatabase.delete(
						"table_work_shop_communication",
						"shopid = " + shopId + " and item = ? and visittime = ? and result = ? ",
						new String[] { memoType[deletePosition],
								crmApplication.getVisitInfo().getStartTime(),
								memoInfo[deletePosition] });
				// resetAdapter reloads from the database, so the list and arrays match the table
				// after the delete; the parent's count then drops by one.
				mItems.remove(deletePosition);
				resetAdapter();
				adapter.notifyDataSetChanged();
				((ShopCommunicationActivityGroup) getParent()).updateView(-1);
			}
		}, mMsgHint).show();
	}

	// 重置适配器
	private void resetAdapter() {
		// Cleared first because the adapter shares this list and it is refilled on every call.
		mItems.clear();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_shop_communication", null,
					"shopid = " + shopId + " and visittime=?", new String[] {crmApplication.getVisitInfo().getStartTime()}, null,
					null, null, null);
		} catch (Exception e) {
		}
		// Both arrays hold only rows with a result, so their indexes match list positions.
		memoType = new String[cur != null ? cur.getCount() : 0];
		memoInfo = new String[cur != null ? cur.getCount() : 0];
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int n = 0;
			// Rows with a null result are skipped and the rest packed to the front; e.g. 3 rows
			// with the middle one empty leave n = 2 and arrays of length 2 after trimming.
			for (int i = 0; i < cur.getCount(); i++) {
				String info = cur.getString(cur.getColumnIndex("result"));
				if (info != null) {
					memoType[n] = cur.getString(cur.getColumnIndex("item"));
					memoInfo[n] = info;
					n++;
				}
				cur.moveToNext();
			}
			memoType = Arrays.copyOf(memoType, n);
			memoInfo = Arrays.copyOf(memoInfo, n);
			cur.close();
		}
		if (cur != null)
			cur.close();
		if (memoType != null) {
			for (int i = 0; i < memoType.length; i++) {
				if (memoInfo[i] != null && memoInfo.length > 0) {
					Map<String, String> item = new HashMap<String, String>();
					item.put(mColumnNames[0], memoType[i]);
					item.put(mColumnNames[1], memoInfo[i]);
					mItems.add(item);
				}
			}
			// A new adapter is built and attached on every reload.
			adapter = new SimpleAdapter(this, mItems,
					R.layout.shop_commnication_listview_item, mColumnNames,
					mViewIds);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deletePosition = savedInstanceState.getInt("deletePosition");
		shopId = savedInstanceState.getInt("shopId");
		// Arrays saved in onSaveInstanceState; onResume rebuilds them from the database
		// afterwards.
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
		// Reloads every time the tab is shown, so changes saved on the form tab are listed.
		resetAdapter();
	}
}
