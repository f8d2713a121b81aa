/*
 * Hosts two tabs for one plan, each an embedded activity given the plan id as "ShopId":
 * AddSaleCommodityActivity for entering items, and RoadShowSaleAmountActivity for the summary,
 * which also gets mIsRoadShow true. The group opens on the summary tab, and the selected tab index
 * is saved and restored across instance state.
 */
package com.zenvotec.crm.roadshow;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class SaleAmountActivityGroup extends ActivityGroup{
	
    private TabHost mTabHost;
    private int mCurrentTabNum;
    /**
     * Read from the "ShopId" extra, or 0 when absent, and forwarded unchanged to both tabs.
     */
    private int mPlanID;
    private boolean mIsRoadShow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tabhost_view);
        mPlanID = this.getIntent().getIntExtra("ShopId", 0);
        initTitleBar();
        createTab();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the selected tab at save time, not earlier, so it reflects the user's last choice.
        mCurrentTabNum = mTabHost.getCurrentTab();
        outState.putInt("currentTabNum", mCurrentTabNum); 
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already built both tabs by the time this runs, so the saved index 0 or 1 is
        // valid. A missing key gives 0.
        mCurrentTabNum = savedInstanceState.getInt("currentTabNum");
        mTabHost.setCurrentTab(mCurrentTabNum);
    }
    
    private void initTitleBar() {
        TextView tv = (TextView)findViewById(R.id.commontitle_textview);
        tv.setText("销售量");

        TextView btnFinish = (TextView)findViewById(R.id.common_btn_left);
        // The left button finishes the whole group, closing both embedded tabs.
        btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
            public void onNewClick(View v) {
            	finish();
            }
        });
        
        TextView btnTCP = (TextView)findViewById(R.id.common_btn_right);        
    	btnTCP.setVisibility(View.GONE);
    }
    
    /**
     * All key events, back included, go on to the default ActivityGroup handling.
     */
    public  boolean  dispatchKeyEvent(KeyEvent  event) {
        if  (event.getKeyCode()  ==  KeyEvent.KEYCODE_BACK)  {   
            if  (event.getAction()  ==  KeyEvent.ACTION_DOWN)  {
            }
        }  
        return  super.dispatchKeyEvent(event);  
    }
    
    private void createTab() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its labels can be detached and reused as tab indicators.
        LinearLayout tabHead = (LinearLayout)inflater.inflate(R.layout.common_tabwidget_view1, null);

        TextView hisSales = (TextView)tabHead.findViewById(R.id.tab1);
        hisSales.setText("销售品项");
        TextView addSales = (TextView)tabHead.findViewById(R.id.tab2);
        addSales.setText("汇总");
        // Each label takes half the window width, so the two tabs together span the screen.
        hisSales.setWidth(Global.G.getWinWidth()/2);
        addSales.setWidth(Global.G.getWinWidth()/2);
        mTabHost = (TabHost)findViewById(R.id.tabhost_top);
        // setup must receive the local activity manager before tabs whose content is an Intent are
        // added.
        mTabHost.setup(this.getLocalActivityManager());

        // Detach the tab labels so each can be used as a tab indicator
        tabHead.removeAllViews();
        
        Intent addStockIntent = new Intent();
        addStockIntent.putExtra("ShopId", mPlanID);
        addStockIntent.setClass(SaleAmountActivityGroup.this, AddSaleCommodityActivity.class);
        // Added first, so this is tab index 0.
        mTabHost.addTab(mTabHost.newTabSpec("addStock").setIndicator(hisSales).setContent(addStockIntent));
        
        Intent totalIntent = new Intent();
        totalIntent.putExtra("ShopId", mPlanID);
		mIsRoadShow = true;
		totalIntent.putExtra("mIsRoadShow", mIsRoadShow);
        totalIntent.setClass(SaleAmountActivityGroup.this, RoadShowSaleAmountActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("total").setIndicator(addSales).setContent(totalIntent));
        
        // Index 1 is the "total" tab, so the group opens on the summary.
        mTabHost.setCurrentTab(1);
    }
}
