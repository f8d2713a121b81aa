/*
 * Shows the abnormal-stock records stored for the current shop and visit. resetAdapter reads
 * table_work_abnormity rows filtered by shop id and visit start time, looks up each commodity's
 * name, scale and units through getCommodityName, and fills the map list that the SimpleAdapter
 * displays. commodityIdArray keeps the commodity ids in list order. A tap opens
 * AddAbnormityActivity in edit mode for that row, and a long press asks to delete it. onResume
 * re-queries the table so that records added on the other screen appear, and the instance-state
 * methods carry the scalar fields and arrays across re-creation.
 */
package com.zenvotec.crm.visit.abnormalstock;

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
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常库存展示界面
 *
 * */

public class AbnormityActivity extends Activity {
	/** 显示记录指示图标 */
	private LinearLayout smileLayout;
	private CrmApplication crmApplication;
	/** 数据库指针 */
	private SQLiteDatabase mSQLiteDatabase;
	/** 列表项需要的键值 */
	private final String[] mColumnNames = { "commodityname", "bignum", "smallnum","abnormity_type","date","flag","bigunit","smallunit"};
	/** 保存列表项数据的List */
	private List<Map<String, String>> mItems = null;
	/** 键值对中对应的资源id，这里SimpleAdapter会根据键值对中的value值查找对应的view，所有控件的id值必须是唯一的 */
	private final int[] mViewIds = { R.id.commodityname,R.id.bignum,R.id.smallnum,R.id.abnormity_type,R.id.date,R.id.flag,R.id.bigunit,R.id.smallunit};
	private ListView listView;
	private int shopId;
	private SimpleAdapter poiadapter;
	private Integer arrowImage = R.drawable.arrows_bg;
	/**
	 * Holds the row that waits for delete confirmation, because the dialog callback runs later and
	 * reads it from here.
	 */
	private int deletePosition;
	//每个记录里需要保存商品id，商品名称和单位，商品id用来删除使用，商品名称单位用来保存列表时显示。
	private String commodityName;
	private String commodityScale;
	private String bigUnit;
	private String smallUnit;
	/**
	 * Index i holds the commodity id of list position i and is rebuilt on every resetAdapter run.
	 */
	private int[] commodityIdArray;
	/**
	 * These two arrays are refilled on each tap from the same query that resetAdapter uses, so
	 * index i is meant to match list position i.
	 */
	private String[] abnormityTypeArray;
	private String[] abnormityDateArray;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout) findViewById(R.id.smile);	//笑脸图标
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String, String>>(); 
	
		Intent intent = getIntent();
		// Without a "ShopId" extra the shop id is 0, and the queries then filter on shopid=0.
		this.shopId =intent.getIntExtra("ShopId", 0);
		listView = (ListView)this.findViewById( R.id.record_listview);
		/**页面顶部标题栏*/	
		initTitleBar();		
		final Button btnAddAbonormity = (Button) findViewById(R.id.addrecord);
		btnAddAbonormity.setText("新增异常库存");	
		btnAddAbonormity.setWidth(Global.G.getOneBtnWidth());
		btnAddAbonormity.setOnClickListener(new ZenvotecOnClickListener() {  
			@Override
			public void onNewClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("ShopId", shopId);
				intent.setClass(AbnormityActivity.this, AddAbnormityActivity.class);
				AbnormityActivity.this.startActivity(intent);
				AbnormityActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});

		/**点击某一条异常库存记录，打开编辑页面*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				Intent intent=new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("CommodityId", commodityIdArray[position]);
				intent.putExtra("OpenType", 1);
				// This repeats resetAdapter's query so that the type and produce date read here
				// line up with the tapped position.
				Cursor cur=mSQLiteDatabase.query(true,"table_work_abnormity", null, "shopid="+shopId +" and visittime="+"?",new String[]{crmApplication.getVisitInfo().getStartTime()} , null, null,null,null);
				if(cur!=null&&cur.getCount()>0){
					//前台为保存每次查询到的该此拜访的记录异常商品的类型和日期。传递到下一个页面，用于查找详细信息
					 abnormityTypeArray=new String[cur.getCount()];
					 abnormityDateArray=new String[cur.getCount()];
					cur.moveToFirst();
					int i=0;
					do{
						abnormityTypeArray[i]=cur.getString(cur.getColumnIndex("type"));
						abnormityDateArray[i]=cur.getString(cur.getColumnIndex("producedate"));
						i++;
					}while(cur.moveToNext());
				}
				if(cur!=null) cur.close();
				// Type and produce date are passed to AddAbnormityActivity, which uses them with
				// the commodity id to find the record.
				intent.putExtra("abnormityType", abnormityTypeArray[position]);
				intent.putExtra("abnormityDate", abnormityDateArray[position]);
				intent.setClass(AbnormityActivity.this, AddAbnormityActivity.class);
				startActivity(intent);
			}
		});
		
		/**长按某一条记录，弹出删除对话框*/
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				return true;
			}
		});
		
		//根据数据库内容，刷新mItems中的数据
		resetAdapter();
		// The adapter keeps a reference to mItems, and resetAdapter only clears and refills that
		// same list, so notifyDataSetChanged is enough to refresh it.
		poiadapter = new SimpleAdapter(this, mItems, R.layout.abnormity_listview_item,
				 mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);		
	}
	/**
	 * 重置Adapter数据，每当Activity重新启动时，不能仅仅在onCreat中重置. 而是在onResume方法中执行
	 * */
	private void resetAdapter(){		
		mItems.clear();
		Cursor cur=null;
		try{
			// The shop id is written into the selection as an int, while the visit start time is
			// bound through the ? placeholder.
			cur= mSQLiteDatabase.query(true,"table_work_abnormity", null, "shopid="+shopId +" and visittime="+"?",new String[]{crmApplication.getVisitInfo().getStartTime()} , null, null,null,null);
		}catch(Exception e){
			if(cur!=null) cur.close();
		}
		int i=0;
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			commodityIdArray=new int[cur.getCount()];
			do{
				Map<String, String> item = new HashMap<String, String>();
				int commodityId=cur.getInt(cur.getColumnIndex("commodityid"));
				//即便用户在页面新增一个记录后，重新回到主页面。存在屏幕重置的原因，也要保证前后位置不会错位。所以要重新查询该条商品记录的id，并缓存。
				commodityIdArray[i++]=commodityId;
				//根据商品id到相应的表中查询型号和单位
				getCommodityName(commodityId);
				// The label joins name and scale, for example "Milk" and "250ml" give
				// "Milk(250ml)".
				item.put(mColumnNames[0], commodityName+"("+commodityScale+")");
				item.put(mColumnNames[1], cur.getString(cur.getColumnIndex("stockbig")));
				item.put(mColumnNames[2],  cur.getString(cur.getColumnIndex("stocksmall")));
				item.put(mColumnNames[3], cur.getString(cur.getColumnIndex("type")));
				item.put(mColumnNames[4], cur.getString(cur.getColumnIndex("producedate")));
				// The drawable id is stored as text; for an ImageView, SimpleAdapter parses such a
				// numeric string as a resource id.
				item.put(mColumnNames[5], arrowImage.toString());
				item.put(mColumnNames[6], bigUnit);
				item.put(mColumnNames[7], smallUnit);
				mItems.add(item);
				
			}while(cur.moveToNext());
			
		}
		if(cur!=null) cur.close();
	}
	private void getCommodityName(int commodityId){
		BasicCommodityForm commodityinfo = null;
		commodityinfo = Commodity.getCommodity(this.mSQLiteDatabase,commodityId);
		if (commodityinfo != null) {
			commodityName =commodityinfo.getCommodityName();
			commodityScale =commodityinfo.getScaleName();
			// The unit text is split on ";" with the big unit first, so "箱;瓶" gives 箱 and 瓶; fewer
			// than two parts fall back to 件 and 瓶.
			String unitArray[]=commodityinfo.getUnit().split(";");
			if(unitArray!=null&&unitArray.length>=2){
				bigUnit=unitArray[0];
				smallUnit=unitArray[1];
			}else{
				bigUnit="件";smallUnit="瓶";
			}
		} else {
			// A commodity that cannot be found shows the label "()" with the default units.
			commodityName="";
			commodityScale="";
			bigUnit="件";smallUnit="瓶";
		}
	}

	private void initTitleBar(){
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				AbnormityActivity.this.finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("异常库存");		
		
		Button btnDone = (Button)findViewById(R.id.common_btn_right);	
		btnDone.setText("完成");
		btnDone.setWidth(Global.G.getTwoWidth());
		btnDone.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				AbnormityActivity.this.finish();	
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
		// onResume also runs after onCreate, so the table is read twice on first display; the
		// empty-list indicator is switched only here and after a delete.
		poiadapter.notifyDataSetChanged();
		if(mItems.size()>0){
			smileLayout.setVisibility(View.GONE);
		}
		else{ 
			smileLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示删除对话框
	 */
	public void showDeleteDialog(int position) {
		// The position is kept in a field because the confirm callback runs after this method has
		// returned.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		new DialogView(this,
				new DialogView.ConfirmListener() {
					@Override
					public void onConfirm() {
						// The row is found by commodity id, shop id, visit start time and the
						// produce date shown in that list row, read from the map key "date".
						mSQLiteDatabase.delete("table_work_abnormity",  "commodityid="+commodityIdArray[deletePosition] +" and shopid="+shopId+" and producedate = ? and visittime="+"?", 
								new String[]{mItems.get(deletePosition).get(mColumnNames[4]),crmApplication.getVisitInfo().getStartTime()});
						// resetAdapter then re-queries the table, so after the delete the list
						// matches the database rather than this in-memory removal.
						mItems.remove(deletePosition);
						resetAdapter();
						poiadapter.notifyDataSetChanged();
						if(mItems.size()>0){
							smileLayout.setVisibility(View.GONE);
						}else{
							smileLayout.setVisibility(View.VISIBLE);
						}
					}
				},mMsgHint).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mItems != null) {
			mItems = null;
		}
		if (poiadapter != null) {
			poiadapter = null;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// mItems is not saved; onResume rebuilds it from the database after restoration.
		shopId = savedInstanceState.getInt("shopId");
		arrowImage = savedInstanceState.getInt("arrowImage");
		deletePosition= savedInstanceState.getInt("deletePosition");
		this.commodityName=savedInstanceState.getString("commodityName");
		this.commodityScale = savedInstanceState.getString("commodityScale");
		this.bigUnit=savedInstanceState.getString("bigUnit");
		this.smallUnit = savedInstanceState.getString("smallUnit");
		this.commodityIdArray=savedInstanceState.getIntArray("commodityIdArray");
		this.abnormityDateArray=savedInstanceState.getStringArray("abnormityDateArray");
		this.abnormityTypeArray=savedInstanceState.getStringArray("abnormityTypeArray");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("arrowImage", arrowImage);
		outState.putInt("deletePosition", deletePosition);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("bigUnit", bigUnit);
		outState.putString("smallUnit", smallUnit);
		// Arrays that were never filled are null and are stored as null.
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("abnormityDateArray", abnormityDateArray);
		outState.putStringArray("abnormityTypeArray", abnormityTypeArray);
	}
	
}
