/*
 * Binds a list of ShopInfo to rows that show the short name, a 1-based index, a monitor-point
 * label and a status text. Row views are reused through a ViewContainer kept in each view's tag.
 * Two constructor flags choose which operation types get a status text. In every case a stored
 * description wins; otherwise CheckState 1 maps to pending, 2 to 4 map to in-review, and anything
 * else to empty.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class DatamaintenanceAdapter extends BaseAdapter {
	private ArrayList<ShopInfo> mData;
	private Context mContext;
	
	/**
	 * Delete-shop mode: OperType 1 gets no status text, and every other type uses the description
	 * or the CheckState fallback.
	 */
	private boolean mIsFormDelShop;
	/**
	 * Add-shop mode, checked only when delete mode is off: every shop uses the description or the
	 * CheckState fallback regardless of OperType.
	 */
	private boolean mIsFormAddShop;

	public DatamaintenanceAdapter(ArrayList<ShopInfo> list, final Context cx, boolean isFormDelShop, boolean isFormAddShop) {
		mData = list;
		mContext = cx;
		mIsFormDelShop = isFormDelShop;
		mIsFormAddShop = isFormAddShop;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ShopInfo, so callers index the data list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = null;
		ViewContainer vc = null;
		// Inflates and looks up the child views only when no recycled view is offered; otherwise
		// the holder stored in the tag is reused.
		if (convertView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.datamaintenance_listview, null);
			vc = new ViewContainer();

			TextView viewTv1 = (TextView) mView.findViewById(R.id.datamaintenance_listview_name);
			vc.setTv1(viewTv1);

			TextView viewTv2 = (TextView) mView.findViewById(R.id.datamaintenance_listview_index);
			vc.setTv2(viewTv2);
			TextView monitorTv = (TextView) mView.findViewById(R.id.monitor_name_tv);
			vc.setMonitorTv(monitorTv);
			
			vc.tvCheckState = (TextView) mView.findViewById(R.id.tv_check_state);
			mView.setTag(vc);
		} else {
			mView = convertView;
			vc = (ViewContainer) mView.getTag();
		}

		ShopInfo shop = mData.get(position);
		if (shop != null) {
			vc.tv1.setText(shop.getShopName());
			vc.tv2.setText(Integer.toString(position + 1));
			String strIsMonstor = "";
			// Only IsMornitor equal to 1 shows the label; any other value hides the view, so a
			// recycled row never keeps an old label visible.
			if (mData.get(position).getIsMornitor() == 1) {
				strIsMonstor = "监控点";
			}
			if (TextUtils.isEmpty(strIsMonstor)) {
				vc.monitorTv.setVisibility(View.GONE);
			} else {
				vc.monitorTv.setVisibility(View.VISIBLE);
			}
			vc.monitorTv.setText(strIsMonstor);
				// Starts from the stored description; the branches below either keep it, blank it,
				// or, when it is empty, derive it from CheckState.
				String checkStr = shop.getCheckStateDes();
			// 审核状态：1 待审批，2~4 审批中
			if (mIsFormDelShop){
				// In delete mode, OperType 2 or 4 and types other than 1 follow the same fallback;
				// only OperType 1 is blanked.
				if (shop.getOperType() == 2 || shop.getOperType() == 4) {
					if (TextUtils.isEmpty(checkStr)) {
						switch (shop.getCheckState()) {
							case 1 :
								checkStr = "待审批";
								break;
								
							case 2 :
							case 3 :
							case 4 :
								checkStr = "审批中";
								break;
	
							default :
								checkStr = "";
								break;
						}
					}
				} else if (shop.getOperType() == 1) {
					checkStr = "";
				} else if (TextUtils.isEmpty(checkStr)) {
					switch (shop.getCheckState()) {
						case 1 :
							checkStr = "待审批";
							break;
						case 2 :
						case 3 :
						case 4 :	
							checkStr = "审批中";
							break;
	
						default :
							checkStr = "";
							break;
					}
				}
	
			}
			else if (mIsFormAddShop) {
				if (TextUtils.isEmpty(checkStr)) {
					switch (shop.getCheckState()) {
						case 1 :
							checkStr = "待审批";
							break;
						case 2 :
						case 3 :
						case 4 :
							checkStr = "审批中";
							break;
	
						default :
							checkStr = "";
							break;
					}
				}
			} else if (shop.getOperType() == 1) {
				if (TextUtils.isEmpty(checkStr)) {
					switch (shop.getCheckState()) {
						case 1 :
							checkStr = "待审批";
							break;
						case 2 :
						case 3 :
						case 4 :
	
							checkStr = "审批中";
							break;
	
						default :
							checkStr = "";
							break;
					}
				}
			}
				else if (shop.getOperType() == 2 || shop.getOperType() == 4) {
				checkStr = "";
			} else if (TextUtils.isEmpty(checkStr)) {
				switch (shop.getCheckState()) {
					case 1 :
						checkStr = "待审批";
						break;
						
					case 2 :	
					case 3 :
					case 4 :
						checkStr = "审批中";
						break;

					default :
						checkStr = "";
						break;
				}
			}
			
			
			vc.tvCheckState.setText(checkStr);
		}
		return mView;
	}

	/**
	 * Row view holder; tvCheckState has no setter and is assigned directly in getView.
	 */
	private class ViewContainer {
		public TextView tv1;
		public TextView tv2;
		public TextView monitorTv;
		public TextView tvCheckState;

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

		public TextView getMonitorTv() {
			return monitorTv;
		}

		public void setMonitorTv(TextView monitorTv) {
			this.monitorTv = monitorTv;
		}

	}

}
