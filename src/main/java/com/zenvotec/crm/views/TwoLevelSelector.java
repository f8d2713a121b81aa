/*
 * Shows a popup with two linked lists read from table_basic_commoditysort: rows whose psortid is 0
 * form the top (brand) list, and rows whose psortid equals a brand's sortid form its child
 * (serial) list. Setup finds the parent of a preset serialId, loads the brands, falls back to the
 * first brand, then loads that brand's children. Clicking a brand reloads the children and redraws
 * both lists. Clicking a child passes its id and both names to ResultListener and closes the
 * popup. Both adapters read the same arrays and the brandId and serialId fields, so these must be
 * refreshed before notifyDataSetChanged.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.yinlu.R;

/**
 * 使用PopupWindow实现的两级分类选择界面
 *
 */
public class TwoLevelSelector extends PopupWindow {
	private View view;
	private ResultListener listener;
	private String[] brandNameArray;
	private String[] serialNameArray;
	/**
	 * Starts empty rather than null, so BrandAdapter.getCount returns 0 when no brand rows are
	 * loaded.
	 */
	private int[] brandIdArray = new int[0];
	private int[] serialIdArray = new int[0];
	/**
	 * brandIndex and serialIndex are positions in the arrays. brandId and serialId are sortid
	 * values, and 0 means nothing is selected.
	 */
	private int brandIndex;
	private int brandId;
	private int serialId;
	private int serialIndex;
	private Context context;
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * serialId is the child sortid to preselect, or 0 for none. setupView reads it, so it must be
	 * assigned before that call.
	 */
	public TwoLevelSelector(Context context, ResultListener listener,
			int serialId, SQLiteDatabase sqLiteDatabase) {
		super(context);
		setWidth(Global.G.getWinWidth());
		setHeight(Global.G.getWinHeight() / 2);
		this.context = context;
		this.listener = listener;
		this.serialId = serialId;
		this.sqLiteDatabase = sqLiteDatabase;
		setupView();
		setTouchable(true);
		// Being focusable lets the popup receive key events, which the back-key listener in
		// setupView depends on.
		setFocusable(true);

	}

