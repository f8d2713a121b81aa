/*
 * Lists the day's market-visit plans (rows with type=2 in table_basic_satrapplan) and opens
 * MarketShopListActivity for a chosen plan. onCreate builds the views and the click handler. Each
 * onResume runs addRoute to rebuild mData from the database, refreshes BusAdapter, and shows the
 * smile layout only when the list is empty. Plan completion is never cached: both the click
 * handler and getView query isvisit by plan id when they run, so a plan finished elsewhere is
 * blocked and redrawn as done.
 */
package com.zenvotec.crm.visit.sccf;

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
import com.zenvotec.crm.visit.xtbf.SynergyVisitPersonInfo;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class MarketVisitActivity extends Activity {

	private SQLiteDatabase mSQLiteDatabase = null;
	private LinearLayout smileLayout;
	private TextView textViewTitle;

	private BusAdapter adapter;
	private ListView listView;

	/**
	 * One entry per type=2 plan row, in cursor order; the adapter and the click handler both index
	 * it by list position.
	 */
	private ArrayList<SynergyVisitPersonInfo> mData;
	private CrmApplication crmApplication;

	/**
	 * Scratch references that addRoute reassigns for every row, so each entry gets its own info
	 * object and shop list.
	 */
	private SynergyVisitPersonInfo mSynergyVisitPersonInfo;
	private ArrayList<Integer> shopIDs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) this.getApplication();

		mSQLiteDatabase = crmApplication.getSQLDatabase();
		this.setContentView(R.layout.deliver_visit);

		initTitleBar();

		// Created before the adapter is attached because getCount reads its size; it stays empty
		// until onResume fills it.
		mData = new ArrayList<SynergyVisitPersonInfo>();

		smileLayout = (LinearLayout)findViewById(R.id.smile);

		listView = (ListView) findViewById(R.id.weekday_listview);
		adapter = new BusAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long arg3) {
						// Reads isvisit from the database at click time instead of from the loaded
						// entry, so completion recorded after the list was built still blocks the
						// tap.
						if (getPlanIsVisit(mData.get(position).getPlanId()) == 1) {
							ShowWarningDialog dialog = new ShowWarningDialog();
							dialog.openAlertWin(MarketVisitActivity.this, "此市场访查已完成", false);
						} else {
							// Passes the selected plan's shop list, person, attribute and plan id
							// to the shop list screen, titled as a market visit.
							Intent intent = new Intent();
							intent.putExtra("shopIDs", mData.get(position)
									.getShopIDs());
							intent.putExtra("personName", mData.get(position)
									.getPersonName());
							intent.putExtra("personID", mData.get(position)
									.getPersonID());
							intent.putExtra("attr", mData.get(position)
									.getAttr());
							intent.putExtra("title", "市场查访");
							intent.putExtra("planID", mData.get(position)
									.getPlanId());
							intent.setClass(MarketVisitActivity.this,
									MarketShopListActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Rebuilds mData from every type=2 plan row. The route column is split on ';' and a shop id is
	 * kept only if table_basic_satrapshop has it. For example, route "12;30" with only shop 12
	 * present yields shopIDs [12].
	 */
	private void addRoute() {
		mData.clear();
		// 获得type为2的计划
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
				"type=2", null, null,
				null, null, null);
		// With no plan rows a warning dialog is shown and mData stays empty, so onResume shows the
		// smile layout.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				mSynergyVisitPersonInfo=new SynergyVisitPersonInfo();
				shopIDs=new ArrayList<Integer>();
				int index = cur.getColumnIndex("route");
				String routeStr = cur.getString(index);
				// An empty route still lists the plan, but with an empty shop list.
				if (!routeStr.equals("")) {
					String[] routes = routeStr.split(";");
					for (int i = 0; i < routes.length; i++) {
						if(getShopIdExist(GpsUtils.strToInt(routes[i]))){ 
							shopIDs.add(GpsUtils.strToInt(routes[i]));
						}
					}
				}
				mSynergyVisitPersonInfo.setShopIDs(shopIDs);

				// 获得personid ,如果为0则该计划为区域查访
				int personId;
				index = cur.getColumnIndex("personid");
				personId = cur.getInt(index);
				// A person id of 0 marks an area visit, which gets a fixed label instead of the
				// name column.
				if (personId == 0) {
					mSynergyVisitPersonInfo.setPersonID(personId);
					mSynergyVisitPersonInfo.setPersonName("区域查访");
				} else {
					mSynergyVisitPersonInfo.setPersonID(personId);
					index = cur.getColumnIndex("name");
					mSynergyVisitPersonInfo.setPersonName(cur.getString(index));
				}
				index = cur.getColumnIndex("planid");
				mSynergyVisitPersonInfo.setPlanId(cur.getInt(index));
				index = cur.getColumnIndex("atrr");//获得person的属性
				mSynergyVisitPersonInfo.setAttr(cur.getInt(index));	
				mData.add(mSynergyVisitPersonInfo);
				cur.moveToNext();
			}
		} else {
			ShowWarningDialog dialog = new ShowWarningDialog();
			dialog.openAlertWin(this, "当日未安排拜访计划", false);
		}
		cur.close();
	}

	/**
	 * Returns true when at least one row in table_basic_satrapshop has this shop id. The cursor is
	 * closed in both branches.
	 */
	private boolean getShopIdExist(int shopID) {
		boolean flag = true;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapshop", null,
				"shopid=" + shopID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			flag = true;
			if(null != cur) {
				cur.close();
			}
		} else {
			flag = false;
			if(null != cur) {
				cur.close();
			}
		}
		return flag;
	}

	/**
	 * Hides the right title button and makes the left one close the screen. The title view is
	 * cached here so onResume can set its text.
	 */
	private void initTitleBar() {
		Button btn;
		btn = (Button) findViewById(R.id.common_btn_right);
		btn.setVisibility(View.GONE);
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);

		btn = (Button) findViewById(R.id.common_btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setWidth(Global.G.getTwoWidth());
		btn.setOnClickListener(new ZenvotecOnClickListener() {

			public void onNewClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		textViewTitle.setText("市场查访");
		// Reloading on every resume picks up plan state changed by MarketShopListActivity before
		// the adapter redraws.
		addRoute();
		adapter.notifyDataSetChanged();
		if (mData.size() > 0) {
			smileLayout.setVisibility(View.GONE);
		} else {
			smileLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns isvisit from the first type=2 plan row for this person, or 0 when the person has
	 * none.
	 */
	public int getIsVisit(int personID) {
		int isVisit = 0;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
				"type=2"
						+ " and personid=" + personID, null, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			int index = cur.getColumnIndex("isvisit");
			isVisit = cur.getInt(index);
		}
		cur.close();
		return isVisit;
	}

	/**
	 * Returns isvisit from the type=2 plan with this plan id, or 0 when there is none.
	 */
	private int getPlanIsVisit(int planID) {
		int isVisit = 0;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
				"type=2 and planid=" + planID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			isVisit = cur.getInt(cur.getColumnIndex("isvisit"));
		}
		if (cur != null) {
			cur.close();
		}
		return isVisit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list references when the activity is destroyed.
		mData=null;
		shopIDs=null;
		mSynergyVisitPersonInfo=null;
	}

	/**
	 * Reads mData directly; getItem returns null, so entries must be fetched from mData by
	 * position.
	 */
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
			View v;
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a holder stored as the tag.
			if (convertView == null) {
				v = LayoutInflater.from(MarketVisitActivity.this).inflate(
						R.layout.weekday_listview_item, null);
				holder = new ViewHolder();
				TextView tx1 = (TextView) v.findViewById(R.id.index);
				holder.setTx1(tx1);
				TextView tx2 = (TextView) v.findViewById(R.id.name);
				holder.setTx2(tx2);
				ImageView image = (ImageView) v.findViewById(R.id.flag);
				holder.setImage(image);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			holder.tx1.setText("");
			// One query per rendered row. A visited plan shows the done background with no number;
			// any other plan shows its 1-based position, so position 0 shows "1".
			if (getPlanIsVisit(mData.get(position).getPlanId()) 
					== 1) {
				holder.tx1.setBackgroundResource(R.drawable.visit_hasorder_bg);
				
			} else {
				holder.tx1.setBackgroundResource(R.drawable.index_bg);
				holder.tx1.setText(Integer.toString(position + 1));
			}
			holder.image.setImageResource(R.drawable.arrows_bg);
			holder.tx2.setText(mData.get(position).getPersonName());
			return v;
		}

		class ViewHolder {
			TextView tx1, tx2;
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
}
