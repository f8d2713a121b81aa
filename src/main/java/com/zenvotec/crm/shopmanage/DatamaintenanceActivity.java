/*
 * Lists shops from the local shop table for data maintenance, in the reverse of the cursor's
 * order. The right title button opens ExactitudeQueryActivity; tapping a row opens
 * YLShopInfoActivity with that shop's id and name. mData is the list object handed to the adapter,
 * so each onResume clears and refills it in place and then notifies the adapter.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class DatamaintenanceActivity extends Activity {
    /**
     * Scratch object replaced for each cursor row; each new instance is what gets added to mData.
     */
    private ShopInfo mShopInfo;
    /**
     * The same instance is held by the adapter, so it must be refilled rather than reassigned
     * while the activity is alive.
     */
    private ArrayList<ShopInfo> mData;
    private SQLiteDatabase mSQLiteDatabase = null;
    private ListView listView;
    private TextView textViewQuery;
    private TextView textViewTitle;
    private DatamaintenanceAdapter mAdapter;
 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.data_maintenance);
        initData();
        initTitleBar();
        initView();
    }
    private void initData() {
    	CrmApplication  crmApplication = (CrmApplication)getApplication();
    	mSQLiteDatabase = crmApplication.getSQLDatabase();
    }
    private void initView() {
        textViewQuery=(TextView) findViewById(R.id.data_maintenance_tv);
        textViewQuery.setText("点击搜索可进行精确查询");
        // The query hint is set but kept hidden.
        textViewQuery.setVisibility(View.GONE);
        listView= (ListView) findViewById(R.id.data_maintenance_listview);
        mData= new ArrayList<ShopInfo>();
        //数据来源为网点信息表
        mAdapter= new DatamaintenanceAdapter(mData, this,false,false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent intent = new Intent();
				// Passes type 1 together with the tapped shop's id and name; the row index matches
				// mData because the adapter shows mData in order.
				intent.putExtra("type", 1);
				intent.putExtra("shopId", mData.get(position).getShopID());
				intent.putExtra("shopName", mData.get(position).getShopName());
				intent.setClass(DatamaintenanceActivity.this, YLShopInfoActivity.class);
				startActivity(intent);
			}
        });
    }
    private void initTitleBar() {
    	Button btnQuery = (Button) findViewById(R.id.common_btn_right);
        btnQuery.setVisibility(View.VISIBLE);
        btnQuery.setText("精确查询");
        btnQuery.setWidth(Global.G.getFourWidth());
        btnQuery.setOnClickListener(new ZenvotecOnClickListener() {   
            @Override
            public void onNewClick(View v) {
            	Intent intent = new Intent();
				intent.setClass(DatamaintenanceActivity.this, ExactitudeQueryActivity.class);
				startActivity(intent);
            }    
        });
        textViewTitle=(TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText("资料维护");
        Button btnBack=(Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {            
            	DatamaintenanceActivity.this.finish();
            }
        
        });
    }
    protected void onResume() {
    	super.onResume();
    	addData();
    	mAdapter.notifyDataSetChanged();
    }
    private void addData() {
    	mData.clear();
    	// Distinct query over all columns, keeping only rows with shopid above 0 and no ORDER BY,
    	// so row order is whatever SQLite returns.
    	Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null, "shopid > 0 ", null, null, null, null, null);
    	if (cur != null && cur.getCount() > 0) {
	    	// Walking from the last row back to the first reverses the order; rows A, B, C come
	    	// out as C, B, A. The loop stops once moveToPrevious passes the first row.
	    	cur.moveToLast();//倒序遍历
	    	while (!cur.isBeforeFirst()) {
	    		mShopInfo = new ShopInfo();
	    		int columnIndex = cur.getColumnIndex("shortname");
	    		String strName = cur.getString(columnIndex);
	    		mShopInfo.setShopName(strName);
	    		columnIndex = cur.getColumnIndex("shopid");
	    		mShopInfo.setShopID(cur.getInt(columnIndex));
	    		columnIndex = cur.getColumnIndex("OperType");
	    		mShopInfo.setOperType(cur.getInt(columnIndex));
	    		columnIndex = cur.getColumnIndex("CheckState");
	    		mShopInfo.setCheckState(cur.getInt(columnIndex));
	    		columnIndex = cur.getColumnIndex("CheckStateDes");
	    		mShopInfo.setCheckStateDes(cur.getString(columnIndex));
	    		columnIndex = cur.getColumnIndex("IsMonitorPoint");
	    		mShopInfo.setIsMornitor(cur.getInt(columnIndex));
	    		mData.add(mShopInfo);
	    		cur.moveToPrevious();
	
	    	}
    	}
    	// The cursor is closed whether or not it held rows.
    	if (cur != null) {
			cur.close();
		}
    }
    protected void onDestroy() {
    		// The list is dropped before super.onDestroy; the adapter's own reference to it goes
    		// away with the activity.
    		mData = null;
    	super.onDestroy();
    }
    
}
