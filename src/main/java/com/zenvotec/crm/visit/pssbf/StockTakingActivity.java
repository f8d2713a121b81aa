/*
 * Shows the stock-taking records stored for one delivery (deliverID from the launching intent) in
 * a list, and lets the user add, open or delete them and take stock photos. resetAdapter reloads
 * rows from table_work_deliver_stock_msg into mItems and serialIdArray, which the SimpleAdapter
 * and the click handlers read by the same position. onResume calls it again, so records added in
 * the screens this activity opens appear on return. The back key and the left title button share
 * one exit rule: with at least one record but no stock photo for this delivery and visit plan, a
 * dialog leads to the photo screen instead of closing.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockTakingActivity extends Activity {

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private Button btnPhoto, btnAddPlan;
	private ListView listView; 
	private SimpleAdapter poiadapter;
	//list view item
	private final int[] mViewIds = {R.id.serialname, R.id.type, R.id.price, R.id.flag};  
    private String[] mColumnNames =  {"serialname", "type", "price", "flag"};  
    /**
     * Backing list of the adapter; it is refilled in place rather than replaced, because the
     * adapter holds this exact list object.
     */
    private List<Map<String, String>> mItems = null;
    private int deliverID;
    private String name; 
    /**
     * Commodity ids in row order, so serialIdArray[p] belongs to the row at list position p.
     */
    private int[] serialIdArray;
    /**
     * Row chosen for deletion, kept in a field so the dialog's confirm callback can read it later.
     */
    private int deletePosition;
    private LinearLayout smileLayout;
    private int photoNum;
    
    @Override  
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  
  
        setContentView(R.layout.competition_record_list); 
        
        smileLayout = (LinearLayout) findViewById(R.id.smile);
        crmApplication = (CrmApplication)this.getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        
        mItems = new ArrayList<Map<String, String>>();
        name = getIntent().getStringExtra("title");
        // Falls back to 0 when the intent carries no deliverID; the queries and the intents sent
        // from here then use 0.
        deliverID = getIntent().getIntExtra("deliverID", 0);
        listView = (ListView) findViewById(R.id.record_listview);
        
        btnAddPlan = (Button) findViewById(R.id.addrecord);
        btnAddPlan.setWidth(Global.G.getOneBtnWidth());
        
        initTitleBar();
        
        //添加点仓记录
        btnAddPlan.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Opens the add screen without OpenType, unlike a row click, which passes OpenType
				// 1 and that row's commodity id.
				Intent intent = new Intent();
				intent.putExtra("deliverID", deliverID);
				intent.setClass(StockTakingActivity.this, AddDeliverStockActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
			
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("deliverID", deliverID);
				intent.putExtra("OpenType", 1);
				// position indexes serialIdArray, which resetAdapter fills in the same order as
				// mItems.
				intent.putExtra("CommodityId", serialIdArray[position]);
				intent.setClass(StockTakingActivity.this, AddDeliverStockActivity.class);
				startActivity(intent);
			}  
        });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true marks the long press as handled, so no item click follows it.
				showDeleteDialog(position);
				return true;
			}
		});
        
        // Fills mItems before the adapter wraps it; onResume, which runs after onCreate, loads the
        // rows again.
        resetAdapter();
        poiadapter = new SimpleAdapter(this,mItems,R.layout.stock_taking_listview_item,mColumnNames,mViewIds);  
        listView.setAdapter(poiadapter);  
  
    }
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the values written in onSaveInstanceState under the same keys, so the two
		// methods must keep their keys in step.
		deliverID = savedInstanceState.getInt("deliverID");
		photoNum = savedInstanceState.getInt("photoNum");
		deletePosition = savedInstanceState.getInt("deletePosition");
		serialIdArray = savedInstanceState.getIntArray("serialIdArray");
		name = savedInstanceState.getString("name");
		mColumnNames = savedInstanceState.getStringArray("mColumnNames");
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deliverID", deliverID);
		outState.putInt("photoNum", photoNum);
		outState.putInt("deletePosition", deletePosition);
		outState.putIntArray("serialIdArray", serialIdArray);
		outState.putString("name", name);
		outState.putStringArray("mColumnNames", mColumnNames);
		
		// Also asks the application to save its visit data whenever this activity's state is
		// saved.
		crmApplication.saveVisitInfoData();
	}
    
    private void resetAdapter()
    {
    	mItems.clear();
    	Cursor cur = null;
    	boolean cursorFlag = false;
		try{
			// Distinct query of all columns for this delivery; with deliverID 12 the selection is
			// "deliverid=12".
			cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg", null, "deliverid=" + deliverID, null, null, null, null, null);
			cursorFlag = true;
		}catch(Exception e){
			if(cursorFlag)
				cur.close(); 
		}
		// With no rows, mItems stays empty and serialIdArray keeps its previous value.
		if(cur != null && cur.getCount() > 0){ 
			cur.moveToFirst();
			serialIdArray = new int[cur.getCount()];
			int i = 0;
			// Every row shows the same arrow drawable; its id is stored as a string because the
			// row maps hold only strings.
			int flagImageId = R.drawable.arrows_bg;
			do{
				Map<String, String> listItem = new HashMap<String, String>();
				serialIdArray[i++] = cur.getInt(cur.getColumnIndex("commdityid"));
				// Name cell is skutype with scalename in brackets, so X and Y give "X(Y)"; the
				// "type" and "price" cells then carry realstock and systock.
				listItem.put(mColumnNames[0], cur.getString(cur.getColumnIndex("skutype")) + "(" + cur.getString(cur.getColumnIndex("scalename")) + ")");
				listItem.put(mColumnNames[1], cur.getString(cur.getColumnIndex("realstock")));
				listItem.put(mColumnNames[2], cur.getString(cur.getColumnIndex("systock")));
				listItem.put(mColumnNames[3], Integer.toString(flagImageId)); 
				mItems.add(listItem);
			}while(cur.moveToNext());
		} 
		if(cur != null)
			cur.close();
    }
    
 
	private void initTitleBar(){
		
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The count is read again on each click, so photos taken since the screen opened
				// are included.
				photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, PhotoType.PSSBF_KC.ordinal(), deliverID, crmApplication.getVisitInfo().getPlanID());
				if(mItems.size() > 0 && photoNum == 0)
					openQueryVisit();
				else
					finish();
			}
		});
		
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText(name);	
        
		btnPhoto = (Button) findViewById(R.id.common_btn_right);
		int num = PhotoUtil.getPhotoNum(mSQLiteDatabase, PhotoType.PSSBF_KC.ordinal(), deliverID, crmApplication.getVisitInfo().getPlanID());
		// With 3 photos the button reads "拍照(3)"; with none it reads just "拍照".
		if (num > 0) {
			btnPhoto.setText("拍照(" + String.valueOf(num) + ")");
		} else {
			btnPhoto.setText("拍照");
		}
		btnPhoto.setWidth(Global.G.getTwoWidth());
		btnPhoto.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				PicSumInfo picSum = new PicSumInfo();
				// The picture type, delivery id and plan id set here are the same three values
				// passed to PhotoUtil.getPhotoNum above.
				picSum.setVisitType(Global.G.getVisitType().ordinal());
				picSum.setEventFlag(deliverID);
				picSum.setPicType(PhotoType.PSSBF_KC.ordinal());
				picSum.setObjId(crmApplication.getVisitInfo().getPlanID());
				intent.putExtra("Title", "库存拍照");
				intent.putExtra("picSum", picSum);
				intent.setClass(StockTakingActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		// Reloads rows and rebuilds the title bar so new records and the photo count show on
		// return; initTitleBar sets fresh listeners on the same buttons, replacing the earlier
		// ones.
		resetAdapter();
		initTitleBar();
		poiadapter.notifyDataSetChanged();
		// The smile layout is shown only while the list is empty.
		if(mItems.size() > 0){
			smileLayout.setVisibility(View.GONE);
		}
		else{
			smileLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showDeleteDialog(int position){
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView dialogView = new DialogView(this, new DialogView.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				// Deletes by the row's commodity id together with this delivery; the commodity id
				// comes from serialIdArray at the saved position.
				mSQLiteDatabase.delete("table_work_deliver_stock_msg", "commdityid=" + serialIdArray[deletePosition] + " and deliverid=" + deliverID, null);
				mItems.remove(deletePosition);
				// The list is then reloaded from the table, so mItems and serialIdArray match the
				// database again.
				resetAdapter();
				poiadapter.notifyDataSetChanged();
				if(mItems.size() > 0){
					smileLayout.setVisibility(View.GONE);
				}
				else{
					smileLayout.setVisibility(View.VISIBLE);
				}
			}
		}, mMsgHint);
		dialogView.show();
	}
	
	//提示至少拍一张库存照片
	private void openQueryVisit()
	{
		String mMsgHint = "添加库存盘点记录后，请至少拍一张照片";
		DialogView dialogView = new DialogView(this, new DialogView.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				// Confirm opens the same photo screen as the right title button, with the same
				// PicSumInfo values.
				Intent intent = new Intent();
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitType(Global.G.getVisitType().ordinal());
				picSum.setEventFlag(deliverID);
				picSum.setPicType(PhotoType.PSSBF_KC.ordinal());
				picSum.setObjId(crmApplication.getVisitInfo().getPlanID());
				intent.putExtra("Title", "库存拍照");
				intent.putExtra("picSum", picSum);
				intent.setClass(StockTakingActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		}, mMsgHint);
		dialogView.show();
		dialogView.setConfirmBtnText("立即拍照");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Back is consumed here: it either opens the photo reminder or finishes the activity;
		// other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, PhotoType.PSSBF_KC.ordinal(), deliverID, crmApplication.getVisitInfo().getPlanID());
			if(mItems.size() > 0 && photoNum == 0)
				openQueryVisit();
			else
				finish();
			flag = true;
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the adapter and list references once the activity is destroyed.
		poiadapter = null;
		mItems = null;
	}

}
