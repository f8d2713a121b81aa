package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid table: a title row above a list with one row per entry of the data array. Cell j of a row
 * shows datas[row][j] in a column setColumeWidth(...)[j] pixels wide. Its type in the types array
 * is 0 for text and 1 for a drawable id written as text; without a types array every cell is text.
 * The data and types arrays are read, not copied, so callers change them in place and call
 * refreshTableView.
 */
public class TableView extends LinearLayout {
	private int[] mColumeWidth;
	private String[] mTitle;
	private ArrayList<ArrayList<String>> mDatas = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> mDataTypes;
	private ListView mListView;
	private TableAdapter mAdapter;
	/** Click listeners of whole columns, by column index. */
	private SparseArray<View.OnClickListener> mClickColumes = new SparseArray<View.OnClickListener>();
	private AdapterView.OnItemClickListener mItemClickListener;
	private AdapterView.OnItemLongClickListener mItemLongClickListener;

	public TableView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setColumeWidth(int[] columeWidth) {
		mColumeWidth = columeWidth;
	}

	public void setTitle(String[] title) {
		mTitle = title;
	}

	public void setDatasArray(ArrayList<ArrayList<String>> datas) {
		mDatas = datas;
	}

	public void setDataTypesArray(ArrayList<ArrayList<Integer>> dataTypes) {
		mDataTypes = dataTypes;
	}

	/**
	 * Taps on any cell of the column go to the listener; getPositionItem turns the tapped cell
	 * into its row.
	 */
	public void setClickColume(int colume, View.OnClickListener listener) {
		mClickColumes.put(colume, listener);
		refreshTableView();
	}

	/** Positions are data rows: the title row is not part of the list. */
	public void setItemClickEvent(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	public void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mItemLongClickListener = listener;
		if (mListView != null) {
			mListView.setOnItemLongClickListener(listener);
		}
	}

	/** Row of a cell view handed to a column click listener. */
	public int getPositionItem(View view) {
		return (Integer) view.getTag();
	}

	/**
	 * Builds (or builds again) the title row and the list from what was set so far.
	 */
	public void buildListView() {
		removeAllViews();
		if (mTitle != null) {
			LinearLayout titleRow = new LinearLayout(getContext());
			titleRow.setOrientation(LinearLayout.HORIZONTAL);
			titleRow.setBackgroundColor(0xFFD8E4F0);
			for (int i = 0; i < mTitle.length; i++) {
				TextView tv = newTextCell(i);
				tv.setText(mTitle[i]);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				titleRow.addView(tv);
			}
			addView(titleRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		mListView = new ListView(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Inside a ScrollView the table shows all its rows.
				if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mAdapter = new TableAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setOnItemLongClickListener(mItemLongClickListener);
		addView(mListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void refreshTableView() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows are rebuilt whenever the cell types of a recycled row differ from the new row's, so a
	 * type change (isTypeChange) needs nothing more than a refresh.
	 */
	public void refreshTableView(boolean isTypeChange) {
		refreshTableView();
	}

	private TextView newTextCell(int colume) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(2, 8, 2, 8);
		tv.setLayoutParams(new LinearLayout.LayoutParams(getColumeWidth(colume), LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private int getColumeWidth(int colume) {
		if (mColumeWidth != null && colume < mColumeWidth.length) {
			return mColumeWidth[colume];
		}
		return LayoutParams.WRAP_CONTENT;
	}

	private int getType(int row, int colume) {
		if (mDataTypes == null || row >= mDataTypes.size()) {
			return 0;
		}
		ArrayList<Integer> types = mDataTypes.get(row);
		if (types == null || colume >= types.size()) {
			return 0;
		}
		return types.get(colume);
	}

	private class TableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<String> data = mDatas.get(position);
			ArrayList<Integer> types = new ArrayList<Integer>();
			for (int j = 0; j < data.size(); j++) {
				types.add(getType(position, j));
			}

			LinearLayout row;
			if (convertView != null && types.equals(convertView.getTag())) {
				row = (LinearLayout) convertView;
			} else {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setTag(types);
				for (int j = 0; j < data.size(); j++) {
					if (types.get(j) == 1) {
						ImageView iv = new ImageView(getContext());
						iv.setScaleType(ImageView.ScaleType.CENTER);
						iv.setLayoutParams(new LinearLayout.LayoutParams(getColumeWidth(j), LayoutParams.WRAP_CONTENT));
						row.addView(iv);
					} else {
						row.addView(newTextCell(j));
					}
				}
			}

			for (int j = 0; j < data.size(); j++) {
				View cell = row.getChildAt(j);
				if (types.get(j) == 1) {
					((ImageView) cell).setImageResource(Integer.parseInt(data.get(j)));
				} else {
					((TextView) cell).setText(data.get(j));
				}
				// The tag is the row, for getPositionItem.
				cell.setTag(position);
				View.OnClickListener listener = mClickColumes.get(j);
				if (listener != null) {
					cell.setOnClickListener(listener);
				}
			}
			return row;
		}
	}
}
