/*
 * Lists the shops of a co-visit plan by short name, marks those visited today, and opens either a
 * shop detail screen or a route map. onCreate reads the title, shop id list, plan, attr and person
 * from the intent and wires up the row click. Each onResume rebuilds shopNames and newshopIDs from
 * table_basic_satrapshop through addData, installs a fresh BusAdapter and updates the title
 * counter. The two lists are filled together, so one position indexes both; the row click, the map
 * button and the adapter all depend on this. getView queries today's visit record for each row,
 * and the map button looks up coordinates for the shown shops only.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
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
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.util.ArrayList;

public class ShopSynergyActivity extends Activity
{

    /**
     * Raw ids from the intent; some may have no usable name and are then not shown.
     */
    private ArrayList<Integer> shopIDs; // 终端id的链表
    /**
     * Ids of the shown shops only, stored as strings, kept in the same order and length as
     * shopNames.
     */
    private ArrayList<String> newshopIDs; // 终端id的链表
    private ArrayList<String> shopNames; // 终端名的链表
    private String title; // 标题
    private LinearLayout promptLayout;// 提示无行程的标签
    private ListView listView; // 列表
    private TextView textViewTitle; // 标题
    private BusAdapter adapter; // 适配器
    private int planID;//协销计划ID
    private int attr;
    private int personID;//用户ID
    private SQLiteDatabase mSQLiteDatabase = null;
    private CrmApplication crmApplication;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); // 取得mSQLiteDatabase
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        setContentView(R.layout.deliver_visit);
        newshopIDs = new ArrayList<String>();
        promptLayout = (LinearLayout) findViewById(R.id.smile);
        promptLayout.setVisibility(View.GONE);
        title = this.getIntent().getStringExtra("title"); // 获得标题名称
        // Must be present: addData reads its size on every resume.
        shopIDs = this.getIntent().getIntegerArrayListExtra("shopIDs"); // 获得终端id的链表
        planID = getIntent().getIntExtra("planID", 0);//协销计划ID
        attr = getIntent().getIntExtra("attr", 0);
        personID = getIntent().getIntExtra("personID", 0);//用户ID
        // 终端名初始化
        shopNames = new ArrayList<String>();
        initTitleBar();
        listView = (ListView) findViewById(R.id.weekday_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The shop id goes out as the String element of newshopIDs, so the receiving
                // screen reads a string extra. position is the row in the filtered list, not the
                // index in shopIDs.
                intent.putExtra("shopID", newshopIDs.get(position));
                intent.putExtra("planID", planID);
                intent.putExtra("attr", attr);
                intent.putExtra("personID", personID);
                intent.putExtra("visitType", 1);
                intent.putExtra("position", position);
                intent.setClass(ShopSynergyActivity.this, SynergyShopDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
       
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
    }

    // 按终端id查询终端名称，加入列表
    private void addData()
    {
        // Both lists are cleared and refilled together on every resume, so they always stay the
        // same length and order.
        shopNames.clear();
        newshopIDs.clear();
        // 终端有id，但没有名称，在table_basic_satrapshop查询这个id
        if (shopIDs.size() > 0)
        {
            for (int i = 0; i < shopIDs.size(); i++)
            {
                // 查询table_basic_satrapshop，where shopid=当前所要查询的id
                Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapshop", null, "shopid="
                        + String.valueOf(shopIDs.get(i)), null, null, null, null, null);
                if (cur != null)
                {
                    // 游标指向开头
                    cur.moveToFirst();
                    // 游标是否指向结果集 ResultSet 的最后一行之后 否则移到下一行
                    while (!cur.isAfterLast())
                    {
                        int iShortname = cur.getColumnIndex("shortname");
                        String cusName = cur.getString(iShortname); // 得到终端名称
                        if (cusName != null && cusName.length() > 0)
                        {
                            shopNames.add(cusName);
                            newshopIDs.add(Integer.toString(shopIDs.get(i)));
                        }
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
        }
    }

    // 初始化标题栏
    private void initTitleBar()
    {
        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setText("线路图");
        btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setOnClickListener(new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                // The arrays are sized to the shown list, and queryCurPoint fills them by the same
                // index. A shop with no database row keeps a null name and 0 coordinates.
                String[] name = new String[newshopIDs.size()];
                int[] lon = new int[newshopIDs.size()];
                int[] lat = new int[newshopIDs.size()];
                // 只查询列表中显示的终端，与数组下标一一对应
                ArrayList<Integer> shownIDs = new ArrayList<Integer>();
                for (String shopID : newshopIDs)
                {
                    shownIDs.add(GpsUtils.strToInt(shopID));
                }
                queryCurPoint(shownIDs, name, lon, lat);
                Intent intent = new Intent();
                intent.putExtra("POIName", name);
                intent.putExtra("POILon", lon);
                intent.putExtra("POILat", lat);
                intent.putExtra("ShopIDs", newshopIDs);
                intent.setClass(ShopSynergyActivity.this, MapActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.b, R.anim.a);
            }
        });

        textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
        // 返回按钮
        Button btnBack = (Button) findViewById(R.id.common_btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setOnClickListener(new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // addData must run before the adapter is attached, because getCount and getView read the
        // rebuilt lists.
        addData();
        adapter = new BusAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 已拜访终端数
        int visitOkNum = VisitDataUtil.getGoVisitedNum(mSQLiteDatabase,planID, personID, Global.G.getVisitType().ordinal());

        // The title shows remaining/total. With title "Plan", 5 shown shops and 2 visited, it
        // reads "Plan(3/5)"; with none visited, "Plan(5/5)". String.valueOf turns a missing title
        // into "null".
        if (visitOkNum > 0)
        {
            textViewTitle.setText(new StringBuilder(String.valueOf(title)).append("(")
                    .append(String.valueOf(newshopIDs.size() - visitOkNum)).append("/")
                    .append(String.valueOf(newshopIDs.size())).append(")").toString());
        } else
        {
            textViewTitle.setText(new StringBuilder(String.valueOf(title)).append("(")
                    .append(String.valueOf(newshopIDs.size())).append("/")
                    .append(String.valueOf(newshopIDs.size())).append(")").toString());
        }
    }

    /***********************************************************************************
     * 判断终端是否拜访过 若查询出来没有拜访记录返回的标识是0
     */
    
    private int getIsVisit(int shopID)
    {
        // Scans every row for the shop. Only rows with the YL_XTBF visit type and a start time of
        // today count, and the last matching row's isvisit value wins.
        int isVisit = 0;// 当天协同拜访记录的isvisit值，没有记录时为0
        String time = null;
        int visittype;
        // 查询table_other_ct_visit_msg表 where shopid=当前终端ID
        Cursor cur = mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null, "shopid="
                + shopID, null, null, null, null, null);
        // The count check is needed because the do-while reads the first row without first testing
        // moveToFirst.
        if (cur != null && cur.getCount() > 0)
        {
            cur.moveToFirst();
            do
            {
                // 取拜访开始时间和拜访类型
                time = cur.getString(cur.getColumnIndex("starttime"));
                visittype = cur.getInt(cur.getColumnIndex("visittype"));
                if ((visittype == Config.VisitType.YL_XTBF.ordinal()) && GpsUtils.isTimeownToday(time))
                {
                    isVisit = cur.getInt(cur.getColumnIndex("isvisit"));
                }
            } while (cur.moveToNext());
        }
        if(cur!=null){
        	cur.close();
        }
        return isVisit;
    }

    /**
     * Row count comes from shopNames. getItem returns null, so row data is always read by position
     * from the activity's lists.
     */
    private class BusAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return shopNames.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent)
        {
            ViewHolder holder;
            View v = converView;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that tag.
            if (converView == null)
            {
                v = LayoutInflater.from(ShopSynergyActivity.this).inflate(
                        R.layout.weekday_listview_item, null);
                holder = new ViewHolder();
                TextView tx1 = (TextView) v.findViewById(R.id.index);
                holder.setTx1(tx1);
                TextView tx2 = (TextView) v.findViewById(R.id.name);
                holder.setTx2(tx2);
                ImageView image = (ImageView) v.findViewById(R.id.flag);
                holder.setImage(image);
                v.setTag(holder);
            } else
            {
                holder = (ViewHolder) v.getTag();
            }
            // 赋值
            holder.tx1.setText("");

            // isvisit 1 shows the visited background with no number. Any other value shows the
            // 1-based position, so position 0 shows "1". Each call runs one database query for its
            // row.
            if (getIsVisit(GpsUtils.strToInt(newshopIDs.get(position))) == 1)
            {
                holder.tx1.setBackgroundResource(R.drawable.visit_hasorder_bg);// 已访视图
            } else
            {// 未访显示序号
                holder.tx1.setBackgroundResource(R.drawable.index_bg);
                holder.tx1.setText(Integer.toString(position + 1));
            }
            holder.image.setImageResource(R.drawable.arrows_bg);
            holder.tx2.setText(shopNames.get(position));
            return v;
        }

        class ViewHolder
        {
            TextView tx1;
            TextView tx2;
            ImageView image;

            public void setTx1(TextView tx1)
            {
                this.tx1 = tx1;
            }

            public void setTx2(TextView tx2)
            {
                this.tx2 = tx2;
            }

            public void setImage(ImageView image)
            {
                this.image = image;
            }
        }
    }

    // 从终端id链表中获得终端的名字和坐标
    private void queryCurPoint(ArrayList<Integer> shopIdList, String[] name, int[] lon, int[] lat)
    {
        // The arrays must be at least as long as the list. Only the first row per id is read, with
        // column x stored as longitude and column y as latitude, both as ints.
        for (int i = 0; i < shopIdList.size(); i++)
        {
            // 查询table_basic_satrapshop，where shopid= 当前终端ID
            Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapshop", null, "shopid="
                    + String.valueOf(shopIdList.get(i)), null, null, null, null, null);
            if (cur != null && cur.getCount() > 0)
            { 
                cur.moveToFirst();
                int iName = cur.getColumnIndex("shortname");
                int iLon = cur.getColumnIndex("x");
                int iLat = cur.getColumnIndex("y");
                name[i] = cur.getString(iName); // 得到终端名称
                lon[i] = cur.getInt(iLon);
                lat[i] = cur.getInt(iLat);
            }
            if(cur!=null){
            	cur.close();
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The lists are released here; addData and the adapter must not run after destroy.
        shopIDs = null;
        shopNames = null;
        newshopIDs = null;
    }

}
