/*
 * Lets the user pick commodities to record stock counts for one visit, inside a tabbed parent
 * group. init reads the check type, visit time, shop ID and stock bean from the intent. It loads
 * the candidate commodities into mAllGoodsArrays, deletes stored check records for commodities
 * outside that set, and shows a copy in mAdapterArrays. The search box filters mAllGoodsArrays
 * into mAdapterArrays, tapping a row opens AddMultiCheckStockDialog over the visible IDs, and the
 * next button moves the parent to its second tab once a record exists for the visit time.
 */
package com.zenvotec.crm.stockCheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.stockCheck.bean.StockQuantityBean;
import com.zenvotec.crm.stockCheck.db.CheckStockDb;
import com.zenvotec.crm.stockCheck.db.ServiceCommodityDb;
import com.zenvotec.crm.stockCheck.dialog.AddMultiCheckStockDialog;
import com.zenvotec.crm.stockCheck.dialog.StockCheckCommonDefineLoadDialog;
import com.zenvotec.crm.utils.AppActivityManager;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AddCheckStockActivity extends Activity {

	/**
	 * Request code for AddNewStockActivity, matched in onActivityResult.
	 */
	private static final int ADD_NEW_STOCK_RESULT = 999;
	private CrmApplication mCrmApplication;
	private ListView mCheckStoreLv;// 库存列表
	private EditText mEditKeyword;// 搜索框
	/**
	 * Current search text; an empty value means no filter.
	 */
	private String mFilterKey = "";
	private Button mBtnClear;// 清除Edit中的数据
	private CheckStoreAdapter mCheckStoreAdapter;// 库存列表adapter
	private Button mBtnAddItem;// 手动添加
	private Button mBtnNext;// 下一步
	/**
	 * Full candidate set for this visit; the search filter only reads it, and after init only
	 * onActivityResult adds to it.
	 */
	private ArrayList<BasicCommodityForm> mAllGoodsArrays;// 已有商品列表
	private int mShopId;// 门店ID
	private String mVisitTime;
	/**
	 * Subset of mAllGoodsArrays currently shown; it backs CheckStoreAdapter and getIdList.
	 */
	private ArrayList<BasicCommodityForm> mAdapterArrays;// adapter数据列表
	private SQLiteDatabase mSQLiteDatabase;
	private int mCheckType;// 1：抽点 2：手动添加 (库存数量>0的商品)
	private StockQuantityBean mStockQuantitybean;
	/**
	 * Used only for check type 2, where it collects the IDs of the loaded commodities; type 1 uses
	 * a local list of the same name instead.
	 */
	private ArrayList<Integer> mCheckDataList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_check_stock);
		AppActivityManager.getAppActivityManager().addActivity(this);
		init();
		// search must follow init because its listeners call refreshList, which needs the adapter
		// created in init.
		search();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws rows so the record marks, which getView reads from the database, show counts
		// saved in other screens.
		if (mCheckStoreAdapter != null) {
			mCheckStoreAdapter.notifyDataSetChanged();
		}
	}

	/****
	 * 检查盘点列表中是否有已删除的商品数据,如有删除掉
	 ***/

	private void checkAndDelStockData(ArrayList<Integer> mCheckDataList) {
		// With a null or empty list nothing is deleted, even when stored records exist.
		if (null == mCheckDataList || mCheckDataList.isEmpty()) {
			return;
		}

		ArrayList<Integer> mDataList = CheckStockDb
				.getCheckStockCommodityIdList(mSQLiteDatabase, mVisitTime);
		if (null == mDataList || mDataList.isEmpty()) {
			return;
		}

		// Deletes stored records whose commodity ID is missing from the given list, e.g. given [3,
		// 5] and stored [3, 5, 8], only 8 is removed for mVisitTime.
		for (Integer commodityId : mDataList) {
			if (!mCheckDataList.contains(commodityId)) {
				// 盘点表商品数据已删除,删除对应盘点表中的信息
				CheckStockDb.deleteCheckStockDataByCommodityid(mSQLiteDatabase, commodityId, mVisitTime);
			}
		}

	}

	/****
	 * 初始化数据和控件
	 **/
	private void init() {

		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();

		// Defaults to 0 when absent, which matches neither branch below and leaves both lists
		// empty.
		mCheckType = getIntent().getIntExtra("CheckType", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		mStockQuantitybean = (StockQuantityBean) getIntent().getSerializableExtra("StockQuantity");

		mAdapterArrays = new ArrayList<BasicCommodityForm>();
		mAllGoodsArrays = new ArrayList<BasicCommodityForm>();
		Intent i = getIntent();
		mShopId = i.getIntExtra("shopId", 0);

		// Type 1: commodities come from the ID list in the intent; IDs with no commodity info are
		// skipped from display but still count as kept when old records are removed.
		if (mCheckType == 1) {
			ArrayList<Integer> mCheckDataList = this.getIntent()
					.getIntegerArrayListExtra("SpotCheckDataList");
			if (null != mCheckDataList && !mCheckDataList.isEmpty()) {
				checkAndDelStockData(mCheckDataList);
				for (int j = 0; j < mCheckDataList.size(); j++) {

					BasicCommodityForm form = ServiceCommodityDb
							.getCommodityInfoByCommodityId(mSQLiteDatabase,
									mCheckDataList.get(j));
					if (null != form) {
						mAllGoodsArrays.add(form);
					}
				}
			}
		} else if (mCheckType == 2) {
			mCheckDataList.clear();
			ArrayList<BasicCommodityForm> tempList = ServiceCommodityDb
					.getCommodityInfoListByQuantity(mSQLiteDatabase, ">", 0);
			if (tempList != null && !tempList.isEmpty()) {
				for (BasicCommodityForm basicCommodityForm : tempList) {
					if (basicCommodityForm != null) {
						mCheckDataList
								.add(basicCommodityForm.getCommodityID());
					}
				}
				checkAndDelStockData(mCheckDataList);
				mAllGoodsArrays.addAll(tempList);
			}
		}

		mCheckStoreLv = (ListView) findViewById(R.id.listview);

		mCheckStoreAdapter = new CheckStoreAdapter();
		// The visible list starts as the whole set, matching the empty filter.
		mAdapterArrays.addAll(mAllGoodsArrays);
		mCheckStoreLv.setAdapter(mCheckStoreAdapter);

		mBtnAddItem = (Button) findViewById(R.id.btn_add_item);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		// 手动添加商品
		if (mCheckType == 2) {
			mBtnAddItem.setVisibility(View.VISIBLE);
			mBtnAddItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(AddCheckStockActivity.this,
							AddNewStockActivity.class);
					intent.putExtra("VisitTime", mVisitTime);
					intent.putExtra("StockQuantity", mStockQuantitybean);
					// The chosen commodity comes back in onActivityResult under
					// ADD_NEW_STOCK_RESULT.
					startActivityForResult(intent, ADD_NEW_STOCK_RESULT);
				}
			});
		}
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Moving on requires at least one stored check record for this visit time;
				// otherwise a warning dialog is shown and the tab stays.
				if (!CheckStockDb.getCheckStockIsExitByVisitTime(
						mSQLiteDatabase, mVisitTime)) {
					new ShowWarningDialog().openAlertWin(
							AddCheckStockActivity.this, "请先输入盘点数据，再进入下一步",
							false);
				} else {
					// The cast assumes this activity runs inside CheckStockActivityGroup; tab
					// index 1 is its second tab.
					CheckStockActivityGroup group = (CheckStockActivityGroup) getParent();
					if (group != null && group.mTabHost != null) {
						group.mTabHost.setCurrentTab(1);
					}
				}

			}
		});

		mCheckStoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is in the filtered list, and getIdList passes that same list, so the
				// index and the ids stay in step.
				StockCheckCommonDefineLoadDialog mAddMultiDialog = new AddMultiCheckStockDialog(
						AddCheckStockActivity.this, position, getIdList(),
						mCrmApplication, mShopId, mVisitTime,
						mStockQuantitybean, mSQLiteDatabase, mCheckType);
				// 回调接口
				mAddMultiDialog
						.setRefreshList(new StockCheckCommonDefineLoadDialog.RefreshListListener() {
							@Override
							public void refreshList() {
								// Redrawing after the dialog's callback updates the record marks.
								mCheckStoreAdapter.notifyDataSetChanged();
							}
						});
				mAddMultiDialog.show();
			}

		});
	}

	/**
	 * 获取List集合中的信息Id
	 * **/
	private ArrayList<Integer> getIdList() {
		// A fresh list on each call, so the dialog gets the IDs of the filter in effect when the
		// row was tapped.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (BasicCommodityForm info : mAdapterArrays) {
			idList.add(info.getCommodityID());
		}
		return idList;
	}

	private void search() {
		mEditKeyword = (EditText) findViewById(R.id.edit_key);
		mBtnClear = (Button) findViewById(R.id.button_clearedit);
		mEditKeyword.setHint("请输入搜索关键字");
		mEditKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refilters; the clear button is shown only while the text is
				// non-empty.
				if (s != null) {
					mFilterKey = s.toString();
					refreshList(mFilterKey);
					if (mFilterKey.length() == 0) {
						mBtnClear.setVisibility(View.GONE);
					} else {
						mBtnClear.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mBtnClear.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {

				mBtnClear.setVisibility(View.GONE);
				mFilterKey = "";
				refreshList(mFilterKey);
				// Setting the text to empty also fires afterTextChanged, which filters again with
				// the empty key and hides the button.
				mEditKeyword.setText("");
			}
		});
	}

	/**
	 * 刷新商品列表
	 *
	 * @param key
	 *            关键字
	 */
	private void refreshList(String key) {
		int count = mAllGoodsArrays.size();
		ArrayList<BasicCommodityForm> tempArrays = new ArrayList<BasicCommodityForm>();
		if (key.length() != 0) {
			boolean isSZM = false;
			// A first byte in the ASCII ranges a–z (97–122) or A–Z (65–90) selects isContainSZM
			// matching; any other first character, such as a digit or space, uses plain substring
			// matching on the name. getBytes uses the platform default charset.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122)
					|| (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {
				isSZM = true;
			} else {
				isSZM = false;
			}

			// Filters the full list mAllGoodsArrays, so each non-empty key is matched against
			// every commodity. An empty key restores mAllGoodsArrays.
			for (int i = 0; i < count; i++) {
				String name = mAllGoodsArrays.get(i).getCommodityName();
				if (!isSZM) {
					if (name != null && name.contains(key)) {
						tempArrays.add(mAllGoodsArrays.get(i));
					}
				} else {
					// A null name fails isContainSZM, so it never matches.
					if (isContainSZM(key, name)) {
						tempArrays.add(mAllGoodsArrays.get(i));
					}
				}
			}
			mAdapterArrays.clear();
			mAdapterArrays.addAll(tempArrays);
			mCheckStoreAdapter.notifyDataSetChanged();
		} else {
			mAdapterArrays.clear();
			// Items added through onActivityResult are also kept in mAllGoodsArrays, so this
			// reset keeps them.
			mAdapterArrays.addAll(mAllGoodsArrays);
			mCheckStoreAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 判断搜索内容是否包含于查找内容中
	 * **/
	private boolean isContainSZM(String key, String searchStr) {
		// True only when every non-blank space-separated token of key is found in the string
		// GB2PinyinSzmStr returns for searchStr, tried upper-cased and as typed. E.g. if that
		// string is "ABC", key "a c" matches and "a x" does not; a key made only of blanks gives
		// false.
		boolean isContain = false;
		if (key != null && searchStr != null) {
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if (keyWordStr[k].trim().length() == 0) {
					continue;
				}
				if (pingyin.contains(keyWordStr[k].toUpperCase())
						|| pingyin.contains(keyWordStr[k])) {
					isContain = true;
				} else {
					isContain = false;
					break;
				}
			}
		}
		return isContain;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent with this request code is handled.
		if (requestCode == ADD_NEW_STOCK_RESULT && data != null) {
			int selectCommodityId = data.getIntExtra("SelectCommodityId", 0);
			BasicCommodityForm form = ServiceCommodityDb
					.getCommodityInfoByCommodityId(mSQLiteDatabase,
							selectCommodityId);// 获取商品信息
			if (form != null) {
				// Duplicates by commodity ID are ignored, so re-adding a listed commodity changes
				// nothing.
				boolean isExit = false;
				for (int i = 0; i < mAllGoodsArrays.size(); i++) {
					BasicCommodityForm item = mAllGoodsArrays.get(i);
					if (item != null) {
						if (item.getCommodityID() == form.getCommodityID()) {// 如果已经存在
							isExit = true;
							break;
						}
					}
				}
				if (!isExit) {
					mAllGoodsArrays.add(form);
					// The new item is appended to the visible rows as well, whatever the current
					// filter text.
					mAdapterArrays.add(form);
					mCheckStoreAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 盘点商品列表的adapter
	 * */
	private class CheckStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mAdapterArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapterArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position serves as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final BasicCommodityForm info = mAdapterArrays.get(position);
			// Rows are inflated once and then reused through the ViewHolder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(AddCheckStockActivity.this)
						.inflate(R.layout.add_checkstore_adapter_layout, null);
				viewHolder.contentTv = (TextView) convertView
						.findViewById(R.id.content_tv);
				viewHolder.hasRecordIv = (ImageView) convertView
						.findViewById(R.id.hasrecord_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int cId = info.getCommodityID();
			// Row text reads name(scale); String.valueOf turns a null name into the text "null".
			StringBuilder sb = new StringBuilder(String.valueOf(info.getCommodityName()));
			sb.append("(").append(info.getScaleName()).append(")");
			String value = sb.toString();
			// One database lookup per row draw; the mark depends on a stored record for this
			// commodity and mVisitTime.
			if (CheckStockDb.getCheckStockIsExitByCommodityByMyself(
					mSQLiteDatabase, mVisitTime, cId)) {
				viewHolder.hasRecordIv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the mark's space so row text stays aligned.
				viewHolder.hasRecordIv.setVisibility(View.INVISIBLE);
			}
			viewHolder.contentTv.setText(value);
			return convertView;
		}

		private class ViewHolder {
			private TextView contentTv;
			private ImageView hasRecordIv;
		}
	}
}
