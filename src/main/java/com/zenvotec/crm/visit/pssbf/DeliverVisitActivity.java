/*
 * Lists the deliverers named in the type=3 plan routes stored in the local database, marks those
 * visited today and opens a detail screen for the tapped one. Each onResume rebuilds everything in
 * order: addRoute fills deliverIDs and planID, addData turns those IDs into mData, getVisitNum
 * counts today's visits, and a new adapter is bound. The title then shows how many listed
 * deliverers are left out of the total. BusAdapter reads mData and queries the visit table per row
 * to choose each row's marker.
 */
package com.zenvotec.crm.visit.pssbf;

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
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class DeliverVisitActivity extends Activity {
	private ListView listView;
	private TextView textViewTitle;
	private ArrayList<DeliverInfo> mData;
	private DeliverInfo mDeliverInfo;
	private BusAdapter adapter;
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Set in onCreate while mData is still empty, where it is always 0; onResume recalculates it
	 * after the list is built.
	 */
	public int visitOkNum;// 已经拜访的经销商数目
	/**
	 * Deliverer IDs in route order, kept only if the deliverer exists in the deliver table; an ID
	 * listed twice in routes appears twice.
	 */
	private ArrayList<Integer> deliverIDs;
	private CrmApplication crmApplication;
	private int planID;
	private LinearLayout promptLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		setContentView(R.layout.deliver_visit);

		promptLayout = (LinearLayout) findViewById(R.id.smile);
		initTitleBar();
		mData = new ArrayList<DeliverInfo>();
		visitOkNum = getVisitNum();
		listView = (ListView) findViewById(R.id.weekday_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The detail screen receives the deliverer's ID, name and its list index.
				intent.putExtra("deliverID", mData.get(position).getDeliverId());
				intent.putExtra("deliverName", mData.get(position).getDeliverName());
				intent.putExtra("position", position);
				intent.setClass(DeliverVisitActivity.this, DeliverVisitDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		visitOkNum = savedInstanceState.getInt("visitOkNum");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("visitOkNum", visitOkNum);
	}

	// 从type=3的计划路线中取出存在的配送商，并记录planid
	private void addRoute()
	{
		// A fresh list each call keeps repeated onResume calls from appending to earlier results.
		deliverIDs = new ArrayList<Integer>();
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null, "type=3", null,
				null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int index = cur.getColumnIndex("route");
				// The route column is a ';'-separated ID list, for example "12;7;30" yields 12, 7
				// and 30, each checked for existence before being added.
				String[] routes = cur.getString(index).split(";");
				for (int i = 0; i < routes.length; i++) {
					if (getDeliverIdExist(GpsUtils.strToInt(routes[i]))) {
						deliverIDs.add(GpsUtils.strToInt(routes[i]));
					}
				}
				// Overwritten for every plan row, so when several type=3 rows exist the last row's
				// planid is the one kept.
				planID = cur.getInt(cur.getColumnIndex("planid"));
				cur.moveToNext();
			}

			promptLayout.setVisibility(View.GONE);
		} else {
			// With no plan rows, the empty-state layout and a warning dialog are shown and planID
			// keeps its previous value, 0 on a first run.
			promptLayout.setVisibility(View.VISIBLE);
			ShowWarningDialog warningDialog = new ShowWarningDialog();
			warningDialog.openAlertWin(this, "当日未安排拜访计划", false);
		}
		// Publishes the plan ID on the shared visit record so later visit screens can read it.
		crmApplication.getVisitInfo().setPlanID(planID);
		cur.close();

	}

	private boolean getDeliverIdExist(int deliverID) {
		String selection = "deliverid = ?";
		String[] selectionArgs = { String.valueOf(deliverID) };
		return BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,
				"table_basic_deliver", selection, selectionArgs);
	}

	// 添加数据
	private void addData() {
		mData.clear();
		for (int i = 0; i < deliverIDs.size(); i++) {
			// IDs whose deliverer form comes back null are skipped, so mData can be shorter than
			// deliverIDs.
			DeliverForm form = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliverIDs.get(i).intValue());
			if (form != null) {
				mDeliverInfo = new DeliverInfo();
				mDeliverInfo.setDeliverName(form.getDeliverName());
				mDeliverInfo.setDeliverId(form.getDeliverID());
				// Always 0 here; rows get their visited marker from getIsVisit at bind time
				// instead.
				mDeliverInfo.setIsVisit(0);
				mData.add(mDeliverInfo);
			}
		}

	}

	/**
	 * Counts the listed deliverers that have at least one visit row whose starttime is today.
	 */
	private int getVisitNum() {
		int num = 0;
		// A set, so several of today's visit rows for one deliverer count it only once.
		HashSet<Integer> visitedIDs = new HashSet<Integer>();
		Cursor cur = mSQLiteDatabase.query(true, "table_work_deliver_visit", null, null,
				null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String time = cur.getString(cur.getColumnIndex("starttime"));
				if (GpsUtils.isTimeownToday(time)) {
					visitedIDs.add(cur.getInt(cur.getColumnIndex("deliverid")));
				}
			} while (cur.moveToNext());

		}
		if (cur != null) {
			cur.close();
		}
		for (DeliverInfo info : mData) {
			if (visitedIDs.contains(info.getDeliverId())) {
				num += 1;
			}
		}
		return num;
	}

	private void initTitleBar() {
		Button btn = (Button) this.findViewById(R.id.common_btn_right);
		btn.setVisibility(View.GONE);
		textViewTitle = (TextView) this.findViewById(R.id.commontitle_textview);
		final Button btnBack = (Button) this.findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order matters: addData reads deliverIDs from addRoute, and getVisitNum reads the mData
		// that addData fills.
		addRoute();
		addData();
		visitOkNum = getVisitNum();
		adapter = new BusAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The title shows remaining/total. For example, 5 listed deliverers with 2 of them visited today
		// give "(3/5)". With no visits today it shows "(5/5)".
		if (visitOkNum > 0 && mData.size() > 0) {
			textViewTitle.setText("配送商拜访(" + String.valueOf(mData.size() - visitOkNum) + "/"
					+ String.valueOf(mData.size()) + ")");
		} else {
			textViewTitle.setText("配送商拜访(" + String.valueOf(mData.size()) + "/"
					+ String.valueOf(mData.size()) + ")");
		}
	}

	/**
	 * Returns the isvisit value of the last row for this deliverer whose starttime is today, in
	 * cursor order, or 0 when there is no such row.
	 */
	private int getIsVisit(int deliverID) {
		int isVisit = 0;
		Cursor cur = mSQLiteDatabase.query(true, "table_work_deliver_visit", null,
				"deliverid=" + deliverID, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String time = cur.getString(cur.getColumnIndex("starttime"));
				if (GpsUtils.isTimeownToday(time)) {
					isVisit = cur.getInt(cur.getColumnIndex("isvisit"));
				}

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return isVisit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped on destroy; the adapter reads mData directly, so it must not be used after this.
		mData = null;
		mDeliverInfo = null;
		deliverIDs = null;
	}

	private class BusAdapter extends BaseAdapter {

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				v = LayoutInflater.from(DeliverVisitActivity.this).inflate(R.layout.weekday_listview_item,
						null);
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

			// Cleared first because a recycled row may still show an earlier row's number; visited
			// rows show only the background.
			holder.tx1.setText("");
			// Runs a database query for each row bound, so a visit saved on the detail screen
			// appears here on the next bind.
			if (getIsVisit(mData.get(position).getDeliverId()) == 1) {
				holder.tx1.setBackgroundResource(R.drawable.visit_hasorder_bg);
			} else {
				holder.tx1.setBackgroundResource(R.drawable.index_bg);
				// One-based numbering: the first row shows "1".
				holder.tx1.setText(Integer.toString(position + 1));
			}
			holder.image.setImageResource(R.drawable.arrows_bg);
			holder.tx2.setText(mData.get(position).getDeliverName());
			return v;
		}

		class ViewHolder {
			TextView tx1;// 序号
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

}
