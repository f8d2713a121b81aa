/*
 * Shows seven rows, one per weekday, each with the number of shops on that day's route that have
 * pending improvement opinions. initData fills routeShop with each day's shop IDs from
 * table_basic_route and then starts CheckRequestQueryAsyncTask. CheckRequestHandler receives the
 * forms, saves them through CheckRequstDB, and ScreenOpinionData files each form under every day
 * whose route holds its shop. The handler then updates the total and refreshes the adapter.
 * Tapping a row opens RouteImprovedOpinionActivity with that day's forms. initData runs before
 * initView, so updating tvCount and mAdapter relies on the reply being handled after onCreate
 * returns.
 */
package com.zenvotec.crm.improvedopinion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.checkrequest.CheckRequestForm;
import com.zenvotec.crm.checkrequest.CheckRequestInfo;
import com.zenvotec.crm.checkrequest.CheckRequestQueryAsyncTask;
import com.zenvotec.crm.checkrequest.CheckRequstDB;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 改善意见查询主页面。
 */
public class ImprovedOpinionQueryActivity extends Activity {
	/**
	 * Taken from CrmApplication. It is used both for the route query and for saving the returned
	 * forms.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private TextView tvCount;
	/**
	 * Written only by CheckRequestHandler: the size of the returned form list, or 0 when that list
	 * is empty.
	 */
	private int count;
	private ListView mListView;

