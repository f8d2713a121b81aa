/*
 * Lists the shops found by the search, marks each row with its visit status from the local
 * database, and opens a shop's visit screens when it is tapped. On a tap, the code checks whether
 * the shop is in the local basic or temporary tables. If it is, ShopVisitInfoActivityGroup opens
 * at once with readType 0 or 1. If not, and the user is online, QueryShopDetailBySpreaderAsyncTask
 * runs and the screen opens with readType 1 after a successful reply. The tap sets shopId and
 * shopName for ShowShopDetail, while shopId and isVisited survive recreation through saved state.
 * mRunning allows one detail query at a time.
 */
package com.zenvotec.crm.visit.sdzf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class QueryShopBySpreaderList extends Activity{
	
	private Dialog progressDialog;
	private QueryShopDetailBySpreaderAck info;
	private QueryShopDetailBySpreaderAsyncTask asyncTask;
	private QueryShopDetailHandler mHandler;	
	private String shopName;
	private int shopId;
	private SQLiteDatabase mSQLiteDatabase = null;
	private int isVisited = 0;
	private CrmApplication crmApplication;	
	private boolean mRunning = false;
	/**
	 * One Intent is reused for every open. ShowShopDetail writes the same keys on each call, so
	 * each open overwrites the earlier values.
	 */
	Intent intent = new Intent();
	
	private ArrayList<QueryShopBySpreaderForm> mData;
	
	private ListView listView;
	private ShopListAdapter mAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onevisitline);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initTitleBar();
		// The row list from the search screen, which only starts this screen with a non-empty
		// list. The adapter's row count is its size.
		mData = (ArrayList<QueryShopBySpreaderForm>)getIntent().getSerializableExtra("mData");
		initListView(); 
	 }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the restored shopId and visited flag replace the defaults.
		shopId = savedInstanceState.getInt("shopid");
		isVisited = savedInstanceState.getInt("isVisited");//是否被拜访标识
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopid", shopId);
		outState.putInt("isVisited", isVisited);//是否被拜访标识
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.listview);
		mAdapter = new ShopListAdapter();
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mData directly because the adapter shows mData one row per
				// entry, in order.
				shopId = mData.get(position).getShopID();
				shopName = mData.get(position).getShopName();
				// 检查门店是否下载
				sendQueryShopDetail();
			}
		});
	}
	
	public class ShopListAdapter extends BaseAdapter {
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

			ViewHolder holder = null;
			// Reuses recycled rows and keeps their views in a ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(QueryShopBySpreaderList.this).inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx.setText(mData.get(position).getShopName());
			
			// Each row reads its visit status from the database every time it is drawn. Any value
			// other than 1, 2 or 3 hides the icon.
			int type = VisitDataUtil.getVisitType(mSQLiteDatabase, mData.get(position).getShopID(), 
					Global.G.getVisitType().ordinal());
			// 1-跳过拜访 2-已拜访未下单 3-已拜访已下单
			if (type == 1) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_jump_bg);
			} else if (type == 2) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_noorder_bg);
			} else if (type == 3) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_hasorder_bg);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;  
			TextView tx;
		}
	}
	
	private void sendQueryShopDetail() {
		
		// Local tables are checked before the network, so shops already stored open without a
		// query, even offline.
		ShopManageUtil.isExistShopObj obj = ShopManageUtil.isExistByShopId1(mSQLiteDatabase, shopId);
		if (obj.isExistBasic) {// 基本资料中已存在,不用下载，直接跳转
			ShowShopDetail(0);
			return;

		} else if (obj.isExistTemp) {// 临时资料表中已存在
			ShowShopDetail(1);
			return;
		}

		if (!Global.G.getIsWebLogin()) {// 只能线上查询
			new ShowWarningDialog().openAlertWin(QueryShopBySpreaderList.this, "当前为离线登录状态，无法查询", false);
			return;
		}
		
		// A tap while a detail query runs is ignored.
		if (!mRunning) {// 查询门店详细资料
			mRunning = true;
			mHandler = new QueryShopDetailHandler();
			showProgressDialog();
			// Arguments are the URL, the data name, 1 and the tapped shopId.
			asyncTask = new QueryShopDetailBySpreaderAsyncTask(this, mHandler, mSQLiteDatabase);			
			asyncTask.execute(Global.G.getJsonUrl(),
					"Up_QueryShopDetailBySpreader",
					Integer.valueOf(1), Integer.valueOf(shopId));
		}	
	}

	private class QueryShopDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed first, which clears mRunning before the reply is handled.
			cancelProgreeDialog();
			if (msg.what == 0) {
				info = (QueryShopDetailBySpreaderAck) msg.obj;
				if (info != null && info.getAckType() == 1) {// 查询成功
					// A successful reply with a form opens the shop with readType 1, the same as a
					// shop found in the temporary table.
					if(info.getForm() != null){
						ShowShopDetail(1);
					}
					else{
						new ShowWarningDialog().openAlertWin(QueryShopBySpreaderList.this,
								"对不起，没有查询到相应的门店详情数据", false);
					}
					
				} else {
					new ShowWarningDialog().openAlertWin(QueryShopBySpreaderList.this,
							"查询失败，请重新查询", false);
				}

			}
		}
	}

	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "请等待", "正在查询门店数据");
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (progressDialog != null) {
							if (null != asyncTask) {
								asyncTask.cancel(true);
								asyncTask = null;
							}
							progressDialog.dismiss();
							mRunning = false;
						}
					}
				});
	}
	
	/**
	 * Clears mRunning only while the dialog is still showing, so a dialog already dismissed by a
	 * cancel is not touched.
	 */
	public void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			mRunning = false;
		}
	}
	private void initTitleBar(){
		Button btnFinish = (Button)this.findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.INVISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View view) {
				finish();
			}
		});
		
		TextView tvTitle = (TextView)this.findViewById(R.id.commontitle_textview);
	    tvTitle.setText("查询结果");
		
	    Button btnBack = (Button)this.findViewById(R.id.common_btn_left);
	    btnBack.setVisibility(View.VISIBLE);
	    btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View view) {
				finish();
			}
		});		
	}
		
	private void ShowShopDetail(int readType) {
		// isVisited is 0 only when the visit type is 0, else 1. For example, type 2 (visited, no
		// order) gives 1.
		if (VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G
				.getVisitType().ordinal()) == 0) {
			isVisited = 0;
		} else {
			isVisited = 1;
		}
		intent.putExtra("IsCurShop", true);
		intent.putExtra("IsJump", true);
		intent.putExtra("readType", readType);
		// IsTemp is true exactly when readType is 1.
		intent.putExtra("IsTemp", readType == 1);
		intent.putExtra("ShopId", shopId);
		intent.putExtra("Title", shopName);
		intent.putExtra("Visiable", isVisited);
		intent.setClass(QueryShopBySpreaderList.this,
				ShopVisitInfoActivityGroup.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Redraws the rows on return, since visit status may have changed in the visit screens.
		mAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancelling the task here means no detail reply arrives after the screen is gone.
		if(null != asyncTask){				
			asyncTask.cancel(true);
			asyncTask = null;
		}
		mHandler = null;		
		mData = null;
		cancelProgreeDialog();
	}

}
