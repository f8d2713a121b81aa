/*
 * Lists co-visit plans, one row per planned person, read from table_basic_satrapplan, and opens
 * the per-person detail screen for plans whose isvisit flag is not 1. onCreate resets the
 * application's visit info, sets its type from the global visit type and wires up the list.
 * onResume reloads the plans through addRoute and refreshes the adapter, so the list is rebuilt
 * each time the screen comes back to the front. Each plan's semicolon-separated route is filtered
 * down to shop ids that have a row in table_basic_satrapshop. Both the row click and the adapter
 * ask getIsVisit for a person's isvisit flag, and a value of 1 marks that plan as done.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SynergyVisitActivity extends Activity {
	private TextView textViewTitle;// 标题文字
	private LinearLayout mSmile;
	private ListView listView;
	private BusAdapter adapter;
	/**
	 * Plans shown in the list; addRoute rebuilds it in place, and the adapter and the click
	 * handler read it by position.
	 */
	private ArrayList<SynergyVisitPersonInfo> mData;
	private SynergyVisitPersonInfo mSynergyVisitPersonInfo;
	private CrmApplication crmApplication;
	/**
	 * Shop ids of the last plan addRoute built; this is what the saved state holds.
	 */
	private ArrayList<Integer> shopIDs;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		//初始化拜访记录
		crmApplication.initVisitInfoData();
		//设置拜访类型
		crmApplication.getVisitInfo().setVisitType(Global.G.getVisitType().ordinal());
		//显示拜访界面
		setContentView(R.layout.deliver_visit);
		initTitleBar();//初始化标题栏
		mData = new ArrayList<SynergyVisitPersonInfo>();
		listView = (ListView) findViewById(R.id.weekday_listview);
		mSmile = (LinearLayout) findViewById(R.id.smile);
		adapter = new BusAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id){
				// Status is looked up by person, not by plan, so a person with several type 1
				// plans gets the flag of the first row returned.
				if(getIsVisit(mData.get(position).getPersonID()) == 1){
					ShowWarningDialog showwarningdialog = new ShowWarningDialog();
					showwarningdialog.openAlertWin(
							SynergyVisitActivity.this,
							"此协访计划已完成",false);
				}else{
					Intent intent = new Intent();
					// The detail screen gets the plan's filtered shop list, the person's name and
					// id, the attribute and the plan id.
					intent.putExtra("shopIDs", mData.get(position).getShopIDs());
					intent.putExtra("personName", mData.get(position).getPersonName());
					intent.putExtra("personID", mData.get(position).getPersonID());
					intent.putExtra("attr", mData.get(position).getAttr());
					intent.putExtra("PlanId", mData.get(position).getPlanId());
					intent.setClass(SynergyVisitActivity.this,
							SynergyDetailVisitActivity.class);
					startActivity(intent);
				}		
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// Only the last plan's shop list comes back; the list itself is rebuilt in onResume.
		shopIDs = savedInstanceState.getIntegerArrayList("shopIDs");
	}
	
	//当内存不足时，保存现场
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("shopIDs", shopIDs);
	}
	
	/**
	 * @brief 加载协访计划列表
	 */
	private void addRoute() {
		// Cleared first because onResume calls this on every return to the screen.
		mData.clear();
		boolean distinct = true;// 是否删除重复行
		String table = "table_basic_satrapplan";// 表的名称
		String columns[] = null;// 要查询的列，所有列写为null
		// Only plans with type 1 are loaded, the same filter getIsVisit uses.
		String selection = "type=1";//筛选条件
		String selectionArgs[] = null;// 对于选择语句中包含？的替换值
		String groupBy = null;// group by条件
		String having = null;// having条件
		String orderBy = null;// order by条件
		String limit = null;// 从第几条到第几条
		Cursor cur = mSQLiteDatabase.query(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				mSynergyVisitPersonInfo = new SynergyVisitPersonInfo();
				// A new list for each plan, so plans never share shop ids.
				shopIDs = new ArrayList<Integer>();
				int index = cur
						.getColumnIndex("route");
				String routeStr = cur.getString(index);
				// An empty route leaves the plan with an empty shop list; otherwise a route of
				// "12;7;30" where shop 7 has no row yields [12, 30].
				if(!routeStr.equals("")){
					String[] routes = routeStr.split(";");		
					for (int i = 0; i < routes.length; i++) {
						// Each part is converted with GpsUtils.strToInt and kept only if
						// getShopIdExist finds that shop, which costs one query per route entry.
						if(getShopIdExist(GpsUtils.strToInt(routes[i]))){
							shopIDs.add(GpsUtils.strToInt(routes[i]));
						}
					}
				}
				mSynergyVisitPersonInfo.setShopIDs(shopIDs);
				index = cur
						.getColumnIndex("planid");
				mSynergyVisitPersonInfo.setPlanId(cur.getInt(index));
				index = cur
						.getColumnIndex("name");
				mSynergyVisitPersonInfo.setPersonName(cur.getString(index));
				index = cur
						.getColumnIndex("personid");
				mSynergyVisitPersonInfo.setPersonID(cur.getInt(index));
				// Column atrr is read into the plan's attr value.
				index = cur
						.getColumnIndex("atrr");
				mSynergyVisitPersonInfo.setAttr(cur.getInt(index));
				mData.add(mSynergyVisitPersonInfo);
				cur.moveToNext();
			}
			mSmile.setVisibility(View.GONE);
		} else {
			// With no plan rows a warning dialog appears and the placeholder view is shown in
			// place of the list.
			ShowWarningDialog showwarningdialog = new ShowWarningDialog();
			showwarningdialog.openAlertWin(SynergyVisitActivity.this,
					"当日未安排拜访计划", false);
			mSmile.setVisibility(View.VISIBLE);
		}
		cur.close();
	}
	
	/**
	 * 判断人员的当前线路门点是否有效
	 * 
	 * @param shopID
	 * @return
	 */
	private boolean getShopIdExist(int shopID) {
		boolean distinct = true;// 是否删除重复行
		String table = "table_basic_satrapshop";// 表的名称
		String columns[] = null;// 要查询的列，所有列写为null
		String selection = "shopid" + "=" + shopID;// 筛选条件
		String selectionArgs[] = null;// 对于选择语句中包含？的替换值
		String groupBy = null;// group by条件
		String having = null;// having条件
		String orderBy = null;// order by
		String limit = null;// 从第几条到第几条
		Cursor cur = mSQLiteDatabase.query(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		// Existence alone decides the result: any matching row returns true, and the cursor is
		// closed on both branches.
		if (cur != null && cur.getCount() > 0) {
			if (cur != null) {
				cur.close();
			}
			return true;
		} else {
			if (cur != null) {
				cur.close();
			}
			return false;
		}
	}
	  
	/**
	 * @brief 初始化标题栏
	 * @return void
	 */
	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
		// The title text is set in onResume, not here.
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		textViewTitle.setText("协同拜访");
		// Reloading on each resume means the list reflects status changes made on the detail
		// screen.
		this.addRoute();
		// The adapter reads mData directly, so it must be told after every reload.
		adapter.notifyDataSetChanged();
	}
	
	  
	/**
	 * 用户拜访状态
	 * 
	 * @param personID
	 * @return
	 */
	private int getIsVisit(int personID) {
		// Stays 0 when the person has no type 1 plan; otherwise takes isvisit from the first
		// matching row.
		int isVisit = 0;
		boolean distinct = true;// 是否删除重复行
		String table = "table_basic_satrapplan";// 表的名称
		String columns[] = null;// 要查询的列，所有列写为null
		String selection = "type=1 and personid="+personID;// 筛选条件
		String selectionArgs[] = null;// 对于选择语句中包含？的替换值
		String groupBy = null;// group by条件
		String having = null;// having条件
		String orderBy = null;// order by
		String limit = null;// 从第几条到第几条
		Cursor cur = mSQLiteDatabase.query(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			isVisit = cur.getInt(cur
					.getColumnIndex("isvisit"));
		}
		cur.close();
		return isVisit;
	}  
	
	private class BusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Rows are inflated once and reused, with their views kept in the holder stored as the
			// tag.
			if (v == null) {
				LayoutInflater vi = LayoutInflater
						.from(SynergyVisitActivity.this);
				v = vi.inflate(R.layout.weekday_listview_item, null);
				holder = new ViewHolder();
				TextView tx1 = (TextView) v.findViewById(R.id.index);
				holder.setTx1(tx1);
				TextView tx2 = (TextView) v.findViewById(R.id.name);
				holder.setTx2(tx2);
				ImageView image = (ImageView) v.findViewById(R.id.flag);
				holder.setImage(image);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}	
			// The number is cleared first because a reused row may still show an earlier one; done
			// plans get the marker background with no number, and the others show their 1-based
			// position.
			holder.tx1.setText("");
			// This runs a database query for each row every time the row is drawn.
			if(getIsVisit(mData.get(position).getPersonID()) == 1){
				holder.tx1
				.setBackgroundResource(R.drawable.visit_hasorder_bg);
			}else{			
				holder.tx1
				.setBackgroundResource(R.drawable.index_bg);
				holder.tx1.setText(Integer.toString(position+1));
			}			
			holder.image
			.setImageResource(R.drawable.arrows_bg);
			holder.tx2.setText(mData.get(position)
					.getPersonName());
			return v;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			ImageView image;

			public void setTx1(TextView tx1) {
				this.tx1 = tx1;
			}

			public void setTx2(TextView tx2) {
				this.tx2 = tx2;
			}

			public void setImage(ImageView image) {
				this.image = image;
			}
		}
	}
	
	/**
	 * @brief 销毁响应资源变量
	 * @return void
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The plan list is released along with the screen.
		mData = null;
	}
}
