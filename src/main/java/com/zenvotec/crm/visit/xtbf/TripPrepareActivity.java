/*
 * Shows a pre-trip checklist of photo items and opens SinglePhotoActivity for the tapped item.
 * onCreate reads personID and attr from the launching intent and fills a shared PicSumInfo with
 * the visit type, person and picture type. It then builds a list whose rows depend on attr: one
 * row when attr is 4, two otherwise. Each tap only sets the object id on that same PicSumInfo
 * before it is sent, and the object survives recreation through the saved instance state.
 */
package com.zenvotec.crm.visit.xtbf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripPrepareActivity extends Activity{
	
	private String[] mColumnNames = new String[] { "index", "name" };
	private ListView mListView;
	private List<Map<String, String>> mItems = null;
	private int personID;
	private int attr;
	private LinearLayout mLayout;
	private String visitStr[] = { "协访对象拍照",
			"POSM和辅助工具拍照"};
	private String visitStr1[] = { "出车前合照"};
	private PicSumInfo picSum = new PicSumInfo();
	protected int photoSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_visit_pssbf);

		initTitleBar();
		personID = getIntent().getIntExtra("personID", 0);
		// attr must be read before resetAdapter runs and before any tap, because both choose rows
		// and object ids from it; a missing extra gives 0, which takes the two-row branch.
		attr = getIntent().getIntExtra("attr", 0);
		
		// Visit type, person and picture type stay fixed for the whole screen; only the object id
		// changes with the tapped row.
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(personID);
		picSum.setPicType(PhotoType.XTBF_XQZB.ordinal());
		
		mListView = (ListView) findViewById(R.id.visit_listview);	
		mItems = new ArrayList<Map<String, String>>();
		resetAdapter();
		ListViewUtil.setHeightByDatas(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// Positions follow the rows built in resetAdapter. With attr 4 the list has a
				// single row, so position 0 sets object id 3 and position 1 is never reached.
				// Otherwise row 0 sets 1 and row 1 sets 2.
				switch (position) {
				case 0:
					if (attr == 4){
						picSum.setObjId(3);
					}else{
						picSum.setObjId(1);
					}
					takeAPic(picSum,"拍照");
					break;
				case 1:
					picSum.setObjId(2);
					takeAPic(picSum,"拍照");
					break;
				
				default:
					break;
				}
			}
		});
		
		mLayout = (LinearLayout)findViewById(R.id.bottom_btn);
		mLayout.setVisibility(View.GONE);
			
		
	}

	/**
	 * Sends the title and the shared picSum, carrying the object id set by the tapped row, as
	 * extras to SinglePhotoActivity.
	 */
	private void takeAPic(PicSumInfo sum,String title){
		Intent intent = new Intent();
		intent.putExtra("Title", title);
		intent.putExtra("picSum", picSum);
		intent.setClass(this, SinglePhotoActivity.class);
		startActivity(intent);
	}
	
	private void initTitleBar()
	{
		Button btn = (Button)findViewById(R.id.common_btn_right);
		btn.setVisibility(View.GONE);
		
		TextView textView = (TextView)findViewById(R.id.commontitle_textview);
		textView.setText("行前准备检核");		
		
		btn = (Button)findViewById(R.id.common_btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setWidth(Global.G.getTwoWidth());
		btn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();	
			}
		});		
	}

	/**
	 * Rows are appended to mItems, which onCreate creates empty just before this call. The index
	 * column is 1-based, so the first row shows 1, and the adapter maps the index and name keys to
	 * the index and name views.
	 */
	private void resetAdapter() {
		if(attr == 4){
			for (int i = 0; i < visitStr1.length; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(mColumnNames[0], Integer.toString(i + 1));
				item.put(mColumnNames[1], visitStr1[i]);
				mItems.add(item);
			}
		}else{
			for (int i = 0; i < visitStr.length; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(mColumnNames[0], Integer.toString(i + 1));
				item.put(mColumnNames[1], visitStr[i]);
				mItems.add(item);
			}
		}


		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.visit_listview_item, mColumnNames, new int[] {
						R.id.index, R.id.name });
		mListView.setAdapter(poiadapter);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored PicSumInfo, including the last object id,
		// replaces the one onCreate configured.
		picSum = (PicSumInfo)savedInstanceState.getSerializable("picSum");
		photoSize = savedInstanceState.getInt("photoSize");	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("picSum", picSum);
		outState.putInt("photoSize", photoSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		picSum = null;
	}

	
}