	/**
	 * An entry stays null until a route row sets it, and null days are skipped when forms are
	 * sorted.
	 */
	private ArrayList<String[]> routeShop = new ArrayList<String[]>(); // 一周7天存放客户ID，按照周一到周日顺序存放。
	/**
	 * Always seven lists. A form whose shop is on several days' routes is added to each of those
	 * days.
	 */
	private ArrayList<ArrayList<CheckRequestForm>> routeOpinionArray = new ArrayList<ArrayList<CheckRequestForm>>(); // 存放的改善意见按顺序排好后，每个小项中就是当天的
	private OpinionListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improved_option);
		// If the route table is empty, getRouteShopData calls finish(), but onCreate still builds
		// the views and sends the query.
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		mListView.setOnItemClickListener(listItemListener);
	}

	private void initView() {
		initTitleBar();

		tvCount = (TextView) findViewById(R.id.tv_count);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new OpinionListAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("改善意见查询");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});

		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}

	private void initData() {

		CrmApplication crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Must run first: it creates the seven slots that getRouteShopData sets by index and that
		// the adapter shows before any reply.
		initRouteOpinionArray();
		getRouteShopData();
		QueryOpinion();
	}

	private void initRouteOpinionArray() {
		for (int i = 0; i < 7; i++) {
			ArrayList<CheckRequestForm> Opinionlist = new ArrayList<CheckRequestForm>();
			routeOpinionArray.add(Opinionlist);
			routeShop.add(null);
		}
	}

	// 从服务器中查询该客户的改善意见并插入数据库。
	private void QueryOpinion() {
		CheckRequestHandler mHandler = new CheckRequestHandler();
		CheckRequestQueryAsyncTask mAsynTask = new CheckRequestQueryAsyncTask(ImprovedOpinionQueryActivity.this, mHandler);
		// Runs asynchronously, and its result arrives through mHandler as a CheckRequestInfo.
		mAsynTask.execute(Global.G.getJsonUrl(), "Up_R_CheckRequestQuery2", 0);
	}

	// 为routeOpinionArray添加数据
	private void ScreenOpinionData(ArrayList<CheckRequestForm> allOptinion) {
		// With a null or empty reply, all seven day lists stay empty.
		if (allOptinion == null || allOptinion.size() <= 0) {
			return;
		}
		for (int i = 0; i < allOptinion.size(); i++) {
			CheckRequestForm item = allOptinion.get(i);
			String itemShopId = String.valueOf(item.getShopID());

			// Example: a form for shop 15 with Monday's route "12;15" and Wednesday's "15" is
			// added to lists 0 and 2.
			for (int j = 0; j < routeShop.size(); j++) {
				String[] shopIdsArr = routeShop.get(j);
				if (shopIdsArr == null) {
					continue;
				}
				for (int k = 0; k < shopIdsArr.length; k++) {
					// Shop IDs are compared as strings. The break adds a form only once per day,
					// even if its ID repeats in that route.
					if (shopIdsArr[k].equals(itemShopId)) {
						routeOpinionArray.get(j).add(item);
						break;
					}
				}
			}
		}
	}

	// 从线路层获取周一到周日每天的网点ID，并存储。
	private void getRouteShopData() {
		// Each row goes to the day of its weektype (1 for Monday, index 0 in ScreenOpinionData).
		// The first row of a day is kept; a weektype outside 1 to 7 is no day of the week.
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null, null, null, null, null, "weektype ASC", null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				String shopidsarr = cur.getString(cur.getColumnIndex("strshopid"));
				String[] shopidsArr = GpsUtils.yxStringSplit(shopidsarr, ';');
				int day = cur.getInt(cur.getColumnIndex("weektype")) - 1;
				if (day >= 0 && day < 7 && routeShop.get(day) == null) {
					routeShop.set(day, shopidsArr);
				}
			} while (cur.moveToNext());
		} else {
			// With no route rows, every routeShop entry stays null, so no form is assigned to any
			// day.
			new WarningView().toast(ImprovedOpinionQueryActivity.this, "线路数据！");
			finish();
		}

		if (cur != null) {
			cur.close();
		}
	}

	private class OpinionListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always seven rows, so a day without a route still shows a count of 0.
			return routeOpinionArray.size();
		}

		@Override
		public ArrayList<CheckRequestForm> getItem(int value) {
			return routeOpinionArray.get(value);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ArrayList<CheckRequestForm> item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ImprovedOpinionQueryActivity.this).inflate(R.layout.visit_listview_item, parent, false);
				holder = new ViewHolder();
				// Hidden only when the view is inflated; recycled views keep it hidden.
				convertView.findViewById(R.id.index).setVisibility(View.GONE);
				holder.tvShouRouteNum = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String content = getStringByWeekDate(item, position);
			holder.tvShouRouteNum.setText(content);

			return convertView;

		}
	}

	// A shop with several records is counted once.
	private int countShops(ArrayList<CheckRequestForm> itemList) {
		// Example: forms for shops 3, 3 and 7 give the set {3, 7}, so the count is 2.
		HashSet<Integer> shops = new HashSet<Integer>();
		for (CheckRequestForm item : itemList) {
			shops.add(item.getShopID());
		}
		return shops.size();
	}

	// 生成某天线路待改善网点数的显示文字
	public String getStringByWeekDate(ArrayList<CheckRequestForm> itemList, int whatDay) {
		int routeCount = countShops(itemList);
		StringBuilder sb = new StringBuilder();
		// The adapter only passes positions 0 to 6, 0 being Monday.
		switch (whatDay) {
		case 0:
			sb.append("周一线路：待改善网点").append(routeCount).append("家");
			break;
		case 1:
			sb.append("周二线路：待改善网点").append(routeCount).append("家");
			break;
		case 2:
			sb.append("周三线路：待改善网点").append(routeCount).append("家");
			break;
		case 3:
			sb.append("周四线路：待改善网点").append(routeCount).append("家");
			break;
		case 4:
			sb.append("周五线路：待改善网点").append(routeCount).append("家");
			break;
		case 5:
			sb.append("周六线路：待改善网点").append(routeCount).append("家");
			break;
		case 6:
			sb.append("周日线路：待改善网点").append(routeCount).append("家");
			break;
		default:
			sb.append("其他线路：待改善网点").append(routeCount).append("家");
			break;
		}
		return sb.toString();
	}

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(ImprovedOpinionQueryActivity.this, RouteImprovedOpinionActivity.class);
			// The list goes in as a Serializable extra, so CheckRequestForm must be serializable.
			// WhatDay runs from 1 for Monday to 7 for Sunday.
			intent.putExtra("RouteOpinionData", routeOpinionArray.get(position));
			intent.putExtra("WhatDay", position + 1);
			startActivity(intent);
		}
	};

	private class ViewHolder {
		TextView tvShouRouteNum;

	}

	private class CheckRequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CheckRequestInfo mQueryInfo = (CheckRequestInfo) msg.obj;

			// A reply with no info or no form list returns without touching the views.
			if (mQueryInfo == null || mQueryInfo.getForm() == null) {
				return;
			}
			// count is the number of returned forms; the total shows the shops they belong to.
			count = mQueryInfo.getForm().size();

			if (mQueryInfo != null && count > 0) {
				ArrayList<CheckRequestForm> list = mQueryInfo.getForm();
				// Forms are saved to the database before they are sorted into days.
				CheckRequstDB.getInstance().saveCheckRequst(mSQLiteDatabase, list);

				// 对改善意见进行筛选，相对应的天按顺序存入routeOpinionArray中
				ScreenOpinionData(list);

			} else {
				// For an empty form list the toast is shown, and the total below comes out as 0.
				new WarningView().toast(ImprovedOpinionQueryActivity.this, "未查询到整改消息！");
				count = 0;
			}
			// Counts distinct shops over all returned forms, whether or not they are on any route,
			// so it need not match the sum of the seven rows.
			tvCount.setText(new StringBuilder("累计待改善网点").append(countShops(mQueryInfo.getForm())).append("家"));

			mAdapter.notifyDataSetChanged();
		}

	}

}
