/*
 * Lists the main-commodity price records saved for one shop during the current visit, and lets the
 * user add, edit or delete them. resetAdapter reads table_work_price_manage rows for the shop id
 * and the visit start time. It builds one display map per row and keeps that row's commodity id in
 * commodityIdArray at the matching position. Records are identified by commodity id rather than by
 * a row id: an item click passes it to AddCommodityPriceManageActivity with OpenType 1, and a
 * confirmed delete removes rows by that id. onResume reloads the list when the user returns from
 * the add or edit screen.
 */
package com.zenvotec.crm.visit.maincomodity;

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

public class CommodityPriceListActivity extends Activity
{
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private Button btnAddPlan;
	private Button btnDone;
	private ListView listView;
	private int shopId;
	private String commodityName;
	private String commodityScale;
	private LinearLayout smileLayout;
	private SimpleAdapter poiadapter;
	private Handler handler;
	/**
	 * List position chosen by the last long-click; the delete confirmation reads it later.
	 */
	private int deletePosition;
	/**
	 * Commodity ids in list order: list position i maps to index i.
	 */
	private int []commodityIdArray;
	/**
	 * Map keys bound one to one, in order, with the view ids in mViewIds.
	 */
	private final String[] mColumnNames = new String[] {
			"commodityname", "type" , "price", "flag"
	};
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = new int[]{
			R.id.commodityname, R.id.type, R.id.price, R.id.flag
	};
	private Integer arrowImage=R.drawable.arrows_bg;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout) findViewById(R.id.smile);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String,String>>();
		// ShopId defaults to 0 when the extra is missing; it filters the query and the delete.
		shopId = getIntent().getIntExtra("ShopId", 0);
		listView = (ListView)findViewById(R.id.record_listview);
		btnAddPlan = (Button)findViewById(R.id.addrecord);
		btnAddPlan.setText("新增主力品管理");
		btnAddPlan.setWidth(Global.G.getOneBtnWidth());
		initTitleBar();
		btnAddPlan.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				// A new record sends neither CommodityId nor OpenType.
				intent.setClass(CommodityPriceListActivity.this, AddCommodityPriceManageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("CommodityId", commodityIdArray[position]);
				// OpenType 1 together with CommodityId sets this call apart from the add button,
				// which sends neither.
				intent.putExtra("OpenType", 1);
				intent.setClass(CommodityPriceListActivity.this, AddCommodityPriceManageActivity.class);
				startActivity(intent);
			}
			
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Returning true consumes the long press, so the item click does not also fire.
				showDeleteDialog(position);
				return true;
			}
			
		});
		// The adapter wraps this same mItems list, so reloads refill it in place.
		resetAdapter();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.price_manage_listview_item,
				mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	private void resetAdapter()
	{
		mItems.clear();
		Cursor cur = null;
		try
		{
			// Distinct query over all columns; the visit start time is a bound argument, and the
			// shop id is joined into the clause.
			cur = mSQLiteDatabase.query(true, "table_work_price_manage", null, 
					"shopid="+shopId+" and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null,null);
		}
		catch (Exception e)
		{
			if(0!=0)
			{
				cur.close();
			}
		}
		// An empty result leaves mItems empty and commodityIdArray unchanged.
		if(cur!=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			commodityIdArray = new int[cur.getCount()];
			int i = 0;
			do
			{	
				Map<String, String> map = new HashMap<String, String>();
				int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				commodityIdArray[i++] = commodityid;
				getCommodityName(commodityid);
				// Shown as "name(scale)", or "()" when no commodity is found.
				map.put(mColumnNames[0], commodityName+"("+commodityScale+")");
				// The stored type integer indexes AddCommodityPriceManageActivity.typeString, so
				// type 0 shows typeString[0]; the value has to lie within that array's range.
				map.put(mColumnNames[1], AddCommodityPriceManageActivity.typeString[cur.getInt(cur.getColumnIndex("type"))]);
				map.put(mColumnNames[2], cur.getString(cur.getColumnIndex("price")));
				map.put(mColumnNames[3],arrowImage.toString() );
				mItems.add(map);
			}
			while(cur.moveToNext());
		}
		if(cur!=null)cur.close();
	}
	
	/**
	 * Only the name and scale are set. If no commodity is found, both are set to empty strings.
	 */
	private void getCommodityName(int id)
	{
		BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, id);
		if(form != null){
			commodityName = form.getCommodityName();
			commodityScale=form.getScaleName();
		}
		else
		{
			commodityName = "";
			commodityScale = "";
		}
	}
	
	private void initTitleBar()
	{
		// Both the left button and the done button only finish the activity.
		Button btnFinish = (Button)findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				CommodityPriceListActivity.this.finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("主力品价格管理");
		
		btnDone = (Button)findViewById(R.id.common_btn_right);
		btnDone.setText("完成");
		btnDone.setWidth(Global.G.getTwoWidth());
		btnDone.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				CommodityPriceListActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		resetAdapter();
		poiadapter.notifyDataSetChanged();
		// smileLayout is the empty-state view, shown only when no records were loaded.
		if(mItems.size()>0)
		{
			smileLayout.setVisibility(View.GONE);
		}
		else
		{
			smileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void showDeleteDialog(int position) 
	{
		
		// Stored in a field because the confirm callback runs later.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView deleteDialog = new DialogView(this, new DialogView.ConfirmListener() 
		{

			@Override
			public void onConfirm() 
			{
				// Deletion is keyed by commodity id, shop and visit time, so every price row for
				// that commodity in this visit goes; the list is then reloaded so both arrays line
				// up.
				mSQLiteDatabase.delete("table_work_price_manage", 
						"commdityid="+commodityIdArray[deletePosition]+" and shopid="+shopId+" and visittime=?", 
						new String[]{crmApplication.getVisitInfo().getStartTime()});
				mItems.remove(deletePosition);
				resetAdapter();
				poiadapter.notifyDataSetChanged();
				if(mItems.size()>0)
					smileLayout.setVisibility(View.GONE);
				else 
					smileLayout.setVisibility(View.VISIBLE);
			}
		}, mMsgHint);
		deleteDialog.show();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mItems!=null)
			mItems=null;
		if(poiadapter!=null)
			poiadapter=null;
		if(handler!=null)
			handler=null;
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the fields written in onSaveInstanceState; onResume then rebuilds the list from
		// the database.
		shopId = savedInstanceState.getInt("shopId");
		arrowImage = savedInstanceState.getInt("arrowImage");
		deletePosition = savedInstanceState.getInt("deletePosition");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys here must match those read in onRestoreInstanceState.
		outState.putInt("shopId", shopId);
		outState.putInt("arrowImage", arrowImage);
		outState.putInt("deletePosition", deletePosition);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putIntArray("commodityIdArray", commodityIdArray);
	}
	
	
}
