/*
 * Shows the thank-you step of a shop visit: the shop's next scheduled visit day and how many
 * records were saved for this visit. onCreate reads the shop id from the launching intent, binds
 * the views, and finds the next route day, which also sets nextDay. It then wires the click
 * handlers and fills the counts. Each count is a row count in one work table, matched by shop id
 * and by the visit start time held in the application's visit info. onResume runs setNum again, so
 * counts refresh when the user comes back from the screens these handlers open.
 */
package com.zenvotec.crm.visit.saythanks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.advicesale.AdviceSalesActivity;
import com.zenvotec.crm.visit.checkstore.CheckStoreActivity;
import com.zenvotec.crm.visit.memo.MemoRecordActivityGroup;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

public class SayThanksActivity extends Activity {
	// 下一个拜访日在下周日期列表中的序号（从1开始）
	private int nextDay;
	private int shopId;
	
	private View viewStore;
	private View viewOrder;
	private View viewOther;
	private View viewTuihuo;
	private View viewZhixiao;
	private View viewLinqi;
	private View viewButton;
	private TextView txtTime;
	private TextView txtStoreNum;
	private TextView txtOrderNum;
	private TextView txtOtherNum;
	private TextView txtTuihuoNum;
	private TextView txtZhixiaoNum;
	private TextView txtLinqiNum;
	private TextView lineTuihuo;
	private TextView lineZhixiao;
	private TextView lineLinqi;
	private Button mBtn1;
	
