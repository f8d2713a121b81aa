/*
 * Shows the shop's commodities as a searchable list for a store check during a visit, marks which
 * ones already have a check record for the current visit, and colours the required ones red.
 * onCreate loads the commodities from the database, and sortCommodity reorders them and builds the
 * required-id list. The adapter draws from mAdapterArrays, a filtered copy that refreshList
 * rebuilds from mAllGoodsArrays whenever the keyword changes. Tapping a row opens a dialog over
 * the visible ids, and that dialog's callback, like onResume, redraws the rows so their record
 * icons are queried again. saveTotalStore lets callers check that every red commodity has a
 * record.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
import android.database.Cursor;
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
import com.zenvotec.crm.basicinfo.ShopCommodityDB;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.commodity.CommodityPriceRangeDB;
import com.zenvotec.crm.basicinfo.commodity.CommoditySaledMaxDB;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class AddCheckStoreActivity extends Activity{
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private EditText mEditKeyword;
	private Button mBtnClear;
	private ListView mCheckStoreLv;
	private int mShopId;
	/**
	 * Rows currently shown, always a subset of mAllGoodsArrays in the same order; the adapter and
	 * getIdList both read it.
	 */
	private ArrayList<BasicCommodityForm> mAdapterArrays;
	private CheckStoreAdapter mCheckStoreAdapter;
	private String mFilterKey = "";
	/**
	 * Full sorted commodity list for the shop, the source each search filters from.
	 */
	private ArrayList<BasicCommodityForm> mAllGoodsArrays;
	/**
	 * Intent flag; only the value 1 enables the max-sale and price-range rule for marking a
	 * commodity red.
	 */
	private int mIsMornitor;
	private int mIsNewProduct;
	/**
	 * Ids of the required (red) commodities, filled by sortCommodity; it must exist before the
	 * adapter draws or isCheckStoreFinish runs.
	 */
	private ArrayList<Integer> mCommodityRedList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_checkstore_layout);
		init();
		this.search();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mCheckStoreAdapter != null) {
			mCheckStoreAdapter.notifyDataSetChanged();
		}
	}
	private void init() {
		mCrmApplication = (CrmApplication) this.getApplication();
        mSQLiteDatabase = mCrmApplication.getSQLDatabase();
        mAdapterArrays = new ArrayList<BasicCommodityForm>();
        mAllGoodsArrays = new ArrayList<BasicCommodityForm>();
		mShopId = this.getIntent().getIntExtra("shopId", 0);
		mIsMornitor = this.getIntent().getIntExtra("IsMornitor", 0);
		mIsNewProduct = this.getIntent().getIntExtra("IsNewProduct", 0);
		//初始化listview
		mCheckStoreLv = (ListView) this.findViewById(R.id.listview);
		mCheckStoreAdapter = new CheckStoreAdapter();
		//得到市面上所有商品
		mAllGoodsArrays.addAll(Commodity.getAllCommodityInfo(mSQLiteDatabase, mShopId));
		//对商品进行排序：先选中再其他
		sortCommodity();
		// Sorting runs before this copy so the unfiltered list shows in the sorted order.
		this.mAdapterArrays.addAll(mAllGoodsArrays);
		mCheckStoreLv.setAdapter(mCheckStoreAdapter);
		mCheckStoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// position indexes mAdapterArrays and getIdList is built from that same list, so
				// it still points at the tapped row when a filter is active.
				CommonDefineLoadDialog dialog = new AddMultiCheckStoreDialog(AddCheckStoreActivity.this,position,getIdList()
						,mCrmApplication,mShopId,mIsNewProduct,mIsMornitor,mSQLiteDatabase);
				dialog.setRefreshList(new CommonDefineLoadDialog.RefreshListListener() {
					@Override
					public void refreshList() {
						 mCheckStoreAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
			}
		});
	}
	private ArrayList<Integer> getIdList() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (BasicCommodityForm info : mAdapterArrays) {
			idList.add(info.getCommodityID());
		}
		return idList;
	}
	//先选中的商品进行排序
	private void sortCommodity() {
		// First pass moves the shop's listed commodities toward the front, in the order of the
		// parsed id list; each match found at or after k is moved to slot k.
		String ids = ShopCommodityDB.getCommodityByShopId(mSQLiteDatabase, mShopId);
		int []commodityId = GpsUtils.parseNumberString(ids, ";" , 0);
		int k = 0;
		if (commodityId != null) {
			for (int i = 0; i < commodityId.length; i++) {
				for (int j = k; j < mAllGoodsArrays.size(); j++) {
					if (commodityId[i] == mAllGoodsArrays.get(j).getCommodityID()) {
						if (k != j) {
							BasicCommodityForm tempItem = mAllGoodsArrays.get(j);
							mAllGoodsArrays.remove(j);
							mAllGoodsArrays.add(k, tempItem);
							k++;
						}
						break;
					}
				}
			}
		}
		k = 0;
		//执行商品排序，标红的商品排前面
		mCommodityRedList = new ArrayList<Integer>();
		// Second pass scans from the end and moves each red item to index 0; i++ cancels the
		// loop's i-- because the removal shifts earlier items up by one. Example: [A,B,C] with C
		// red becomes [C,A,B], k=1, and i stays 2, so B and then A are checked next. Red items
		// keep their original relative order.
		for (int i = mAllGoodsArrays.size() - 1; i >= k; i--) {
			BasicCommodityForm tempItem = mAllGoodsArrays.get(i);
			int cId = tempItem.getCommodityID();
			boolean isTerminalExclusive = false;
			boolean isMax = false;
			boolean isHaveRange = false;
			if (tempItem.getNewProduct() == 1 && mIsNewProduct == 1) {
				isTerminalExclusive = true;
			}
			if (CommoditySaledMaxDB.isCommodityExist(mSQLiteDatabase, mShopId, cId)) {
				isMax = true;
			}
			if (CommodityPriceRangeDB.isCommoditySetPriceRange(mSQLiteDatabase, cId)) {
				isHaveRange = true;
			}
			//标红的要排在最前面
			if (isTerminalExclusive || (mIsMornitor == 1) && isMax && isHaveRange) {
				mCommodityRedList.add(tempItem.getCommodityID());
				mAllGoodsArrays.remove(i);
				mAllGoodsArrays.add(0, tempItem);
				k++;
				i++;
			}
		}
	}
	private void search() {
		this.mEditKeyword = (EditText) this.findViewById(R.id.edit_key);
		mBtnClear = (Button) this.findViewById(R.id.button_clearedit);
		this.mEditKeyword.setHint("请输入搜索关键字");
		this.mEditKeyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 // Called for every edit, including the setText("") done by the clear button, so
				 // the list is rebuilt again there.
				 if (s != null) {
					 mFilterKey = s.toString();
					 refreshList(mFilterKey);
					 
					 if (mFilterKey.length() == 0) {
						mBtnClear.setVisibility(View.GONE); 
					 }else{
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
				// Clearing the text also fires afterTextChanged, which repeats the refresh and
				// hides the button.
				mEditKeyword.setText("");
			}
		});
	}
	private void refreshList(String key) {
		int count = this.mAllGoodsArrays.size();
		ArrayList<BasicCommodityForm> tempArrays = new ArrayList<BasicCommodityForm>();
		if (key.length() != 0) {
			boolean isSZM;
			// Only the first byte of the keyword decides the mode: an ASCII letter selects
			// pinyin-initial matching, and anything else selects a plain substring match on the
			// name.
			if (((key.getBytes()[0] >= 97) && (key.getBytes()[0] <= 122))
					|| ((key.getBytes()[0] >= 65) && (key.getBytes()[0] <= 90))) {
				//字母
				isSZM = true;
			} else {
				//汉字
				isSZM = false;
			}
			for (int i = 0; i < count; i++) {
				String name = this.mAllGoodsArrays.get(i).getCommodityName();
				if (!isSZM) {
					if ((name != null) && (name.contains(key))) {
						tempArrays.add(this.mAllGoodsArrays.get(i));
					}
				} else {
					if (isContainSZM(key, name)) {
						tempArrays.add(this.mAllGoodsArrays.get(i));
					}
				}
			}
			this.mAdapterArrays.clear();
			this.mAdapterArrays.addAll(tempArrays);
			mCheckStoreAdapter.notifyDataSetChanged();
		}else{
			this.mAdapterArrays.clear();
			this.mAdapterArrays.addAll(this.mAllGoodsArrays);
			mCheckStoreAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Returns true only if every non-blank space-separated token of key occurs in the name's
	 * pinyin-initial string, either upper-cased or as typed. For example, "zq l" needs both "ZQ"
	 * and "L". A null key or name gives false.
	 */
	private boolean isContainSZM(String key, String searchStr){
		String pingyin;
		String []keyWordStr;
		boolean isContain = false;
		if ((key == null) || (searchStr == null)) {
			return isContain;
		} else {
			//拼音首字母
			pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if (keyWordStr[k].trim().length() != 0) {
					if (pingyin.contains(keyWordStr[k].toUpperCase()) || pingyin.contains(keyWordStr[k])) {
						isContain = true;
					} else {
						isContain = false;
						break;
					}
				}
			}
			return isContain;
		}
	}
    /**
     * With isNeedPrompt false it always returns true without checking anything.
     */
    public boolean saveTotalStore(boolean isNeedPrompt){
		boolean isT = true;
		if (isNeedPrompt) {
			isT = isCheckStoreFinish();
		} 
		return isT;
	}
	/**
	 * True when table_work_check_store has at least one row for this commodity, this shop and the
	 * current visit's start time; the cursor is closed on both paths.
	 */
	private boolean isHasRecord(int cId) {
		boolean bFind = true;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_check_store", null,
				condition, null, null, null, null, null);

		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			cur.close();
		} else {
			bFind = false;
			if (cur != null) {
				cur.close();
			}
		}
		return bFind;
	}
	/**
	 * Builds a WHERE clause such as commdityid=12 and shopid=5 and visittime='<start time>', with
	 * the start time inserted as text between the quotes.
	 */
	private String getQueryConditions(int commodityId, int shopId){
		StringBuffer sb = new StringBuffer(100);
		sb.append("commdityid");
		sb.append('=');
		sb.append(commodityId);
		sb.append(" and ");
		sb.append("shopid");
		sb.append('=');
		sb.append(shopId);
		sb.append(" and ");
		sb.append("visittime");
		sb.append('=');
		sb.append('\'');
		sb.append(mCrmApplication.getVisitInfo().getStartTime());
		sb.append('\'');
		return sb.toString();															
	}
	/**
	 * Stops at the first red commodity without a record and shows a single toast; an empty red
	 * list counts as finished.
	 */
	private boolean isCheckStoreFinish() {
		boolean isFinish = true;
		for (int i = 0; i < mCommodityRedList.size(); i++) {
			if (!isHasRecord(mCommodityRedList.get(i))) {
				isFinish = false;
				new WarningView().toast(this, "标红产品为必填项，请填写，谢谢");
				break;
			}
		}
		return isFinish;
	}
	private class CheckStoreAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mAdapterArrays.size();
		}

		/**
		 * Returns null, so callers use mAdapterArrays directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			BasicCommodityForm info = mAdapterArrays.get(position);
			// Reuses the recycled row's holder, so both the icon and the colour are set on every
			// call to clear values left over from another row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(AddCheckStoreActivity.this).inflate(R.layout.add_checkstore_adapter_layout, null);
				viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
				viewHolder.hasRecordIv = (ImageView) convertView.findViewById(R.id.hasrecord_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int cId = info.getCommodityID();
			String value = info.getCommodityName() + "(" + info.getScaleName() + ")";
			if (isHasRecord(cId)) {
				viewHolder.hasRecordIv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so text in every row stays
				// aligned.
				viewHolder.hasRecordIv.setVisibility(View.INVISIBLE);
			}
			viewHolder.contentTv.setText(value);
			//标红
			if (mCommodityRedList.contains(cId)) {
				viewHolder.contentTv.setTextColor(getResources().getColor(R.color.red));
			} else {
				viewHolder.contentTv.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		}
		private class ViewHolder{
			private TextView contentTv;
			private ImageView hasRecordIv;
		}
	}
}
