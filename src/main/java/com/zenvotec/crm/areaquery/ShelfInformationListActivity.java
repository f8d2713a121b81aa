/*
 * Shows the shelf-information commodities for one shop visit, lets the user filter them and open a
 * per-item dialog, and blocks leaving until shelf data exists. init reads shop, channel and KA
 * system ids from the intent, loads the ordered commodity ids for that KA system and channel type,
 * then fetches and reorders the commodities. For an unvisited shop it also writes one placeholder
 * row per commodity into table_work_kashelfsku. The adapter shows mAdapterArrays, a filtered copy
 * of mAllGoodsArrays that refreshList rebuilds from the search box.
 */
package com.zenvotec.crm.areaquery;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormKAShelfSKUDB;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ShelfInformationListActivity extends Activity{
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView mCheckStoreLv;
	private CheckStoreAdapter mCheckStoreAdapter;
	/**
	 * Rows currently shown, kept in the same order as mAllGoodsArrays. Item-click positions index
	 * into this list, not into the full one.
	 */
	private ArrayList<BasicCommodityForm> mAdapterArrays;
	/**
	 * Every commodity for this KA system and channel type, in the order given by commoditys. It is
	 * never filtered, so it is the source each search rebuilds from.
	 */
	private ArrayList<BasicCommodityForm> mAllGoodsArrays;
	private int mShopId;
	/**
	 * 1 marks an already visited shop. Then no placeholder rows are written, leaving is never
	 * blocked, and row markers come from local history or mLastskuInfo.
	 */
	private int mVisited;
	private int mChannel;
	private int mKASysID;
	private EditText mEditKeyword;
	private Button mBtnClear;
	private String mFilterKey = "";
	/**
	 * Ordered commodity ids. Stays null when no channel is found, and an empty id array is then
	 * used.
	 */
	ArrayList<Integer> commoditys = null;
	/**
	 * Entries separated by '|', each holding four '&'-separated fields, the first being the
	 * commodity id. Read only when mVisited is 1 and bLocalData is false.
	 */
	private String 	mLastskuInfo = "";
	private boolean bLocalData;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelfinformationlist_layout);
		// search's listeners use the lists and the adapter that init builds, so init must run
		// first.
		initLayout();
		init();
		search();
	}
	private void initLayout() {
		TextView titleTv = (TextView) findViewById(R.id.commontitle_textview);
		titleTv.setText("货架信息统计");

		TextView btnReturn = (TextView) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

			public void onNewClick(View v) {
				ShelfInformationListActivity.this.onBackPressed();
			}
		});

		TextView btnLoadTemplate = (TextView) findViewById(R.id.common_btn_right);
		btnLoadTemplate.setVisibility(View.GONE);
	}
	
	/**
	 * True when the current visit has at least one row for this shop whose name does not match
	 * "default" under LIKE. That is, a row other than the placeholders init writes.
	 */
	private boolean isFilledStore(){
		boolean bResult = false;
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, "shopid="+mShopId+" and visittime=?"+" and commdityname not like ?", new String[]{mCrmApplication.getVisitInfo().getStartTime(),"default"}, null, null, null, null);
		if(cur != null) {
			if(cur.getCount() > 0){
			    bResult = true;
			}
			cur.close();
		}
		return bResult;
	}

	/**
	 * A visited shop (mVisited == 1) always passes. mAllGoodsArrays is the unfiltered list, so only
	 * an empty goods list also passes.
	 */
	private boolean checkStore(){
		boolean bComplete = true;
		if(mVisited != 1 && mAllGoodsArrays.size() > 0 && !isFilledStore()) {
			Toast.makeText(this, "货架信息统计未填写!", Toast.LENGTH_SHORT).show();
			bComplete = false;
		}
		return bComplete;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back key-down is handled here without calling super, so the activity closes only through
		// finish() when checkStore passes. Key-up and every other key go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    result = checkStore();
		    if(result) {
		        finish();
		    }
		}else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Reached from the title bar's return button; it applies the same completeness check as the
	 * hardware back key.
	 */
	public void onBackPressed() {
		if(checkStore()){
			super.onBackPressed();
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Markers are re-queried in getView, so redrawing picks up rows saved while another screen
		// was on top.
		if(mCheckStoreAdapter!=null){
			mCheckStoreAdapter.notifyDataSetChanged();
		}
	}

	private void init(){
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		
		mAdapterArrays = new ArrayList<BasicCommodityForm>();
		mAllGoodsArrays = new ArrayList<BasicCommodityForm>();
		
		mShopId = getIntent().getIntExtra("shopId", 0);
		mVisited =getIntent().getIntExtra("Visited", 0);
		mChannel = getIntent().getIntExtra("Channel", 0);
		mKASysID = getIntent().getIntExtra("KASysID", 0);
		mLastskuInfo =getIntent().getStringExtra("lastskuInfo");
		bLocalData =getIntent().getBooleanExtra("bLocalData",false);

		mCheckStoreLv = (ListView) findViewById(R.id.listview);
		mCheckStoreAdapter = new CheckStoreAdapter();
		// The channel's type, together with mKASysID, selects which commodity ids belong on this
		// shelf list.
		ChannelForm chanForm = Channel.getChannelInfoByChannelId(mSQLiteDatabase, mChannel);
		if(chanForm != null){
			commoditys = FormKAShelfSKUDB.getCommodityIds(mSQLiteDatabase, mKASysID, chanForm.getChannelTypeID());
		}
		int[] idarray = new int[0];
		if(commoditys != null){
			idarray = new int[commoditys.size()];
			for(int i=0 ; i<commoditys.size();i++){
				Integer id = commoditys.get(i);
				idarray[i] = id;
			}
		}
		mAllGoodsArrays.addAll(Commodity.getCommodityByIds(mSQLiteDatabase, idarray));
		// Sorting must finish before the copy into mAdapterArrays, so the shown list starts in
		// commoditys order.
		sortCommodity();
		mAdapterArrays.addAll(mAllGoodsArrays);
		mCheckStoreLv.setAdapter(mCheckStoreAdapter);
		// Seeds one placeholder row per commodity for this visit. isFilledStore ignores these
		// rows, so leaving still requires real data.
		if(mVisited != 1){
			for(BasicCommodityForm form:mAdapterArrays){
				if(form != null){
					saveCommodityStore(form.getCommodityID());
				}
			}
		}
		mCheckStoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getIdList reflects the current filter, so position and the id list both refer to
				// the filtered rows.
				CommonDefineLoadDialog dialog = new SelfInformationDialog(ShelfInformationListActivity.this, position, getIdList(), mCrmApplication, mShopId,mVisited,mLastskuInfo,bLocalData);
				dialog.setRefreshList(new CommonDefineLoadDialog.RefreshListListener() {
					
					public void refreshList() {
						mCheckStoreAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
			}
		});


	}
	// 为商品写入一条默认的货架记录
	private void saveCommodityStore(int commodityId){
		// The placeholder result is a JSON array of the commodity id, 0 and two empty strings. For
		// id 57 that is [57,0,"",""].
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(commodityId);
		jsonArray.put(0);
		jsonArray.put("");
		jsonArray.put("");
		if(!TextUtils.isEmpty(jsonArray.toString())){
			saveToDatabaseHasStore(commodityId, jsonArray.toString());
		}
	}
	private void saveToDatabaseHasStore(int commodityId, String result) {
		// Commodity id 0 is skipped and gets no placeholder row.
		if(commodityId != 0) {
			ContentValues cv = new ContentValues();
			cv.put("shopid", mShopId);
			cv.put("commdityid", commodityId);
			cv.put("hasstore", 0);
			cv.put("result", result);
			cv.put("visittime", mCrmApplication.getVisitInfo().getStartTime());
			cv.put("commdityname", "default");
			cv.put("price", "");
			cv.put("productdate", "");
			Database db = new Database();
			// Rows are keyed by commodity, shop and visit start time. Reopening the screen in the
			// same visit therefore adds no duplicate placeholder.
			if(!isHasRecord2(commodityId)){
				db.AddData(mSQLiteDatabase, cv, "table_work_kashelfsku");
			}
		}
	}
	
	
	
	private ArrayList<Integer> getIdList(){
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(BasicCommodityForm info:mAdapterArrays){
			idList.add(Integer.valueOf(info.getCommodityID()));
		}
		return idList;
	}
	// 按commoditys中的顺序排列商品
	private void sortCommodity() {
		// Moves each listed id's commodity to the next front slot. Example: ids [3,1,2] with list
		// [1,2,3]: 3 moves from index 2 to 0, giving [3,1,2]; 1 and 2 are already in place. Ids
		// with no commodity leave curIndex unchanged, and commodities missing from ids end up
		// after the sorted ones.
		if (commoditys != null) {
			int curIndex = 0;
			for (int i = 0; i < commoditys.size(); i++) {
				Integer id = commoditys.get(i);
				for (int j = curIndex; j < mAllGoodsArrays.size(); j++) {
					if (id == mAllGoodsArrays.get(j).getCommodityID()) {
						if (j != curIndex) {
							BasicCommodityForm tempItem = mAllGoodsArrays.get(j);
							mAllGoodsArrays.remove(j);
							mAllGoodsArrays.add(curIndex, tempItem);
						}
						curIndex++;
						break;
					}
				}
			}
		}
	}
	
	
	private class CheckStoreAdapter extends BaseAdapter{

		public int getCount() {
			return mAdapterArrays.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder tag, and computes the marker icon
		 * afresh for every row on each redraw.
		 */
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			BasicCommodityForm info = mAdapterArrays.get(position);
			ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ShelfInformationListActivity.this).inflate(R.layout.add_checkstore_adapter_layout, null);
				viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
				viewHolder.hasRecordIv = (ImageView) convertView.findViewById(R.id.hasrecord_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String value = new StringBuilder(String.valueOf(info.getCommodityName())).append("(").append(info.getScaleName()).append(")").toString();
			// For an unvisited shop, the icon shows unless isHasRecord returns 2. That happens
			// when no row exists for this visit or the row has a non-empty name.
			if (mVisited != 1) {
				if (isHasRecord(info.getCommodityID()) != 2) {
					viewHolder.hasRecordIv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hasRecordIv.setVisibility(View.INVISIBLE);
				}
			}else{
				if(bLocalData){
					// Local data is checked against today's rows regardless of visit start time.
					if (isHasRecord3(info.getCommodityID()) != 2) {
						viewHolder.hasRecordIv.setVisibility(View.VISIBLE);
					} else {
						viewHolder.hasRecordIv.setVisibility(View.INVISIBLE);
					}
				}else{
					String[] dataArr = GpsUtils.stringToArray(mLastskuInfo, "\\|");
					if(dataArr!=null && dataArr.length>0){
						// Entries split on "|" are searched for one with this commodity id. Each
						// entry needs four "&"-separated fields, the first being the commodity id.
						boolean bFound = false;
						for (String entry : dataArr) {
							String[] obj = GpsUtils.stringToArray(entry, "&");
							if(obj!=null && obj.length==4){
								int mCommodityId = Integer.parseInt(obj[0]);
								if(mCommodityId == info.getCommodityID()){
									bFound = true;
									break;
								}
							}
						}
						if(bFound){
							viewHolder.hasRecordIv.setVisibility(View.VISIBLE);
						}else{
							viewHolder.hasRecordIv.setVisibility(View.INVISIBLE);
						}
					}
				}
				
			}
			viewHolder.contentTv.setText(value);
			return convertView;
		}
		private class ViewHolder{
			private TextView contentTv;
			private ImageView hasRecordIv;
		}

	}

	private void search() {
		mEditKeyword = (EditText) findViewById(R.id.edit_key);
		mBtnClear = (Button) findViewById(R.id.button_clearedit);
		mEditKeyword.setHint("请输入搜索关键字");
		mEditKeyword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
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
				mEditKeyword.setText("");
			}
		});
	}
	
	private void refreshList(String key) {
		// Example: key "5" starts with a non-letter, so names are matched by substring. Key "kl"
		// starts with an ASCII letter, so each name's pinyin initials must contain it. The first
		// byte alone decides the mode for the whole key.
		int count = mAllGoodsArrays.size();
		ArrayList<BasicCommodityForm> tempArrays = new ArrayList<BasicCommodityForm>();
		if (key.length() != 0) {
			String name;
			boolean isSZM = false;
			// 首字符是大小写字母
			if(key.getBytes()[0] >= 0x61 && key.getBytes()[0] <= 0x7A || key.getBytes()[0] >= 0x41 && key.getBytes()[0] <= 0x5A){
				isSZM = true;
			}
			for (int i = 0; i < count; i++) {
				name = mAllGoodsArrays.get(i).getCommodityName();
			    if (!isSZM) {  // 被输入数字或其他文字
					if (name != null && name.contains(key)) {
						tempArrays.add(mAllGoodsArrays.get(i));
					}
				} else {
					if(isContainSZM(key, name)){
						tempArrays.add(mAllGoodsArrays.get(i));
					}
				}
			}
			mAdapterArrays.clear();
			mAdapterArrays.addAll(tempArrays);
			mCheckStoreAdapter.notifyDataSetChanged();


		} else { //没有过滤条件
			mAdapterArrays.clear();
			mAdapterArrays.addAll(mAllGoodsArrays);
			mCheckStoreAdapter.notifyDataSetChanged();
		}

	}
	
	//按空格拆分关键字，判断searchStr的拼音首字母是否包含每一个关键字
	private boolean isContainSZM(String key, String searchStr){
		// Every non-blank space-separated word must appear in the initials string, either
		// uppercased or as typed. Example: "k X" needs both "K" and "X" (or "x") present. A key of
		// only spaces, or a null argument, yields false.
		boolean isContain = false;
		if(key!= null && searchStr != null){
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr = key.split(" ");
			for(int k=0;k<keyWordStr.length;k++){
				if(keyWordStr[k].trim().length() == 0){
					continue;
				}
				if (pingyin.contains(keyWordStr[k].toUpperCase()) || pingyin.contains(keyWordStr[k])) {
					isContain = true;
				}else{
					isContain = false;
					break;
				}
			}
		}
		return isContain;
	}
	
	public void saveTotalStore(boolean isNeedPrompt) {
	}
	
	/**
	 * Scans all rows for this commodity and shop at any visit time and uses the first one dated
	 * today. As in isHasRecord, a non-empty name turns the status into 2, and 2 is returned when
	 * no row is found.
	 */
	private int isHasRecord3(int cId){
		int storeStatus = 2;
		String checkDate = GpsUtils.getDate();
		String condition = getQueryConditions2(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null,
				condition, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String visitTime = cur.getString(cur.getColumnIndex("visittime"));
				if(visitTime != null){
					// Drops the last nine characters so the stored visit time compares against
					// GpsUtils.getDate().
					visitTime = visitTime.substring(0, visitTime.length() - 9);
				}
				if(checkDate.equals(visitTime)){
					storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
					String name = cur.getString(cur.getColumnIndex("commdityname"));
					cur.close();
					if(name != null && name.length()>0){
						storeStatus = 2;
					}
                    return storeStatus;
				}
			}while(cur.moveToNext());
		}
		if(cur != null) {
			cur.close();
		}
		return storeStatus;
	}
	/**
	 * Returns the first row's hasstore value for this visit only when that row's name is null or
	 * empty, otherwise 2. No row also gives 2.
	 */
	private int isHasRecord(int cId) {
		int storeStatus = 2;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null,
				condition, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			storeStatus = cur.getInt(cur.getColumnIndex("hasstore"));
			String name = cur.getString(cur.getColumnIndex("commdityname"));
			cur.close();
			if(name != null && name.length()>0){
				storeStatus = 2;
			}
		} else {
			if(cur != null) {
				cur.close();
			}
		}
		return storeStatus;
	}
	
	/**
	 * Reports only whether any row exists for this commodity, shop and visit start time.
	 */
	private boolean isHasRecord2(int cId) {
		boolean hasRecord = true;
		String condition = getQueryConditions(cId, mShopId);
		Cursor cur = mSQLiteDatabase.query(true, "table_work_kashelfsku", null,
				condition, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
		} else {
			if(cur != null) {
				cur.close();
			}
			hasRecord = false;
		}
		return hasRecord;
	}

	/**
	 * The visit start time is quoted as a string literal; both ids are appended as plain integers.
	 */
	private String getQueryConditions(int commodityId, int shopId) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("commdityid").append('=').append(commodityId).append(" and ")
		.append("shopid").append('=').append(shopId).append(" and ")
		.append("visittime").append('=').append('\'').append(mCrmApplication.getVisitInfo().getStartTime()).append('\'');
		return sb.toString();
	}
	
	/**
	 * Same match as getQueryConditions but without the visit-time clause, so rows from every visit
	 * are returned.
	 */
	private String getQueryConditions2(int commodityId, int shopId) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("commdityid").append('=').append(commodityId).append(" and ")
		.append("shopid").append('=').append(shopId);
		return sb.toString();
	}

}
