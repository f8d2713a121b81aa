/*
 * Lists the competitor records saved for one brand, shop and the current visit's start time, and
 * lets the user open, add or delete them. onCreate reads the brand, display name and shop from the
 * launching intent, wires the buttons and list, and binds a SimpleAdapter to mItems. resetAdapter
 * refills mItems and the parallel serialIdArray from table_work_competition, and onResume and the
 * delete dialog call it again so changes made elsewhere show up. Tapping a row or the add button
 * starts AddCompetitionRecordActivity with the shop and brand; a row tap also passes that row's
 * serial id with OpenType 1.
 */
package com.zenvotec.crm.visit.competition;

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
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionRecordListActivity extends Activity {

	private ListView listView;
	private Button btnAddPlan, btnDone;
	private LinearLayout smileLayout;
	private SimpleAdapter poiadapter;
	/**
	 * Keys of each row map; SimpleAdapter binds mColumnNames[i] to the view with mViewIds[i], so
	 * both arrays must keep the same length and order.
	 */
	private final String[] mColumnNames = new String[] { "serialname", "type", "price", "flag" };
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = new int[] { R.id.serialname, R.id.type, R.id.price,  R.id.flag  };
	/**
	 * Drawable id put into every row's flag entry; kept as a field so it is saved and restored
	 * with the instance state.
	 */
	private Integer arrowImage = R.drawable.arrows_bg;
	private int shopId;
	private int deletePosition;
	private Handler handler;
	private CrmApplication crmApplication;//全局变量
	private SQLiteDatabase mSQLiteDatabase = null;
	private int brandId;
	private String name;
	/**
	 * Serial id of each listed row, index-aligned with mItems so a list position selects its
	 * record for opening or deletion.
	 */
	private int[] serialIdArray;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout) findViewById(R.id.smile);
		//获取全局变量
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		mItems = new ArrayList<Map<String, String>>();
		
		Intent intent = getIntent();
		brandId = intent.getIntExtra("Id", 0);
		name = intent.getStringExtra("Name");
		shopId = intent.getIntExtra("ShopId", 0);

		listView = (ListView) findViewById(R.id.record_listview);
		
		btnAddPlan = (Button) findViewById(R.id.addrecord);
		btnAddPlan.setWidth(Global.G.getOneBtnWidth());
		btnAddPlan.setText("新增主竞品动态");
				
		initTitleBar();
		
		//新增
		btnAddPlan.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("BrandId", brandId);
				intent.setClass(CompetitionRecordListActivity.this, AddCompetitionRecordActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
		});
		
		//点击item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.putExtra("BrandId", brandId);
				// Uses the array filled by the latest resetAdapter, so the position matches the
				// row currently shown.
				intent.putExtra("SerialId", serialIdArray[position]);
				intent.putExtra("OpenType", 1);
				intent.setClass(CompetitionRecordListActivity.this, AddCompetitionRecordActivity.class);
				startActivity(intent);
			}
		});
		
		//delete
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Returning true consumes the long press so it does not also fire the item click.
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				showDeleteDialog(position);
				return true;
			}
		});
		
		// Fills mItems before the adapter is created; onResume reloads it again right after.
		resetAdapter();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.competition_record_listview_item, mColumnNames, mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	private void resetAdapter(){
		mItems.clear();
		Cursor cur = null;
		try{
			// Distinct query limited to this brand and shop; the visit start time is passed as a
			// bound argument and compared with visittime.
			cur = mSQLiteDatabase.query(true, 
					"table_work_competition", 
			       	null,
			       	"brandid=" + brandId +" and shopid=" + shopId + " and visittime=?", 
			       	new String[] {crmApplication.getVisitInfo().getStartTime()}, 
			       	null, null, null, null);		
		}
		catch(Exception e) {
			// A failed query is swallowed here, leaving mItems empty so the screen shows no rows.
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0)
        {
			cur.moveToFirst();
			// Sized to the row count so serialIdArray[i] belongs to the i-th map added below.
			serialIdArray = new int[cur.getCount()];
	        int i=0;
			do {
				Map<String, String> item = new HashMap<String, String>();
				serialIdArray[i++] = cur.getInt(cur.getColumnIndex("serialid"));
				item.put(mColumnNames[0], cur.getString(cur.getColumnIndex("serialname")));
				item.put(mColumnNames[1], cur.getString(cur.getColumnIndex("promotiontype")));
				item.put(mColumnNames[2], cur.getString(cur.getColumnIndex("promotionprice")));
				// Every row gets the same arrow image; the adapter's data holds strings, so the
				// resource id is stored as its decimal text.
				item.put(mColumnNames[3], arrowImage.toString());
				mItems.add(item);
			} while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
            cur = null;
        }
		
	}

	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(name);
		
		btnDone = (Button) findViewById(R.id.common_btn_right);
		btnDone.setText("完成");
		btnDone.setWidth(Global.G.getTwoWidth());
		btnDone.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		resetAdapter();
		// Reloading on every resume picks up records added or edited in
		// AddCompetitionRecordActivity once it closes.
		poiadapter.notifyDataSetChanged();
		
		// smileLayout acts as the empty-state view: hidden while there are rows, shown when none
		// match.
		if(mItems.size()>0){
			smileLayout.setVisibility(LinearLayout.GONE);
		}else{
			smileLayout.setVisibility(LinearLayout.VISIBLE);	
		}
	}
	
	public void showDeleteDialog(int position) {
		// Kept in a field so the confirm callback, and a recreated activity through the saved
		// state, still know which row was chosen.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener(){
				public void onConfirm() {
					// Deletes by serial id, shop and visit start time, then rebuilds the list and
					// the empty-state view from the table.
					mSQLiteDatabase.delete("table_work_competition", "serialid=" + serialIdArray[deletePosition] + " and shopid=" + shopId + " and visittime=?", new String[] {crmApplication.getVisitInfo().getStartTime()});
					mItems.remove(deletePosition);
					resetAdapter();
					poiadapter.notifyDataSetChanged();
					
					if(mItems.size() > 0){
						smileLayout.setVisibility(LinearLayout.GONE);
					}else{
						smileLayout.setVisibility(LinearLayout.VISIBLE);
					}	
				}
			},
			mMsgHint);
		dv.show();
	}

	@Override
	protected void onDestroy() {
		// Only drops references; the database handle belongs to the application and is not closed
		// here.
		super.onDestroy();
		if (null != mItems) {
			mItems = null;
		}
		if (null != poiadapter) {
			poiadapter = null;
		}
		if (null != handler) {
			handler = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		//屏幕自动旋转时的处理
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these saved values replace the ones read from the intent before
		// onResume queries the table.
		shopId = savedInstanceState.getInt("shopId");
		arrowImage = savedInstanceState.getInt("arrowImage");
		deletePosition = savedInstanceState.getInt("deletePosition");
		brandId = savedInstanceState.getInt("brandId");
		serialIdArray = savedInstanceState.getIntArray("serialIdArray");
		name = savedInstanceState.getString("name");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//屏幕自动旋转时的处理
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("arrowImage", arrowImage);
		outState.putInt("deletePosition", deletePosition);
		outState.putInt("brandId", brandId);
		outState.putIntArray("serialIdArray", serialIdArray);
		outState.putString("name", name);
	}
}
