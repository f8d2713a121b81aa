/*
 * Shows a searchable list of names read from the local SQLite database and hands the one the user
 * taps back to the calling activity. The intent extra "type" picks the source: 1 reads skutype
 * from table_basic_deliversku, any other value reads commodityname from table_basic_commodity, and
 * every query method repeats that check. initCommodityList fills mItems and builds the adapter
 * once. Each later edit of the search box goes through updateListView, which refills that same
 * list and notifies the adapter. A tap runs getScaleName for the chosen name and returns the name,
 * its scale names and ids through setResult before finishing.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索商品列表
 */
public class CommodityListActivity extends Activity {
	private ListView listView;

	private String[] mColumnNames = { "index", "name" };// 商品的index物品名

	/**
	 * Each map holds the keys "index" and "name"; SimpleAdapter binds mColumnNames to mViewIds
	 * pairwise, so those two arrays must keep the same length and order.
	 */
	private List<Map<String, String>> mItems = null;// 需要显示的商品集合相应属性的值

	private final int[] mViewIds = { R.id.index, R.id.name };// view的id

	private int miCount;// 数据库查询出的数据项数量

	private SQLiteDatabase mSQLiteDatabase = null;// SQL数据库

	/**
	 * Filled by getScaleName in step with its returned array, so entry i of both describes the
	 * same database row.
	 */
	private int[] commmodityIdArray;// 商品ID数组

	private SimpleAdapter listAdapter;// 连接视图和数据的ListAdapter

	private EditText mKeyword;// 搜索框

	private String itemName; // 用户点击选择的那项

	/**
	 * Read from the intent with default 0, so a caller that passes no "type" gets the commodity
	 * table.
	 */
	private int type;// 区别商品列表和配送商品列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commdity_list);

		type = getIntent().getIntExtra("type", 0);// 得到传进来的type用来标识来源
		initTitleBar();// 初始化标题

