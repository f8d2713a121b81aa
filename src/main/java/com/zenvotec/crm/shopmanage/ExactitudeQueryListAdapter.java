/*
 * Shows a list of ShopInfo records as rows of the adapter_tempvisit layout, each with the shop
 * name, an index badge and a status line. Rows are recycled through a ViewContainer stored as the
 * view's tag. When isTemp is set, the badge and an extra label come from per-row database lookups
 * of the shop's visit type and basic record. The status line joins a potential-shop label with an
 * approval state, and the rules for that state depend on which entry flag the adapter was built
 * with.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class ExactitudeQueryListAdapter extends BaseAdapter{
	
	private ArrayList<ShopInfo> mData;
	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * When true, getView queries mSQLiteDatabase for every row to get the visit type and shop
	 * detail. When false, the rows are only numbered.
	 */
	private boolean isTemp;
	/**
	 * This flag is checked before mIsFormAddShop, so if both are true the delete-entry rules
	 * apply.
	 */
	private boolean mIsFormDelShop;
	private boolean mIsFormAddShop;
	
	public ExactitudeQueryListAdapter(ArrayList<ShopInfo> data,SQLiteDatabase sQLiteDatabase,boolean temp,Context context, boolean isFormDelShop, boolean isFormAddShop){
		mData = data;
		mContext = context;
		mSQLiteDatabase = sQLiteDatabase;
		isTemp = temp;
		mIsFormDelShop = isFormDelShop;
		mIsFormAddShop = isFormAddShop;
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer vc = null;
		// A new row is inflated and its four TextViews are looked up once. A recycled row takes
		// the holder from its tag instead.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tempvisit, null);
			vc = new ViewContainer();
			TextView tv = (TextView) convertView.findViewById(R.id.name);
			vc.setTv1(tv);
			tv = (TextView) convertView.findViewById(R.id.index);
			vc.setTv2(tv);
			tv = (TextView) convertView.findViewById(R.id.monitoring_tv);
			vc.setTv3(tv);
			vc.tvCheckState = (TextView)convertView.findViewById(R.id.tv_check_state);
			convertView.setTag(vc);
		}else{
			vc = (ViewContainer) convertView.getTag();
		}
		ShopInfo shop = mData.get(position);
		if(shop != null){
			vc.getTv1().setText(shop.getShopName());
			if(!isTemp){
				// The index is one-based, so position 0 shows "1".
				vc.getTv2().setText(Integer.toString(position+1));
			}else{
				vc.getTv2().setText("");
				// Visit types 1, 2 and 3 each replace the number with a status background. Any
				// other value keeps the one-based number on index_bg.
				int visitType = VisitDataUtil.getVisitType(mSQLiteDatabase, shop.getShopID(),Global.G.getVisitType().ordinal());
				if(visitType ==1){
					vc.getTv2().setBackgroundResource(R.drawable.visit_jump_bg);
				}else if(visitType==2){
					vc.getTv2().setBackgroundResource(R.drawable.visit_noorder_bg);
				}else if(visitType ==3){
					vc.getTv2().setBackgroundResource(R.drawable.visit_hasorder_bg);
				}else{
					vc.getTv2().setText(Integer.toString(position+1));
					vc.getTv2().setBackgroundResource(R.drawable.index_bg);
				}
				FormShopItem shopDetail = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, shop.getShopID());
				int isMonitor = 0;
				int isNewShop = 0;
				String msg = "";
				if(shopDetail != null){
					isMonitor = shopDetail.getIsMonitorPoint();
					isNewShop = shopDetail.getIsNewProduct();
					// The checks run in order and the last match wins. Monitor only gives the
					// first label, new-product only gives the second, and both flags give the two
					// labels on separate lines.
					if(isMonitor == 1){
						msg = "监控点";
					}
					if(isNewShop == 1){
						msg = "新品回转点";
					}
					if(isMonitor == 1 && isNewShop == 1){
						msg = "监控点\n新品回转点";
					}
					// The label view is hidden when neither flag is set, so a recycled row does
					// not keep a stale label on screen.
					if(TextUtils.isEmpty(msg)){
						vc.getTv3().setVisibility(View.GONE);
					}else{
						vc.getTv3().setVisibility(View.VISIBLE);
					}
					vc.getTv3().setText(msg);
					int isAllianceFlag = shopDetail.getIsAlibaba();
					// The name is set to red or black on every bind because a recycled row keeps
					// its last text color.
					if(isAllianceFlag == 1){
						//阿里巴巴加盟店
						vc.getTv1().setTextColor(Color.RED);
					}else{
						vc.getTv1().setTextColor(mContext.getResources().getColor(R.color.black));
					}
				}else{
					// Without a basic record, the label is hidden and the name is reset to black.
					vc.getTv3().setVisibility(View.GONE);
					vc.getTv3().setText(msg);
					vc.getTv1().setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
			String temp = "";
			if(shop.getIsPotential() == 1){
				temp = "潜力门店";
			}
			// A description stored on the shop takes priority. The numeric checkState is mapped
			// only when that description is empty: 1 gives the pending label, 2 to 4 give the
			// in-progress label, and anything else gives nothing.
			String checkState = shop.getCheckStateDes();
			// Delete entry: operation type 1 clears the state, and every other type uses the
			// fallback mapping. Add entry: every type uses the mapping. Normal entry: types 2 and
			// 4 clear the state, and all other types use the mapping.
			if(mIsFormDelShop){
				//从删除起点申请录入进入的
				if(shop.getOperType() == 2 || shop.getOperType() == 4){
					if(!TextUtils.isEmpty(checkState)){
					}else{
						switch(shop.getCheckState()){
						case 1:
							checkState = "待审批";
							break;
						case 2:
						case 3:
						case 4:
							checkState = "审批中";
							break;
						default:
							checkState = "";
							break;
						}
					}
				}else if(shop.getOperType() == 1){
					checkState = "";
				}else{
					if(TextUtils.isEmpty(checkState)){
						switch(shop.getCheckState()){
						case 1:
							checkState = "待审批";
							break;
						case 2:
						case 3:
						case 4:
							checkState = "审批中";
							break;
						default:
							checkState = "";
							break;
						}
					}
				}
			}else if(mIsFormAddShop){
				//从新增起点申请录入进入的
				if(TextUtils.isEmpty(checkState)){
					switch(shop.getCheckState()){
					case 1:
						checkState = "待审批";
						break;
					case 2:
					case 3:
					case 4:
						checkState = "审批中";
						break;
					default:
						checkState = "";
						break;
					}
				}
			}else{
				//从普通入口进入的
				//判断操作类型
				if(shop.getOperType() == 1){
					//需要判断审批状态
					if(TextUtils.isEmpty(checkState)){
						switch(shop.getCheckState()){
						case 1:
							checkState = "待审批";
							break;
						case 2:
						case 3:
						case 4:
							checkState = "审批中";
							break;
						default:
							checkState = "";
							break;
						}
					}
				}else if(shop.getOperType() == 2 || shop.getOperType() == 4){
					//删除终端，不显示审批状态
					checkState = "";
				}else{
					if(TextUtils.isEmpty(checkState)){
						switch(shop.getCheckState()){
						case 1:
							checkState = "待审批";
							break;
						case 2:
						case 3:
						case 4:
							checkState = "审批中";
							break;
						default:
							checkState = "";
							break;
						}
					}
				}
			}
			
			// Example: a potential shop with an empty description and checkState 2 shows the
			// potential label, a newline, then the in-progress label. A non-potential shop with
			// checkState 0 shows an empty string.
			String des = temp;
			if(!TextUtils.isEmpty(checkState)){
				if(!TextUtils.isEmpty(temp)){
					des = temp + "\n"+checkState;
				}else{
					des = checkState;
				}
			}
			vc.tvCheckState.setText(des);
		}
		return convertView;
	}
	
	/**
	 * Row holder: tv1 is the name, tv2 the index badge, tv3 the monitor/new-product label, and
	 * tvCheckState the status line.
	 */
	private class ViewContainer{
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tvCheckState;
		public TextView getTv1() {
			return tv1;
		}
		public void setTv1(TextView tv) {
			tv1 = tv;
		}
		public TextView getTv2() {
			return tv2;
		}
		public void setTv2(TextView tv) {
			tv2 = tv;
		}
		public TextView getTv3() {
			return tv3;
		}
		public void setTv3(TextView tv) {
			tv3 = tv;
		}
	}
}
