/*
 * Hosts two child activities in a tab host under a shared title bar with a back button. The first
 * tab opens AssetDetailActivity for a new application. The second opens AssetListActivity in mode
 * 2, where a tap opens an asset's details. The second tab is selected at start, and switching back
 * to it makes the hosted list reload. setCurrentTab lets other code switch tabs by index.
 */
package com.zenvotec.crm.assetmanage;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class AssetManageGroupActivity extends ActivityGroup {

    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tabhost_view);

        initLayout();
        createTab();
    }

    private void initLayout(){
        TextView titleView = (TextView) findViewById(R.id.commontitle_textview);
        titleView.setText("资产管理");
        TextView btnReturn = (TextView)findViewById(R.id.common_btn_left);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setVisibility(View.VISIBLE);
        btnReturn.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                onBackPressed();
            }
        });
        TextView btnTitle = (TextView)findViewById(R.id.common_btn_right);
        btnTitle.setVisibility(View.GONE);
    }

    private void createTab(){
        // Both tab labels come from one inflated layout, and each is sized to half the window
        // width.
        LinearLayout linear = (LinearLayout) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.common_tabwidget_view1, null);
        TextView tab1 = (TextView) linear.findViewById(R.id.tab1);
        tab1.setText("新增申请");
        tab1.setWidth(Global.G.getWinWidth() /2);

        TextView tab2 = (TextView) linear.findViewById(R.id.tab2);
        tab2.setText("资产信息");
        tab2.setWidth(Global.G.getWinWidth() /2);

        mTabHost = (TabHost)findViewById(R.id.tabhost_top);
        mTabHost.setup(this.getLocalActivityManager());

        // Detaching the labels from their inflated parent lets each one serve as a tab indicator,
        // since a view that already has a parent cannot be added elsewhere.
        linear.removeAllViews();

        // This intent carries no extras.
        Intent intent = new Intent();
        intent.setClass(this, AssetDetailActivity.class);
        TabSpec ts = mTabHost.newTabSpec("add").setIndicator(tab1).setContent(intent);
        mTabHost.addTab(ts);

        intent = new Intent();
        // Mode 2 is neither 0 nor 1, so the list opens details on tap and has no expandable rows.
        // With no ShopId extra it also hides its view with id test.
        intent.putExtra("OperType", 2);
        intent.setClass(this, AssetListActivity.class);
        ts = mTabHost.newTabSpec("total").setIndicator(tab2).setContent(intent);
        mTabHost.addTab(ts);

        // The tab is selected before the listener is registered, so the start-up selection
        // triggers no extra refresh; the list loads in its own onResume.
        mTabHost.setCurrentTab(1);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("total")) {
                    // The hosted list activity is looked up by its tab tag and reloaded, so
                    // changes made on the other tab show up.
                    AssetListActivity activity = (AssetListActivity)AssetManageGroupActivity.this.getLocalActivityManager().getActivity("total");
                    activity.refreshList();
                }
            }
        });
    }

    public void setCurrentTab(int tabIndex) {
        mTabHost.setCurrentTab(tabIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