		// 从布局文件里获得listview
		listView = (ListView) findViewById(R.id.commodity_listview);
		// initCommodityList replaces this list with a fresh one before it builds the adapter, so
		// the adapter and every later update share that newer list.
		mItems = new ArrayList<Map<String, String>>();
		// The database must be set before initCommodityList, which queries it straight away.
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initCommodityList();// 初始化商品列表
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mItems directly because the adapter is built on that list;
				// since addItem drops duplicates, positions do not match cursor rows.
				itemName = mItems.get(position).get(mColumnNames[1]);
				setResultData(itemName);
			}
		});

		// 设置搜索框
		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Empty or whitespace-only text becomes null, which reloads every row; otherwise
				// the trimmed text becomes a substring pattern, e.g. " milk " searches "%milk%".
				updateListView(mKeyword.getText().toString().trim().length() == 0 ? null : mKeyword
					.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * 根据传入的搜索条件刷新列表显示
	 * 
	 * @param key 搜索关键字，为null时显示全部
	 */
	protected void updateListView(String key) {
		Cursor cur;// 查询游标
		// Clearing in place instead of assigning a new list keeps the adapter's reference valid,
		// so notifyDataSetChanged at the end shows the new rows.
		mItems.clear();
		if (type == 1) {
			if (key == null) {
				cur = mSQLiteDatabase.query("table_basic_deliversku", null, null, null,
					null, null, null);
			} else {
				// 按SKU类型模糊查询（distinct）
				cur = mSQLiteDatabase.query(true, "table_basic_deliversku", null,
					"skutype like ?", new String[] {"%" + key + "%"}, null,
					null, null, null);
			}
			miCount = cur.getCount();

			if (cur != null && miCount > 0) {
				// Numbers start at 1 and advance for every cursor row, including duplicates that
				// addItem skips, so shown numbers can have gaps: rows A, A, B give A=1, B=3.
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur.getColumnIndex("skutype"));// 获取的列名是skutype
						addItem(index++, name);
					}
					while (cur.moveToNext());
				}
			}
			cur.close();
		}
		else {
			if (key == null) {
				cur = mSQLiteDatabase.query("table_basic_commodity", null, null, null,
					null, null, null);
			} else {
				// 按商品名称模糊查询（distinct），重复的商品名在addItem中去重
				cur = mSQLiteDatabase.query(true, "table_basic_commodity", null,
					"commodityname like ?", new String[] {"%" + key + "%"},
					null, null, null, null);
			}
			miCount = cur.getCount();

			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur.getColumnIndex("commodityname"));// 获取的列名
						cur.getInt(cur.getColumnIndex("nameid"));// 获得商品名字ID
						addItem(index++, name);
					}
					while (cur.moveToNext());
				}
			}
			cur.close();
		}
		// listAdapter is created in initCommodityList, which onCreate runs before the text watcher
		// is attached, so it exists by the time a keystroke calls this.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化标题设置
	 */
	private void initTitleBar() {
		// 左键
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Back键
				finish();
			}
		});

		// 中间
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText("商品列表");// 商品列表标题

		// 右键
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the title stays
		// where it would be with both buttons shown.
		btnRight.setVisibility(View.INVISIBLE);
	}

	/** 初始化列表信息 **/
	public void initCommodityList() {
		// Loads every row of the selected table, with no filter, into a new list.
		mItems = new ArrayList<Map<String, String>>();
		Cursor cur;
		if (type == 1) {
			cur = mSQLiteDatabase.query("table_basic_deliversku", null, null, null,
				null, null, null);
			miCount = cur.getCount();

			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur.getColumnIndex("skutype"));// 获取的列名是skutype
						addItem(index++, name);

					}
					while (cur.moveToNext());
				}
			}
			cur.close();
		}
		else {
			cur = mSQLiteDatabase.query("table_basic_commodity", null, null, null, null,
				null, null);
			miCount = cur.getCount();

			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur.getColumnIndex("commodityname"));
						cur.getInt(cur.getColumnIndex("nameid")); // 返回当前行指定列的值
						addItem(index++, name);

					}
					while (cur.moveToNext());
				}
			}
			cur.close();
		}
		// Each row of commodity_listview_item shows the "index" value in R.id.index and the "name"
		// value in R.id.name.
		listAdapter = new SimpleAdapter(this, mItems, R.layout.commodity_listview_item, mColumnNames,
			mViewIds);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 添加一个商品文本项，名称已存在时不重复添加
	 * 
	 * @param index
	 *            序号
	 * @param itemName
	 *            商品文本
	 */
	private void addItem(int index, String itemName) {
		// Linear scan over the names already added, so loading n rows costs on the order of n²
		// comparisons; the first occurrence of a name wins and keeps its number.
		for(int i = 0; i < mItems.size(); ++i) {
			if (mItems.get(i).get(mColumnNames[1]).equals(itemName)) {
				return;
			}
		}
		Map<String, String> item = new HashMap<String, String>();

		item.put(mColumnNames[0], String.valueOf(index));
		item.put(mColumnNames[1], itemName);
		mItems.add(item);
	}

	/**
	 * 根据所选择的商品名找到对应的规格名 ScaleName
	 * 
	 * @param commodityName
	 * @return 规格名数组，未找到时为null
	 */
	String[] getScaleName(String commodityName) {
		Cursor cur;
		String[] scaleName = null;
		// Matches the name exactly, unlike the substring search, and fills scaleName and
		// commmodityIdArray in cursor order with one entry per matching row; when nothing matches
		// it returns null and leaves commmodityIdArray as it was.
		if (type == 1) {
			cur = mSQLiteDatabase.query("table_basic_deliversku", null,
				"skutype=?", new String[] {String.valueOf(commodityName)}, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				scaleName = new String[cur.getCount()];
				commmodityIdArray = new int[cur.getCount()];
				int index = 0;
				if (cur.moveToFirst()) {
					do {
						String scalename = cur.getString(cur
							.getColumnIndex("scalename"));
						scaleName[index] = scalename;
						// Delivery SKU rows take their id from the "id" column, while commodity
						// rows use "commodityid".
						commmodityIdArray[index] = cur.getInt(cur.getColumnIndex("id"));
						index++;
					}
					while (cur.moveToNext());
				}
			}
			if (cur != null) {
				cur.close();
			}
		}
		else {
			cur = mSQLiteDatabase.query("table_basic_commodity", null,
				"commodityname=?", new String[] {String.valueOf(commodityName)}, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				scaleName = new String[cur.getCount()];
				commmodityIdArray = new int[cur.getCount()];
				int index = 0;
				if (cur.moveToFirst()) {
					do {
						String scalename = cur.getString(cur
							.getColumnIndex("scalename"));
						scaleName[index] = scalename;
						commmodityIdArray[index] = cur.getInt(cur.getColumnIndex("commodityid"));
						index++;
					}
					while (cur.moveToNext());
				}
			}

			if (cur != null) {
				cur.close();
			}
		}
		return scaleName;
	}

	/**
	 * 设置返回数据
	 * 
	 * @param itemName
	 */
	protected void setResultData(String itemName) {
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		resultBundle.putString("name", itemName);
		// getScaleName must run before the next line reads commmodityIdArray, because it fills
		// that array as a side effect; swapping the two lines would send the ids from an earlier
		// call.
		resultBundle.putStringArray("ScaleName", getScaleName(itemName));
		resultBundle.putIntArray("commodityId", commmodityIdArray);
		resultIntent.putExtras(resultBundle);
		// The launching activity receives this intent in onActivityResult once finish closes this
		// screen.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the fields written in onSaveInstanceState; mItems is not saved and is rebuilt
		// from the database by onCreate.
		miCount = savedInstanceState.getInt("miCount");
		commmodityIdArray = savedInstanceState.getIntArray("commmodityIdArray");
		itemName = savedInstanceState.getString("itemName");
		type = savedInstanceState.getInt("type");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("miCount", miCount);
		outState.putIntArray("commmodityIdArray", commmodityIdArray);
		outState.putString("itemName", itemName);
		outState.putInt("type", type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops references to the list, ids and adapter once the activity is gone.
		mItems = null;
		commmodityIdArray = null;
		listAdapter = null;
	}
}
