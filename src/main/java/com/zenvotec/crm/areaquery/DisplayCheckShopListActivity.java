/*
 * Shows the shops returned by a shop-check query as a paged list and lets the user open one in a
 * detail screen. The launching intent supplies the check type (1 to 5), the filter ids, the shop
 * name and the first rows in mData. The check type picks both the row adapter and the server
 * procedure that later pages come from. Reaching the end of the list calls onLoadMore, which
 * advances mPage and starts an async task; its Handler appends the returned rows and stops paging
 * on a short or empty reply. Check results come back in two ways: the detail screen returns an
 * updated form that replaces the tapped row, and PrefsSys values read in onResume mark shops as
 * visited or scored.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.util.ArrayList;

/**
 * 门店查核查询结果列表
 */
public class DisplayCheckShopListActivity extends Activity implements
		AutoLoadPull2RefreshListView.OnLoadMoreListener, AutoLoadPull2RefreshListView.OnRefreshListener {
	/** 查询类型：1-陈列，2-资产，3-路销，4-协访，5-KA */
	private int mCheckType;
	/**
	 * Route filter, sent by the type 3, 4 and 5 queries.
	 */
	private int mRouteId;
	/**
	 * Sent only with the type 1 query.
	 */
	private int displayId;
	/**
	 * Sent only with the type 2 query.
	 */
	private int propertyId;
	/** 门店名称*/
	private String shopName;
	/** 选择的组Id */
	private int selectGroupId;
	/** 选择的人员Id */
	private int selectPersonId;
	/** KA门店店铺类型 */
	private int katypeId;
	/** KA门店系统ID */
	private int kasystemId;
	
	/** 列表适配器 */
	private BaseAdapter mAdapter;
	/** 数据库操作对象 */
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Held so onCreate can take the shared SQLite database from it.
	 */
	private CrmApplication crmApplication;
	/** 自动加载列表视图 */
	private AutoLoadPull2RefreshListView mListView;
	/** 列表数据 */
	private ArrayList<DisplayCheckShopForm> mData;
	/** 分页工具类 */
	private PageUtil mPage = new PageUtil();
	/** 网络通信Handler */
	private Handler mCheckShopHandler;
	/** 网络通信Hander运行状态 */
	private boolean mRunning = false;
	
	/**
	 * Request code for the detail screen; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int REQUEST_SHOP_DETAIL = 1;

	/** 查询陈列店Asyn通信Task */
	private DisplayCheckShopQueryAsyncTask mCheckShopAsynTask;
	/** 查询KA Asyn通信Task */
	private KACheckShopQueryAsyncTask mKaCheckShopQueryAsyncTask;

	/** 被点击列表项的索引，返回时用于更新该项数据 */
	private int mSelectedIndex = -1;
	/**
	 * initData must run before initView, because initView picks the adapter from mCheckType. The
	 * database is fetched first because every adapter except the KA one reads it in getView to
	 * turn shop grade codes into text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_check_shop_layout);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		initData();
		initView();
	}
	
	/**
	 * 从门店详情界面返回时更新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail request is used; any other return leaves the tapped
		// row as it was.
		if(requestCode == REQUEST_SHOP_DETAIL && resultCode == Activity.RESULT_OK) {
			if(data != null) {
				DisplayCheckShopForm formShopinfo = (DisplayCheckShopForm) data.getSerializableExtra("ShopinfoCheck");
				// mSelectedIndex stays -1 until a row is opened, and the size check covers a list
				// that has changed since then. When both checks pass, the returned form replaces
				// the old row object entirely; for example, index 3 receives the detail screen's
				// updated object.
				if(mSelectedIndex != -1 && mSelectedIndex < mData.size() && formShopinfo != null) {
					mData.set(mSelectedIndex, formShopinfo);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clears both PrefsSys hand-off values so that results left from an earlier screen are not
		// applied by refreshListData in the first onResume.
		PrefsSys.setCheckKa("");
		// Falls back to the field's current value, which is 0, when the intent has no CheckType
		// extra.
		mCheckType = getIntent().getIntExtra("CheckType", mCheckType);
		// The intent carries the rows already loaded, and later pages are appended to this same
		// list.
		mData = (ArrayList<DisplayCheckShopForm>) getIntent().getSerializableExtra("mData");
		
		PrefsSys.setCheckStore("");
		selectGroupId = getIntent().getIntExtra("SelectGroupId", 0);
		selectPersonId = getIntent().getIntExtra("SelectPersonId", 0);
		displayId = getIntent().getIntExtra("DisplayId", 0);
		propertyId = getIntent().getIntExtra("PropertyId", 0);
		mRouteId = getIntent().getIntExtra("RouteId", 0);
		shopName = getIntent().getStringExtra("ShopName");
		katypeId = getIntent().getIntExtra("katypeId", 0);
		kasystemId = getIntent().getIntExtra("kasystemId", 0);
		// Twenty rows per page; CheckShopHandler compares the returned total against this size to
		// detect the last page.
		mPage.setPageSize(20);
		mPage.toStart();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		initTitleBar();
		mListView = (AutoLoadPull2RefreshListView) findViewById(R.id.listview_shop);
		
		// Must stay in step with the type branches in queryDisplayCheckShop, which choose the
		// server procedure, so a new type needs both an adapter here and a query there.
		if(mCheckType == 1) {
			mAdapter = new MyDisplayAdapter();
		} else if(mCheckType == 2) {
			mAdapter = new MyPropertyAdapter();
		} else if(mCheckType == 3) {
			mAdapter = new MyRouteyAdapter();
		} else if(mCheckType == 4) {
			mAdapter = new MyAssistAdapter();
		} else if(mCheckType == 5) {
			mAdapter = new MyKAAdapter();
		}
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListener);
		// Only load-more is active: refresh is switched off and onRefresh is empty. The loading
		// view starts hidden because the first rows come from the intent.
		mListView.setDoRefreshOnUIChanged(false);
		mListView.setOnLoadListener(this);
		mListView.setAutoLoadMore(true);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(false);
		mListView.hideLoadingView();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.commontitle_textview)).setText("查询结果");
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		// Width comes from the global layout settings; the button finishes the list without
		// setting a result.
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				DisplayCheckShopListActivity.this.finish();
			}
		});
		// The right title button has no use here and is hidden.
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
	}
	
	/**
	 * 查询陈列店资料Handler
	 */
	private class CheckShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the reply is inspected, so the next onLoadMore can start a query
			// whatever the reply holds.
			mRunning = false;
			DisplayCheckShopInfo info = (DisplayCheckShopInfo) msg.obj;
			// A null or empty reply is treated as the end of the data. The page is closed at the
			// current row count; for example, 40 loaded rows give toEnd(40), and auto-load stops.
			if (info != null && info.getForm().size() > 0) {
				int total = info.getExternData().getTotal();
				// With a page size of 20, a total of 7 ends paging at 7 and marks the last page. A
				// total of 20 or more leaves auto-load on.
				if (total < mPage.getPageSize()) {
					mPage.toEnd(total);
					mListView.setAutoLoadMore(false);
					mListView.setmIsLastPage(true);
				}

				// Rows are appended before the load-more state is closed and the adapter is
				// notified, so the new rows show at the end.
				mData.addAll(info.getForm());
				mListView.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			} else {
				mPage.toEnd(mData.size());
				mListView.setAutoLoadMore(false);
				mListView.setmIsLastPage(true);
				mListView.onLoadMoreComplete();
			}
		}
	}
	
	/**
	 * 查询陈列店信息
	 */
	private void queryDisplayCheckShop() {
		// Allows only one request at a time. A call made while a request is running does nothing,
		// and the Handler clears the flag when the reply arrives.
		if (!mRunning) {
			mRunning = true;
			// A fresh Handler is created for each query and passed to whichever task runs.
			mCheckShopHandler = new CheckShopHandler();
			// KA checks use their own task and procedure, and send the KA shop type and KA system
			// ids in addition to group, person, route and shop name.
			if(mCheckType == 5) {
				mKaCheckShopQueryAsyncTask = new KACheckShopQueryAsyncTask(
						this, mCheckShopHandler);
				// Arguments go in this order: URL, procedure name, filter ids, shop name, then the
				// page start and end taken from mPage after onLoadMore has advanced it.
				mKaCheckShopQueryAsyncTask.execute(Global.G.getJsonUrl(),
						"Up_R_KACheckShopQuery",
						selectGroupId,
						selectPersonId,
						mRouteId,
						katypeId,
						kasystemId,
						shopName,
						mPage.getStart(),
						mPage.getEnd());
			} else {
				mCheckShopAsynTask = new DisplayCheckShopQueryAsyncTask(
						this, mCheckShopHandler);
				
				// Types 1 to 4 share one task class and one argument shape: group, person, one
				// type-specific id, shop name, start and end. Only the procedure name and that id
				// differ.
				if(mCheckType == 1) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
						"Up_R_DisplayCheckShopQuery",
						selectGroupId, selectPersonId, displayId,
						shopName,
						mPage.getStart(), mPage.getEnd());
				} else if(mCheckType == 2) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
						"Up_R_PropertyCheckShopQuery",
						selectGroupId, selectPersonId, propertyId,
						shopName,
						mPage.getStart(), mPage.getEnd());
				} else if(mCheckType == 3) {
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
						"Up_R_RouteCheckShopQuery",
						selectGroupId,
						selectPersonId, mRouteId,
						shopName,
						mPage.getStart(),
						mPage.getEnd());
				} else if(mCheckType == 4) {
					// Type 4 sends the same route id as type 3 and differs only in the procedure
					// name.
					mCheckShopAsynTask.execute(Global.G.getJsonUrl(),
						"Up_R_RouteAssistShopQuery",
						selectGroupId,
						selectPersonId, mRouteId,
						shopName,
						mPage.getStart(),
						mPage.getEnd());
				}
			}
			
		}
	}
	
	/**
	 * 列表项查询内容点击事件监听器
	 */
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is one higher than the mData index, so position 1 opens mData[0].
			DisplayCheckShopForm form = mData.get(position - 1);
			
			// 查核真实性为否的门店无法查看
			if(form.getIsExist() == 0 && form.getIsVisited() == 1) {
				Toast.makeText(DisplayCheckShopListActivity.this, "该门店查核真实性为'否'，无法查看", Toast.LENGTH_SHORT).show();
				return;
			} else { // 判断是否为总仓
				int shopType = form.getKAShopTypeID();
				// A KA shop type id of 1 also blocks the detail screen. It is checked only after
				// the first rule has passed.
				if(shopType == 1) {
					Toast.makeText(DisplayCheckShopListActivity.this, "该店铺类型为\"总仓\"，不需要进行协/查访", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Saved so that onActivityResult knows which row to replace.
			mSelectedIndex = position - 1;  // 找到被点击列表项的索引
			
			Intent intent = new Intent();
			intent.setClass(DisplayCheckShopListActivity.this,
					DisplayCheckShopDetailActivity.class);
			// The detail screen gets the form and the check type. The updated form comes back
			// under the ShopinfoCheck key.
			intent.putExtra("DisplayCheckShopForm", form);
			intent.putExtra("CheckType", mCheckType);
			startActivityForResult(intent, REQUEST_SHOP_DETAIL);
		}
	};
	
	// 列表适配器
	/**
	 * 协访列表适配器
	 */
	private class MyAssistAdapter extends BaseAdapter {

		/**
		 * Count and items come straight from the shared mData list, so appending pages to it and
		 * calling notifyDataSetChanged is all it takes to update this list.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches the child views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView scoreTv;
			TextView depositeTv;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(DisplayCheckShopListActivity.this).inflate(R.layout.checkshop_listview_item, null);
				vh = new ViewHolder();
				vh.tx1 = (TextView) convertView.findViewById(R.id.index);
				vh.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
				vh.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
				vh.image = (ImageView) convertView.findViewById(R.id.flag);
				vh.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
				vh.depositeTv = (TextView)convertView.findViewById(R.id.tv_deposite);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The index is shown one-based: position 0 displays as 1.
			vh.tx1.setText(Integer.toString(position + 1));
			vh.tx1.setBackgroundResource(R.drawable.index_bg);
			vh.image.setImageResource(R.drawable.arrows_bg);
			DisplayCheckShopForm form = mData.get(position);
			vh.tx2.setText(form.getShopName());
		
			// The stored grade code is turned into display text through the local ShopGrade
			// lookup.
			String grade = Auxinfo.getUserCode(mSQLiteDatabase, form.getGrade(), "ShopGrade");
			
			// 是否有渠道费用
			String policyList = form.getPolicyList();
			String channelPlan = form.getChannelPlan();
			String hasChannelCost = "无";
			// Shows 有 when either the policy list or the channel plan is non-empty. Neither string
			// is parsed here, unlike in the display adapter.
			if ((policyList != null && policyList.length() > 0) || (channelPlan != null && channelPlan.length() > 0)) {
				hasChannelCost = "有";
			}
			vh.tx3.setText("门店等级:" + grade + ",渠道费用:" + hasChannelCost);
			
			// A shop that has not been visited hides the label. A visited shop with isExist 0
			// shows the visit label: assist for type 4, check for any other type. A visited,
			// existing shop shows today's score, so a score of 85 reads 已评分 then 总分85分.
			if(form.getIsVisited() == 1) {  // 查核门店状态
				if(form.getIsExist() == 0) {
					vh.scoreTv.setText(mCheckType == 4 ? "已协访": "已查访");
				} else {
					String scoreInfo = "已评分\n总分" + form.getTodayScore() + "分";
					vh.scoreTv.setText(scoreInfo);
				}
				vh.scoreTv.setVisibility(View.VISIBLE);
			} else {
				vh.scoreTv.setVisibility(View.GONE);
			}
			// The line is always shown, and a null or empty deposit reads 无.
			vh.depositeTv.setVisibility(View.VISIBLE);
			String depositMony = form.getDeposityMoney();
			if(depositMony == null || depositMony.length() == 0) {
				depositMony = "无";
			}
			String propertyInfo = "资产数: " + form.getPropertyCount() + " ,  押金: " + depositMony;
			vh.depositeTv.setText(propertyInfo);  // 显示资产和押金
			return convertView;
		}
	}
	
	/**
	 * 陈列检查列表适配器
	 */
	private class MyDisplayAdapter extends BaseAdapter {

		/**
		 * Same mData-backed count and items as the other adapters.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView scoreTv;
			TextView depositeTv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(DisplayCheckShopListActivity.this);
				convertView = inflater.inflate(R.layout.checkshop_listview_item,
						null);
				vh = new ViewHolder();
				vh.tx1 = (TextView) convertView.findViewById(R.id.index);
				vh.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
				vh.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
				vh.image = (ImageView) convertView.findViewById(R.id.flag);
				vh.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
				vh.depositeTv = (TextView)convertView.findViewById(R.id.tv_deposite);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tx1.setText(Integer.toString(position + 1));
			vh.tx1.setBackgroundResource(R.drawable.index_bg);
			vh.image.setImageResource(R.drawable.arrows_bg);
			DisplayCheckShopForm form = mData.get(position);
			vh.tx2.setText(form.getShopName());
			String grade = Auxinfo.getUserCode(mSQLiteDatabase, form.getGrade(),
					"ShopGrade");
			// totalCost is a float, so decimal amounts are kept: items "a&b&12.5|c&d&3" give num 2
			// and totalCost 15.5. A non-numeric amount adds nothing.
			int num = 0;
			float totalCost = 0;
			
			// 统计渠道费用方案总数和总金额
			if(!TextUtils.isEmpty(form.getPolicyList())) {  // 门店政策
				String[] policyItme = GpsUtils.stringToArray(form.getPolicyList(), "\\|");
				if (policyItme != null && policyItme.length > 0) {
					for(int j = 0; j < policyItme.length; j++){
						String[] tmp = GpsUtils.stringToArray(policyItme[j], "&");
						if (tmp.length > 2){
							totalCost += parseAmount(tmp[2]);
						}
					}
					num += policyItme.length;
				}
			}
			// In a channel plan the amount is the fourth field, so an item such as a&b&5 counts
			// toward num but adds nothing to the cost.
			if(!TextUtils.isEmpty(form.getChannelPlan())) {  // 渠道方案
				String[] channelItem = GpsUtils.stringToArray(form.getChannelPlan(), "\\|");
				if(channelItem != null && channelItem.length > 0) {
					for (int k = 0; k < channelItem.length; k++){
						String[] tmp = GpsUtils.stringToArray(channelItem[k], "&");
						if (tmp.length > 3){
							totalCost += parseAmount(tmp[3]);
						}
					}
					num += channelItem.length; 
				}
			}

			// The float total prints with a decimal, so a sum of 15 shows as 15.0.
			vh.tx3.setText("门店等级:" + grade + ", 渠道费用方案数:" + num+ ", 金额:" + totalCost);
			if(form.getIsVisited() == 1) {  // 查核门店状态
				if(form.getIsExist() == 0) {
					vh.scoreTv.setText(mCheckType == 4 ? "已协访": "已查访");
				} else {
					String scoreInfo = "已评分\n总分" + form.getTodayScore() + "分";
					vh.scoreTv.setText(scoreInfo);
				}
				vh.scoreTv.setVisibility(View.VISIBLE);
			} else {
				vh.scoreTv.setVisibility(View.GONE);
			}
			vh.depositeTv.setVisibility(View.VISIBLE);
			String depositMony = form.getDeposityMoney();
			if(depositMony == null || depositMony.length() == 0) {
				depositMony = "无";
			}
			String propertyInfo = "资产数: " + form.getPropertyCount() + " ,  押金: " + depositMony;
			vh.depositeTv.setText(propertyInfo);  // 显示资产和押金
			return convertView;
		}
	}
	
	/**
	 * Trims surrounding spaces before parsing, so " 12.5 " gives 12.5. A NumberFormatException
	 * yields 0, so one bad amount does not stop the totals.
	 */
	private static float parseAmount(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 资产管理列表适配器
	 */
	private class MyPropertyAdapter extends BaseAdapter {
		/**
		 * Same mData-backed count and items as the other adapters.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView scoreTv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(DisplayCheckShopListActivity.this).inflate(R.layout.checkshop_listview_item, null);
				vh = new ViewHolder();
				vh.tx1 = (TextView) convertView.findViewById(R.id.index);
				vh.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
				vh.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
				vh.image = (ImageView) convertView.findViewById(R.id.flag);
				vh.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tx1.setText(Integer.toString(position + 1));
			vh.tx1.setBackgroundResource(R.drawable.index_bg);
			vh.image.setImageResource(R.drawable.arrows_bg);
			DisplayCheckShopForm form = mData.get(position);
			vh.tx2.setText(form.getShopName());
			String grade = Auxinfo.getUserCode(mSQLiteDatabase, form.getGrade(),
					"ShopGrade");

			// Asset count and deposit both go into the detail line, and the deposit is printed as
			// returned, without the 无 fallback the other adapters apply.
			vh.tx3.setText("门店等级:" + grade + ", 资产数:" + form.getPropertyCount()+ ", 押金:" + form.getDeposityMoney());
			if(form.getIsVisited() == 1) {  // 查核门店状态
				if(form.getIsExist() == 0) {
					vh.scoreTv.setText(mCheckType == 4 ? "已协访": "已查访");
				} else {
					String scoreInfo = "已评分\n总分" + form.getTodayScore() + "分";
					vh.scoreTv.setText(scoreInfo);
				}
				vh.scoreTv.setVisibility(View.VISIBLE);
			} else {
				vh.scoreTv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * KA列表适配器
	 */
	private class MyKAAdapter extends BaseAdapter {
		/**
		 * Same mData-backed count and items; the KA row binds no grade lookup and no arrow image.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Has no ImageView and no score field. A visited shop is shown only through the
		 * tv_is_checked label.
		 */
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tv_isCheck;
			TextView depositeTv;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(DisplayCheckShopListActivity.this).inflate(R.layout.checkshop_listview_item, null);
				vh = new ViewHolder();
				vh.tx1 = (TextView) convertView.findViewById(R.id.index);
				vh.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
				vh.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
				vh.depositeTv = (TextView) convertView.findViewById(R.id.tv_deposite);
				vh.tv_isCheck = (TextView) convertView.findViewById(R.id.tv_is_checked);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tx1.setText(Integer.toString(position + 1));
			vh.tx1.setBackgroundResource(R.drawable.index_bg);

			DisplayCheckShopForm form = mData.get(position);
			vh.tx2.setText(form.getShopName());
		
			String policyItem = form.getPolicyList();
			String channelItem = form.getChannelPlan();
			String hasChannelCost = "无";  // KA门店是否有渠道费用
			if(!TextUtils.isEmpty(policyItem) || !TextUtils.isEmpty(channelItem)) {
				hasChannelCost = "有";
			}
			// The promoter count goes on a second line under the channel-cost and asset summary.
			vh.tx3.setText("渠道费用：" + hasChannelCost + "    资产数: " + form.getPropertyCount() + "\n促销员：" + form.getPromoterCount());
			
			// 显示最后拜访日期
			String lastVisit = "最后拜访日期：";
			// The last visit value is appended exactly as the form returns it.
			lastVisit += form.getLastVisit();
			vh.depositeTv.setText(lastVisit);
			vh.depositeTv.setVisibility(View.VISIBLE);
			
			// Visited is the only state shown; no score or existence status is displayed for KA
			// rows.
			if(form.getIsVisited() == 1) {  // 查核门店状态
				vh.tv_isCheck.setVisibility(View.VISIBLE);
			} else {
				vh.tv_isCheck.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}

	/**
	 * 路销列表适配器
	 */
	private class MyRouteyAdapter extends BaseAdapter {
		/**
		 * Same mData-backed count and items as the other adapters.
		 */
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView scoreTv;
			TextView depositeTv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(DisplayCheckShopListActivity.this).inflate(R.layout.checkshop_listview_item, null);
				vh = new ViewHolder();
				vh.tx1 = (TextView) convertView.findViewById(R.id.index);
				vh.tx2 = (TextView) convertView.findViewById(R.id.tv_shop_name);
				vh.tx3 = (TextView) convertView.findViewById(R.id.tv_detail);
				vh.image = (ImageView) convertView.findViewById(R.id.flag);
				vh.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
				vh.depositeTv = (TextView)convertView.findViewById(R.id.tv_deposite);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tx1.setText(Integer.toString(position + 1));
			vh.tx1.setBackgroundResource(R.drawable.index_bg);
			vh.image.setImageResource(R.drawable.arrows_bg);

			DisplayCheckShopForm form = mData.get(position);
			vh.tx2.setText(form.getShopName());
			String grade = Auxinfo.getUserCode(mSQLiteDatabase, form.getGrade(),"ShopGrade");
			
			String policyList = form.getPolicyList();
			String channelPlan = form.getChannelPlan();
			String hasChannelCost = "无";
			if ((policyList != null && policyList.length() > 0) || (channelPlan != null && channelPlan.length() > 0)) {
				hasChannelCost = "有";
			}
			vh.tx3.setText("门店等级:" + grade + ", 渠道费用:" + hasChannelCost + "\n最后拜访日期:" + form.getLastVisit());
			
			if(form.getIsVisited() == 1) {  // 查核门店状态
				if(form.getIsExist() == 0) {
					vh.scoreTv.setText(mCheckType == 4 ? "已协访": "已查访");
				} else {
					String scoreInfo = "已评分\n总分" + form.getTodayScore() + "分";
					vh.scoreTv.setText(scoreInfo);
				}
				vh.scoreTv.setVisibility(View.VISIBLE);
			} else {
				// Uses INVISIBLE rather than GONE, so the score label keeps its space in the row
				// even when hidden.
				vh.scoreTv.setVisibility(View.INVISIBLE);
			}
			vh.depositeTv.setVisibility(View.VISIBLE);
			String depositMony = form.getDeposityMoney();
			if(depositMony == null || depositMony.length() == 0) {
				depositMony = "无";
			}
			String propertyInfo = "资产数: " + form.getPropertyCount() + " ,  押金: " + depositMony;
			vh.depositeTv.setText(propertyInfo);  // 显示资产和押金
			return convertView;
		}
	}
	
	@Override
	protected void onResume() {
		// Also runs on return from the detail screen, after onActivityResult, so both update paths
		// apply before the list is shown again.
		super.onResume();
		refreshListData();
	}
	
	/**
	 * 根据保存的查核结果刷新列表数据
	 */
	private void refreshListData() {
		// The check-store value is read as "shopId,score". For example, "105,88" gives shop 105 a
		// score and today's score of 88, today's date and the visited flag. Only the first row
		// with that id is changed, and a value with fewer than two fields is ignored.
		String checkStore = PrefsSys.getCheckStore();
		if (checkStore != null && checkStore.length() > 0) {
			String[] array = GpsUtils.stringToArray(checkStore, ",");
			if(array != null && array.length > 1) {
				String shopId = array[0];
				String score = array[1];
				int intShopId = GpsUtils.strToInt(shopId);
				int intScore = GpsUtils.strToInt(score);
				for(int i = 0; i < mData.size(); i++) {
					DisplayCheckShopForm form = mData.get(i);
					if(intShopId == form.getShopID()) {
						form.setScore(intScore);
						form.setTodayScore(intScore);
						form.setCheckDate(GpsUtils.getDate());
						form.setIsVisited(1);
						break;
					}
				}
				// Notifies the adapter even when no row matched the saved shop id.
				mAdapter.notifyDataSetChanged();
			}
		}
		
		// 刷新KA列表界面的数据
		String receivedShopinfo = PrefsSys.getCheckKa();
		// The KA value holds only a shop id; the matching row is marked visited without any score,
		// which the KA adapter shows as the checked label.
		if(receivedShopinfo != null && receivedShopinfo.length() > 0){
			for(int i = 0; i < mData.size(); i++) {
				DisplayCheckShopForm form = mData.get(i);
				if(GpsUtils.strToInt(receivedShopinfo) == form.getShopID()) {
					form.setIsVisited(1);
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		// The page advances only when no request is running, so repeated triggers during a request
		// do not skip a page, and queryDisplayCheckShop then ignores those calls. Once paging has
		// ended, only the load-more state is closed.
		if (!mPage.getIsEnd()) {
			if (!mRunning) mPage.nextPage();
			queryDisplayCheckShop();
			mListView.hideLoadingView();
		} else {
			mListView.onLoadMoreComplete();
		}
	}

	/**
	 * Left empty; initView turns refresh off with setCanRefresh(false).
	 */
	@Override
	public void onRefresh() {
	}
}
