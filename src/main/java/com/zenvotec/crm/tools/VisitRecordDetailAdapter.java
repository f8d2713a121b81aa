/*
 * Feeds a ListView one row per VisitRecordInfo, showing its name, type and time in three TextViews
 * inflated from a row layout. getView reuses recycled rows and keeps the three views in a
 * ViewContainer stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class VisitRecordDetailAdapter extends BaseAdapter{

	private ArrayList<VisitRecordInfo> mData;
	private Context mContext;
	
	public VisitRecordDetailAdapter(ArrayList<VisitRecordInfo> data,Context context){
		this.mData = data;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the VisitRecordInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer vc = null;
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.visit_record_detail_listview_item, null);
			vc = new ViewContainer();
			TextView tv = (TextView)v.findViewById(R.id.name);
			vc.setTv1(tv);
			tv = (TextView)v.findViewById(R.id.type);
			vc.setTv2(tv);
			tv = (TextView)v.findViewById(R.id.time);
			vc.setTv3(tv);
			v.setTag(vc);
		}else{
			vc = (ViewContainer)v.getTag();
		}
		// Row text is set again on every call, so a recycled row never keeps another record's
		// values.
		vc.tv1.setText(mData.get(position).getName());
		vc.tv2.setText(mData.get(position).getType());
		vc.tv3.setText(mData.get(position).getTime());
		return v;
	}
	
	
	private class ViewContainer{
		public TextView tv1,tv2,tv3;
		public void setTv1(TextView tv){
			this.tv1 = tv;
		}
		public void setTv2(TextView tv){
			this.tv2 = tv;
		}
		public void setTv3(TextView tv){
			this.tv3 = tv;
		}
	}
}
