/*
 * Binds each MemoManageInfo in the caller's list to a row view: the content, "start ~ end", and a
 * read or unread icon chosen by comparing state with "已读". Row views are recycled, with a
 * ViewContainer in the view tag to hold the looked-up children.
 */
package com.zenvotec.crm.memomanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class MemoManageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MemoManageInfo> mData;
	public MemoManageAdapter(ArrayList<MemoManageInfo> date,Context context){
		// The caller's list is kept by reference, so the caller's changes appear after
		// notifyDataSetChanged.
		mData = date;
		mContext = context;
	}
	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer vc;
		View v;
		// Views are inflated and looked up only when no recycled view is passed in. A recycled
		// view reuses the children cached in its tag.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.memo_manage_listview_item, null);
			vc = new ViewContainer();
			TextView tv = (TextView) v.findViewById(R.id.memo_manage_listview_text_name);
			vc.setTv1(tv);
			TextView tv2 = (TextView) v.findViewById(R.id.memo_manage_listview_text_time);
			vc.setTv2(tv2);
			ImageView iv = (ImageView) v.findViewById(R.id.memo_manage_listview_read_iv);
			vc.setImg(iv);
			v.setTag(vc);
		} else {
			v = convertView;
			vc = (ViewContainer) v.getTag();
		}
		vc.tv1.setText(mData.get(position).getContent());
		vc.tv2.setText(mData.get(position).getStartTime() + " ~ " + mData.get(position).getEndTime());
		// Any state other than the read string, including "未读", gets the unread icon.
		if (mData.get(position).getState().equals("已读")) {
			vc.img.setImageResource(R.drawable.item_memo_read_image);
		}else{
			vc.img.setImageResource(R.drawable.item_memo_unread_image);
		}
			return v;
	}
	
	/**
	 * listview容器
	 * 
	 */
	private class ViewContainer{
		public TextView tv1;
		public ImageView img;
		public TextView tv2;
		public TextView getTv1() {
			return tv1;
		}

		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}
		public TextView getTv2() {
			return tv2;
		}

		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}
		public ImageView getImg() {
			return img;
		}

		public void setImg(ImageView img) {
			this.img = img;
		}
	}
}
