package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * Lists the shops of an order query, one row per OrderForm from the "Data" extra. A row opens
 * OrderDetailActivity with that shop's OrderForm as "Data".
 */
public class OrderQueryResultActivity extends Activity {

	private ListView mListView;
	private OrderShopAdapter mAdapter;
	private ArrayList<OrderForm> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout1);
		mData = (ArrayList<OrderForm>) getIntent().getSerializableExtra("Data");
		initTitleBar();
		findView();
	}

	private void initTitleBar() {
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("订单查询结果");
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);
	}

	private void findView() {
		findViewById(R.id.smile).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new OrderShopAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("Data", mData.get(position));
				intent.setClass(OrderQueryResultActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mData = (ArrayList<OrderForm>) savedInstanceState.getSerializable("Data");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("Data", mData);
	}

	private class OrderShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderQueryResultActivity.this)
						.inflate(R.layout.common_listview_item2, null);
				holder = new ViewHolder();
				holder.txtView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderForm form = mData.get(position);
			StringBuffer sb = new StringBuffer();
			sb.append(position + 1);
			sb.append(". ");
			sb.append(form.getShopName());
			sb.append("\n");
			sb.append("正常品: ");
			sb.append(form.getOrderInfoList().size());
			sb.append("  赠品: ");
			sb.append(form.getGiftInfoList().size());
			holder.txtView.setText(sb.toString());
			return convertView;
		}

		class ViewHolder {
			TextView txtView;
		}
	}
}
