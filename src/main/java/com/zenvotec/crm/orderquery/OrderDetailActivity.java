/*
 * Lists the commodities of one order, passed in as the "Data" Intent extra. A right title button
 * switches the list between the order's normal items and its gift items. mOrderType and
 * mCommodityList are shared state: the toggle swaps both, relabels the button and refreshes the
 * adapter, and the adapter reads mCommodityList directly on every bind. The current mode, the
 * order and the list are saved and restored across recreation.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class OrderDetailActivity extends Activity {

	private ListView mListView;
	private OrderResultAdapter mAdapter;
	private OrderForm mData;
	private Button mBtnRight;
	private LinearLayout smileLayout;
	private ArrayList<CommodityForm> mCommodityList;
	/**
	 * The toggle only ever flips this value between 1 and 2.
	 */
	private int mOrderType = 1;// 正常品和赠品 order dataType 1：正常品 2： 赠品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout1);
		// Precondition: the Intent must carry an OrderForm under "Data", otherwise the next line
		// dereferences null.
		mData = (OrderForm) getIntent().getSerializableExtra("Data");
		mCommodityList = mData.getOrderInfoList();
		// initTitleBar runs before findView, so mAdapter and smileLayout are still null when the
		// listener is created. The listener reads them only on click, by which point both have
		// been assigned.
		initTitleBar();
		findView();
	}

	private void initTitleBar() {

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(mData.getShopName());
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});

		mBtnRight = (Button) findViewById(R.id.common_btn_right);
		mBtnRight.setWidth(Global.G.getTwoWidth());
		// The label names the list the button will switch to, not the one currently shown. It
		// starts on the gift text because mOrderType starts at 1.
		mBtnRight.setText("赠品");
		mBtnRight.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Example: from mode 1, a click sets mode 2, relabels the button with the
				// normal-items text and loads the gift list. A second click reverses all three.
				if (mOrderType == 1) { // 正常品切赠品
					mOrderType = 2;
					mBtnRight.setText("正常品");
					mCommodityList = mData.getGiftInfoList();
				} else if (mOrderType == 2) {
					mOrderType = 1;
					mBtnRight.setText("赠品");
					mCommodityList = mData.getOrderInfoList();
				}
				// smileLayout is the empty-state view, shown when the newly selected list is null
				// or has no entries.
				if (mCommodityList != null && mCommodityList.size() > 0) {
					smileLayout.setVisibility(View.GONE);
				} else {
					smileLayout.setVisibility(View.VISIBLE);
				}
				// The adapter reads mCommodityList on every call, so notifying it is enough and no
				// new adapter is needed.
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	private void findView() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new OrderResultAdapter();
		mListView.setAdapter(mAdapter);
		smileLayout = (LinearLayout) findViewById(R.id.smile);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			mData=null;
		}
		if(mAdapter != null){
			mAdapter=null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so mBtnRight already exists when the saved mode is applied to its
		// label.
		mData = (OrderForm) savedInstanceState.getSerializable("Data");
		mCommodityList = (ArrayList<CommodityForm>) savedInstanceState
				.getSerializable("CommodityList");
		mOrderType = savedInstanceState.getInt("OrderType", 1);
		mBtnRight.setText(mOrderType == 2 ? "正常品" : "赠品");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("Data", mData);
		outState.putSerializable("CommodityList", mCommodityList);
		outState.putInt("OrderType", mOrderType);
	}

	private class OrderResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so a missing gift or order list shows an empty
			// ListView.
			return mCommodityList == null ? 0 : mCommodityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the CommodityForm at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailActivity.this)
						.inflate(R.layout.common_listview_item2, null);
				holder = new ViewHolder();
				holder.txtView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Example: position 0 with name A, scale X, 10 ordered, big unit B, type T, state S
			// and 8 confirmed renders as "1. A (X)", then "数量: 10B  类型: T", then "S: 8B" on three
			// lines.
			StringBuffer sb = new StringBuffer(200);
			sb.append(position + 1);
			sb.append(". ");
			sb.append(mCommodityList.get(position).getCommodityName());
			sb.append(" (");
			sb.append(mCommodityList.get(position).getCommodityScale());
			sb.append(")\n");
			sb.append("数量: ");
			sb.append(mCommodityList.get(position).getOrderNum());
			sb.append(mCommodityList.get(position).getBigUnit());
			sb.append("  ");
			sb.append("类型: ");
			sb.append(mCommodityList.get(position).getOrderType());
			sb.append("\n");
			sb.append(mCommodityList.get(position).getState());
			int hasAffirmNum=mCommodityList.get(position).getAffirmNum();
			// A confirmed quantity of zero or less leaves the state line without a count.
			if (hasAffirmNum > 0) {
				sb.append(": ");
				sb.append(mCommodityList.get(position).getAffirmNum());
				sb.append(mCommodityList.get(position).getBigUnit());
			}
			holder.txtView.setText(sb.toString());
			return convertView;
		}

		class ViewHolder {
			TextView txtView;
		}
	}
}
