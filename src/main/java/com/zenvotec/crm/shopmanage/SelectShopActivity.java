/*
 * Lets the user pick one shop from the local shop table and hands its id and name back to the
 * caller as the activity result. On creation every eligible row of table_basic_shop is read once
 * into a full list, which is then copied into the displayed list before the views and adapter are
 * built. Each text change in the search box rebuilds the displayed list from the full list. The
 * adapter always reads the displayed list field, so the list view follows the filter. A tapped row
 * is returned only when its shop id is positive; otherwise a toast is shown and the screen stays
 * open.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SelectShopActivity extends Activity {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView mListView;
	private TempVisitAdapter mAdapter;
	private EditText mEditSearch;
	private ImageView mImageClear;
	/**
	 * Every loaded shop. It is filled once in getCusDataList and afterwards only read by the
	 * filter.
	 */
	private ArrayList<ShopBriefInfo> mAllShopList = new ArrayList<ShopBriefInfo>();
	/**
	 * The rows the list view shows, in display order. List positions index into this list, so the
	 * click handler and getView must use it and not the full list.
	 */
	private ArrayList<ShopBriefInfo> mCurShopList = new ArrayList<ShopBriefInfo>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		setContentView(R.layout.tempvisit_activity);

		// Runs before findViews, so the adapter attached there already finds both lists filled and
		// the first layout shows every shop.
		getCusDataList();

		initTitleBar();
		findViews();
	}

	private void initTitleBar() {
		final TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("门店选择");
		Button left =(Button) findViewById(R.id.common_btn_left);
		left.setWidth(Global.G.getTwoWidth());
		left.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		Button right =(Button) findViewById(R.id.common_btn_right);
		right.setVisibility(View.GONE);
	}

	private void findViews() {
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mEditSearch.addTextChangedListener(watcherListener);
		mImageClear = (ImageView) findViewById(R.id.image_clear);
		// Hidden at start because the search box begins empty; from then on the watcher toggles
		// it.
		mImageClear.setVisibility(View.INVISIBLE);
		mImageClear.setOnClickListener(clearTextListener);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(listviewListener);
		mAdapter = new TempVisitAdapter();
		mListView.setAdapter(mAdapter);

	}

	private TextWatcher watcherListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Any non-empty text shows the clear icon. The icon is hidden again when the text
				// becomes empty, including after the clear button is used.
				if(s !=null && s.length()>0){
					mImageClear.setVisibility(View.VISIBLE);
				}else{
					mImageClear.setVisibility(View.INVISIBLE);
				}

			// The displayed list is rebuilt from scratch on every change, so filters never stack.
			// An empty query still yields every shop, since contains with an empty sequence is
			// true for any string. The typed text is compared as entered, so matching against the
			// raw name, short name and address is case-sensitive.
			mCurShopList.clear();
			if (s.equals("")) {
				mCurShopList.addAll(mAllShopList);
			} else {
				for(int i=0; i<mAllShopList.size(); i++){
					// A shop matches on its name, short name or address. It also matches on the
					// GB2PinyinSzmStr form of each field, either as returned or lower-cased. A null
					// short name or address is taken as empty.
					String shortText = mAllShopList.get(i).getShortName() != null ? mAllShopList.get(i).getShortName() : "";
					String addressText = mAllShopList.get(i).getAddress() != null ? mAllShopList.get(i).getAddress() : "";
					String strName = GpsUtils.GB2PinyinSzmStr(mAllShopList.get(i).getShopName());
					String shortName = GpsUtils.GB2PinyinSzmStr(shortText);
					String address = GpsUtils.GB2PinyinSzmStr(addressText);
					if(mAllShopList.get(i).getShopName().contains(s)|| strName.contains(s)
							|| strName.toLowerCase().contains(s)
							|| (shortText.contains(s)||shortName.contains(s)|| shortName.toLowerCase().contains(s))
							|| (addressText.contains(s) || address.contains(s) || address.toLowerCase().contains(s))){
						mCurShopList.add(mAllShopList.get(i));
					}
				}
			}
			// Tells the list view that the displayed list changed, so it asks getCount and getView
			// again.
			mAdapter.notifyDataSetChanged();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener clearTextListener = new ZenvotecOnClickListener() {

		public void onNewClick(View v) {
			mImageClear.setVisibility(View.INVISIBLE);
			// Setting empty text fires onTextChanged, which refills the displayed list with every
			// shop. Hiding the icon here only makes it disappear at once.
			mEditSearch.setText("");

		}
	};

	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
			// pos is a position in the displayed, filtered list, which is why the lookup uses
			// mCurShopList.
			int shopid = mCurShopList.get(pos).getShopId();
			String shopName = mCurShopList.get(pos).getShopName();
			// Only a positive shop id is returned, with the extras ShopId and ShopName and
			// RESULT_OK. For an id of 0 or below the toast is shown and the activity stays open,
			// so this tap gives the caller no result.
			if(shopid > 0) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopid);
				intent.putExtra("ShopName", shopName);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				WarningView warningView = new WarningView();
				warningView.toast(SelectShopActivity.this, "该门店尚未提交到中心, 无法进行新增资产操作！");
			}
		}
	};

	private class TempVisitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 after onDestroy has set the list to null.
			return mCurShopList != null ? mCurShopList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the list view has no recycled one. The ViewHolder stored
			// as the tag saves the two findViewById lookups when a row is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectShopActivity.this)
						.inflate(R.layout.common_listview_item1, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txt_item_info_hint);
				holder.txtAddr = (TextView) convertView
						.findViewById(R.id.txt_detail_info_hint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both texts are set on every call, because a recycled row still carries the previous
			// shop's values.
			holder.txtName.setText(mCurShopList.get(position).getShopName());
			holder.txtAddr.setText(mCurShopList.get(position).getAddress());

			return convertView;
		}

		class ViewHolder {
			TextView txtName;
			TextView txtAddr;
		}
	}

	/**
	 * Loads every row with a non-empty name and a shopid other than 1. A failed query is logged
	 * and leaves both lists empty.
	 */
	private void getCusDataList() {
		mAllShopList.clear();
		String where = null;
		Cursor cur = null;
		try {
			// A distinct query over all columns with no where clause; rows are filtered in Java
			// below.
			cur= mSQLiteDatabase.query(true, "table_basic_shop", null, where,
					null, null, null, null, null);
		}catch (Exception e) {
			Log.e("SelectShopActivity", "Failed to query table_basic_shop", e);
		}
		// getCount is checked before moveToFirst, so an empty result skips the do-while loop.
		// Without the check, the loop would read from a cursor that has no current row.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ShopBriefInfo shopInfo = new ShopBriefInfo();
				int shopId = cur.getInt(cur
						.getColumnIndex("shopid"));
				String name = cur.getString(cur
						.getColumnIndex("customername"));
				String shortname = cur.getString(cur
						.getColumnIndex("shortname"));
				String address = cur.getString(cur
						.getColumnIndex("customeraddress"));

                if (!name.equals("") && (shopId != 1)){
                    shopInfo.setShopName(name);
                    shopInfo.setShortName(shortname);
                    shopInfo.setAddress(address);
                    shopInfo.setShopId(shopId);
                    shopInfo.setIsMornitor(cur.getInt(cur.getColumnIndex("IsMonitorPoint")));
                    mAllShopList.add(shopInfo);
                }
			} while (cur.moveToNext());

		}
        // Closed whenever a cursor was produced, including an empty result.
        if (cur != null) {
            cur.close();
        }
		// The displayed list starts as the full list, matching an empty search box.
		mCurShopList.addAll(mAllShopList);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate has already loaded fresh rows, so the saved lists replace them. The
		// adapter and the filter read these fields on each use, so they pick up the restored
		// lists.
		mAllShopList = (ArrayList<ShopBriefInfo>) savedInstanceState
				.getSerializable("VisitShopList");
		mCurShopList = (ArrayList<ShopBriefInfo>) savedInstanceState
				.getSerializable("mDisplayShopList");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both lists are stored as Serializable values, which requires ShopBriefInfo to be
		// Serializable.
		outState.putSerializable("VisitShopList",mAllShopList);
		outState.putSerializable("mDisplayShopList",mCurShopList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter = null;
		// The null checks allow for lists that are already released. The adapter's getCount treats
		// a null list as empty.
		if(mAllShopList != null) {
			mAllShopList.clear();
			mAllShopList = null;
		}
		if(mCurShopList != null) {
			mCurShopList.clear();
			mCurShopList = null;
		}
	}
}
