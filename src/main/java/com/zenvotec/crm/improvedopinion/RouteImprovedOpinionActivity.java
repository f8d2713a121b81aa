/*
 * Shows the route check records passed in through the Intent as a list grouped by shop, with a
 * keyword filter and a count of distinct shops. onCreate gets the database, and initParam loads
 * the records, fills in shop names from that database, copies them into the displayed list and
 * sorts it. Only after that does initView bind the adapter. The adapter reads mDataList directly,
 * while routeAllOpinionList stays the unfiltered master that every filter pass starts again from.
 * Each text edit rebuilds, re-sorts and redraws mDataList, and tapping a row opens
 * ImprovementDetailsActivity for that record.
 */
package com.zenvotec.crm.improvedopinion;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.checkrequest.CheckRequestForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <p>改善意见--路线改善意见</p>
 */
public class RouteImprovedOpinionActivity extends Activity {
    //数据相关
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Master list, replaced by the Intent extra in initParam and never filtered; both lists share
     * the same record objects.
     */
    private ArrayList<CheckRequestForm> routeAllOpinionList = new ArrayList<CheckRequestForm>(); //所有路线改善意见数据
    /**
     * The list the adapter and the click handler index into; it is cleared and refilled on every
     * filter pass, so positions always refer to the current filtered order.
     */
    private ArrayList<CheckRequestForm> mDataList = new ArrayList<CheckRequestForm>();
    /**
     * Set in onTextChanged before afterTextChanged runs the filter, so the filter always sees the
     * latest text.
     */
    private String mKeyStr = "";

    //界面相关
    private TextView tvCount;
    private EditText edtLeyword;
    private ListView mListView;
    private OpinionListAdapter mAdapter = null;

    /**
     * 1 to 7 select the Monday to Sunday titles; a missing "WhatDay" extra gives 0 and falls to
     * the default title.
     */
    private int whatDay;
    //================================================ initialization ================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improved_option);

