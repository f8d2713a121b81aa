/*
 * Binds a list of stock check records to list rows, one row per StockRecordBean, showing the
 * serial number, check time and distributor name after fixed labels. The constructor hands over
 * the list, and getCount, getItem and getView all read that same list by position, while getView
 * reuses rows through a ViewHolder kept in each row's tag.
 */
package com.zenvotec.crm.stockCheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.stockCheck.bean.StockRecordBean;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class StockRecordListAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty list with its argument, so the adapter reads the
	 * caller's list directly; a null argument makes getCount throw.
	 */
	private ArrayList<StockRecordBean> mData = new ArrayList<StockRecordBean>();
	private Context mContext;
	
	public StockRecordListAdapter(ArrayList<StockRecordBean> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and the holder in its tag
		// spares later binds the four findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_stock_record_listview_item, null);
			holder = new ViewHolder();
			holder.no = (TextView)convertView.findViewById(R.id.tv_no);
			holder.person = (TextView)convertView.findViewById(R.id.tv_person);
			holder.date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.deliver = (TextView)convertView.findViewById(R.id.tv_deliver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		StockRecordBean bean = mData.get(position);
		// A null element skips binding, so a recycled row keeps the text of the item it last
		// showed.
		if (bean != null) {
			holder.no.setText("盘点流水号："+bean.getCheckNO());
			// The person text comes from the logged-in user in PrefsSys, not from the bean, and
			// the row is hidden right after being filled.
			holder.person.setText("盘点人员："+PrefsSys.getUserName());
			holder.person.setVisibility(View.GONE);
			holder.date.setText("盘点时间："+bean.getCheckTime());
			holder.deliver.setText("配送商："+bean.getDeliverName());
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView no;
		public TextView person;
		public TextView date;
		public TextView deliver;
	}

}