	/**
	 * Shared database from the application; every query in this class goes through it and it is
	 * never closed here.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saythanks);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Defaults to 0 when the extra is missing; every query and every launched screen then uses
		// shop 0.
		shopId = getIntent().getIntExtra("ShopId", 0);
		findViews();
		initTitleBar();
		int weekday = getNextWeekday();
		if(weekday != 0) {
			// A non-zero weekday means a route day was found; nextDay is 1-based, so nextDay 3
			// reads entry 2 of the next-week date list.
			txtTime.setText(GpsUtils.getNextWeekDate()[nextDay - 1] + "  " + GpsUtils.getWeekdayChineseName(weekday));
		}else {
			// With no route day found, the seventh entry of that list is paired with today's
			// weekday name.
			txtTime.setText(GpsUtils.getNextWeekDate()[6] + "  " + GpsUtils.getWeekdayChineseName(GpsUtils.getWeekday()));
		}
		setListener();
		setNum();
	}
	
	// 获得界面中的控件
	private void findViews() {
		txtTime = (TextView)findViewById(R.id.time);
		txtOrderNum = (TextView)findViewById(R.id.order_num);
		txtStoreNum = (TextView)findViewById(R.id.store_num);
		txtOtherNum = (TextView)findViewById(R.id.other_num);
		txtTuihuoNum = (TextView)findViewById(R.id.tuihuo_num);
		txtZhixiaoNum = (TextView)findViewById(R.id.zhixiao_num);
		txtLinqiNum = (TextView)findViewById(R.id.linqi_num);
		
		viewOrder = findViewById(R.id.order_view);
		viewStore = findViewById(R.id.store_view);
		viewOther = findViewById(R.id.other_view);
		viewTuihuo = findViewById(R.id.tuihuo_view);
		viewZhixiao = findViewById(R.id.zhixiao_view);
		viewLinqi = findViewById(R.id.linqi_view);
		lineTuihuo = (TextView)findViewById(R.id.tuihuo_line);
		lineZhixiao = (TextView)findViewById(R.id.zhixiao_line);
		lineLinqi = (TextView)findViewById(R.id.linqi_line);
		
		// The three return-type rows and their divider lines start hidden; setNum still fills
		// their counts.
		viewTuihuo.setVisibility(View.GONE);
		viewZhixiao.setVisibility(View.GONE);
		viewLinqi.setVisibility(View.GONE);
		lineTuihuo.setVisibility(View.GONE);
		lineZhixiao.setVisibility(View.GONE);
		lineLinqi.setVisibility(View.GONE);
		
		viewButton = findViewById(R.id.bottom_btn);
		mBtn1 = (Button)findViewById(R.id.bottom_btn1);
		// The bottom bar holding the memo button starts hidden, though setListener still gives
		// mBtn1 a handler.
		viewButton.setVisibility(View.GONE);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
	    Button btnFinish = (Button) findViewById(R.id.common_btn_right);
	    // The right button is hidden but still wired; like the left button, it only closes this
	    // screen.
	    btnFinish.setVisibility(View.GONE);
	    btnFinish.setText("完成");
	    btnFinish.setWidth(Global.G.getTwoWidth());
	    btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				SayThanksActivity.this.finish();
			}
		});
	    
	    TextView titleTxt = (TextView)findViewById(R.id.commontitle_textview);
	    titleTxt.setText("道谢并告知下次拜访时间");
	    Button btnBack = (Button) findViewById(R.id.common_btn_left);
	    btnBack.setVisibility(View.VISIBLE);
	    btnBack.setWidth(Global.G.getTwoWidth());
	    btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				SayThanksActivity.this.finish();
			}
		});
	    
	}
	// 获得下一个拜访日，找不到时返回0
	private int getNextWeekday() {
		// Route rows are keyed by weektype 1..7, and the code treats curday as one of those
		// values. Today's weekday is never checked; the search starts tomorrow.
		int curday = GpsUtils.getWeekday();
		int i = 0;
		Cursor cur = null;
		String shopIdStr = "";
		
		// 先找本周剩余的日期
		for(i = 0 ; i < (7 - curday) ; i++) {
			// Each weekday gets its own query, and only the first row's strshopid is read. The
			// shop counts as scheduled when that string lists the shop id.
			cur = mSQLiteDatabase.query(true, "table_basic_route", null, "weektype=" + (curday + 1 + i), null, null, null, null, null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
			}
			
			if(cur != null) {
				cur.close();
				cur = null;
			}
			if(containsShopId(shopIdStr, shopId)) {
				nextDay = i + 1;
				return curday + 1 + i;
			}
		}
		// 再找下周的日期
		for( i = 1; i < curday; i++) {
			cur = mSQLiteDatabase.query(true, "table_basic_route", null, "weektype=" + i, null, null, null, null, null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
			}
			
			if(cur != null) {
				cur.close();
				cur = null;
			}
			if(containsShopId(shopIdStr, shopId)) {
				nextDay = 7 - curday + i;
				return i;
			}
		}
		// Returns 0 when no day from tomorrow through curday-1 lists the shop; onCreate treats
		// this as not found.
		return 0;
	}
	
	// 判断店铺编号列表中是否包含完整的店铺编号
	private boolean containsShopId(String ids, int id) {
		String target = Integer.toString(id);
		for (String s : ids.split(";")) {
			if (s.equals(target)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 监听函数
	 */
	private void setListener() {
		viewStore.setOnClickListener(storeListener);
		viewOrder.setOnClickListener(orderListener);
		viewOther.setOnClickListener(otherListener);
		mBtn1.setOnClickListener(mBtn1Listener);
	}
	//检查库存
	private View.OnClickListener storeListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			// Each visit screen opened from here gets OpenType 2. This screen does not read that
			// value itself.
			intent.putExtra("OpenType", 2);
			intent.putExtra("isCheckStock", true);
			intent.setClass(SayThanksActivity.this,
					CheckStoreActivity.class);
			SayThanksActivity.this.startActivity(intent);
		}
	};
	//订单
	private View.OnClickListener orderListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			intent.putExtra("OpenType", 2);
			intent.putExtra("visitOrder", 1);
			intent.setClass(SayThanksActivity.this, AdviceSalesActivity.class);
			SayThanksActivity.this.startActivity(intent);
		}
	};
	//其它事务界面
	private View.OnClickListener otherListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			intent.putExtra("OpenType", 2);
			intent.setClass(SayThanksActivity.this,
					OtherThingsActivity.class);
			SayThanksActivity.this.startActivity(intent);
		}
	};
	//备忘录
	private ZenvotecOnClickListener mBtn1Listener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// 进入备忘录列表界面
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			intent.setClass(SayThanksActivity.this,
					MemoRecordActivityGroup.class);
			SayThanksActivity.this.startActivity(intent);
			// 切换界面的动画
			SayThanksActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	};
	/**
	 * 设置显示各部分的内容数量
	 */
	private void setNum() {
		setStoreNum(shopId);
		setSalesNum(shopId);
		setOtherNum(shopId);
		setTuihuoNum(shopId);
		setTuihuoNum(shopId);
		setZhixiaoNum(shopId);
		setLinqiNum(shopId);
	}
	// 库存检查
	private void setStoreNum(int shopId) {
		String tableName = "table_work_check_store";
		// The shop id is put into the selection string directly, while the visit start time is
		// bound as an argument.
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		// The label is set only when rows exist; with no rows it keeps the layout text or an
		// earlier count, unlike the labels that always show "(0)".
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			txtStoreNum.setText("("+ cur.getCount() + ")");
		}
		if(cur != null){
			cur.close();
		}
		
	}
	
	// 设置订单的数量
	private void setSalesNum(int shopId) {
		String tableName = "table_work_sales_order";
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Same rule as the store count: the label is left as it is when the visit has no
			// orders.
			txtOrderNum.setText("("+ cur.getCount() + ")");
		}
		if(cur != null){
			cur.close();
		}
	}
	
	// 其它事务的显示
	private void setOtherNum(int shopId) {
		// Always writes a label, so a visit with nothing recorded shows "(0)".
		int num = getChangeAndReturnNum(shopId);
		txtOtherNum.setText("("+num+")");
	}
	
	// 退换货
	private int getChangeAndReturnNum(int shopId) {
		String tableName = "table_work_return_commodity";
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		int num = 0;		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getCount();
		}		
		if(cur != null){
			cur.close();
		}
		
		tableName = "table_work_change_commodity";
		 // The cursor variable is reused, so the first cursor is closed above before this query
		 // replaces it.
		 cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num += cur.getCount();
		}
		
		if(cur != null){
			cur.close();
		}
		return num;
	}
	
	// 设置退货
	private void setTuihuoNum(int shopId) {
		// Returns, quality sales and near-expiry share one table, with type 1, 2 and 3 selecting
		// the kind.
		String tableName = "table_work_commodityreturn";
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and type = 1 and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		int num = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getCount();
		}
		if(cur != null){
			cur.close();
		}
		txtTuihuoNum.setText("("+num+")");
	}
		
	// 设置质销
	private void setZhixiaoNum(int shopId) {
		String tableName = "table_work_commodityreturn";
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and type = 2 and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		int num = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getCount();
		}
		if(cur != null){
			cur.close();
		}
		txtZhixiaoNum.setText("("+num+")");
	}
		
	// 设置临期
	private void setLinqiNum(int shopId) {
		String tableName = "table_work_commodityreturn";
		Cursor cur = mSQLiteDatabase.query(true, tableName, null, "shopid=" + shopId + " and type = 3 and visittime=?",
				new String[] { crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
		int num = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getCount();
		}
		if(cur != null){
			cur.close();
		}
		txtLinqiNum.setText("("+num+")");
	}
	protected void onResume() {
		// Counting again here shows records the user just added in a launched screen.
		super.onResume();
		setNum();
	}
	
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Android calls this after onCreate, so these saved values replace the nextDay and shopId
		// that onCreate derived.
		nextDay = savedInstanceState.getInt("nextDay");
		shopId = savedInstanceState.getInt("shopId");
	}

	
	protected void onSaveInstanceState(Bundle outState) {
		// Only nextDay and shopId are saved; the date label is rebuilt in onCreate.
		super.onSaveInstanceState(outState);
		
		outState.putInt("nextDay", nextDay);
		outState.putInt("shopId", shopId);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references when the activity is destroyed. The line views, the button and
		// the database field are not cleared.
		viewStore = null;
		viewOrder = null;
		viewOther = null;	
		viewTuihuo = null;
		viewZhixiao = null;
		viewLinqi = null;
		viewButton = null;
		txtTime = null;
		txtStoreNum = null;
		txtOrderNum = null;
		txtOtherNum = null;	
		txtTuihuoNum = null;
		txtZhixiaoNum = null;
		txtLinqiNum = null;
	}
}
