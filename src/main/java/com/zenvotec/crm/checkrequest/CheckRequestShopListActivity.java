/*
 * Lists the issues received as an ArrayList<CheckRequestForm> under intent key "CheckRequest", one
 * row per issue. Each row shows a 1-based number, the shop name looked up in the local SQLite
 * database by the form's ShopID, and the form's check date. Tapping a row opens
 * CheckRequestDetailActivity with that same form under "CheckRequestForm". The list is only read,
 * never changed, so adapter positions map directly onto mData indexes.
 */
package com.zenvotec.crm.checkrequest;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.io.Serializable;
import java.util.ArrayList;

/***********************************************************************************
 *Function:查访问题 之 门店列表.
 * 
 ************************************************************************************/
public class CheckRequestShopListActivity extends Activity {
	private ListView mListView;
	private MyAdapter mAdapter;
	private CrmApplication crmApplication;
	private ArrayList<CheckRequestForm> mData;//数据源
	private SQLiteDatabase mSQLiteDatabase = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview_layout);
		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// The extra must be present, because the adapter calls mData.size() as soon as it is
		// attached.
		mData = (ArrayList<CheckRequestForm>) getIntent()
				.getSerializableExtra("CheckRequest");
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		initTitleBar();
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListener);
		
	}
	private AdapterView.OnItemClickListener mListener = new
	AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {//跳转到门店详情界面
			Intent intent = new Intent();
			intent.setClass(CheckRequestShopListActivity.this, CheckRequestDetailActivity.class);
			// position indexes mData directly; this holds because the list has no header rows and
			// shows mData in order.
			intent.putExtra("CheckRequestForm", (Serializable) mData.get(position));
			startActivity(intent);
		}
	};
	
	/**
	 *初始化标题栏
	 */
	private void initTitleBar() {		
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("整改消息");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn).setVisibility(View.GONE);
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per issue; an empty list gives an empty screen.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since no other key is used here.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the views cached in its tag, so findViewById runs only when a
			// row is first inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(CheckRequestShopListActivity.this).inflate(
						R.layout.common_listview_item5, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.index);
				holder.tx2 = (TextView)convertView.findViewById(R.id.tv_shop_name);
				holder.tx3 = (TextView)convertView.findViewById(R.id.tv_detail);
				holder.image = (ImageView)convertView.findViewById(R.id.flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers start at 1, so position 0 shows "1".
			holder.tx1.setText(Integer.toString(position + 1));
			holder.tx1.setBackgroundResource(R.drawable.index_bg);
			holder.image.setImageResource(R.drawable.arrows_bg);
			CheckRequestForm form = mData.get(position);
			// Each bound row costs one database lookup, and scrolling repeats it for rows that
			// come back into view.
			String shopName = ShopManageUtil.getShopName(mSQLiteDatabase, form.getShopID());
			holder.tx2.setText(shopName);
			holder.tx3.setText("推送日期："+form.getCheckDate());
			return convertView;
		}

		/**
		 * Caches a row's number, shop name, detail and arrow views.
		 */
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			ImageView image; 
		}
	}
}
