/*
 * Shows the shops of one visit plan, marks those visited today, and lets the user finish the plan.
 * onCreate reads the shop IDs, plan, person and attr values from the Intent. onResume rebuilds two
 * parallel lists, newshopIDs and shopNames, from table_basic_satrapshop, and the row click, the
 * map button and BusAdapter all index into them by position. The finish button compares the count
 * from VisitDataUtil.getGoVisitedNum against a minimum that depends on personID and attr. If the
 * minimum is met, a confirmation dialog marks the plan row as visited and closes the screen.
 */
package com.zenvotec.crm.visit.sccf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.xtbf.SynergyShopDetailActivity;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.util.ArrayList;

public class MarketShopListActivity extends Activity {
	/**数据库*/
	private SQLiteDatabase mSQLiteDatabase = null;
	/**应用程序管理*/
	private CrmApplication crmApplication;
	/**标题*/
	private TextView textViewTitle;
	/**查访完毕按钮*/
	private Button overBtn;
	/** 显示数据的列表 */
	private ListView listView;
	//显示为空
	private LinearLayout promptLayout;
	/**
	 * Bottom button bar; it is made visible in onCreate so that the finish button shows.
	 */
	private LinearLayout overLayout;
	/**门店名**/
	private ArrayList<String> shopNames;
	/**具体门店ID**/
	private ArrayList<Integer> shopIDs;
	/**
	 * String form of each shop ID whose shop row has a non-empty short name, kept index-aligned
	 * with shopNames; it is never reassigned before onDestroy, so addData only clears and refills
	 * it.
	 */
	private ArrayList<String> newshopIDs = new ArrayList<String>();;
	/**计划ID**/
	private int planID;
	/**业代ID*/
	private int personID;

	private String title;
	/**
	 * Intent extra, default 0, that picks the minimum visit count in overVisit; when personID is
	 * nonzero, any value outside 1 to 5 makes the finish button do nothing.
	 */
	private int attr;
	/**
	 * Result of getGoVisitedNum for this plan, person and YL_SCCF type, fetched in onCreate,
	 * onResume and overVisit and also carried through saved instance state.
	 */
	private int visitOverNum;

	private BusAdapter adapter;

	/**
	 * Runs after onStart and before onResume, so the onResume query replaces the restored value.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		visitOverNum = savedInstanceState.getInt("visitOverNum");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		setContentView(R.layout.deliver_visit);	

		promptLayout = (LinearLayout)findViewById(R.id.smile);
		
		overLayout = (LinearLayout)findViewById(R.id.bottom_btn);
		overLayout.setVisibility(View.VISIBLE); 

		// The caller must pass shopIDs, because addData reads its size with no null check.
		shopIDs = getIntent().getIntegerArrayListExtra("shopIDs");
		attr  = getIntent().getIntExtra("attr", 0);
		planID = getIntent().getIntExtra("planID", 0);
		personID = getIntent().getIntExtra("personID", 0);
		title = getIntent().getStringExtra("title");
		shopNames = new ArrayList<String>();
		// The title is not set here; onResume writes it after its own fresh count.
		visitOverNum = VisitDataUtil.getGoVisitedNum(mSQLiteDatabase, planID, personID, Config.VisitType.YL_SCCF.ordinal());
		initTitleBar();
		//显示列表
		listView = (ListView) findViewById(R.id.weekday_listview);
		//给listview 注册一个监听器  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position indexes newshopIDs and shopNames together, which matches the row
				// because addData appends to both lists in the same step; the shop ID is sent as a
				// String.
				intent.putExtra("shopID", newshopIDs.get(position));
				intent.putExtra("shopName", shopNames.get(position));
				intent.putExtra("personID", personID);
				intent.putExtra("visitType", 2);
				intent.putExtra("planID", planID);
				intent.setClass(MarketShopListActivity.this, SynergyShopDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// Only bottom_btn4 is used on this screen, so the first bottom button is hidden.
		Button btn1 = (Button)findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		
		overBtn = (Button)findViewById(R.id.bottom_btn4);
		overBtn.setText("查访完毕");
		overBtn.setOnClickListener(new ZenvotecOnClickListener(){
			public void onNewClick(View v) {
				overVisit();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("visitOverNum", visitOverNum);
	}

	/**
	 * For each ID, every matching row with a non-empty shortname appends one name and one ID, so
	 * IDs with no row or an empty name are dropped. For example, shopIDs [5, 7] where shop 7 has
	 * an empty name gives shopNames with one entry and newshopIDs ["5"]. The prompt's visibility
	 * follows shopIDs.size(), not the number of names kept.
	 */
	private void addData(){
		// onResume calls this on every return to the screen, so without clearing, rows would
		// repeat each time.
		shopNames.clear();
		newshopIDs.clear();
		if(shopIDs.size() > 0){
			for (int i = 0; i < shopIDs.size(); i++){ 
				
				Cursor	mcursor = mSQLiteDatabase.query(true,"table_basic_satrapshop",null,"shopid="+String.valueOf(shopIDs.get(i)),null,null, null,null, null);
				if (mcursor != null){
					mcursor.moveToFirst();
					while(!mcursor.isAfterLast()){
						int index = mcursor.getColumnIndex("shortname");
						String name = mcursor.getString(index);
						if (name != null && name.length() > 0){
							shopNames.add(name);
							newshopIDs.add(Integer.toString(shopIDs.get(i)));
						}
						mcursor.moveToNext();
					}
				}
				mcursor.close();
			}
			promptLayout.setVisibility(View.GONE);
		}else {
			promptLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 初始化标题栏*/
	private void initTitleBar(){
		//标题
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("线路图");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// The arrays are sized to the list and filled in place by queryCurPoint; a slot
				// whose shop has no row keeps null or 0.
				String[] name = new String[newshopIDs.size()];
				int[] lon = new int[newshopIDs.size()];
				int[] lat = new int[newshopIDs.size()];

				queryCurPoint(newshopIDs, name, lon, lat);
				
				Intent intent = new Intent();
				intent.putExtra("POIName", name);
				intent.putExtra("POILon", lon);
				intent.putExtra("POILat", lat);
				intent.putExtra("ShopIDs", newshopIDs);
				intent.setClass(MarketShopListActivity.this, MapActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.b, R.anim.a);
			}
		});
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The lists and the count are rebuilt on every resume, so returning from the shop detail
	 * screen shows new visits. The title shows remaining over total. For example, 12 shops with 5
	 * visited gives "(7/12)", and 0 visited gives "(12/12)".
	 */
	@Override
	protected void onResume() {
		super.onResume();

		addData();
		visitOverNum = VisitDataUtil.getGoVisitedNum(
				mSQLiteDatabase, planID, personID, Config.VisitType.YL_SCCF.ordinal());

		// A new adapter is built each time, and it reads the lists that addData just refilled.
		adapter = new BusAdapter();
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		if(visitOverNum > 0){
			textViewTitle.setText(title +"(" + String.valueOf(newshopIDs.size()-visitOverNum)+"/"+String.valueOf(newshopIDs.size())+")");
		}else {
			textViewTitle.setText(title +"(" + String.valueOf(newshopIDs.size())+"/"+String.valueOf(newshopIDs.size())+")");
		}
	}