        CrmApplication crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // initParam must run first: the title needs whatDay, and the shop count needs mDataList
        // already filled and grouped.
        initParam();
        initView();
        initEvent();
    }

    //================================================ initialization ================================================
    private void initEvent(){
        mListView.setOnItemClickListener(itemClickListener);
        edtLeyword.addTextChangedListener(textWatcher);
    }

    private void initView(){
        initTitleBar();
        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
        edtLeyword = (EditText) findViewById(R.id.edt_keyword);
        // Valid only because initParam has already sorted mDataList, so records of one shop sit
        // next to each other.
        tvCount.setText("待改善网点"+countShops()+"家");
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new OpinionListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @SuppressWarnings("unchecked")
    private void initParam(){
        // The caller must supply an ArrayList of CheckRequestForm under "RouteOpinionData"; the
        // loop below iterates it without a null check.
        routeAllOpinionList = (ArrayList<CheckRequestForm>) getIntent().getSerializableExtra("RouteOpinionData");
        whatDay = getIntent().getIntExtra("WhatDay",0);
        for (CheckRequestForm checkRequestForm:routeAllOpinionList) {
            // Names are looked up once here and stored on each record, because the keyword filter
            // matches on shop names, not IDs.
            String shopName = ShopManageUtil.getShopName(mSQLiteDatabase, checkRequestForm.getShopID());
            checkRequestForm.setShopName(shopName);
        }
        mDataList.addAll(routeAllOpinionList);
        sortList();
    }

    private void initTitleBar(){
        TextView textViewTitle = ((TextView)findViewById(R.id.commontitle_textview));
        textViewTitle.setText(getOpinionStr());

        Button btnReturn = ((Button) findViewById(R.id.common_btn_left));
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        findViewById(R.id.common_btn_right).setVisibility(View.GONE);
    }

    private String getOpinionStr(){
        String titleStr;
        switch (whatDay){
            case 1:
                titleStr = "周一线路待改善明细";
                break;
            case 2:
                titleStr = "周二线路待改善明细";
                break;
            case 3:
                titleStr = "周三线路待改善明细";
                break;
            case 4:
                titleStr = "周四线路待改善明细";
                break;
            case 5:
                titleStr = "周五线路待改善明细";
                break;
            case 6:
                titleStr = "周六线路待改善明细";
                break;
            case 7:
                titleStr = "周日线路待改善明细";
                break;
            default:
                titleStr = "其他线路待改善明细";
                break;

        }
        return titleStr;
    }

    //================================================ Action ================================================
    private void filterListData(){
        mDataList.clear();
        // An empty keyword, such as after the field is cleared, restores every record.
        if (TextUtils.isEmpty(mKeyStr)){
            mDataList.addAll(routeAllOpinionList);
        }else{
            boolean isSZM = false;
            // Tests only the first byte of the keyword: an ASCII letter (a to z is 97 to 122, A to
            // Z is 65 to 90) selects initial-letter matching. For example "zs" starts with 122 and
            // uses GpsUtils.isContainSZM, while a keyword starting with a Chinese character has
            // negative first bytes in Java and uses plain substring matching.
            if(mKeyStr.getBytes()[0] >= 97 && mKeyStr.getBytes()[0] <= 122 || mKeyStr.getBytes()[0] >= 65 && mKeyStr.getBytes()[0] <= 90 ){
                isSZM = true;
            }
            for (int i = 0; i < routeAllOpinionList.size(); i++){
                String shopName = routeAllOpinionList.get(i).getShopName();
                if (isSZM){
                    if (GpsUtils.isContainSZM(mKeyStr,shopName)){
                        mDataList.add(routeAllOpinionList.get(i));
                    }
                }else if (!TextUtils.isEmpty(shopName)){
                    if (shopName.contains(mKeyStr)){
                        mDataList.add(routeAllOpinionList.get(i));
                    }
                }
            }
        }
        // Filtering keeps master order, so the grouping must be redone before countShops and the
        // adapter use the list.
        sortList();
        resetView();
    }

    private void sortList(){
        //同一网点的记录排在一起，按记录ID从大到小排列
        ArrayList<CheckRequestForm> dataList = new ArrayList<CheckRequestForm>();
        // Collects the first record seen for each distinct shop ID, in first-seen order, so each
        // shop is processed once in the second pass.
        ArrayList<CheckRequestForm> heavyList = new ArrayList<CheckRequestForm>();
        dataList.addAll(mDataList);
        mDataList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // 要删除重复元素的List
            CheckRequestForm info = dataList.get(i);
            if (heavyList.size() != 0) {
                boolean bContain = false;
                for (CheckRequestForm tempInfo : heavyList) {
                    // 和已经存在的记录对比
                    if (tempInfo.getShopID() == info.getShopID()) {
                        //如果有相同元素则为true
                        bContain = true;
                        break;
                    }
                }
                // 如果元素不重复那么bContain为false
                if (!bContain) {
                    heavyList.add(info);
                }
            } else {
                // 内容为空，加入第一个
                heavyList.add(info);
            }
        }
        // For each shop, gathers all its records and appends them sorted by record ID, largest
        // first. For example shop/record pairs (5,r3), (7,r1), (5,r9) become (5,r9), (5,r3),
        // (7,r1); shops keep first-appearance order. Both passes scan the whole list, so cost
        // grows with the square of its size.
        for (CheckRequestForm shopInfo:heavyList){
            ArrayList<CheckRequestForm> tempList = new ArrayList<CheckRequestForm>();
            for (CheckRequestForm checkRequestForm:dataList){
                if (shopInfo.getShopID() == checkRequestForm.getShopID()){
                    tempList.add(checkRequestForm);
                }
            }
            if (tempList.size()>0) {
                Collections.sort(tempList, new sortByRecordId());
                mDataList.addAll(tempList);
            }
        }
    }

    private void resetView(){
        // mDataList was changed in place, so the adapter must be told before the ListView redraws.
        mAdapter.notifyDataSetChanged();
        // The count shows the number of distinct shops in mDataList.
        tvCount.setText("待改善网点"+countShops()+"家");
    }

    // Relies on sortList having grouped the records of each shop together.
    private int countShops(){
        int count = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            // Counts the positions where the shop ID differs from the previous row. For example
            // IDs 5, 5, 7 give 2.
            if (i == 0 || mDataList.get(i).getShopID() != mDataList.get(i - 1).getShopID()) {
                count++;
            }
        }
        return count;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mKeyStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit reruns the full filter, sort and redraw over the master list.
            filterListData();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(RouteImprovedOpinionActivity.this,ImprovementDetailsActivity.class);
            // position matches mDataList because the adapter renders that same list in the same
            // order.
            intent.putExtra("ImprovementData", (Serializable) mDataList.get(position));
            startActivity(intent);
        }
    };

    //================================================ Inner Object ================================================
    private class OpinionListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CheckRequestForm getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ID; the position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckRequestForm item = getItem(position);
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(RouteImprovedOpinionActivity.this).inflate(R.layout.improved_opinion_list_item, parent, false);
                holder = new ViewHolder();
                holder.tvFlag = (TextView) convertView.findViewById(R.id.index);
                holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
                holder.tvPushPerson = (TextView) convertView.findViewById(R.id.tv_pushperson);
                holder.tvPushTime = (TextView) convertView.findViewById(R.id.tv_pushtime);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 1-based row number in the current filtered order, so it changes as the keyword
            // changes.
            holder.tvFlag.setText(String.valueOf(position + 1));
            holder.tvShopName.setText(item.getShopName());
            holder.tvPushPerson.setText("推送人："+item.getCheckPerson());
            holder.tvPushTime.setText("日期："+item.getCheckDate());
            return convertView;
        }

        private class ViewHolder {
            TextView tvFlag,tvShopName,tvPushPerson,tvPushTime;
        }
    }

    /**
     * Returns 1 when the first record has the smaller ID, which puts larger IDs first. For example
     * IDs 3 and 9 give compare(3, 9) = 1, so 9 comes before 3.
     */
    class sortByRecordId implements Comparator {
        public int compare(Object arg0, Object arg1) {
            CheckRequestForm temp1 = (CheckRequestForm) arg0;
            CheckRequestForm temp2 = (CheckRequestForm) arg1;
            //由大到小排列
            return temp1.getRecordID() < temp2.getRecordID() ? 1 : -1;
        }
    }
}
