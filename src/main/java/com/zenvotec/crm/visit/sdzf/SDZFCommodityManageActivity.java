/*
 * Lists the commodity price records saved for one shop in the current visit, read from
 * table_work_commodity_manage by shop id and visit start time. resetAdapter fills mItems for a
 * SimpleAdapter and keeps IdArray aligned with it, so a list position maps to a row _id. Tapping a
 * row opens an editor with that Id, the add button opens SDZFAddCommodityManageActivity with no
 * Id, and a long press deletes the row after confirmation. onResume rebuilds the list so edits
 * made in the editor appear when the user returns.
 */
package com.zenvotec.crm.visit.sdzf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.maincomodity.YLAddCommodityManageActivity;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDZFCommodityManageActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * IdArray[i] is the _id of the row shown at list position i.
	 */
	private int[] IdArray;
	/**
	 * Keys of each row map; SimpleAdapter binds them in order to the views in mViewIds.
	 */
	private final String[] mColumnNames = {"commodityname", "price","type","flag"};
	private List<Map<String, String>> mItems = null;
	private ListView listView;
	private SimpleAdapter poiadapter;
	private final int[] mViewIds = {R.id.commodityname, R.id.price_text,R.id.type_text,R.id.flag };
	private int deletePosition;
	private int shopId;
	/**
	 * Drawable resource id, stored as text in the "flag" column for the row arrow.
	 */
	private Integer arrowImage = R.drawable.arrows_bg;
	private CrmApplication crmApplication;
	private String commodityName;
	private String commodityScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String, String>>();
		shopId = getIntent().getIntExtra("ShopId", 0);
		listView = (ListView) findViewById(R.id.record_listview);
		initTitleBar();
		Button btnAddRecord = (Button) findViewById(R.id.addrecord);
		btnAddRecord.setText("新增品项记录");
		btnAddRecord.setWidth(Global.G.getOneBtnWidth());
		btnAddRecord.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.setClass(SDZFCommodityManageActivity.this,SDZFAddCommodityManageActivity.class);
				SDZFCommodityManageActivity.this.startActivity(intent);
				SDZFCommodityManageActivity.this.overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("Id", IdArray[position]);
				// One enterprise and visit type pair is edited in YLAddCommodityManageActivity;
				// every other case uses the SDZF editor.
				if(Global.G.getEnID() == Config.EnID.YINLU && Global.G.getVisitType() == Config.VisitType.YL_KAXC){
					intent.setClass(SDZFCommodityManageActivity.this,YLAddCommodityManageActivity.class);
				}else{
					intent.setClass(SDZFCommodityManageActivity.this,SDZFAddCommodityManageActivity.class);
				}
				SDZFCommodityManageActivity.this.startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				return true;
			}
		});
		// Fills mItems before the adapter wraps it. onResume runs after onCreate and calls
		// notifyDataSetChanged, so poiadapter must already exist by then.
		resetAdapter();
		poiadapter = new SimpleAdapter(SDZFCommodityManageActivity.this, mItems,
				R.layout.sdzf_commodity_manage_list_item, mColumnNames,
				mViewIds);
		listView.setAdapter(poiadapter);
	}

	/**
	 * Rebuilds mItems and IdArray from the rows of this shop and visit.
	 */
	private void resetAdapter() {
		mItems.clear();
		int index = 0;
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "shopid="
					+ shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo()
					.getStartTime()}, null, null, null, null);
		}catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			IdArray = new int[cur.getCount()];
			do {
				Map<String, String> item = new HashMap<String, String>();
				int id = cur.getInt(cur.getColumnIndex("_id"));
				IdArray[index++] = id;
				int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				// Sets commodityName and commodityScale. If the lookup finds nothing, both stay
				// empty.
				commodityName = "";
				commodityScale = "";
				getCommodityName(commodityid);
				item.put(mColumnNames[0], commodityName + "("+ commodityScale + ")");
				item.put(mColumnNames[1], cur.getString(cur.getColumnIndex("bigprice")));
				int type = cur.getInt(cur.getColumnIndex("pricetype"));
				// Converts the stored 1-based code to the label used by the editor's spinner; a
				// code outside 1..4 shows an empty label.
				switch(type){
					case 1 : item.put(mColumnNames[2], "正常"); break;
					case 2 : item.put(mColumnNames[2], "特价"); break;
					case 3 : item.put(mColumnNames[2], "惊爆价"); break;
					case 4 : item.put(mColumnNames[2], "其他"); break;
					default : item.put(mColumnNames[2], "");
				}
				item.put(mColumnNames[3], arrowImage.toString());
				mItems.add(item);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView commonTitle = (TextView) findViewById(R.id.commontitle_textview);
		commonTitle.setText("主力品管理");
		Button btnDone = (Button) findViewById(R.id.common_btn_right);
		btnDone.setText("完成");
		btnDone.setWidth(Global.G.getTwoWidth());
		btnDone.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
		poiadapter.notifyDataSetChanged();
	}

	/**
	 * Remembers the position, then on confirm deletes that row by _id, shop and visit time and
	 * rebuilds the list from the database.
	 */
	public void showDeleteDialog(int position) {
		deletePosition = position;
		String mMsgHint;
		mMsgHint = "是否要删除此项记录？";
		DialogView mDialogView = new DialogView(this, new DialogView.ConfirmListener() {
			public void onConfirm() {
				mSQLiteDatabase.delete("table_work_commodity_manage", "_id=" + IdArray[deletePosition]
						+ " and shopid=" + shopId + " and visittime=?", 
						new String[]{crmApplication.getVisitInfo()
						.getStartTime()});
				mItems.remove(deletePosition);
				resetAdapter();
				poiadapter.notifyDataSetChanged();
			}
		}, mMsgHint);
		mDialogView.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mItems != null){
			mItems = null;
		}
		if(poiadapter != null){
			poiadapter = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		arrowImage = savedInstanceState.getInt("arrowImage");
		deletePosition = savedInstanceState.getInt("deletePosition");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		IdArray = savedInstanceState.getIntArray("IdArray");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("arrowImage", arrowImage);
		outState.putInt("deletePosition", deletePosition);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putIntArray("IdArray", IdArray);
	}
	
	/**
	 * Writes into the commodityName and commodityScale fields rather than returning a value; when
	 * the lookup returns null, both keep the values set by the caller.
	 */
	private void getCommodityName(int id) {
		BasicCommodityForm basicCommodityForm = null;

		basicCommodityForm = Commodity.getCommodity(mSQLiteDatabase, id);
		if (basicCommodityForm != null) {
			commodityName = basicCommodityForm.getCommodityName();
			commodityScale = basicCommodityForm.getScaleName();
		}
	}
}