	public int getSerialId() {
		return serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	private void setupView() {
		view = LayoutInflater.from(context).inflate(R.layout.two_list_selector,
				null);
		setContentView(view);
		ListView brandListView = (ListView) view
				.findViewById(R.id.brand_listview);
		ListView serialListView = (ListView) view
				.findViewById(R.id.serial_listview);

		// This runs before getBrandArray so that the brand loop can match brandId and set
		// brandIndex for the preset child's parent.
		if (serialId != 0) {
			getBrandId();
		}
		getBrandArray();
		BrandAdapter brandAdapter = new BrandAdapter();
		brandListView.setAdapter(brandAdapter);
		brandListView.setSelection(brandIndex);
		// With no brand rows, setup stops here, before any child adapter or click listener is
		// attached.
		if (brandIdArray == null || brandIdArray.length == 0) {
			return;
		}
		// No preset parent was found, so the first brand is used. For example, brand ids {5, 9}
		// give brandId 5, and its children are loaded.
		if (brandId == 0) {
			brandId = brandIdArray[0];
		}
		getSerialArray();
		final SerialAdapter serialAdapter = new SerialAdapter();
		serialListView.setAdapter(serialAdapter);
		serialListView.setSelection(serialIndex);

		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				brandId = brandIdArray[position];
				brandIndex = position;
				getSerialArray();
				serialAdapter.notifyDataSetChanged();
				// The brand list is redrawn as well, because its highlight is drawn from brandId.
				brandAdapter.notifyDataSetChanged();
			}
		});

		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				serialId = serialIdArray[position];
				serialIndex = position;
				// The brand name comes from brandIndex, which is set by the last brand click or by
				// the initial match.
				listener.onResultChanged(serialId, brandNameArray[brandIndex],
						serialNameArray[position]);
				dismiss();
			}
		});

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				// Returning false leaves the back key unconsumed even after the popup is
				// dismissed.
				return false;
			}
		});
	}

	/**
	 * Looks up the row whose sortid is serialId and takes its psortid as brandId. If no row
	 * matches, brandId keeps its previous value.
	 */
	private void getBrandId() {
		Cursor cur = null;
		boolean hasData = false;
		try {
			String tablename = "table_basic_commoditysort";
			String conditionString = "sortid=" + serialId;
			cur = sqLiteDatabase.query(true, tablename, null, conditionString,
					null, null, null, null, null);
		} catch (Exception e) {
			if (hasData) {
				cur.close();
			}
		}

		// The cursor is null if the query threw an exception.
		if ((cur == null) || (cur.getCount() <= 0)) {
			if (cur != null)
				cur.close();
			return;
		}
		cur.moveToFirst();
		int sortid = cur.getInt(cur.getColumnIndex("psortid"));
		brandId = sortid;
		cur.close();
	}

	/**
	 * Loads every top-level row (psortid=0) into parallel id and name arrays. brandIndex is set
	 * where sortid equals brandId; for example, sortids 5, 9, 12 with brandId 9 give brandIndex 1.
	 */
	private void getBrandArray() {
		Cursor cur = null;
		int index = 0;
		boolean hasData = false;
		try {
			String tablename = "table_basic_commoditysort";
			String conditionString = "psortid=0";
			cur = sqLiteDatabase.query(true, tablename, null, conditionString,
					null, null, null, null, null);
		} catch (Exception e) {
			if (hasData) {
				cur.close();
			}
		}

		if ((cur == null) || (cur.getCount() <= 0)) {
			if (cur != null)
				cur.close();
			return;
		}

		cur.moveToFirst();
		brandNameArray = new String[cur.getCount()];
		brandIdArray = new int[cur.getCount()];
		do {
			int sortid = cur.getInt(cur.getColumnIndex("sortid"));
			brandIdArray[index] = sortid;
			String sortname = cur.getString(cur.getColumnIndex("sortname"));
			brandNameArray[index] = sortname;
			if(sortid == brandId) {
				brandIndex = index;
			}
			index++;
		} while (cur.moveToNext());
		cur.close();
	}

	/**
	 * Loads the children of brandId. serialIdArray is emptied first, so a failed or empty query
	 * leaves SerialAdapter with a count of 0.
	 */
	private void getSerialArray() {
		Cursor cur = null;
		int index = 0;
		serialIdArray = new int[0];
		boolean hasData = false;
		try {
			String tablename = "table_basic_commoditysort";
			String conditionString = "psortid=" + brandId;
			cur = sqLiteDatabase.query(true, tablename, null, conditionString,
					null, null, null, null, null);
		} catch (Exception e) {
			if (hasData) {
				cur.close();
			}
		}

		if ((cur == null) || (cur.getCount() <= 0)) {
			if (cur != null)
				cur.close();
			return;
		}
		cur.moveToFirst();
		serialNameArray = new String[cur.getCount()];
		serialIdArray = new int[cur.getCount()];
		do {
			int sortid = cur.getInt(cur.getColumnIndex("sortid"));
			serialIdArray[index] = sortid;
			// serialIndex changes only when the preset serialId is found among these children.
			if(sortid == serialId) {
				serialIndex = index;
			}
			String sortname = cur.getString(cur.getColumnIndex("sortname"));
			serialNameArray[index] = sortname;
			index++;
		} while (cur.moveToNext());
		cur.close();
	}

	/**
	 * id is the chosen child sortid, one is the brand name and two is the child name.
	 */
	public interface ResultListener {
		void onResultChanged(int id, String one, String two);
	}
	
	/**
	 * Lists the brands and highlights the row whose id equals brandId with an icon and a
	 * background.
	 */
	private class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandIdArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item, parent, false);

				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.name);
				holder.image = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the background and the icon visibility, so a recycled row does not
			// keep a highlight from a previous position.
			if (brandIdArray[position] == brandId) {
				holder.image.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.two_list_selected_bg);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
				holder.image.setVisibility(View.INVISIBLE);
			}

			holder.tx1.setText(brandNameArray[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			ImageView image;
		}
	}
	
	/**
	 * Lists the current brand's children and highlights the row matching serialId with a
	 * background only.
	 */
	private class SerialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serialIdArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item, parent, false);

				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(serialIdArray[position] == serialId) {
				convertView.setBackgroundResource(R.drawable.two_list_selected_bg);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}

			holder.tx1.setText(serialNameArray[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tx1;

		}
	}
}
