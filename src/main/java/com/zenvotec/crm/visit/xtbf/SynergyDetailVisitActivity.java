/*
 * Shows the co-visit menu for one person. It has two rows: trip preparation opens
 * TripPrepareActivity, and shop co-visit opens ShopSynergyActivity, with the row's label showing
 * how many shops have been visited so far. onCreate reads the person, plan, attribute and planned
 * shop IDs from the intent and copies the attribute and plan ID into the application's visit info.
 * Finishing, from the bottom button or the back button, first checks the visited count against the
 * planned shops when there are any, then asks for confirmation. On confirmation it links this
 * person's photos to the plan, starts UploadPhotoService, records the photo count and marks the
 * plan row as visited.
 */
package com.zenvotec.crm.visit.xtbf;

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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class SynergyDetailVisitActivity extends Activity {
	private ListView mListView;
	private SynergyDetailAdapter mAdapter;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Button overBtn;
	private ArrayList<Integer> shopIDs;
	private int personID;
	private String name;
	private int planID;
	private int attr;
	private CrmApplication crmApplication;
	private TextView textViewTitle;
	/**
	 * Row labels. Each index equals the list position, which the click switch and getView both
	 * rely on.
	 */
	private String[] mData = new String[]{"行前准备检核","门店协访"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		setContentView(R.layout.synergy_detail);
		name = getIntent().getStringExtra("personName");
		shopIDs = getIntent().getIntegerArrayListExtra("shopIDs"); 
		attr = getIntent().getIntExtra("attr", 0);
		planID = getIntent().getIntExtra("PlanId", 0);
		personID = getIntent().getIntExtra("personID", 0);
		// Without visit info, onCreate returns before the title bar, list or button are set up.
		if(crmApplication.getVisitInfo() == null){
			return;
		}
		crmApplication.getVisitInfo().setPersonAttr(attr);
		crmApplication.getVisitInfo().setPlanID(planID);
		initTitleBar();
		mListView = (ListView)findViewById(R.id.weekday_listview);
		addData();
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				
				// Only positions 0 and 1 exist, because the adapter's count is mData.length. Row 0
				// gets no plan ID, while row 1 also passes the shop list, plan ID and a title.
				switch(position){
				case 0:
					intent.setClass(SynergyDetailVisitActivity.this, TripPrepareActivity.class);
					intent.putExtra("personID", personID);
					intent.putExtra("attr", attr);
					break;
				case 1:
					intent.putExtra("shopIDs", shopIDs);
					intent.putExtra("personID", personID);
					intent.putExtra("planID", planID);
					intent.putExtra("attr", attr);
					intent.putExtra("title", "门店协访");
					intent.setClass(SynergyDetailVisitActivity.this, ShopSynergyActivity.class);
					break;
				}
				SynergyDetailVisitActivity.this.startActivity(intent);
			}
		});
		
		overBtn = (Button)findViewById(R.id.over);
		overBtn.setWidth(Global.G.getOneBtnWidth());
		overBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// With no planned shops there is nothing to count, so the confirmation opens
				// directly. Calling overVisit only with a non-empty list also keeps
				// shopIDs.get(size-1) in isCanFinishVisit valid.
				if(shopIDs.size()>0){
					overVisit();
				}else{
					openQueryStartVisit();
				}
			}
		});
	}
	
	private void overVisit(){
		if(isCanFinishVisit()){
			openQueryStartVisit();
		}else{
			String msg = "拜访门店数未达到要求,请继续拜访";
			new ShowWarningDialog().openAlertWin(SynergyDetailVisitActivity.this, msg, false);
		}
	}
	/**
	 * 判断是否可以结束协访：
	 *  1．人员属性为4时，已访门店数不少于计划门店数
	 *  2．最后一家门店已拜访
	 *  3．已访门店数达到人员属性对应的要求（1:10家，2:8家，3:6家，5:3家）
	 * 上述条件都不满足时，不能结束拜访
	 * @return
	 */
	private boolean isCanFinishVisit() {
		// Counted under the co-visit type, the type its visits are saved with.
		int goVisitedNum = VisitDataUtil.getGoVisitedNum(mSQLiteDatabase, planID, personID, Config.VisitType.YL_XTBF.ordinal());
		// The last entry of the planned list is treated as the last shop of the route.
		int shopID = shopIDs.get(shopIDs.size()-1);
		int goVisitedStatus = VisitDataUtil.getGoVisitedStatus(mSQLiteDatabase, planID, personID, Config.VisitType.YL_XTBF.ordinal(), shopID);
		// Example: attr 2 with 7 visited and the last shop not at status 1 gives false, and 8
		// visited gives true. With attr 4 and 5 planned shops, 5 must be visited. Any other attr
		// passes only through the last-shop status.
		if((attr == 4 && goVisitedNum >= shopIDs.size())||goVisitedStatus == 1||attr==1&&goVisitedNum >= 10
				||attr==2&&goVisitedNum>=8||attr==3&&goVisitedNum>=6||attr==5&&goVisitedNum>=3){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 拜访结束确认弹出对话框
	 */
	private void openQueryStartVisit() {
		String mMsgHint="确定已经协访完毕了吗？";
		new DialogView(this,new DialogView.ConfirmListener() {	// 弹出确认对话框
			
			@Override
			public void onConfirm() {
				// finish() only schedules the close, so the update below still runs in this
				// callback.
				saveAndUpPhoto();
				finish();
				ContentValues cv = new ContentValues();
				cv.put("isvisit", 1);
				// Sets isvisit to 1 in table_basic_satrapplan, selecting rows by type 1 and this
				// personID.
				new Database().UpData(mSQLiteDatabase, cv, "table_basic_satrapplan", "type", 1, "personid", personID);
			}
		}, mMsgHint).show();
	}
	/**
	 * 用于保存和上传
	 */
	protected void saveAndUpPhoto() {
		Database db=new Database();
		ContentValues values=new ContentValues();
		// Writes planID into eventid on every photo whose eventflag is this personID, so the
		// photos carry the plan they were taken for.
		values.put("eventid", planID);
		db.UpData(mSQLiteDatabase,values, "table_work_photo", "eventflag", personID);
		
		Cursor cur = null;
		try{
			cur= mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag="+personID, null, null, null, null, null);
		}catch(Exception e){
			if(0 != 0)
				cur.close();
		}
		
		if(cur != null && cur.getCount()>0) {// 若数据库中有照片数据
			if (cur.moveToFirst()) {
				
				do{
					cur.getInt(cur.getColumnIndex("photoid"));
					cur.getInt(cur.getColumnIndex("pictype"));
				}while (cur.moveToNext());
				
			}
		}
		
		// Closed before the second query below opens its own cursor.
		if(cur!=null)
			cur.close();
		// Started only after the eventid update above has run.
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, UploadPhotoService.class);
		startService(serviceIntent);
		
		// Counts this person's photos whose pictype is not 1. Example: 3 photos, one with pictype
		// 1, stores 2. Nothing is stored and the status is not set when the count is 0.
		Cursor cursor= mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag="+personID+" and pictype<>1", null, null, null, null, null);
		if(cursor!=null && cursor.getCount()>0){
			BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cursor.getCount());
			BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, personID, 1, 2);
		}
		if(cursor!=null)
			cursor.close();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// getView queries the database for each row, so redrawing on resume refreshes the visited
		// count after returning from ShopSynergyActivity.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void addData(){
		mAdapter = new SynergyDetailAdapter();
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Serves the fixed two rows of mData, reusing row views through a tagged ViewHolder.
	 */
	private class SynergyDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder = null;
			if (convertView == null) {
				v = LayoutInflater.from(SynergyDetailVisitActivity.this).inflate(R.layout.deliver_stockcontrol_item, null);
				holder = new ViewHolder();
				TextView tx1 = (TextView)v.findViewById(R.id.index);
				holder.setTx1(tx1);
				
				TextView tx2 = (TextView)v.findViewById(R.id.name);
				holder.setTx2(tx2);
				
				TextView tx3 = (TextView)v.findViewById(R.id.num);
				holder.setTx3(tx3);
	
				ImageView image = (ImageView)v.findViewById(R.id.flag);
				holder.setImage(image);
				
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			holder.tx1.setBackgroundResource(R.drawable.index_bg);
			holder.tx1.setText(Integer.toString(position+1));
			
			// Uses the visit info's current visit type, whereas isCanFinishVisit always counts
			// under YL_XTBF. The query runs for every row, even row 0, which ignores it.
			int visitNum = VisitDataUtil.getGoVisitedNum(mSQLiteDatabase, planID, personID, crmApplication.getVisitInfo().getVisitType());
			switch(position){
			case 0: 
				holder.tx2.setText(mData[position]);
				break;
			case 1: 
				if(visitNum > 0){
					// Example: 3 visited shops gives the label plus "(已访3家)". A count of 0 shows
					// the bare label.
					holder.tx2.setText(mData[position]+"("+"已访"+String.valueOf(visitNum)+"家)");
				}else{
					holder.tx2.setText(mData[position]);
				}
				break;
			}
			return v;
		};
		
		/**
		 * Caches the row's child views on the row's tag, so a recycled convertView skips
		 * findViewById.
		 */
		class ViewHolder {
			TextView tx2;
			TextView tx1;
			TextView tx3;
			ImageView image;
			public void setTx1(TextView tx1) {
				this.tx1 = tx1;
			}

			public void setTx2(TextView tx2) {
				this.tx2 = tx2;
			}

			public void setTx3(TextView tx3) {
				this.tx3 = tx3;
			}
			
			public void setImage(ImageView image) {
				this.image = image;
			}

		}
	}
	
	private void initTitleBar() {
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
		
		textViewTitle.setText("协同拜访("+name+")");
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// The back button reacts only when getVisitType() reports YL_XTBF. Otherwise the
				// press does nothing and the screen stays open.
				if(Global.G.getVisitType() == Config.VisitType.YL_XTBF){
					if(shopIDs.size()>0){
						overVisit();
					}else{
						openQueryStartVisit();
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
