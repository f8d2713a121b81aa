/*
 * Lists the shop's display registrations that are not rejected and whose end date
 * GpsUtils.isStartDateBeforeEndDate accepts against today's date, and opens the detail screen in
 * review mode for the tapped row. onResume calls resetAdapter each time, which rebuilds mItems and
 * policyIdArray in step so that row position p maps to policyIdArray at p. The empty-state layout
 * is shown when no rows remain.
 */
package com.zenvotec.crm.visit.displaypolicy;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayPolicyForm;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeDisplayListActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	private ListView listView;
	private Button btnFinish;
	private LinearLayout smileLayout;
	private View bottomView;
	// 列表项数据键
	private String[] mColumnNames = new String[] {
		"index",
		"num",
		"name",
		"flag"
	};
	
	private int shopId;
	private int mDisplayType;
    private List<Map<String, String>> mItems = null;
    
	//ListView控件ID
	private final int[] mViewIds = new int[]{
		R.id.index,
		R.id.num,
		R.id.name,
		R.id.flag
	};
	/**
	 * Runs in step with mItems and is cleared on each rebuild, so the click handler can index it
	 * by row position.
	 */
	private ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
	/**
	 * A drawable resource ID is stored in the flag column as text, because the SimpleAdapter rows
	 * hold only strings.
	 */
	private Integer arrowImage = R.drawable.arrows_bg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		
		smileLayout = (LinearLayout)findViewById(R.id.smile);
	    crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		mDisplayType = getIntent().getIntExtra("DisplayType", 0);
		listView = (ListView) findViewById(R.id.record_listview);
		bottomView = findViewById(R.id.plan_button);
		initTitleBar();
		// The bottom button area is hidden throughout.
		bottomView.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(
	        		AdapterView<?> parent, View view, int position, long id) {
	        	Intent intent = new Intent();
            	intent.putExtra("PolicyId", (Serializable) policyIdArray.get(position));
            	// OpenType 1 opens the detail screen in review mode for the registered policy.
            	intent.putExtra("OpenType", 1);
            	intent.putExtra("ShopId", shopId);
            	intent.setClass(FeeDisplayListActivity.this, DisplayPolicyDetailActivity.class);
            	startActivity(intent);
	        }
	    });
	}
	
	private void resetAdapter() {
		mItems = new ArrayList<Map<String,String>>();
		policyIdArray.clear();
		ArrayList<DisplayRegisteForm> formList;
		// A positive DisplayType limits the query to that type; 0 or a negative value lists every
		// registration for the shop.
		if(mDisplayType > 0)
		{
			formList = DisplayRegiste.getDisplayRegisteFormByType(mSQLiteDatabase, shopId, mDisplayType);
		}else
		{
			formList = DisplayRegiste.getDisplayRegisteFormByID(mSQLiteDatabase,shopId);
		}
		int size = formList.size();
		for(int i=0; i<size; i++)
		{
			DisplayRegisteForm form = formList.get(i);
			int policyid = form.getDisplayID();
			String enddate = form.getEndTime();
			int state = form.getState();
			if(GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(), enddate))
			{
				// State 2 rows are left out; state 1 gets the passed suffix and any other state
				// the under-review suffix.
				if(state != 2)
				{
					Map<String, String> item = new HashMap<String, String>();
					policyIdArray.add(Integer.valueOf(policyid));
					// Numbers come from the position in the unfiltered form list, so they can
					// skip: when the second of three forms is filtered out, the rows read 1 and 3.
					item.put(mColumnNames[ 0], Integer.toString(i + 1));
					item.put(mColumnNames[ 1], "");	
					if(state == 1)
					{
						item.put(mColumnNames[ 2],getTitle(policyid)+"(已通过)" );
					}else
					{
						item.put(mColumnNames[ 2],getTitle(policyid)+"(审核中)");
					}
					item.put(mColumnNames[3], arrowImage.toString()); 
					mItems.add(item);
				}
			}
				
		}
		SimpleAdapter poiadapter = new SimpleAdapter(this,mItems,
				R.layout.policy_display_listview_item,mColumnNames,mViewIds);
		listView.setAdapter(poiadapter);
	}
	
	/**
	 * Returns null when no policy matches, which the string concatenation in resetAdapter shows as
	 * the text "null".
	 */
	private String getTitle(int policyid)
	{
		DisplayPolicyForm form = DisplayPolicy.getDispayPolicyInfoByID(mSQLiteDatabase, policyid);
		if(form != null)
		{
			return form.getTitle();
		}
		return null;
	}
	
	private void initTitleBar()
	{
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setWidth(Global.G.getTwoWidth());
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new ZenvotecOnClickListener() 
        {
        	public void onNewClick(View v)
            {
        		FeeDisplayListActivity.this.finish();
            }
        });
        
		TextView titleTv = (TextView)findViewById(R.id.commontitle_textview);
		titleTv.setText("费用陈列拍照");			
		
		//完成
        btnFinish = (Button)findViewById(R.id.common_btn_right);
        btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
	
		// The finish button only closes the screen, like the back button; nothing is saved here.
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() 
		{
			@Override
			public void onNewClick(View v) 
			{
				FeeDisplayListActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		resetAdapter();		
		if (mItems.size() > 0) {
			smileLayout.setVisibility(View.GONE);
		} else {
			smileLayout.setVisibility(View.VISIBLE);
		}				
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only shopId is restored; mDisplayType is read again from the intent in onCreate.
		shopId = savedInstanceState.getInt("shopId");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	}	
	
	@Override
    protected void onDestroy() 
	{
		super.onDestroy();
		listView = null;
		mItems = null;
		policyIdArray = null;
		btnFinish = null;
		bottomView = null;
		smileLayout = null;
	}
}
