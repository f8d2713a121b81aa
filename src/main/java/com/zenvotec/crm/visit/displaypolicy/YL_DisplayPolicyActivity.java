/*
 * Lists the display agreements stored for one shop and opens the detail screen for the one the
 * user taps. The shop comes from the "ShopId" extra, and the rows come from
 * YLDisplayManage.getDisplayItems on the application's SQLite database. A placeholder layout is
 * shown when there are no rows. Each row shows a one-based index, the title, a state label and a
 * date range. onResume repeats the title-bar setup and the query, so the list is rebuilt every
 * time the screen becomes visible again, for example after a state change on the detail screen.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormYLDisplay;
import com.zenvotec.crm.basicinfo.YLDisplayManage;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

import java.util.ArrayList;

public class YL_DisplayPolicyActivity extends Activity {

    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Falls back to 0 when the launching intent carries no "ShopId" extra.
     */
    private int             shopId;
    private DisplayPolicyAdapter adapter;
    private ListView listView;
    /**
     * Backs the adapter, which reads this field directly rather than holding its own copy, so
     * reassigning it changes what the list shows.
     */
    private ArrayList<FormYLDisplay> ylDisplayForms;
    /**
     * Placeholder shown when the query returns null or no rows.
     */
    private LinearLayout smileLayout;
    private CrmApplication crmApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        shopId = getIntent().getIntExtra("ShopId",0);
        
        smileLayout = (LinearLayout)findViewById(R.id.smile);
        initTitleBar();
        loadData();
    }
    
    /**
     * Null and empty results both show the placeholder. The list view and a new adapter are only
     * wired up when the result is non-null.
     */
    private void loadData(){
        
        ylDisplayForms = YLDisplayManage.getDisplayItems(mSQLiteDatabase,shopId);
        if(ylDisplayForms == null){
            smileLayout.setVisibility(View.VISIBLE);
        }else{
            // An empty list still gets an adapter, which then reports zero rows.
            if(ylDisplayForms.size() <= 0){
                smileLayout.setVisibility(View.VISIBLE);
            }else{
                smileLayout.setVisibility(View.GONE);
            }
                    
            listView = (ListView)findViewById(R.id.weekday_listview);
            listView.setOnItemClickListener(itemClickListener);
            // A new adapter on each load, so the rows shown match the list just queried.
            adapter = new DisplayPolicyAdapter();
            listView.setAdapter(adapter);
        }
    }
    
    private void initTitleBar() {
        // 初始化顶端主消息条
        Button btnRight = (Button) findViewById(R.id.common_btn_right);
        btnRight.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.commontitle_textview);
        title.setText("陈列协议");

        Button btnleft = (Button) findViewById(R.id.common_btn_left);
        btnleft.setVisibility(View.VISIBLE);
        // Sets the back button's width from Global.G.getTwoWidth().
        btnleft.setWidth(Global.G.getTwoWidth());
        btnleft.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rows are indexed by position into ylDisplayForms. getItem returns null and the item id is
     * the position, so callers look data up through the outer list.
     */
    private class DisplayPolicyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ylDisplayForms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row layout only when there is no recycled view. The four TextViews are
            // cached in the view's tag so a reused row skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(YL_DisplayPolicyActivity.this).inflate(R.layout.yl_displaypolicy_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView)convertView.findViewById(R.id.index);
                holder.tx2 = (TextView)convertView.findViewById(R.id.displaypolicy_theme);
                holder.tx3 = (TextView)convertView.findViewById(R.id.apply_state);
                holder.tx4 = (TextView)convertView.findViewById(R.id.time_describe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Index is one-based: position 0 shows "1".
            holder.tx1.setText(Integer.toString(position + 1));
            holder.tx1.setBackgroundResource(R.drawable.index_bg);

            holder.tx2.setText(ylDisplayForms.get(position).getTitle());
            // States 0 and 2 show the policy begin–end dates. State 1 and every other value, for
            // example 3, fall through to the execution begin–end dates.
            if(ylDisplayForms.get(position).getState() == 0){
                holder.tx3.setText("已审批");
                holder.tx4.setText(ylDisplayForms.get(position).getPolicyBeginTime()+"至"+ylDisplayForms.get(position).getPolicyEndTime());
            }else if(ylDisplayForms.get(position).getState() == 1){
                holder.tx3.setText("执行中");
                holder.tx4.setText(ylDisplayForms.get(position).getExecBeginTime()+"至"+ylDisplayForms.get(position).getExecEndTime());
            }else if(ylDisplayForms.get(position).getState() == 2){
                holder.tx3.setText("已作废");
                holder.tx4.setText(ylDisplayForms.get(position).getPolicyBeginTime()+"至"+ylDisplayForms.get(position).getPolicyEndTime());
            }else{
                holder.tx3.setText("已中止");
                holder.tx4.setText(ylDisplayForms.get(position).getExecBeginTime()+"至"+ylDisplayForms.get(position).getExecEndTime());
            }
            return convertView;
        }
        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            TextView tx4;
        }
    }

    /**
     * position indexes ylDisplayForms directly, so the list must be the same one the adapter
     * rendered. The detail screen gets both the shop and the agreement's display ID.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            Intent intent = new Intent();
            intent.putExtra("ShopId", shopId);
            intent.putExtra("displayId", ylDisplayForms.get(position).getDisplayID());
            intent.setClass(YL_DisplayPolicyActivity.this, YL_DisplayPolicyDetailActivity.class);
            YL_DisplayPolicyActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
   
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after onCreate's own call on first start, and on every return to this screen.
        initTitleBar();
        loadData();
    }
}
