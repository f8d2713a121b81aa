/*
 * Runs one distributor visit: it records the start time and position, lists seven visit topics,
 * and opens a suggestion screen or the stock screen for each one. The visit can end only after the
 * stock step has set the isCheckStore flag, and only when at least 30 minutes have passed since
 * the start time. On confirmation, detail rows from three tables are joined into the shared visit
 * info, one row is written to the visit table, the photos are marked and dropped from the cache,
 * and the visit info is reset. The application's shared visit info carries the data between this
 * screen and the ones it opens.
 */
package com.zenvotec.crm.visit.pssbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.ListViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSSBFVisitActivity extends Activity  {
	/**
	 * Keys for each row map and the SimpleAdapter "from" array; they pair by position with
	 * mViewIds, so both arrays must keep the same length and order.
	 */
	private String[] mColumnNames = new String[]{"index","name"};
	private List<Map<String,String>> mItems = null;
    private final int[] mViewIds = {R.id.index,R.id.name};
    private SQLiteDatabase mSQLiteDatabase = null;
    private ListView mListView;
    /**
     * The order of these labels sets the list positions that the click switch relies on; the stock
     * topic sits at position 4.
     */
    private String[] visitStr = { "政策/方案宣导", "配备要求", "目标管理", "配送管理",
			"库存管理", "市场管理", "财务管理" };
    private int deliverID;
    /**
     * Gates all three ways out (bottom button, title back button, hardware back); until it is true
     * they show a warning to do stock management first.
     */
    private boolean isCheckStore = false;
    private CrmApplication crmApplication;
    private Button overBtn;
    
	/**
	 * Request code used to spot the stock screen's reply in onActivityResult.
	 */
	private static final int STOCK_RESULT_CODE = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Both fields come from the same application object; the database handle is used later by
        // every query and the insert.
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
        setContentView(R.layout.deliver_visit_pssbf);
        // With no visit info the layout is shown but no list, title bar or listeners are set up.
        if(crmApplication.getVisitInfo() == null) {
        	return;
        } else {
        	// The visit type is stored both globally and, as its ordinal, on the visit info; that
        	// ordinal later goes into the "visittype" column and the status update.
        	Global.G.setVisitType(Config.VisitType.YL_PSSBF);
        	crmApplication.getVisitInfo().setVisitType(Global.G.getVisitType().ordinal());
        }
        initTitleBar();
        // A missing extra gives 0, which later also stops the upload service from starting.
        deliverID = getIntent().getIntExtra("deliverID", 0);
        crmApplication.getVisitInfo().setDeliverId(deliverID);
		// The start time must use the "yyyy-MM-dd HH:mm:ss" pattern that overVisit parses it with.
		crmApplication.getVisitInfo().setStartTime(GpsUtils.getDateTime());
		crmApplication.getVisitInfo().setStartpos(Position.getPosJSONObject(deliverID));
        mListView = (ListView)this.findViewById(R.id.visit_listview);
        mItems = new ArrayList<Map<String,String>>();
        resetAdapter();
        // Called after resetAdapter so the adapter and its rows are already in place when the
        // height is set.
        ListViewUtil.setHeightByDatas(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions other than 4 open the suggestion screen with a title and type; since
				// the stock row uses no type, list positions 5 and 6 send types 4 and 5.
				switch(position) {
				case 0:
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					intent.putExtra("title", "政策/方案宣导");
					intent.putExtra("type", 0);
					break;
				case 1:
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					intent.putExtra("title", "配备要求");
					intent.putExtra("type", 1);
					break;
				case 2:
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					intent.putExtra("title", "目标管理");
					intent.putExtra("type", 2);
					break;
				case 3:
					intent.putExtra("title", "配送管理");
					intent.putExtra("type", 3);
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					break;
				case 4:
					// The flag is set as soon as the stock screen is opened; onActivityResult then
					// replaces it with the screen's "stockResult" value when it returns RESULT_OK.
					isCheckStore = true;
					intent.setClass(PSSBFVisitActivity.this, StockControlActivity.class);
					intent.putExtra("deliverID", deliverID);
					break;
				case 5:
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					intent.putExtra("title", "市场管理");
					intent.putExtra("type", 4);
					break;
				case 6:
					intent.setClass(PSSBFVisitActivity.this, DeliverSuggestActivity.class);
					intent.putExtra("title", "财务管理");
					intent.putExtra("type", 5);
					break;
				}
				// While the flag is true the launch uses startActivityForResult with the stock
				// request code, and otherwise a plain startActivity.
				if(isCheckStore){
					startActivityForResult(intent, STOCK_RESULT_CODE);
				} else {
					startActivity(intent);
				}
			}
        });
        ((Button)findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
        // The fourth bottom button becomes the finish button; the first one is hidden just above.
        overBtn = (Button)findViewById(R.id.bottom_btn4);
        overBtn.setText("拜访完毕");
        overBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(isCheckStore){
					overVisit();
				}else{
					new ShowWarningDialog().openAlertWin(PSSBFVisitActivity.this, "请执行库存管理", false);
				}
			}
		});
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) { 
        super.onRestoreInstanceState(savedInstanceState); 
        // Runs after onCreate, so the restored flag overrides the false set at creation; the list
        // rows were already built from the field defaults.
        mColumnNames = savedInstanceState.getStringArray("mColumnNames");
        // 获得存的item中的条目 
        visitStr = savedInstanceState.getStringArray("visitStr");
        isCheckStore =  savedInstanceState.getBoolean("isCheckStore");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState); 
        outState.putStringArray("mColumnNames",mColumnNames);
        outState.putStringArray("visitStr",visitStr);
        outState.putBoolean("isCheckStore" , isCheckStore);
        // Keeps the application's visit info along with the screen state.
        crmApplication.saveVisitInfoData();
    }
    
    @Override 
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data); 
    	// Only a reply for the stock request that carries data is read; on any result code other
    	// than RESULT_OK the flag keeps its value.
    	if(requestCode == STOCK_RESULT_CODE && data != null){
    		Bundle extras = data.getExtras();
    		if(resultCode == RESULT_OK){
    			isCheckStore = extras.getBoolean("stockResult");
    			}
    		}
    	}
    
    private void initTitleBar() {
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.commontitle_textview)).setText("配送商拜访");
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		// The title back button follows the same rule as the finish button and the hardware back
		// key.
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(isCheckStore){
					overVisit();
				}else{
					new ShowWarningDialog().openAlertWin(PSSBFVisitActivity.this, "请执行库存管理", false);
				}
			}
		});
	}
    
    /**
     * Both times are parsed with the same pattern and subtracted in milliseconds, with integer
     * division giving whole minutes.
     */
    private void overVisit(){
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null, date2 = null;
		try {
			date1 = df.parse(GpsUtils.getDateTime());
			date2 = df.parse(crmApplication.getVisitInfo().getStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// minutes is the whole visit length, so a 95-minute visit gives 95.
		long diff = date1.getTime() - date2.getTime();	
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff / (1000 * 60 * 60))-(days*24);
		long minutes = diff / (1000 * 60);
		// Truncation counts partial minutes down: a start of 10:00:00 and a current time of
		// 10:29:59 give 1,799,000 ms, which is 29 minutes, so the warning shows "29".
		if(minutes < 30){
			new ShowWarningDialog().openAlertWin(PSSBFVisitActivity.this,
					"拜访时长不允许小于30分钟，已拜访" + minutes + "分钟", false);
		}else{
			openQueryStartVisit();
		}
    }
    
    private void resetAdapter() {
		// Each row maps "index" to a 1-based number and "name" to the label, so "库存管理" is shown as
		// row 5 at position 4.
		for(int i = 0; i < visitStr.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], Integer.toString(i + 1));
			item.put(mColumnNames[1], visitStr[i]);
			mItems.add(item);
		}
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.visit_listview_item, mColumnNames, mViewIds);
		mListView.setAdapter(poiadapter);
	}
    
    /**
     * 添加到数据库中
     */
    private void setInDataBase() {
    	// Writes a single visit row; "isupload" 0 and "isvisit" 1 are fixed, and both positions
    	// are stored as the bytes of their string form.
    	Database db = new Database();
    	ContentValues cv = new ContentValues();
        cv.put("isupload", 0);
        cv.put("planid", crmApplication.getVisitInfo().getPlanID());
        cv.put("deliverid", crmApplication.getVisitInfo().getDeliverId());
        cv.put("starttime", crmApplication.getVisitInfo().getStartTime());
        cv.put("startpos", crmApplication.getVisitInfo().getStartpos().toString().getBytes());
        cv.put("endtime", crmApplication.getVisitInfo().getEndTime());
        cv.put("endpos", crmApplication.getVisitInfo().getEndpos().toString().getBytes());
        // These string fields are read as onConfirm left them, so setDataToString must run before
        // this insert.
        cv.put("deliverSuggest", crmApplication.getVisitInfo().getDeliverSuggest());
        cv.put("provide", crmApplication.getVisitInfo().getProvideStr());
        cv.put("goal", crmApplication.getVisitInfo().getGoalStr());
        cv.put("delivery", crmApplication.getVisitInfo().getDeliveryStr());
        cv.put("stock", crmApplication.getVisitInfo().getStockStr());
        cv.put("preDueNum", crmApplication.getVisitInfo().getPreDueNum());
        cv.put("preDueDispose", crmApplication.getVisitInfo().getPreDueDispose());
        cv.put("complaintNum", crmApplication.getVisitInfo().getComplaintNum());
        cv.put("complaintDispose", crmApplication.getVisitInfo().getComplaintDispose());
        cv.put("interviewSuggest", crmApplication.getVisitInfo().getInterviewSuggest());
        cv.put("marketmanage", crmApplication.getVisitInfo().getMarketStr());
        cv.put("financemanage", crmApplication.getVisitInfo().getFinanceStr());
        cv.put("isvisit", 1);
        cv.put("visittype", crmApplication.getVisitInfo().visitType);
        db.AddData(mSQLiteDatabase, cv, "table_work_deliver_visit");
    }
    
	private void openQueryStartVisit() {
		String mMsgHint = "确定该配送商已经拜访完毕了吗？";
		new DialogView(PSSBFVisitActivity.this,new DialogView.ConfirmListener() {
			public void onConfirm() {
				// The end time and position are set first, so that the insert below has them.
				crmApplication.getVisitInfo().setEndTime(GpsUtils.getDateTime());
				crmApplication.getVisitInfo().setEndpos(Position.getPosJSONObject(deliverID));
				setDataToString();
				setInDataBase();
				// The upload service is started only for a positive distributor id while the web
				// login flag is set.
				if((deliverID > 0) && Global.G.getIsWebLogin()) {
					Intent intent = new Intent() ;
					intent.putExtra("ShopID", crmApplication.getVisitInfo().deliverId);
					intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
					intent.setClass(PSSBFVisitActivity.this, VisitService.class);
					startService(intent);
				}
				/**更改相片的状态*/
				Cursor cur = mSQLiteDatabase.query(true, "table_work_photo", null, "eventflag="+deliverID
						+" and pictype<>1",null, null, null, null, null);
				if(cur!=null&&cur.getCount()>0){
					BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
					BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, deliverID, 1, 2);
					// The do-while is sound here because the count was checked to be above zero
					// and the cursor moved to the first row.
					cur.moveToFirst();
					do{
						int id = cur.getInt(cur.getColumnIndex("photoid"));
						PhotoUtil.removeBitmaptoMap(id);
					}while(cur.moveToNext());
				}
				cur.close();
				/**拜访状态更改*/
				VisitDataUtil.setGoVisitedStatus(mSQLiteDatabase, crmApplication.getVisitInfo().getPlanID(), 0, 
						crmApplication.getVisitInfo().getVisitType(), deliverID);
				crmApplication.initVisitInfoData();
				finish();
			}
		}, mMsgHint).show();
	}
    
    
	/**
	 * Fills the stock, pre-due and complaint fields from their detail tables for this distributor;
	 * onConfirm calls it just before setInDataBase.
	 */
	private void setDataToString(){
		setStockDataToString();
		setPreDueDataToString();
		setComplaintDataToString();
	}
	/**
	 * 库存详情
	 */
	private void setStockDataToString(){
		Cursor cur = mSQLiteDatabase.query(true, "table_work_deliver_stock_msg", null, "deliverid="+deliverID,null,
				null,null, null, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst() ;
			do {
				// Each row appends "commdityid,systock,realstock;" to the stored string, so rows
				// (12,5,4) and (13,0,2) add "12,5,4;13,0,2;".
				String stockdata = crmApplication.getVisitInfo().getStockStr()+cur.getInt(cur.getColumnIndex("commdityid"))
						+","+cur.getString(cur.getColumnIndex("systock"))
						+","+cur.getString(cur.getColumnIndex("realstock"))+";";
				crmApplication.getVisitInfo().setStockStr(stockdata);
			} while (cur.moveToNext());
		}
		if(cur!=null){
			cur.close();
		}
	}
	
	/**
	 * 产品滞销详情
	 */
	private void setPreDueDataToString(){
		Cursor cur = mSQLiteDatabase.query(true, "table_work_deliver_pre_due", null, "deliverid="+deliverID,null,
				null,null, null, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do{
				// Appends "commdityid,preduenum;" for each row to the existing pre-due value, so
				// rows (7,3) and (9,1) add "7,3;9,1;", and stores the result back into the same
				// field.
				String preduedata = crmApplication.getVisitInfo().getPreDueNum()+cur.getInt(cur.getColumnIndex("commdityid"))
						+","+cur.getString(cur.getColumnIndex("preduenum"))+";";
				crmApplication.getVisitInfo().setPreDueNum(preduedata);
			}while(cur.moveToNext());
		}
		if(cur!=null){
			cur.close();
		}
	}
	
	/**
	 * 投诉详情
	 */
	private void setComplaintDataToString(){
		Cursor cur = mSQLiteDatabase.query(true, "table_work_deliver_complaint", null, "deliverid="+deliverID,null,
				null,null, null, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst() ;
			do {
				// Builds the string the same way as the pre-due one, appending
				// "commdityid,complaintnum;" for each row onto the complaint-number field.
				String complaintdata = crmApplication.getVisitInfo().getComplaintNum()+cur.getInt(cur.getColumnIndex("commdityid"))
						+","+cur.getString(cur.getColumnIndex("complaintnum"))+";";
				crmApplication.getVisitInfo().setComplaintNum(complaintdata);
			} while (cur.moveToNext());
		}
		if(cur!=null){
			cur.close();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed: it either starts the end-of-visit check or shows
			// the stock warning, and it never leaves the screen directly.
			if(isCheckStore){
				overVisit();
			}else{
				new ShowWarningDialog().openAlertWin(PSSBFVisitActivity.this, "请执行库存管理", false);
			}
			return true;
		default:
			break; 
		}
		// Every other key keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	isCheckStore = false;
    	mItems = null;
    	// Checked again here because onCreate returns early when there is no visit info.
    	if(crmApplication.getVisitInfo() == null) {
    		return;
    	}
    	// Blanks the text fields filled by the suggestion screens, so a later visit does not
    	// inherit them.
    	crmApplication.getVisitInfo().setDeliverSuggest("");
		crmApplication.getVisitInfo().setProvideStr("");
		crmApplication.getVisitInfo().setGoalStr("");
		crmApplication.getVisitInfo().setDeliveryStr("");
		crmApplication.getVisitInfo().setMarketStr("");
		crmApplication.getVisitInfo().setFinanceStr("");
		crmApplication.getVisitInfo().setInterviewSuggest("");
		crmApplication.getVisitInfo().setPreDueDispose("");
		crmApplication.getVisitInfo().setComplaintDispose("");
    }
    
    
}
