/*
 * Shows the planned order entries saved for one shop in table_work_orderplan, one row per entry,
 * with the commodity name and scale, the big and small quantities and the unit names. onCreate
 * wires the add button, row taps and long presses, then fills the list. onResume rebuilds the list
 * from the database each time the screen comes back, so entries saved in AddOrderFormActivity
 * appear. commodityIdArray lines up with mItems by position, and taps and deletes use it to map a
 * row back to its commodity. getCommodityName hands its results back through four fields, which
 * resetAdapter reads right after each call.
 */
package com.zenvotec.crm.visit.planorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFormPlanActivity extends Activity {
	private CrmApplication crmApplication;
	private LinearLayout smileLayout;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Keys of each row map, paired by index with mViewIds: SimpleAdapter puts the value under
	 * mColumnNames[k] into the view with id mViewIds[k], so the two arrays must keep the same
	 * order.
	 */
	private final String mColumnNames[] = {"commodityname","bignum", "smallnum","flag", "bigunit","smallunit"};
	private List <Map<String, String>> mItems = null;
	/**
	 * Commodity id of each list row, where index i matches mItems index i; it is only reallocated
	 * when the query returns rows.
	 */
	private int[] commodityIdArray;
	/**
	 * Scratch outputs of getCommodityName, overwritten for every row read.
	 */
	private String commodityName;
	private String commodityScale;
	private String bigUnit;
	private String smallUnit;
	private final int[] mViewIds = {R.id.commodityname, R.id.bignum, R.id.smallnum, R.id.flag, R.id.bigunit, R.id.smallunit};
	/**
	 * Stored in the "flag" column as its decimal string; SimpleAdapter binds a numeric string to
	 * an ImageView as a drawable resource id.
	 */
	private final Integer arrowImage =  R.drawable.arrows_bg;
	private SimpleAdapter poiadapter;
	private int shopId;
	private ListView listView;
	private Button btnAddPlan;
	private Button btnFinish;
	private Handler handler;
	private int deletePosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String,String>>();
		// Falls back to shop 0 when the starting intent carries no ShopId.
		shopId = getIntent().getIntExtra("ShopId", 0);
		listView = (ListView)findViewById(R.id.record_listview);
		btnAddPlan = (Button)findViewById(R.id.addrecord);
		btnAddPlan.setText("新增订单报备");
		btnAddPlan.setWidth(Global.G.getOneBtnWidth());
		initTitleBar();
		btnAddPlan.setOnClickListener(new ZenvotecOnClickListener()	{
			public void onNewClick(View v)	{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.setClass(OrderFormPlanActivity.this, AddOrderFormActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()	{	
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				// Unlike the add button, a tap also sends the tapped row's commodity id and
				// OpenType 1.
				intent.putExtra("CommodityId", commodityIdArray[arg2]);
				intent.putExtra("OpenType", 1);
				intent.setClass(OrderFormPlanActivity.this, AddOrderFormActivity.class);
				startActivity(intent);
			}
      	});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(position);
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		// mItems is filled before the adapter is built; the adapter keeps this same list object,
		// so later clear/add calls followed by notifyDataSetChanged refresh the view.
		resetAdapter();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.orderplan_listview_item, mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);		
	}
	
	private void resetAdapter()	{
		mItems.clear();
		Cursor cur = null;
		try{
			// Distinct query over all columns, filtered on the shop id concatenated into the
			// selection.
			cur = mSQLiteDatabase.query(true, "table_work_orderplan", null, "shopid = "+shopId, null, null, null, null, null);
		}catch(Exception e){
			if (cur != null ) {
				cur.close();
			}
		}
		Map<String,String> item; 
		// With no rows, mItems is left empty and commodityIdArray keeps whatever it held before.
		if(cur != null && cur.getCount() > 0)	{
			int i = 0;
			cur.moveToFirst();
			commodityIdArray = new int[cur.getCount()];
			do	{
				item = new HashMap<String, String>();
				int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				commodityIdArray[i++] = commodityid;
				getCommodityName(commodityid);
				// A name "Juice" with scale "500ml" shows as "Juice(500ml)"; an unknown commodity
				// shows as "()".
				item.put(mColumnNames[0], commodityName+"("+commodityScale+")");
				item.put(mColumnNames[1], cur.getString(cur.getColumnIndex("bignum")));
				item.put(mColumnNames[2], cur.getString(cur.getColumnIndex("smallnum")));
				item.put(mColumnNames[3], arrowImage.toString());
				item.put(mColumnNames[4], bigUnit);
				item.put(mColumnNames[5], smallUnit);
				mItems.add(item);
			}while (cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
	}
	
	private void getCommodityName(int id){
		BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, id);
		// When no commodity is found, the four fields are set to empty strings.
		if(form != null){
			commodityName = form.getCommodityName();
			commodityScale = form.getScaleName();
			// The unit string holds the big and small unit separated by ";", for example
			// "box;bottle" gives bigUnit "box" and smallUnit "bottle"; with fewer than two parts,
			// the fixed default pair is used.
			String[] unitarray = form.getUnit().split(";");
			if(unitarray != null && unitarray.length >= 2)	{
				bigUnit = unitarray[0];
				smallUnit = unitarray[1];
			} else {
				bigUnit = "件";
				smallUnit = "瓶";
			}
		} else {
			commodityName = "";
			commodityScale = "";
			bigUnit = "";
			smallUnit = "";
		}
	}
	
	private void initTitleBar() {
		Button button = (Button)findViewById(R.id.common_btn_left);
		button.setVisibility(View.VISIBLE);
		button.setWidth(Global.G.getTwoWidth());
		button.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v)	{
				finish();
			}
		});

		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("计划订单报备");

		btnFinish = (Button)findViewById(R.id.common_btn_right);	
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every return to the screen. smileLayout is shown only when the rebuilt list is
		// empty.
		resetAdapter();
		poiadapter.notifyDataSetChanged();
		if(mItems.size() > 0){
			smileLayout.setVisibility(View.GONE);
		}else{
			smileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void showDeleteDialog(int position){
		// Kept in a field so the confirm callback reads the chosen position; it is also saved with
		// the instance state.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		new DialogView(this, new DialogView.ConfirmListener() {
			public void onConfirm() {
				// Removes every row for this commodity in this shop, not one row by its own id.
				mSQLiteDatabase.delete("table_work_orderplan", "commdityid = "+commodityIdArray[deletePosition]+" and shopid = "+shopId, null);
				mItems.remove(deletePosition);
				// Reloading from the database brings mItems and commodityIdArray back in line
				// after the delete.
				resetAdapter();
				poiadapter.notifyDataSetChanged();
				if(mItems.size() > 0){
					smileLayout.setVisibility(View.GONE);
				}else{
					smileLayout.setVisibility(View.VISIBLE);
				}
			}
		}, mMsgHint).show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("bigUnit", bigUnit);
		outState.putString("smallUnit", smallUnit);
		outState.putInt("shopId", shopId);
		outState.putInt("deletePosition", deletePosition);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// onRestoreInstanceState runs before onResume, which then rebuilds commodityIdArray from
		// the database.
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		bigUnit = savedInstanceState.getString("bigUnit");
		smallUnit = savedInstanceState.getString("smallUnit");
		shopId = savedInstanceState.getInt("shopId");
		deletePosition = savedInstanceState.getInt("deletePosition");
	}
	
	@Override
	protected void onDestroy()	{	
		super.onDestroy();
		if (handler != null)	{
			handler = null;
		}
		mItems = null;
		poiadapter = null;
	}
}
