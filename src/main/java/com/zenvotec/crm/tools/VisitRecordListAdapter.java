package com.zenvotec.crm.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * Shows the visit dates of VisitRecordListActivity, one row per date.
 */
public class VisitRecordListAdapter extends BaseAdapter{

	private ArrayList<String> mData;
	private Context mContext;
	
	public VisitRecordListAdapter(ArrayList<String> data,Context context){
		this.mData = data;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mData.size();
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
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.common_listview_item2, null);
		}
		TextView tv = (TextView)v.findViewById(R.id.text);
		tv.setText(mData.get(position));
		return v;
	}
}
