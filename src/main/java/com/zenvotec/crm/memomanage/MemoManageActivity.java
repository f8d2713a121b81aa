/*
 * Lists every memo stored in table_work_memomanage, newest start date first, and shows a prompt
 * layout when the list is empty. Tapping a row opens MemoDetailActivity with that row's fields and
 * marks it read. Long-pressing asks whether to delete it, and the right title button opens
 * NewMemoActivity. updateAdapter rebuilds mData in place, and the adapter holds the same list, so
 * every reload must be followed by notifyDataSetChanged. onResume reloads, so edits made in the
 * other screens show up on return.
 */
package com.zenvotec.crm.memomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MemoManageActivity extends Activity {

	private CrmApplication crmApplication;
	private ListView mListView;
	private MemoManageInfo mMemoManageInfo;
	private MemoManageAdapter mAdapter;
	private ArrayList<MemoManageInfo> mData;
	private TextView textViewTitle;
	private LinearLayout promptLayout;
	private SQLiteDatabase mSQLiteDatabase = null;
	private int deletePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.memo_manage);
		promptLayout = (LinearLayout) findViewById(R.id.smile);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		Global.G.setMemoNum(0);
		initTitleBar();
		mListView = (ListView) findViewById(R.id.memo_manage_listview);
		mData = new ArrayList<MemoManageInfo>();
		initData();
		// The adapter keeps this same ArrayList instance, so the clear/add calls in updateAdapter
		// reach it directly.
		mAdapter = new MemoManageAdapter(mData, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("content", mData.get(position).getContent());
				intent.putExtra("startTime", mData.get(position).getStartTime());
				intent.putExtra("endTime", mData.get(position).getEndTime());
				intent.putExtra("id", mData.get(position).getId());
				intent.setClass(MemoManageActivity.this,
						MemoDetailActivity.class);
				startActivity(intent);
				// The row is marked read after the detail screen starts. Because onResume reloads
				// from the database when this screen returns, the read icon appears then.
				ContentValues cv = new ContentValues();
				cv.put("state", "已读");
				mSQLiteDatabase.update(
						"table_work_memomanage",
						cv,
						"_id="
								+ mData.get(position).getId(), null);

			}

		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				showDeleteDialog(position);
				// Returning true consumes the long press, so the click listener does not also open
				// the detail screen.
				return true;
			}

		});
	}

	@Override
	protected void onResume() {

		// This also runs right after onCreate, so the list is queried twice on first launch.
		updateAdapter();
		mAdapter.notifyDataSetChanged();
		if (mData.size() > 0) {
			promptLayout.setVisibility(View.GONE);
		} else {
			promptLayout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	private void initData() {
		updateAdapter();
	}

	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("新增");
		btnRight.setWidth(Global.G.getTwoWidth());
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {

				Intent intent = new Intent();
				int memoId = 0;
				// After sorting, the last element has the earliest start date. Its id is passed
				// on, or 0 when the list is empty.
				if (mData.size() > 0) {
					memoId = mData.get(mData.size() - 1).getId();
				}
				intent.putExtra("memoId", memoId);
				intent.setClass(MemoManageActivity.this, NewMemoActivity.class);
				startActivity(intent);
			}
		});

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("备忘管理");
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	public void updateAdapter() {
		mData.clear();
		// This is a distinct query over all columns with no ORDER BY; ordering is done by the sort
		// below.
		Cursor cur = mSQLiteDatabase.query(true,
				"table_work_memomanage", null, null, null, null,
				null, null, null);
		// An empty result skips the loop, so moveToFirst is never called on an empty cursor.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// A new object is created for each row; the field only serves as a temporary.
				mMemoManageInfo = new MemoManageInfo();
				int index = 0;
				index = cur.getColumnIndex("starttime");
				mMemoManageInfo.setStartTime(cur.getString(index));
				index = cur.getColumnIndex("endtime");
				mMemoManageInfo.setEndTime(cur.getString(index));
				index = cur.getColumnIndex("content");
				mMemoManageInfo.setContent(cur.getString(index));
				index = cur.getColumnIndex("state");
				mMemoManageInfo.setState(cur.getString(index));
				index = cur.getColumnIndex("_id");
				mMemoManageInfo.setId(cur.getInt(index));
				mData.add(mMemoManageInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		Comparator<MemoManageInfo> comp = new Comparator<MemoManageInfo>() {
			@Override
			public int compare(MemoManageInfo object1, MemoManageInfo object2) {
				// When the start dates differ, they decide the order. When they are equal, the end
				// dates decide, and 0 is returned only if both pairs match. A result of 1 when
				// object1's date is before object2's puts object1 later, giving descending order.
				int result = 1;
				String startTime1=object1.getStartTime();
				String startTime2=object2.getStartTime();
				String endTime1=object1.getEndTime();
				String endTime2=object2.getEndTime();
				if (!startTime1.equals(startTime2)) {
					if (GpsUtils.isStartDateBeforeEndDate(startTime1, startTime2)) {
						result=1;
					}else{
						result=-1;
					}
				}else if (endTime1.equals(endTime2)) {
					result=0;
				}else{
					if(GpsUtils.isStartDateBeforeEndDate(endTime1, endTime2)){
						result=1;
					}else{
						result=-1;
					}
				}
				return result;
			}
		};   
		Collections.sort(mData, comp); 
	}

	public void showDeleteDialog(int position) {
		// The position is kept in a field so that the confirm callback and the saved instance
		// state can both read it.
		deletePosition=position;
		String mMsgHint = "是否要删除此备忘记录？";
		new DialogView(MemoManageActivity.this, new DialogView.ConfirmListener() {

			@Override
			public void onConfirm() {
				// The row is deleted by the id of the item at that position; the list is then
				// reloaded and the empty prompt updated.
				mSQLiteDatabase
						.delete("table_work_memomanage",
								"_id="
										+ mData.get(deletePosition).getId(),
								null);
				updateAdapter();
				mAdapter.notifyDataSetChanged();
				if (mData.size() > 0) {
					promptLayout.setVisibility(View.GONE);
				} else {
					promptLayout.setVisibility(View.VISIBLE);
				}

			}
		}, mMsgHint).show();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deletePosition", deletePosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deletePosition = savedInstanceState.getInt("deletePosition");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mData = null;
	}
}
