/*
 * Edits one memo row of table_work_memomanage. The content, start date, end date and row id come
 * in as intent extras and are shown as three list rows (start date, end date, editable text)
 * through the inherited commonView. The save button checks the input and writes the row back.
 * Tapping a date row opens a picker whose callback updates both the startTime/endTime field and
 * that row's Data, so the save path and the rows stay in step. setParam must build itemList before
 * a save or a restore touches it, because both index into it.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class MemoDetailActivity extends BaseActivity {
	private LinkedList<Data> itemList;
	private String startTime;
	private String endTime;
	private String content;
	private Calendar calendar;
	private SQLiteDatabase mSQLiteDatabase = null;
	private int memoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database comes from the application object and is shared with the other memo
		// screens.
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		calendar = Calendar.getInstance();
		content = getIntent().getStringExtra("content");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		// memoId is 0 when the intent has no "id" extra; it only feeds the update's WHERE clause.
		memoId = getIntent().getIntExtra("id", 0);
		commonView.init("新增备忘信息", "保存", new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The text is read from row 2's Data, which the edit-text row writes into. The
				// dates are not read from their rows: they come from the fields that the picker
				// callbacks keep current.
				content=itemList.get(2).content;
				// Checks run in order: content first, then each way the dates can be missing, then
				// date order. Only the first failing check shows its toast.
				if (content.equals("")) {
					Toast.makeText(MemoDetailActivity.this, "请输入备忘信息", Toast.LENGTH_SHORT)
							.show();
				} else if (startTime.equals("") && !endTime.equals("")) {
					Toast.makeText(MemoDetailActivity.this, "请选择开始日期", Toast.LENGTH_SHORT)
							.show();
				} else if (endTime.equals("") && !startTime.equals("")) {
					Toast.makeText(MemoDetailActivity.this, "请选择结束日期", Toast.LENGTH_SHORT)
							.show();
				} else if (startTime.equals("") && endTime.equals("")) {
					Toast.makeText(MemoDetailActivity.this, "请选择开始和结束日期", Toast.LENGTH_SHORT)
							.show();
				} else if (!GpsUtils.isStartDateBeforeEndDate(startTime, endTime)) {
					Toast.makeText(MemoDetailActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT)
							.show();
				}else{
					ContentValues cv = new ContentValues();
					cv.put("starttime", startTime);
					cv.put("endtime", endTime);
					cv.put("content", content);
					// Each save sets the state back to unread, so the list shows the unread icon
					// again until the memo is next opened.
					cv.put("state", "未读");
					// On failure the screen stays open behind the warning.
					if (saveMemo(cv)) {
						finish();
					} else {
						new ShowWarningDialog().openAlertWin(MemoDetailActivity.this,
								"保存失败", false);
					}
				}
			}
		});
		setParam();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		this.setContentView(commonView);
	}

	/**
	 * Writes the memo; update returns the number of rows changed, 0 when no row had this _id.
	 */
	protected boolean saveMemo(ContentValues cv) {
		// The WHERE clause is built from an int, so no selection arguments are passed.
		int i = mSQLiteDatabase
				.update("table_work_memomanage",
						cv,
						"_id="
								+ Integer.toString(memoId), null);
		return i > 0;
	}

	/**
	 * Row order matters: 0 is the start date, 1 the end date and 2 the content. The save listener,
	 * onRestoreInstanceState and didSelectRowAtIndexPath all use these indices. The list is added
	 * as section 0 of the inherited datas.
	 */
	private void setParam() {
		itemList = new LinkedList<Data>();
		itemList.add(new Data("开始日期：", startTime, "请选择",
				R.drawable.down_arrow, R.layout.text_listview_item, 0));
		itemList.add(new Data("结束日期：", endTime, "请选择",
				R.drawable.down_arrow, R.layout.text_listview_item, 0));
		itemList.add(new Data(this.content, R.layout.edittext_only_listview_item, 200, "请输入"));
		datas.add(itemList);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		// The id is saved under "memoId", while the intent delivers it as "id";
		// onRestoreInstanceState reads this key.
		outState.putInt("memoId", memoId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the rows were already built from the intent extras; the
		// restored dates are put back into their rows.
		super.onRestoreInstanceState(savedInstanceState);
		content = savedInstanceState.getString("content");
		startTime = savedInstanceState.getString("startTime");
		endTime = savedInstanceState.getString("endTime");
		memoId = savedInstanceState.getInt("memoId");
		itemList.get(0).content = startTime;
		itemList.get(1).content = endTime;
		commonView.refreshListView(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		itemList = null;
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// The picker is seeded from today when no start date is set. Otherwise it uses the parts
		// parsed from the stored string.
		if (indexPath.getRow() == 0) {
			int iYear = 0;
			if (startTime.length() == 0) {
				iYear = calendar.get(Calendar.YEAR);
			} else {
				iYear = GpsUtils.getDateBytes(startTime)[0];
			}
			int iMonth = 0;
			if (startTime.length() == 0) {
				iMonth = calendar.get(Calendar.MONTH);
			} else {
				// Calendar months are zero-based, so a stored month of 7 is passed to the picker
				// as 6.
				iMonth = GpsUtils.getDateBytes(startTime)[1] - 1;
			}
			int iDay = 0;
			if (startTime.length() == 0) {
				iDay = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				iDay = GpsUtils.getDateBytes(startTime)[2];
			}
			new ZenvotecDateView(MemoDetailActivity.this, new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// DecimalFormat("00") pads month and day to two digits, so 5 becomes "05". The
					// year is appended unpadded.
					String parten = "00";// 未满两位时前面补0
					DecimalFormat decimal = new DecimalFormat(parten);

					StringBuffer sb = new StringBuffer();
					sb.append(year).append("-").append(
							decimal.format(month)).append("-").append(
							decimal.format(day));
					startTime = sb.toString();
					datas.get(0).get(0).content = startTime;
					// Clearing the hint stops the "请选择" placeholder from showing once a date is
					// chosen.
					datas.get(0).get(0).hint = null;
					commonView.refreshListView(0);
				}
			}, iYear, iMonth, iDay);
		}

		else if (indexPath.getRow() == 1) {
			// This mirrors the start-date branch, for row 1 and endTime.
			int iYear = 0;
			if (endTime.length() == 0) {
				iYear = calendar.get(Calendar.YEAR);
			} else {
				iYear = GpsUtils.getDateBytes(endTime)[0];
			}
			int iMonth = 0;
			if (endTime.length() == 0) {
				iMonth = calendar.get(Calendar.MONTH);
			} else {
				iMonth = GpsUtils.getDateBytes(endTime)[1] - 1;
			}
			int iDay = 0;
			if (endTime.length() == 0) {
				iDay = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				iDay = GpsUtils.getDateBytes(endTime)[2];
			}
			new ZenvotecDateView(MemoDetailActivity.this, new ZenvotecDateView.DateListener() {

				@Override
				public void onDateChange(int year, int month, int day) {
					String parten = "00";// 未满两位时前面补0
					DecimalFormat decimal = new DecimalFormat(parten);

					StringBuffer sb = new StringBuffer();
					sb.append(year).append("-").append(
							decimal.format(month)).append("-").append(
							decimal.format(day));
					endTime = sb.toString();
					datas.get(0).get(1).content = endTime;
					datas.get(0).get(1).hint = null;
					commonView.refreshListView(0);
				}
			}, iYear, iMonth, iDay);

		}
	}

}
