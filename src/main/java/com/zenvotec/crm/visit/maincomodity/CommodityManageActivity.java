/*
 * Lists the main-commodity stock records saved for one shop during the current visit, and lets the
 * user add, open or delete them. resetAdapter reads table_work_commodity_manage rows that match
 * the shop id from the launching intent and the visit start time. It turns each row into a map of
 * display strings and records the row's _id in IdArray at the same index as its list position.
 * Clicks and long-clicks use that position to look up the _id, so IdArray and mItems must always
 * be rebuilt together. onResume reloads the list, so changes made in the add screen show up on
 * return.
 */
package com.zenvotec.crm.visit.maincomodity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityManageActivity extends Activity
{
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private int shopId;
	private String commodityName;
	private String commodityScale;
	private String bigUnit;
	private String smallUnit;
	private ListView listView;
	private LinearLayout smileLayout;
	private SimpleAdapter poiadapter;
	/**
	 * List position chosen by the last long-click; the delete confirmation reads it later.
	 */
	private int deletePosition;
	/**
	 * Row _id values in list order: index i belongs to the i-th map in mItems.
	 */
	private int []IdArray;
	private int mIsMornitor;
	/**
	 * Map keys for each row; SimpleAdapter binds the key at index k to the view id at index k of
	 * mViewIds, so both arrays must keep the same length and order.
	 */
	private final String[] mColumnNames = new String[] {
			"commodityname", "bignum" , "smallnum", "date","flag","bigUnit","smallunit"
	};
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = new int[]{
			R.id.commodityname, R.id.bignum, R.id.smallnum, R.id.date, R.id.flag,R.id.bigunit,R.id.smallunit
	};
	/**
	 * Drawable resource id; its string form is put under the flag key of every row.
	 */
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
		// ShopId defaults to 0 when the extra is missing; it filters every query and the delete.
		shopId = getIntent().getIntExtra("ShopId", 0);
		mIsMornitor = getIntent().getIntExtra("IsMornitor", 0);
		listView = (ListView)findViewById(R.id.record_listview);
		initTitleBar();
		Button btnAddRecord = (Button)findViewById(R.id.addrecord);
		btnAddRecord.setText("新增品项记录");
		btnAddRecord.setWidth(Global.G.getOneBtnWidth());
	
		btnAddRecord.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("IsMornitor", mIsMornitor);
				// The YINLU enterprise with visit type YL_KAXC opens the YL add screen; every
				// other combination opens AddCommodityManageActivity.
				if (Global.G.getEnID() == Config.EnID.YINLU && 
						Global.G.getVisitType()==Config.VisitType.YL_KAXC)
					intent.setClass(CommodityManageActivity.this, YLAddCommodityManageActivity.class);
				else 
					intent.setClass(CommodityManageActivity.this, AddCommodityManageActivity.class);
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
				intent.putExtra("IsMornitor", mIsMornitor);
				// Passes the tapped row's _id; the new-record button leaves this extra out.
				intent.putExtra("Id", IdArray[position]);
				if (Global.G.getEnID() == Config.EnID.YINLU && 
						Global.G.getVisitType() ==Config.VisitType.YL_KAXC)
					intent.setClass(CommodityManageActivity.this, YLAddCommodityManageActivity.class);
				else 
					intent.setClass(CommodityManageActivity.this, AddCommodityManageActivity.class);
				startActivity(intent);
			}
			
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
			{
				showDeleteDialog(position);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
			
		});
		// The list is filled before the adapter is built, and the adapter keeps this same mItems
		// instance, so later reloads clear and refill it instead of replacing it.
		resetAdapter();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.commodity_manage_listview_item,
				mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	private void resetAdapter()
	{
		mItems.clear();
		Cursor cur = null;
		try
		{
			// Distinct query over all columns; the visit start time is bound as an argument, while
			// the shop id is joined into the clause as text.
			cur = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, 
					"shopid="+shopId+" and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null,null);
		}
		catch (Exception e)
		{
			if(0!=0)
			{
				cur.close();
			}
		}
		// An empty result leaves mItems empty and IdArray unchanged.
		if(cur!=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			IdArray = new int[cur.getCount()];
			int i = 0;
			do
			{	
				Map<String, String> map = new HashMap<String, String>();
				int id = cur.getInt(cur.getColumnIndex("_id"));
				int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				IdArray[i++] = id;
				// Sets commodityName, commodityScale, bigUnit and smallUnit, which are read right
				// below. If no commodity is found, they are set to empty text.
				getCommodityName(commodityid);
				// Example: name X with scale Y shows as "X(Y)"; when no commodity is found the
				// text is "()".
				map.put(mColumnNames[0], commodityName+"("+commodityScale+")");
				map.put(mColumnNames[1], cur.getString(cur.getColumnIndex("stockbig")));
				map.put(mColumnNames[2], cur.getString(cur.getColumnIndex("stocksmall")));
				map.put(mColumnNames[3], cur.getString(cur.getColumnIndex("producedate")));
				map.put(mColumnNames[4],arrowImage.toString() );
				map.put(mColumnNames[5], bigUnit);
				map.put(mColumnNames[6], smallUnit);
				mItems.add(map);
			}
			while(cur.moveToNext());
		}
		if(cur!=null)cur.close();
	}
	/**
	 * Writes the name, scale and units into shared fields instead of returning them, so callers
	 * must read those fields before the next call.
	 */
	private void getCommodityName(int id)
	{
		BasicCommodityForm form = Commodity.getCommodity(mSQLiteDatabase, id);
		commodityName = "";
		commodityScale = "";
		bigUnit = "";
		smallUnit = "";
		if(form != null){
			commodityName = form.getCommodityName();
			commodityScale=form.getScaleName();
			// The unit string is split on ';': for "a;b" the big unit is a and the small unit is
			// b; with fewer than two parts the defaults 件 and 瓶 are used.
			String []unitarray = form.getUnit().split(";");
			if(unitarray==null || unitarray.length<2)
			{
				bigUnit="件";
				smallUnit="瓶";
			}
			else
			{
				bigUnit = unitarray[0];
				smallUnit =unitarray[1];
			}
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
				CommodityManageActivity.this.finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("主力品管理");
		
		Button btnDone = (Button)findViewById(R.id.common_btn_right);
		btnDone.setText("完成");
		btnDone.setWidth(Global.G.getTwoWidth());
		btnDone.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				CommodityManageActivity.this.finish();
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
		
		// Stored in a field because the confirm callback runs later, after the dialog is answered.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView deleteDialog = new DialogView(this, new DialogView.ConfirmListener() 
		{
			@Override
			public void onConfirm() 
			{
				// Matches the row's _id together with shop and visit time, then reloads from the
				// database so that IdArray and mItems line up again.
				mSQLiteDatabase.delete("table_work_commodity_manage", 
						"_id="+IdArray[deletePosition]+" and shopid="+shopId+" and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()});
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
		{
			mItems=null;
		}
		if(poiadapter!=null)
		{
			poiadapter=null;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the fields written in onSaveInstanceState; the list itself is rebuilt from the
		// database in onResume, which runs after this.
		shopId = savedInstanceState.getInt("shopId");
		arrowImage = savedInstanceState.getInt("arrowImage");
		deletePosition = savedInstanceState.getInt("deletePosition");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		bigUnit = savedInstanceState.getString("bigUnit");
		smallUnit = savedInstanceState.getString("smallUnit");
		IdArray = savedInstanceState.getIntArray("IdArray");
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
		outState.putString("bigUnit", bigUnit);
		outState.putString("smallUnit", smallUnit);
		outState.putIntArray("IdArray", IdArray);
	}
}