	//返回listView中要显示的对象  
	private class BusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from the lists by position instead of through this method.
			return null;
		}        
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// A recycled row already has its ViewHolder in the view tag, so only a new row is
			// inflated and looked up.
			if(v == null){ 
				v = LayoutInflater.from(MarketShopListActivity.this).inflate(R.layout.weekday_listview_item, null);
				holder = new ViewHolder();

				TextView tx1 = (TextView) v.findViewById(R.id.index);
				holder.setTx1(tx1);
				//名字
				TextView tx2= (TextView) v.findViewById(R.id.name);
				holder.setTx2(tx2);

				ImageView image= (ImageView) v.findViewById(R.id.flag);
				holder.setImage(image);
				v.setTag(holder);
			}else {
				holder = (ViewHolder) v.getTag();
			}
			
			// Cleared first because a recycled row may still show the number from an earlier
			// position.
			holder.tx1.setText("");
			
			// Each bind runs one query through getIsVisit. A visited shop (isvisit 1) gets the
			// visited background and no number, and any other shop gets its 1-based position, so
			// position 2 shows "3".
			if(getIsVisit(GpsUtils.strToInt(newshopIDs.get(position))) == 1){
					holder.tx1.setBackgroundResource( R.drawable.visit_hasorder_bg);
			}else {
					holder.tx1.setBackgroundResource( R.drawable.index_bg);
					holder.tx1.setText(Integer.toString(position + 1));
			}
			
			holder.image.setImageResource(R.drawable.arrows_bg);		
			//名字
			holder.tx2.setText(shopNames.get(position));
			return v; 
		}	

		//记录每个item中的对象
		class ViewHolder {
			//序号
			TextView tx1;
			//名字
			TextView tx2;

			ImageView image;

			public void setTx1(TextView tx1) {
				this.tx1 = tx1;
			}
			public void setTx2(TextView tx2) {
				this.tx2 = tx2;
			}
			public void setImage(ImageView image) {
				this.image = image;
			}
		}
	}

	/**
	 * 检查是否已查访
	 * @param shopID 门店ID
	 * @return 今日最后一条查访记录的isvisit值，无记录为0
	 */
	private int getIsVisit(int shopID){
		// The query has no orderBy, so the last matching row is the last one in the cursor's
		// order. Only rows of the YL_SCCF type with a start time that GpsUtils.isTimeownToday
		// accepts can set the result.
		Cursor mcursor = mSQLiteDatabase.query(true,"table_other_ct_visit_msg",null,"shopid="+shopID,null,null, null,null, null);
		int isVisit = 0 ;
		if(mcursor != null && mcursor.getCount() > 0){
			mcursor.moveToFirst();
			do {
				String time = mcursor.getString(mcursor.getColumnIndex("starttime"));
				int visitType = mcursor.getInt(mcursor.getColumnIndex("visittype"));
				if(visitType == Config.VisitType.YL_SCCF.ordinal() && GpsUtils.isTimeownToday(time)){
					isVisit = mcursor.getInt(mcursor.getColumnIndex("isvisit"));
				}
			} while (mcursor.moveToNext());
		}
		if(mcursor != null){
			mcursor.close();
		}
		return isVisit;
	}

	/**
	 * 查询当前门店信息
	 * @param shopIdList 门店ID列表
	 * @param name 门店名字
	 * @param lon 经度
	 * @param lat 纬度
	 */
	private void queryCurPoint(ArrayList<String> shopIdList, String[] name, int[] lon, int[] lat){
		// Index i lines up the arrays with the ID list, and only the first matching row of each
		// shop is read; its x and y columns are read as ints into lon and lat.
		for (int i = 0; i < shopIdList.size(); i++) {
			Cursor	mcursor = mSQLiteDatabase.query(true,"table_basic_satrapshop",
					null,"shopid="+shopIdList.get(i),null,null, null,null, null);
			if(mcursor != null && mcursor.getCount() > 0){
				mcursor.moveToFirst();
				name[i]  = mcursor.getString(mcursor.getColumnIndex("shortname"));
				lon[i] = mcursor.getInt(mcursor.getColumnIndex("x"));
				lat[i] = mcursor.getInt(mcursor.getColumnIndex("y"));
			}
			if(mcursor != null){
				mcursor.close();
			}
		}
	}

	/**
	 * 查访完毕
	 */
	private void overVisit() {
		// The count is fetched again so that the check uses visits saved since the last resume.
		// The required count is min(list size, N): N is 10 when personID is 0, otherwise 15, 10, 8
		// or 4 for attr 1, 2, 3 or 5, and for attr 4 it is the whole list. For example, with attr
		// 3, 12 shops and 5 visited, N is 8, so the message asks for 3 more. With 6 shops and 4
		// visited, it asks for 2.
		visitOverNum = VisitDataUtil.getGoVisitedNum(
				mSQLiteDatabase, planID, personID, Config.VisitType.YL_SCCF.ordinal());
		// A personID of 0 is checked before attr and returns here, so attr is not consulted in
		// that case.
		if (personID == 0) {
			if (newshopIDs.size() < 10) {
				if (visitOverNum < newshopIDs.size()) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			} else {
				if (visitOverNum < 10) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(10-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			}
			return;
		}
		
		switch (attr) {
		case 1:
			if (newshopIDs.size() < 15) {
				if (visitOverNum < newshopIDs.size()) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			} else {
				if (visitOverNum < 15) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(15-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			}
			break;
		case 2:
			if (newshopIDs.size() < 10) {
				if (visitOverNum < newshopIDs.size()) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			} else {
				if (visitOverNum < 10) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(10-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			}
			break;
		case 3:
			if (newshopIDs.size() < 8) {
				if (visitOverNum < newshopIDs.size()) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			} else {
				if (visitOverNum < 8) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(8-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			}
			break;
		case 4:
			// Every listed shop must be visited here, and the message uses different wording from
			// the other cases.
			if (visitOverNum < newshopIDs.size()) {
				String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
						"还剩下" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店需要协访才能查访完毕";
				new ShowWarningDialog().openAlertWin(this, msg, false);
			} else {
				openQueryStartVisit();
			}
			break;
		case 5:
			if (newshopIDs.size() < 4) {
				if (visitOverNum < newshopIDs.size()) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(newshopIDs.size()-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			} else {
				if (visitOverNum < 4) {
					String msg = "已查访" + String.valueOf(visitOverNum) + "家门店，" +
							"至少还需要查访" + String.valueOf(4-visitOverNum) + "家门店才能完毕";
					new ShowWarningDialog().openAlertWin(this, msg, false);
				} else {
					openQueryStartVisit();
				}
			}
			break;
		// With any other attr, no message and no dialog appear.
		default:
			break;
		}
	}


	/**协访提示框*/
	private void openQueryStartVisit() {
		// The table is written and the screen closed only from the dialog's confirm callback.
		String mMsgHint = "确定已经协访完毕了吗？";
		new DialogView(this, new DialogView.ConfirmListener() {
			public void onConfirm() {
				ContentValues cv = new ContentValues();
				cv.put("isvisit", 1);//1表示查访完毕
				Database db = new Database();
				// The plan row is matched by type 2 and this planID. Its isvisit is set to 1 before
				// the screen closes.
				db.UpData(mSQLiteDatabase, cv, "table_basic_satrapplan", "type", 2, "planid", planID);
				// finish runs after the update, so the plan row is already marked when the
				// previous screen resumes.
				finish();
			}		
		}, mMsgHint).show();
	}
	
	/** 清除引用关系*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		shopIDs = null;
		newshopIDs = null;
		shopNames = null;
	}
}
