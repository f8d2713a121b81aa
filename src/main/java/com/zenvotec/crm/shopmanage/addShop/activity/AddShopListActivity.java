/*
 * Shows the locally stored shops whose shop id is zero or negative, and lets the user open one,
 * run an exact query or start adding a new shop. onCreate binds an empty list to the adapter and
 * sets up the title and bottom buttons. onResume refills the list from table_basic_shop and
 * notifies the adapter, so the list is current after returning from the screens this one opens.
 */
package com.zenvotec.crm.shopmanage.addShop.activity;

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
import com.zenvotec.crm.shopmanage.DatamaintenanceAdapter;
import com.zenvotec.crm.shopmanage.ExactitudeQueryActivity;
import com.zenvotec.crm.shopmanage.ShopInfo;
import com.zenvotec.crm.shopmanage.YLAddNewShopActivity;
import com.zenvotec.crm.shopmanage.YLShopInfoActivity;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

/**
 * 新增门店列表
 * 
 */
public class AddShopListActivity extends Activity {

    /**
     * Taken from the application once in onCreate and used by every addData call.
     */
    private SQLiteDatabase mSQLiteDatabase=null;
    private DatamaintenanceAdapter mAdapter;
    private ArrayList<ShopInfo> mData;
    /**
     * Holds only the row being built inside addData; each row gets a new ShopInfo.
     */
    private ShopInfo mShopInfo;

    private ListView listView;
    private TextView textViewTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop_list);

        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        listView = (ListView) findViewById(R.id.data_maintenance_listview);
        initTitleBar();

        mData = new ArrayList<ShopInfo>();

        // mData is given to the adapter here; afterwards it is only cleared and refilled, never
        // reassigned, before each notifyDataSetChanged.
        mAdapter = new DatamaintenanceAdapter(mData, this, false,true);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row at the clicked position supplies shop id, apply id and short name, sent
                // with isFromAddShop true and type 1.
                Intent intent = new Intent();
                intent.putExtra("isFromAddShop", true);
                intent.putExtra("type", 1);
                intent.putExtra("shopId", mData.get(position).getShopID());
                intent.putExtra("ApplyId",  mData.get(position).getApplyId());
                intent.putExtra("shopName", mData.get(position).getShopName());
                intent.setClass(AddShopListActivity.this, YLShopInfoActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initTitleBar() {
        Button btnQuery = (Button) findViewById(R.id.common_btn_right);
        btnQuery.setVisibility(View.VISIBLE);

        btnQuery.setText("精确查询");

        btnQuery.setWidth(Global.G.getFourWidth());
        btnQuery.setOnClickListener(new ZenvotecOnClickListener(){

            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                // The query screen gets the same isFromAddShop flag that the detail screen
                // receives.
                intent.putExtra("isFromAddShop", true);
                intent.setClass(AddShopListActivity.this, ExactitudeQueryActivity.class);
                startActivity(intent);
            }
        });
        textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        textViewTitle.setText("新增门店列表");

        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                AddShopListActivity.this.finish();
            }
        });
        // In the bottom bar, button 1 is hidden and button 4 becomes the entry to the add-shop
        // screen.
        Button btnTemp = (Button) findViewById(R.id.bottom_btn1);
        btnTemp.setVisibility(View.GONE);
        btnTemp = (Button) findViewById(R.id.bottom_btn4);
        btnTemp.setText("新增门店");
        btnTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddShopListActivity.this, YLAddNewShopActivity.class));
            }
        });
    }

    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate means rows added or changed in screens opened
        // from this list show up on return.
        addData();
        mAdapter.notifyDataSetChanged();
    }

    private void addData() {
        mData.clear();
        // Distinct query of all columns for rows with shopid zero or below, in the database's
        // default order.
        Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop", null, "shopid <= 0 ", null, null, null, null, null);
        int shortName;
        int shopId;
        int isMonitorPoint;
        int checkState;
        int operType;
        int applyId;
        int checkStateDes;
        // The count check skips null or empty cursors; any non-null cursor is still closed below.
        if (null != cur && cur.getCount() > 0) {
            // Walking from the last row back to the first reverses the query order, so rows A, B,
            // C are listed as C, B, A. moveToPrevious from the first row puts the cursor before
            // the first row, which ends the loop.
            cur.moveToLast();
            while (!cur.isBeforeFirst()) {
                mShopInfo = new ShopInfo();
                // Column indexes are looked up by name for every row.
                shortName = cur.getColumnIndex("shortname");
                mShopInfo.setShopName(cur.getString(shortName));

                shopId = cur.getColumnIndex("shopid");
                mShopInfo.setShopID(cur.getInt(shopId));

                operType = cur.getColumnIndex("OperType");
                mShopInfo.setOperType(cur.getInt(operType));

                checkState = cur.getColumnIndex("CheckState");
                mShopInfo.setCheckState(cur.getInt(checkState));

                checkStateDes = cur.getColumnIndex("CheckStateDes");
                mShopInfo.setCheckStateDes(cur.getString(checkStateDes));

                applyId = cur.getColumnIndex("ApplyId");
                mShopInfo.setApplyId(cur.getInt(applyId));

                isMonitorPoint = cur.getColumnIndex("IsMonitorPoint");
                mShopInfo.setIsMornitor(cur.getInt(isMonitorPoint));

                mData.add(mShopInfo);

                cur.moveToPrevious();
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    protected void onDestroy() {

        // The list is released before the superclass teardown; nothing in this class refills it
        // after destruction.
        mData = null;
        super.onDestroy();
    }

}
